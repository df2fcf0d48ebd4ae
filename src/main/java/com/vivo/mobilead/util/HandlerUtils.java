package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    // One handler, so callbacks posted through it can be removed through it.
    private static Handler mainHandler;

    /**
     * Synchronized because worker threads call it too. Creates the handler once, lazily.
     */
    public static synchronized Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
