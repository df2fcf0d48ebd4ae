/*
 * A Button that records the screen coordinates of its last touch-up and passes them, together with
 * the view, to an OnWidgetClickListener when it is clicked.
 */
package com.vivo.ad.clickview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ClickButton extends Button implements View.OnClickListener {

	public ClickButton(Context context) {
		this(context, null);
	}

	public ClickButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClickButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The button is its own click listener; calling setOnClickListener from outside would
		// replace it and stop the widget callback.
		setOnClickListener(this);
	}

	private OnWidgetClickListener listener;

	/**
	 * These stay 0 until the first touch-up, so a click that did not come from touch sends 0 or
	 * the previous coordinates.
	 */
	private int rawX = 0;
	private int rawY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Recorded before super handles the touch-up, which is where the click is dispatched, so
		// onClick sees this touch's coordinates.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			rawX = (int) event.getRawX();
			rawY = (int) event.getRawY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onWidgetClick(v, rawX, rawY);
		}
	}

	public void setOnADWidgetClickListener(OnWidgetClickListener listener) {
		this.listener = listener;
	}
}
