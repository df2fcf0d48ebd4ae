/*
 * Loads interstitial ads, caches those whose material has finished downloading, and shows them one
 * at a time in an InterstitialDialog. A load keeps only the first returned ad; once its material
 * is ready it joins pendingAds and onADReceive fires. show takes the oldest cached ad into
 * currentAd, decodes its image and opens the dialog, whose show and dismiss callbacks drive the
 * exposure, open and close events. An error becomes onNoAD only when no ad is cached or being
 * shown.
 */
package com.vivo.ad.interstitial;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.vivo.ad.clickview.OnWidgetClickListener;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.loader.MaterialLoader;
import com.vivo.mobilead.model.report.ReportType;
import com.vivo.mobilead.util.HandlerUtils;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 插屏广告实现类
 */
public class InterstitialADImpl extends BaseInterstitialAD {
    // 未展示的广告(有缓存)
    private List<AdItem> pendingAds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only the latest dialog is kept; show dismisses a still-visible one before replacing it.
     */
    private InterstitialDialog dialog;

    public InterstitialADImpl(Activity activity, String codeId, InterstitialADListener listener) {
        super(activity, codeId, listener);
    }

    @Override
    public void loadAd() {
        fetchAd();
    }

    @Override
    public boolean isReady() {
        // True once at least one ad with downloaded material is cached; showing an ad removes it,
        // so one successful load allows one show.
        return pendingAds.size() > 0;
    }

    @Override
    public void show() {

        // pendingAds为0，说明广告没加载完成，或加载失败
        if (pendingAds.size() == 0) {
            // 广告没加载完成，或广告加载失败
            VADLog.e("InterstitialADImp", "showAD must be in onADReceive");
            return;
        }

        // Removing from the front makes the cache first-in first-out, and each cached ad is shown
        // at most once.
        currentAd = pendingAds.remove(0);
        // 显示广告，设置dialog
        final AdMaterial material = currentAd.getMaterial();

        // 设置弹窗内容
        DialogContent dialogContent = new DialogContent();
        dialogContent.setTitle(truncate(material.getTitle(), 8));
        dialogContent.setDescription(truncate(material.getDescription(), 15));
        dialogContent.setImageStyle(currentAd.isBigImage());
        // Both styles decode the local file of the first image URL, so the material must list at
        // least one image.
        if (currentAd.isBigImage()) {
            // 大图样式
            Bitmap b = BitmapFactory.decodeFile(material.getLocalPath(material.getImageUrls().get(0)));
            // decodeFile returns null for a missing or unreadable file. show then stops without
            // opening a dialog and reports the failure.
            if(b==null){
                AdError error = new AdError(105, "the ad material is null", currentAd.getRequestId());
                // The ad is released first, so onAdError does not mute the failure.
                resetState();
                onAdError(error);//内容为空
                return;
            }
            dialogContent.setBigImage(b);
        } else {
            // 小图样式
            Bitmap b = BitmapFactory.decodeFile(material.getLocalPath(material.getImageUrls().get(0)));
            if(b==null){
                AdError error = new AdError(105, "the ad material is null", currentAd.getRequestId());
                resetState();
                onAdError(error);//内容为空
                return;
            }
            dialogContent.setLogo(b);
        }
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The click handler reads currentAd when the tap happens, not when the dialog is built.
        dialog = new InterstitialDialog(activity, dialogContent, new OnWidgetClickListener() {
            @Override
            public void onWidgetClick(View view, int x, int y) {
                // 回调告诉开发者广告被点击了
                handleClick(currentAd, x, y);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dialog dismiss的时候通知开发者， 回收内存
                VADLog.d("InterstitialADImp", "AD Dialog Dismiss");
                notifyClosed();

            }
        });
        // Exposure and the open callback wait until the dialog is actually on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Dialog显示之后曝光加1
                handleExposure(currentAd);
                // 回调通知开发者插屏出现
                notifyOpened();
            }
        });
        dialog.show();
    }

    /**
     * Only ads.get(0) is used, so the list must hold at least one ad, and any further ads are
     * dropped.
     */
    @Override
    protected void onAdsLoaded(final List<AdItem> ads) {
        // 只使用第一条广告
        loadMaterial(ads.get(0), new MaterialLoader.Callback() {
            // 这里广告素材是下载好的
            @Override
            public void onLoaded(AdItem ad) {
                // Caching before notifyReceived means isReady already returns true inside
                // onADReceive.
                pendingAds.add(ad);
                reportEvent(ad, ReportType.LOADED);
                reportLoadResult(ad, 1);
                notifyReceived();
            }

            @Override
            public void onFailed(AdError err, long elapsedMillis) {
                onAdError(buildMaterialError(currentAd, err));
            }
        });
    }

    @Override
    protected void onAdError(final AdError error) {
        // While a cached ad is still usable, a failure is reported as onADReceive instead of
        // onNoAD.
        if (pendingAds != null && pendingAds.size() > 0) {
            notifyReceived();
            return;
        }
        // While an ad is being shown, errors are dropped without any callback.
        if (currentAd != null) {
            return;
        }
        // The no-ad callback is posted to the main handler, and handleNoAd delivers it at most
        // once until resetState runs.
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                handleNoAd(buildRequestError(currentAd, error));
            }
        });
    }

    @Override
    protected String getAdType() {
        return "4";
    }
}
