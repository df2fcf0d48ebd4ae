/*
 * Shows a full-screen splash ad. The constructor starts a timeout on the shared main handler and
 * requests ads; the first ad's material is downloaded, and its first image is shown with a logo
 * and a skip label that counts down. timeoutTask and the material callback both run on the main
 * thread and share timedOut, so whichever comes first decides the outcome, and errors passed to
 * onAdError cancel the timer before notifying no ad.
 */
package com.vivo.ad.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.clickview.ClickImageView;
import com.vivo.ad.clickview.OnWidgetClickListener;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.loader.MaterialLoader;
import com.vivo.mobilead.util.AssetsUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.HandlerUtils;

import java.util.List;

/**
 * 开屏广告实现类：立即请求广告，timeout 毫秒内没有展示则通知无广告
 */
public class SplashADImpl extends BaseSplashAD {
    /**
     * Set only by timeoutTask; once true, material that finishes loading is dropped.
     */
    private boolean timedOut = false;
    private TextView skipView;

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // An ad that arrives after this is not shown.
            timedOut = true;
            notifyNoAD(new AdError(104, "fetch ad timeout", requestId));
        }
    };

    public SplashADImpl(Activity activity, ViewGroup container, String posId, SplashADListener listener, int fetchDelay) {
        super(activity, container, posId, listener, fetchDelay);
        // The timer starts before the request, so fetching and downloading both count against
        // timeout.
        HandlerUtils.getMainHandler().postDelayed(timeoutTask, timeout);
        fetchAd();
    }

    @Override
    protected void onAdsLoaded(final List<AdItem> ads) {
        // 只使用第一条广告
        loadMaterial(ads.get(0), new MaterialLoader.Callback() {
            @Override
            public void onLoaded(AdItem ad) {
                if (timedOut) {
                    return;
                }
                AdMaterial material = ad.getMaterial();
                // Only the first image URL is decoded; no material, or a file BitmapFactory cannot
                // decode, gives error 105.
                Bitmap bmp = null == material ? null
                        : BitmapFactory.decodeFile(material.getLocalPath(material.getImageUrls().get(0)));
                if (null == bmp) {
                    onAdError(new AdError(105, "the ad picture is null", ad.getRequestId()));
                    return;
                }
                // Cancelled before showing, so a shown ad is never followed by the timeout's no-ad
                // notice.
                HandlerUtils.getMainHandler().removeCallbacks(timeoutTask);
                // The click handler reads adModel when tapped, so it must hold the shown ad.
                adModel = ad;
                showAd(bmp);
                handleShow(adModel);
                // Called after showAd, which creates the skipView that updateCountdown writes to.
                startCountdown();
            }

            @Override
            public void onFailed(AdError error, long elapsedMillis) {
                // The loader's error gets this ad's request id; elapsedMillis is not used here.
                onAdError(buildMaterialError(ads.get(0), error));
            }
        });
    }

    private void showAd(Bitmap bmp) {
        ClickImageView imageView = new ClickImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bmp);
        imageView.setOnADWidgetClickListener(new OnWidgetClickListener() {
            @Override
            public void onWidgetClick(View view, int x, int y) {
                handleClick(adModel, x, y);
            }
        });
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView logoView = new ImageView(activity);
        logoView.setImageBitmap(AssetsUtils.getBitmap(activity, "vivo_module_biz_ui_splash_logo_img.png"));
        // Sizes are in dp: at density 3, 53.33 dp is (int)(159.99 + 0.5) = 160 px and 28 dp is 84
        // px.
        container.addView(logoView, new FrameLayout.LayoutParams(DensityUtils.dp2px(activity, 53.33f),
                DensityUtils.dp2px(activity, 28f), Gravity.BOTTOM | Gravity.START));

        skipView = new TextView(activity);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(Color.parseColor("#99000000"));
        int padding = DensityUtils.dp2px(activity, 8);
        // Vertical padding is half the horizontal, halved after conversion to pixels, so 8 dp
        // across and about 4 dp top and bottom.
        skipView.setPadding(padding, padding / 2, padding, padding / 2);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(AdEvent.SKIP_AD);
            }
        });
        container.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void updateCountdown(int countdown) {
        skipView.setText("跳过 " + countdown);
    }

    @Override
    protected void onAdError(AdError error) {
        // Removing the timer here keeps a later timeout from sending a second no-ad notice.
        HandlerUtils.getMainHandler().removeCallbacks(timeoutTask);
        notifyNoAD(error);
    }
}
