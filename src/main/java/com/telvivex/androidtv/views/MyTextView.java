/*
 * A TextView that consumes D-pad right presses reaching its onKeyDown, so no further handling,
 * such as moving focus, follows; other keys behave as usual.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
