package com.vivo.ad.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.vivo.mobilead.util.VADLog;

/**
 * banner 广告入口类
 * 外部开发者通过该类引入 banner 广告
 */
public class BannerView extends RelativeLayout {
    private final static String TAG = "BannerView";
    private BannerAdBase mBannerAD;

    /**
     * banner 广告入口构造方法
     *
     * @param activity 承载 banner 广告渲染的视图容器
     * @param id       广告位 id
     * @param listener 广告状态监听器
     */
    public BannerView(Activity activity, String id, BannerADListener listener) {
        super(activity, null, -1);
        // The banner's container is the only child here, so its destroy, which clears all of its
        // parent's children, removes just the banner.
        mBannerAD = new BannerAdImpl(activity, id, listener);
        addView(mBannerAD.getView());
    }


    /**
     * 设置广告条是否显示关闭按钮
     *
     * @param show true, 显示; false, 隐藏
     */
    public void setShowClose(boolean show) {
        mBannerAD.setShowClose(show);
    }

    /**
     * 设置广告条的刷新间隔
     *
     * @param interval 单位是秒，小于等于 30 时按 30 处理
     */
    public void setRefresh(int interval) {
        // For example, 10 becomes 30 and 45 stays 45.
        mBannerAD.setRefreshInterval(interval);
    }

    /**
     * 当广告条销毁时调用
     */
    public void destroy() {
        mBannerAD.destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus pauses reloading; the refresh task then rechecks every second until focus
        // returns.
        mBannerAD.setAutoRefresh(hasWindowFocus);
        VADLog.i(TAG, "onWindowFocusChanged:" + hasWindowFocus);
    }

}
