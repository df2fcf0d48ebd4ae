/*
 * Decodes images bundled in the app's assets into bitmaps, optionally wrapped as drawables.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 SDK assets 中的图片
 */
public class AssetsUtils {
    public static Bitmap getBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            VADLog.e("AssetsUtils", "no asset " + name);
            return null;
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        // A null bitmap is still wrapped, giving a drawable without an image.
        return new BitmapDrawable(context.getResources(), getBitmap(context, name));
    }
}
