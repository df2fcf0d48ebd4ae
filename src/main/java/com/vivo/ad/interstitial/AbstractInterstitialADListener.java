/*
 * Gives interstitial listeners default bodies that only log the open, exposure, click and close
 * events; onADReceive and onNoAD stay abstract, so a subclass must still implement those two.
 */
package com.vivo.ad.interstitial;

import com.vivo.mobilead.util.VADLog;

public abstract class AbstractInterstitialADListener implements InterstitialADListener {
    private static final String TAG = "AbstractInterstitialADListener";


    @Override
    public void onADOpened() {
        VADLog.i(TAG, "onADOpened");
    }

    @Override
    public void onADExposure() {
        VADLog.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked() {
        VADLog.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed() {
        VADLog.i(TAG, "onADClosed");
    }


}
