/*
 * Forwards messages to android.util.Log at debug, info, warning or error level, adding one fixed
 * prefix to each tag so all these logs can be filtered together.
 */
package com.vivo.mobilead.util;

import android.util.Log;

/**
 * 广告 SDK 日志
 */
public class VADLog {
    private static final String PREFIX = "VivoAD.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
