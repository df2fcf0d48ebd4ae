/*
 * Public entry point that hides the implementation: every call goes to an InterstitialADImpl
 * created in the constructor, so loading, readiness checks and showing follow its rules.
 */
package com.vivo.ad.interstitial;

import android.app.Activity;

public class InterstitialAD {
    private BaseInterstitialAD mBaseInterstitialAD;

    /**
     * Activity 最好使用 展示广告代码的Activity的引用
     * InterstitialADListener 广告监听器
     */
    public InterstitialAD(Activity activity, String codeId, InterstitialADListener listener) {
        mBaseInterstitialAD = new InterstitialADImpl(activity, codeId, listener);

    }

    public void loadAD() {
        mBaseInterstitialAD.loadAd();
    }

    public boolean isAdReady() {
        return mBaseInterstitialAD.isReady();
    }

    public void showAD() {
        mBaseInterstitialAD.show();
    }


}
