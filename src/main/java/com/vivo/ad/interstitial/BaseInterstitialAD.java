/*
 * Shared base for interstitial ads that turns ad events into reports and listener callbacks,
 * guarding some so they fire once. Subclasses load and display ads and call the protected helpers:
 * notifyReceived on load, handleExposure and notifyOpened when shown, handleClick per tap,
 * handleNoAd on failure and notifyClosed on dismissal. The ad on screen sits in currentAd, which
 * resetState clears together with the once-only no-ad flag.
 */
package com.vivo.ad.interstitial;

import android.app.Activity;

import com.vivo.ad.AdBase;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.report.ReportType;

public abstract class BaseInterstitialAD extends AdBase {
    protected AdItem currentAd;
    private boolean adLoaded = false;
    protected InterstitialADListener listener;
    private boolean noAdReported = false;

    public BaseInterstitialAD(Activity activity, String codeId, InterstitialADListener listener) {
        super(activity, codeId);
        this.listener = listener;
    }

    public abstract void loadAd();

    public abstract boolean isReady();

    public abstract void show();

    @Override
    protected String getSubType() {
        return "1";
    }

    protected void notifyReceived() {
        if (null != listener) {
            listener.onADReceive();
        }
    }

    /**
     * Runs once per ad, because the exposed flag set here makes later calls return early; with no
     * listener nothing is reported at all.
     */
    protected void handleExposure(AdItem ad) {
        if (null == listener || ad.getReportState().isExposed()) {
            return;
        }
        ad.getReportState().setExposed(true);
        reportShow(ad);
        reportEvent(ad, ReportType.SHOW);
        listener.onADExposure();
    }

    /**
     * Reporting and onADClicked happen on the first click only, while performClickAction runs on
     * every click, so two taps give one callback and two actions.
     */
    protected void handleClick(AdItem ad, int x, int y) {
        // 回调告诉开发者广告被点击了
        if (null != listener && !ad.getReportState().isClicked()) {
            ad.getReportState().setClicked(true);
            reportClick(ad);
            reportEvent(ad, ReportType.CLICK, x, y);
            listener.onADClicked();
        }
        performClickAction(ad);
    }

    protected void handleNoAd(AdError error) {
        if (null != listener && !noAdReported) {
            noAdReported = true;
            listener.onNoAD(error);
        }
    }

    protected void notifyOpened() {
        if (null != listener) {
            listener.onADOpened();
        }
    }

    /**
     * State is reset before the callback, so a listener that loads again inside onADClosed starts
     * with the no-ad flag cleared.
     */
    protected void notifyClosed() {
        resetState();
        if (null != listener) {
            listener.onADClosed();
        }
    }

    protected void resetState() {
        currentAd = null; // 释放内存
        noAdReported = false; // 重置状态
    }
}
