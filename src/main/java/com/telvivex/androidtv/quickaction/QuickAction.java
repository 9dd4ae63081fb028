/*
 * Builds a popup list. The constructor inflates the container and creates a focusable PopupWindow,
 * addActionItem appends one row per ActionItem and wires its click, and show places the window
 * beside an anchor. Items and rows grow together, so the index given to the listener matches both
 * getActionItem and the row's place in track. setAnimStyle only stores a value, which show reads
 * each time.
 */
package com.telvivex.androidtv.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivex.androidtv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出选择列表: a PopupWindow of rows shown next to an anchor view. A click on a row tells the
 * listener (source, insertion index, action id) and dismisses the popup.
 */
public class QuickAction {

	/**
	 * setAnimStyle: 4 = fade in and out; any other value keeps the window's default animation.
	 */
	public static final int ANIM_FADE = 4;

	protected Context context;
	protected LayoutInflater inflater;
	protected PopupWindow popup;
	protected View rootView;
	protected LinearLayout track;
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	/**
	 * 0 by default, which show maps to the -1 (default) animation.
	 */
	private int animStyle;

	/**
	 * @param orientation 0 横向, 1 纵向 (LinearLayout.HORIZONTAL / VERTICAL)
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.quickaction_popup, null);
		track = (LinearLayout) rootView.findViewById(R.id.qa_tracks);
		track.setOrientation(orientation);
		popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so outside touches can dismiss the window; color 0 keeps it
		// transparent.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		// Focusable lets the D-pad move between rows; it overrides the false passed to the
		// constructor.
		popup.setFocusable(true);
	}

	public void addActionItem(ActionItem action) {
		// Read before the add, so pos is this item's index: the first item gets 0.
		final int pos = actionItems.size();
		final int actionId = action.getActionId();
		actionItems.add(action);

		TextView row = (TextView) inflater.inflate(R.layout.quickaction_item, track, false);
		row.setText(action.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionId);
				}
				// Dismissal follows the callback, so the listener runs while the popup is still
				// shown.
				popup.dismiss();
			}
		});
		track.addView(row);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Shows the list below the anchor, or above it when there is more room above; the first row
	 * takes the focus.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// Unspecified specs measure the content's natural height, which is used below to pick a
		// side.
		rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootHeight = rootView.getMeasuredHeight();
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		int spaceAbove = anchorRect.top;
		int spaceBelow = screenHeight - anchorRect.bottom;
		int y;
		// Example on a 1080-pixel screen with anchor top 800, anchor bottom 900 and content 300
		// high: 180 pixels are free below and 800 above, so the popup opens above at y 500 with
		// height 300.
		if (spaceBelow >= rootHeight || spaceBelow >= spaceAbove) {
			y = anchorRect.bottom;
			popup.setHeight(Math.min(rootHeight, spaceBelow));
		} else {
			int height = Math.min(rootHeight, spaceAbove);
			y = anchorRect.top - height;
			popup.setHeight(height);
		}
		popup.setAnimationStyle(animStyle == ANIM_FADE ? R.style.QuickActionAnimFade : -1);
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.left, y);
		// Guard for a popup with no rows, where getChildAt(0) would be null.
		if (track.getChildCount() > 0) {
			track.getChildAt(0).requestFocus();
		}
	}

	public static interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
