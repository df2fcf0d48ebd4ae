package com.vivo.mobilead.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

public class ViewVisibilityUtils {
    /**
     * Judges what hosts the view, not its own visibility flag: the activity is not finishing, the
     * view is attached to a shown window and its parent is shown.
     */
    public static boolean isVisible(Activity activity, View view) {
        if (activity.isFinishing() || !view.isAttachedToWindow()
                || view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        ViewParent parent = view.getParent();
        // A parent that is not a View counts as shown. isShown checks every ancestor.
        return !(parent instanceof View) || ((View) parent).isShown();
    }
}
