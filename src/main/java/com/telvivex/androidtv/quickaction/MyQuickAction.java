package com.telvivex.androidtv.quickaction;

import android.content.Context;
import android.view.View;

/**
 * 遥控器用的弹出列表: the first row gets ids[0] and the last row ids[1], and D-pad up on the first
 * row or down on the last one wraps to the other end.
 */
public class MyQuickAction extends QuickAction {

	/**
	 * ids[0] and ids[1] must be two different view ids that are not used elsewhere in the popup,
	 * or the wrap-around focus fails.
	 */
	private int[] ids;

	public MyQuickAction(Context context, int orientation, int[] ids) {
		super(context, orientation);
		this.ids = ids;
	}

	public void addActionFirstItem(ActionItem action) {
		addActionItem(action);
		// The row just added is the track's last child, so this must follow addActionItem
		// directly.
		View row = track.getChildAt(track.getChildCount() - 1);
		row.setId(ids[0]);
		row.setNextFocusUpId(ids[1]);
	}

	public void addActionLastItem(ActionItem action) {
		addActionItem(action);
		View row = track.getChildAt(track.getChildCount() - 1);
		row.setId(ids[1]);
		row.setNextFocusDownId(ids[0]);
	}
}
