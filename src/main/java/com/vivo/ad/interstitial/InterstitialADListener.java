package com.vivo.ad.interstitial;

import com.vivo.ad.model.AdError;

/**
 * onNoAD is delivered at most once until the ad is closed, because closing resets that guard.
 */
public interface InterstitialADListener {

    /**
     * 广告请求成功
     */
    void onADReceive();

    /**
     * 广告无填充
     *
     * @param error 失败的原因
     */
    void onNoAD(AdError error);

    /**
     * 广告弹出时的回调
     */
    void onADOpened();

    /**
     * 广告曝光
     */
    void onADExposure();

    /**
     * 广告点击
     */
    void onADClicked();

    /**
     * 广告关闭
     */
    void onADClosed();

}
