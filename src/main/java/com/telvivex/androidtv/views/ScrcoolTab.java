/*
 * A horizontal tab strip that draws a sliding highlight drawable behind the focused tab.
 * setAdapter inflates one child per data string. onLayout then centres each child in an
 * equal-width slot, caches its left and right edges, and attaches a focus listener. Gaining focus
 * starts a thread running update, which steps the highlight's left edge toward the tab by moveunit
 * pixels, sleeping duration ms per step and calling postInvalidate so onDraw repaints. The move
 * flag keeps a new slide from starting while one runs, and defaultTab records the last tab
 * reached.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidtv.R;

import java.util.HashMap;

public class ScrcoolTab extends LinearLayout {
	private int defaultTab;
	private int moveunit;
	private int duration;
	private Drawable tabpictrue;
	private int tabpicpadding;
	/**
	 * Holds four focus flags, one per child, so the strip supports at most four tabs;
	 * focus[childIndex] for a fifth child would throw. onDraw shows the highlight only while a
	 * flag is set.
	 */
	private Boolean[] focus = { false, false, false, false };
	/**
	 * Set by the focus listener before a slide starts and cleared at the end of update; volatile
	 * so the UI thread sees the worker's reset.
	 */
	private volatile boolean move = false;
	/**
	 * Maps each tab index to its {left, right} pixels within this view; scalcChildPoint refills it
	 * on every layout pass.
	 */
	private HashMap<Integer, Integer[]> childPointCache = new HashMap<Integer, Integer[]>();
	private int top;
	private int bottom;
	int childWidth = 0;
	/**
	 * current[0] is the highlight's left edge as onDraw draws it.
	 */
	private volatile Integer[] current = { 0, 0 };
	private int currentleft;
	private int currentwidth;
	private LayoutInflater mInflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Left edge where the last slide ended, and where the next one starts; it begins at 0.
	 */
	private int gleft;
	private OnItemClickListener clickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClickListener(View v, int position);
	}

	public ScrcoolTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only attributes present in XML are visited, so any that are left out keep 0 or null.
		// scrcoolTabDrawable and a non-zero scrcoolTabStep must be set, since onDraw draws
		// tabpictrue and update divides by moveunit.
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.ScrcoolTab);
		final int N = t.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = t.getIndex(i);
			// attribute indexes: 0 tab drawable, 1 padding, 2 move step, 3 step delay
			switch (attr) {
			case R.styleable.ScrcoolTab_scrcoolTabDrawable:
				tabpictrue = t.getDrawable(i);
				break;
			case R.styleable.ScrcoolTab_scrcoolTabPadding:
				tabpicpadding = t.getDimensionPixelSize(i, 5);
				break;
			case R.styleable.ScrcoolTab_scrcoolTabStep:
				moveunit = t.getDimensionPixelSize(i, 5);
				break;
			case R.styleable.ScrcoolTab_scrcoolTabStepDelay:
				duration = t.getInt(i, 100);
				break;
			}
		}
		t.recycle();
		Log.i("ScrcoolTab", "construt");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn while the left edge is 0 or less, which also covers the first tab when
		// its slot-centred left is 0.
		if (isDrawItem()) {
			// With no child focused, the bounds collapse to an empty rectangle, so the draw paints
			// nothing.
			if (focus[0] | focus[1] | focus[2] | focus[3]) {
				// The highlight widens the tab by tabpicpadding on each side, e.g. left 40, width
				// 100 and padding 5 give 35 to 145, over the full height.
				tabpictrue.setBounds(current[0] - tabpicpadding, top, current[0]
						+ currentwidth + tabpicpadding, bottom);
				tabpictrue.draw(canvas);
			} else {
				tabpictrue.setBounds(0, 0, 0, 0);
				tabpictrue.draw(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i("ScrcoolTab", "onLayout");
		super.onLayout(changed, l, t, r, b);
		// onDraw's canvas is in this view's own coordinates, so the highlight spans 0 to the height.
		top = 0;
		bottom = b - t;
		int count = getChildCount();
		if (count != 0) {
			int w = r - l;
			// Equal slots for all children, e.g. a width of 400 with 4 children gives childWidth
			// 100.
			childWidth = w / count;
			View v = null;
			for (int i = 0; i < count; i++) {
				v = getChildAt(i);
				switch (i) {
				case 0:
					v.setId(R.id.shouye1);
					break;
				case 1:
					v.setId(R.id.shouye2);
					break;
				case 2:
					v.setId(R.id.shouye3);
					break;
				case 3:
					v.setId(R.id.shouye4);
					break;
				}
				final int childIndex = i;
				Integer[] point = scalcChildPoint(v, i);
				// Overrides LinearLayout's placement by centring each child in its slot.
				// Vertically, a 60-tall child in a 100-tall strip gets top (100-60)/2 = 20.
				v.layout(point[0], ((bottom - top) - v.getHeight()) / 2,
						point[1], ((bottom - top) - v.getHeight()) / 2 + v.getHeight());
				// The tag carries the index to the focus listener and to update.
				v.setTag(i);

				// Replaced on every layout pass. If a slide is already running when focus arrives,
				// only the flag is set and no slide starts for this tab.
				v.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							focus[childIndex] = true;
							if (!move) {
								move = true;
								itemOnclick(v, (Integer) v.getTag());
							}

						} else {
							focus[childIndex] = false;
						}
					}
				});
			}
			// Each layout pass also starts a slide to defaultTab, which is the last tab reached or
			// the one set by setDefaultTab; an index with no child gives null and is skipped.
			View mDefaultTab = getChildAt(defaultTab);
			if (mDefaultTab != null) {
				itemOnclick(mDefaultTab, defaultTab);
			}
		}
	}

	// Slides the highlight from its current position to the tab at position in moveunit steps.
	public synchronized void update(View v, int position) {

		Log.i("ScrcoolTab", "update");
		// current now shares the cached array, so the steps below also move the cached left edge
		// until the final reset.
		current = childPointCache.get(position);
		currentleft = current[0];
		currentwidth = v.getWidth();
		if (gleft != current[0]) {
			Log.i("ScrcoolTab", "tab moved");
			defaultTab = position;
			boolean pathleft = gleft > current[0];
			// Counts whole steps only, e.g. from gleft 0 to a left of 250 with moveunit 20 gives
			// 250/20 = 12 steps ending at 240; the jump below covers the remaining 10.
			int num = Math.abs((gleft - current[0]) / moveunit);
			for (int i = 0; i < num; i++) {
				
				if (pathleft) {
					gleft -= moveunit;
					current[0] = gleft;
				} else {
					gleft += moveunit;
					current[0] = gleft;
				}
				try {
					// Runs on the worker thread started by itemOnclick, so it sleeps duration ms
					// per step and repaints with postInvalidate, not invalidate.
					Thread.sleep(duration);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.i("ScrcoolTab", "Thread: left" + current[0]);
				postInvalidate();
			}
			// Snaps exactly onto the target when the steps did not divide the distance evenly.
			if (gleft != currentleft) {
				current[0] = currentleft;
				postInvalidate();
			}
			gleft = current[0];
			// Clearing move lets the next focus change start a slide.
			move = false;
		} else {
			move = false;
		}
	}

	/**
	 * Each call starts a new thread. update is synchronized on this view, so slides run one after
	 * another and never overlap.
	 */
	public synchronized void itemOnclick(final View v, final int position) {
		Log.i("ScrcoolTab", "itemOnclick position:" + position);
		new Thread(new Runnable() {

			@Override
			public void run() {
				update(v, position);
			}
		}).start();
	}

	public void setAdapter(ScrcoolTabAdapter adapter) {
		Log.i("ScrcoolTab", "setAdapter");
		// Does nothing without an adapter, a layout resource id or data.
		if (adapter == null || adapter.getResource() == 0
				|| adapter.getData() == null)
			return;

		for (String str : adapter.getData()) {
			// Passing this as parent with attachToRoot false gives the child LinearLayout params
			// from its XML; addView attaches it afterwards.
			View child = mInflater.inflate(adapter.getResource(), this,
					false);
			// Only a TextView root receives its string; any other root is added as inflated.
			if (child instanceof TextView) {
				((TextView) child).setText(str);
			}
			addView(child);
		}
	}

	/**
	 * Returns and caches {left, right} centring the view in its slot, e.g. childWidth 100, view
	 * width 60, position 2 gives 200 + 20 = 220 and 280. It uses childWidth from the current
	 * onLayout and the child's width from the preceding layout.
	 */
	public Integer[] scalcChildPoint(View view, int position) {
		Integer[] point = new Integer[2];
		point[0] = childWidth * position + (childWidth - view.getWidth()) / 2;
		point[1] = point[0] + view.getWidth();
		Log.i("ScrcoolTab", "scalcChildPoint position :" + position + "left:"
				+ point[0] + "right:" + point[1]);
		childPointCache.put(position, point);
		return point;
	}

	private boolean isDrawItem() {
		return current[0] > 0;

	}

	public void setDefaultTab(int tab) {
		Log.i("ScrcoolTab", "setDefaultTab");
		// Takes effect at the next layout pass, which slides to this tab.
		defaultTab = tab;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("ScrcoolTab", "onAttachedToWindow");
	}

	/**
	 * Returns defaultTab, the last tab a slide reached or the one set, not whichever child
	 * currently holds focus.
	 */
	public int getFocus() {
		return defaultTab;

	}
}
