/*
 * Works the same way as ClickButton, but as an ImageView: it records the raw coordinates of its
 * last touch-up and hands them, with the view, to an OnWidgetClickListener on click.
 */
package com.vivo.ad.clickview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ClickImageView extends ImageView implements View.OnClickListener {
	public ClickImageView(Context context) {
		this(context, null);
	}

	public ClickImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The view is its own click listener; replacing it with setOnClickListener would stop the
		// widget callback.
		setOnClickListener(this);
	}

	/**
	 * These stay 0 until the first touch-up, so a click that did not come from touch sends 0 or
	 * the previous coordinates.
	 */
	private int rawX = 0;
	private int rawY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Captured before super handles the touch-up and dispatches the click, so onClick receives
		// this touch's position.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			rawX = (int) event.getRawX();
			rawY = (int) event.getRawY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks are ignored.
		if (listener != null) {
			listener.onWidgetClick(v, rawX, rawY);
		}
	}

	/**
	 * Sets a listener that will be invoked when the ad item is clicked.
	 * 
	 * @param listener
	 *            the listener that will run.
	 */
	public void setOnADWidgetClickListener(OnWidgetClickListener listener) {
		this.listener = listener;
	}

	private OnWidgetClickListener listener;
}
