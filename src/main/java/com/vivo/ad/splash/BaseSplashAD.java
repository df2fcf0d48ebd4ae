/*
 * Drives a splash ad's lifecycle for subclasses, which supply the ad view and call the protected
 * hooks. handleShow marks the ad presented and reports it; handleClick and dismiss do nothing for
 * the listener until then. The boolean flags let each listener callback fire at most once.
 * startCountdown ticks countdownTask on the container once a second until the ad dismisses itself,
 * and the container's detach listener cancels any pending tick.
 */
package com.vivo.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.AdBase;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.report.ReportType;
import com.vivo.mobilead.util.HandlerUtils;
import com.vivo.mobilead.util.VADLog;

public abstract class BaseSplashAD extends AdBase {


    protected SplashADListener listener;
    protected ViewGroup container;
    protected AdItem adModel;
    private boolean presented = false;
    private boolean clicked = false;
    private boolean dismissed = false;
    private boolean noAdNotified = false;
    /**
     * Stays -1 until startCountdown sets it.
     */
    private int countdown = -1;
    protected int timeout;
    private long showTime;
    // 每秒递减跳过倒计时，结束后关闭广告
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 3, the ticks show 2, 1, then 0, and the zero tick dismisses with
            // COUNT_FINISH about three seconds after the countdown starts.
            countdown--;
            updateCountdown(countdown);
            if (countdown > 0) {
                container.postDelayed(this, 1000);
            } else {
                dismiss(AdEvent.COUNT_FINISH);
            }
        }
    };



    public BaseSplashAD(Activity activity, ViewGroup container, String posId, SplashADListener listener, int fetchDelay) {
        super(activity, posId);
        this.container = container;
        this.listener = listener;
        this.timeout = fetchDelay;
        // Clamps the fetch delay to 3000 to 5000 ms, so 2000 becomes 3000 and 8000 becomes 5000.
        if(this.timeout < 3000) {
            this.timeout = 3000;
        }
        if(this.timeout > 5000) {
            this.timeout = 5000;
        }
        // 如果开屏的父容器被移除，需要移除跳过按钮倒计时
        if (this.container != null) {
            this.container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BaseSplashAD.this.container.removeCallbacks(countdownTask);
                    VADLog.w("BaseSplashAD", "detach before skip, remove runnable");
                }
            });
        }
    }

    @Override
    protected long getSkipDelay() {
        return 1500L;
    }

    @Override
    protected long getShowDuration() {
        // With the clamped timeout this is 1500 to 3500 ms, for example 3000 gives 1500.
        return timeout - getSkipDelay();
    }

    protected void handleShow(AdItem adItem) {
        if(null != this.listener && !this.presented) {
            this.presented = true;
            // The skip report in dismiss measures elapsed time from this moment.
            this.showTime = System.currentTimeMillis();
            reportShow(adItem);
            reportEvent(adItem, ReportType.SHOW);
            this.listener.onADPresent();
        }
    }

    protected void dismiss(AdEvent event) {
        // Calls before presentation are dropped, and the dismissed flag is never reset, so one ad
        // dismisses once.
        if(null != this.listener && !this.dismissed && this.presented) {
            if(event == AdEvent.SKIP_AD) {
                reportSkip(adModel, System.currentTimeMillis() - showTime);
            }
            dismissed = true;
            // The callback is posted to the main handler, so it runs after dismiss returns, even
            // when called on the main thread.
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onADDismissed();
                }
            });
        }
    }

    protected void handleClick(AdItem adItem, int clickDownX, int clickDownY) {
        if(null != this.listener && !this.clicked && this.presented) {
            performClickAction(adItem);
            this.clicked = true;
            reportClick(this.adModel);
            reportEvent(adItem, ReportType.CLICK, clickDownX,
                    clickDownY);
            this.listener.onADClicked();
        }
        // Runs even when the click was ignored; dismiss applies its own guards.
        this.dismiss(AdEvent.CLICK_AD);
    }

    protected abstract void updateCountdown(int countdown);

    protected void startCountdown() {
        this.countdown = 3;
        updateCountdown(countdown);
        // Posting on the container lets the detach listener cancel the tick with removeCallbacks.
        container.postDelayed(countdownTask, 1000);
    }


    protected void notifyNoAD(AdError error) {
        if(null != this.listener && !noAdNotified) {
            this.noAdNotified = true;
            // Stamps the error with the request id before handing it to the listener.
            error.setRequestId(this.requestId);
            this.listener.onNoAD(error);
        }

    }

    @Override
    protected String getAdType() {
        return "3";
    }

    public enum AdEvent {
        SKIP_AD,
        COUNT_FINISH,
        CLICK_AD;
    }
}
