/*
 * Downloads each image URL of an ad's material on a new thread into the app's cache directory and
 * records each file path in the material. It then posts onLoaded, or onFailed with error 103 and
 * the elapsed time, to the main handler.
 */
package com.vivo.mobilead.loader;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.ad.AdBase;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.util.HandlerUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 把广告素材的图片下载到应用缓存目录，完成后在主线程回调
 */
public class MaterialLoader {

    public interface Callback {
        void onLoaded(AdItem ad);

        void onFailed(AdError error, long elapsedMillis);
    }

    public static void load(final Context context, final AdItem ad, final Callback callback) {
        // Taken on the calling thread, so elapsedMillis covers thread start-up and every download
        // up to the failure.
        final long start = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdMaterial material = ad.getMaterial();
                Runnable result;
                try {
                    // An ad without material skips the loop and still gets onLoaded.
                    for (int i = 0; null != material && i < material.getImageUrls().size(); i++) {
                        String url = material.getImageUrls().get(i);
                        // The file name ends in the URL's hashCode in hex, e.g. 255 gives ff; the
                        // same URL overwrites the same file.
                        File file = new File(context.getCacheDir(), "vivo_ad_" + Integer.toHexString(url.hashCode()));
                        try (InputStream in = new URL(new URL(AdBase.getServerUrl()), url).openStream()) {
                            // The first failing image aborts the rest; paths already recorded stay
                            // in the material.
                            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        material.setLocalPath(url, file.getPath());
                    }
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(ad);
                        }
                    };
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(new AdError(103, "material load failed: " + e.getMessage(),
                                    ad.getRequestId()), SystemClock.elapsedRealtime() - start);
                        }
                    };
                }
                HandlerUtils.getMainHandler().post(result);
            }
        }).start();
    }
}
