/*
 * A RelativeLayout that consumes D-pad left presses reaching its own onKeyDown, so no further
 * handling, such as moving focus, follows; other keys get the default handling.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
