package com.vivo.ad.clickview;

import android.view.View;

/**
 * Coordinates are screen-relative, truncated to int.
 */
public interface OnWidgetClickListener {
	/**
	 * User has clicked on a widget.
	 * 
	 * @param view
	 *            the clicked widget.
	 * @param x
	 *            raw x coordinate of the last touch-up.
	 * @param y
	 *            raw y coordinate of the last touch-up.
	 */
	void onWidgetClick(View view, int x, int y);
}
