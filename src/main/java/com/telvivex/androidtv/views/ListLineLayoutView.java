/*
 * A LinearLayout that does not take on a pressed state while its parent View is already pressed,
 * so pressing the parent does not also highlight this line.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ListLineLayoutView extends LinearLayout {

	public ListLineLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListLineLayoutView(Context context) {
		super(context);
	}

	public ListLineLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Only pressing is blocked; setPressed(false) always passes through, so the state can
		// still be cleared.
		if (pressed && getParent() instanceof View
				&& ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
