/*
 * A Gallery that can hand focus to a chosen exit view, outview, when the user presses left on its
 * first item; other keys go straight to Gallery.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

public class SlidingGallery extends Gallery {

	/**
	 * Optional exit target; while it is null, left on the first item behaves as in a plain
	 * Gallery.
	 */
	private View outview;

	public View getOutview() {
		return outview;
	}

	public void setOutview(View outview) {
		this.outview = outview;
	}

	public SlidingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 
	 * @param slideLeft
	 *            当前键为左右键否
	 */
	private boolean moveFocusToNextInRoot(boolean slideLeft) {
		View rootView = this.getRootView();
		if (rootView == null || !(rootView instanceof ViewGroup))
			return false;
		FocusFinder finder = FocusFinder.getInstance();
		ViewGroup vtop = (ViewGroup) rootView;
		if (slideLeft) {
			View tempV = finder.findNextFocus(vtop, this, View.FOCUS_LEFT);
			if (tempV != null) {
				tempV.requestFocus();
			}
			if (null == tempV && outview != null) {
				// 左边没有可获取焦点的view时 移动到出口view上
				outview.requestFocus();
			}
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int position = getSelectedItemPosition();
		if (position==0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && outview != null) {
			outview.requestFocus();
		} 
		// Runs even after focus moved to outview, so Gallery still sees the key and its result is
		// returned.
		return super.onKeyDown(keyCode, event);
	}

}
