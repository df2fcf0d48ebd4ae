/*
 * Routes banner ad lifecycle events to a BannerADListener and sends the matching reports, firing
 * each one at most once. Exposure and click are each reported only once per AdItem, using flags
 * kept in that item's report state. No-ad is reported once until a subclass calls resetNoAdFlag.
 * Subclasses supply the view, the refresh interval, the close button and destroy; closeAd ends by
 * calling destroy.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.AdBase;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.report.ReportType;

/**
 * 普通横幅广告基类
 */
public abstract class BannerAdBase extends AdBase {

    /**
     * banner 广告回调监听器
     */
    protected BannerADListener listener;

    /**
     * 是否已向外部开发者通知了 no ad 状态
     */
    private boolean noAdReported = false;
    /**
     * 广告是否进行自动刷新
     */
    protected boolean autoRefresh = true;

    /**
     * banner 广告基类构造方法
     *
     * @param activity 承载 banner 广告渲染的视图容器
     * @param id       广告位 id
     * @param listener 广告状态监听器
     */
    public BannerAdBase(Activity activity, String id, BannerADListener listener) {
        super(activity, id);
        this.listener = listener;
    }

    /**
     * 获取 banner 广告渲染的视图
     *
     * @return banner 广告渲染的视图
     */
    public abstract View getView();

    /**
     * 设置刷新间隔
     *
     * @param second 刷新间隔，单位是秒
     */
    public abstract void setRefreshInterval(int second);

    /**
     * 是否显示关闭按钮
     *
     * @param show true 显示，false 隐藏
     */
    public abstract void setShowClose(boolean show);

    /**
     * 销毁广告
     */
    public abstract void destroy();

    public void notifyAdReceived() {
        if (null != listener) {
            listener.onADReceive();
        }
    }

    /**
     * Later failures are dropped while noAdReported is set, so the listener hears a single onNoAD
     * per cycle; resetNoAdFlag re-arms it.
     */
    public void reportNoAd(AdError model) {
        if (null != listener && !noAdReported) {
            noAdReported = true;
            listener.onNoAD(model);
        }
    }

    public void notifyExposure(AdItem ad) {
        if (null != listener && null != ad) {
            // The exposed flag lives on the AdItem, so rendering the same item again neither
            // reports nor calls the listener a second time.
            if (!ad.getReportState().isExposed()) {
                ad.getReportState().setExposed(true);
                reportShow(ad);
                reportEvent(ad, ReportType.SHOW);
                listener.onADExposure();
            }
        }
    }

    public void onAdClick(AdItem ad, int x, int y) {
        if (null != listener && null != ad) {
            if (!ad.getReportState().isClicked()) {
                ad.getReportState().setClicked(true);
                reportClick(ad);
                reportEvent(ad, ReportType.CLICK, x, y);
                listener.onADClicked();
            }
        }
        // Runs even on a repeated click or with a null listener, so each click still performs the
        // ad's action, while the report and callback happen only once.
        performClickAction(ad);
    }

    public void closeAd(AdItem ad) {
        if (null != listener && null != ad) {
            reportClose(ad);
            listener.onADClosed();
        }
        // Called whether or not the close was reported, so closing always tears the banner down.
        destroy();
    }


    /**
     * Lets the subclass allow a new onNoAD, for example at the start of each refresh cycle.
     */
    protected void resetNoAdFlag() {
        noAdReported = false;
    }

    @Override
    protected String getAdType() {
        return "2";
    }

    /**
     * 设置 banner 广告是否进行自动刷新，由 BannerView 在窗口焦点变化时调用，外部开发者无需主动调用
     *
     * @param auto true 自动刷新 false 不刷新
     */
    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
    }
}
