/*
 * Public entry point that hands the caller's arguments to a SplashADImpl, held as its
 * BaseSplashAD.
 */
package com.vivo.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAD {

    private BaseSplashAD mBaseSplashAD;
    public SplashAD(Activity activity, ViewGroup container, String posId, SplashADListener listener, int fetchDelay) {
        mBaseSplashAD = new SplashADImpl(activity,container,posId,listener,fetchDelay);
    }

}
