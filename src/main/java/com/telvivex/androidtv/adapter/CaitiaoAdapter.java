package com.telvivex.androidtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivex.androidtv.R;

import java.util.List;

/**
 * 直播间彩条列表适配器: one row per phrase, in list order; the row index is the caitiao number the
 * room sends. Rows are neither focusable nor clickable, so the ListView gets the clicks.
 */
public class CaitiaoAdapter extends BaseAdapter {

	/**
	 * Held as given, not copied; after the list changes, notifyDataSetChanged must be called or
	 * the row count is stale.
	 */
	private List<String> data;
	private Context context;

	public CaitiaoAdapter(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so reordering data changes which caitiao number a row sends.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows only get their text replaced here, so anything else set on a row must be
		// set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xiu_item_caitiao, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.caitiao_text);
		text.setText(data.get(position));
		return convertView;
	}
}
