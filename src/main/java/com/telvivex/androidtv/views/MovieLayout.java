/*
 * Builds one horizontal row holding every item of a GalleryAdapter as a real child view, so all
 * rooms exist at once rather than being recycled. Each child shows a toast with its index when
 * clicked. On a focus change it is scaled to 1.3 with its singer_information_lay overlay shown, or
 * reset to 1 with the overlay hidden, using this class's own larger and smaller. onRoomPressed
 * starts RoomActivity for a given Room.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.RoomActivity;
import com.telvivex.androidtv.dal.Room;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class MovieLayout extends LinearLayout {

	private Context context;
	private GalleryAdapter adapter;
	
	public MovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Children are only added, never removed, so each call appends another full set of tiles.
	 */
	public void setAdapter(GalleryAdapter adapter) {
		this.adapter = adapter;
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			final int index = i;
			final Room room = (Room) adapter.getItem(i);
			// A null convertView makes the adapter inflate and size a fresh tile for every
			// position.
			View view = adapter.getView(i, null, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "您点击了"+index, Toast.LENGTH_SHORT).show();
				}
			});
			// Children must be focusable for D-pad navigation to reach them and fire the focus
			// listener below.
			view.setFocusable(true);
			
			view.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The overlay is looked up inside the tile on each change; larger and smaller
					// call setVisibility on it, so the item layout must contain
					// singer_information_lay.
					RelativeLayout singer_information_lay = (RelativeLayout) v
							.findViewById(R.id.singer_information_lay);
					if (hasFocus) {
						larger(v, singer_information_lay, 1f, 1.3f);
					} else {
						smaller(v, singer_information_lay, 1f);
					}
				}
			});
			
			addView(view);
		}

	}

	public void onRoomPressed(Room room) {
		Intent intent = new Intent(context, RoomActivity.class);
		intent.putExtra("room", room);
		context.startActivity(intent);
	}

	public void larger(View v, final RelativeLayout singer_selected,
			float smallrotio, float bigratio) {
		// Unlike the adapter's version, this brings the tile itself to the front so its 1.3 scale
		// draws over its neighbours, and it leaves the padding unchanged.
		v.bringToFront();
		v.setBackgroundResource(R.drawable.singer_selected_liang);
		ViewHelper.setPivotX(v, v.getWidth() / (float) 2);
		ViewHelper.setPivotY(v, v.getHeight() / (float) 2);
		ObjectAnimator.ofFloat(v, "scaleX", smallrotio, bigratio, bigratio).start();
		ObjectAnimator.ofFloat(v, "scaleY", smallrotio, bigratio, bigratio).start();
		singer_selected.setVisibility(View.VISIBLE);
	}

	public void smaller(View v, final RelativeLayout singer_selected,
			float smallrotio) {
		v.setBackgroundResource(R.drawable.singer_background);
		ViewHelper.setPivotX(v, v.getWidth() / (float) 2);
		ViewHelper.setPivotY(v, v.getHeight() / (float) 2);
		ObjectAnimator.ofFloat(v, "scaleX", smallrotio, smallrotio, smallrotio).start();
		ObjectAnimator.ofFloat(v, "scaleY", smallrotio, smallrotio, smallrotio).start();
		singer_selected.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
