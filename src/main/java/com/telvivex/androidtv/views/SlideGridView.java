/*
 * Turns D-pad keys at the grid's edges into moves out of or within the grid. onKeyDown picks the
 * case: left from a first-column item asks moveFocusToNextInRoot to search the whole window for
 * the nearest focusable view to the left, right on the last item is swallowed, and every other key
 * goes to GridView.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView 可以在左边超出后移动到指定的view上
 */
public class SlideGridView extends GridView {

	public SlideGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		}

		// True even when nothing lies to the left, so the key is consumed and focus stays put.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 获取一行显示的条数
		int numColumns = getNumColumns();
		// 当前选中的条目
		int position = getSelectedItemPosition();
		boolean flag = true;// 返回值

		// 当前条目 为 每行的左边的首条
		if (position % numColumns == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			flag = moveFocusToNextInRoot(true);// 将事件相关的焦点 移动 到相关root下 相应的view上
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& getAdapter().getCount() - 1 > 0
				&& position == getAdapter().getCount() - 1) {
			return flag;// 最后一项 不在响应右移动事件
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
