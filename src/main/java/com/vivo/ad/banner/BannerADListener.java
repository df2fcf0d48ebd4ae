package com.vivo.ad.banner;

import com.vivo.ad.model.AdError;

/**
 * 横幅广告监听器
 * 
 * @desc 用于外部广告商注册 banner 广告事件监听
 */
public interface BannerADListener {

    /**
     * banner 广告请求成功
     */
    public void onADReceive();

    /**
     * 广告曝光
     */
    public void onADExposure();

    /**
     * 当广告条被点击时调用。
     */
    public void onADClicked();

    /**
     * 当广告条被关闭时调用。
     */
    public void onADClosed();

    /**
     * banner 广告数据请求失败
     *
     * @param errorModel 错误信息
     */
    public void onNoAD(AdError errorModel);

}
