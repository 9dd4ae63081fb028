/*
 * Displays the user's followed rooms in a horizontal gallery and opens a room when one is clicked.
 * doGetRoomData requests the list for the user's id. attentionsHandler then replaces the rooms
 * list with the parsed reply and refreshes the adapter, which draws each room's name, online
 * count, star badge and image. A click looks the room up again by id through searchRoomList and
 * starts RoomActivity with the first match. Each cell grows, with a highlight and an overlay,
 * while it has focus, and shrinks back when focus leaves, through larger and smaller.
 */
package com.telvivex.androidtv.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.RoomActivity;
import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.util.Utility;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 焦点页
 */
public class FocusPageFragment extends Fragment{
	/**
	 * This field is static, so the display options from the most recent newInstance call apply to
	 * every instance of this fragment.
	 */
	private static DisplayImageOptions options;
	public static FocusPageFragment newInstance(DisplayImageOptions displayOptions) {
		FocusPageFragment f = new FocusPageFragment();
		options = displayOptions;
		return f;
	}

	private Gallery gallery;
	private Context context;
	private ImageLoader imageLoader;
	private int screenheight;
	/**
	 * Scale factors for the focus animation: 1.0 at rest and 1.3 when focused.
	 */
	private float beforescale = 1.0f;
	private float afterscale = 1.30f;
	private ImageGalleryAdapter adapter;
	/**
	 * Starts empty, so the adapter reports zero items until the first reply arrives. The handler
	 * swaps in a new list rather than filling this one.
	 */
	private List<Room> rooms = new ArrayList<Room>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		imageLoader = ImageLoader.getInstance();
		screenheight = Utility.screenHeight;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.gallery,
				null);
		gallery = (Gallery) v.findViewById(R.id.gallery);
		adapter = new ImageGalleryAdapter();
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions index rooms directly, because the adapter's count is the list
				// size.
				onRoomPressed(rooms.get(position));
			}
		});
		MarginLayoutParams mlp = (MarginLayoutParams) gallery
				.getLayoutParams();
		// The left margin is set to minus half the screen width, less 32 density-scaled pixels,
		// which shifts the gallery to the left; e.g. a 1920-wide screen at density 1.5 gives -(960
		// + 48) = -1008.
		mlp.setMargins(-(Utility.screenWidth / 2 + (int) (32 * Utility
				.getDensity(getActivity()))), mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);

		return v;
	}
	
	public void onRoomPressed(Room room){
		doInRoomById(room.getRoomid() + "");
	}

	ApiHandler attentionsHandler = new ApiHandler() {
		@Override
		public void onSuccess(String response) {
			ApiData.getInstance().doGetInfoListSize(response);
			// The adapter reads this field on every call, so notifyDataSetChanged is enough to
			// show the new list.
			rooms = ApiData.getInstance().getAttentions(response);

			if (rooms != null && rooms.size() >= 0 && adapter != null) {
				adapter.notifyDataSetChanged();
				// The selection goes back to the first room after each refresh.
				gallery.setSelection(0);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Utility.showToast(getActivity(), "网络不给力", Gravity.CENTER);
			Log.e("myTag", "网络异常");
		}
	};

	public void doGetRoomData(String pageNo) {

		if (!Utility.IS_LOGIN) {// 如果未登录
			Utility.showToast(getActivity(), "请登录后查看关注", Gravity.CENTER);

		}
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		// A page size of 30000 asks for the whole list in a single page.
		pas.put("pageSize", "30000");
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("sid", "0");

		ApiClient.getInstance().getAttentions(attentionsHandler, pas);
	}

	private class ImageGalleryAdapter extends BaseAdapter {

		public ImageGalleryAdapter() {
		}

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Room.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			DataWrapper dataWrapper = null;
			RelativeLayout singer_information_lay = null;
			RelativeLayout lay;
			TextView count;
			TextView name;
			ImageView zhubo_image;
			ImageView playimage;
			ImageView signImg;
			// A new cell is inflated once and its child views are stored in a DataWrapper tag. A
			// recycled cell takes them back from the tag, which avoids repeated findViewById
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gallery_image_focus, null);
				lay = (RelativeLayout) convertView.findViewById(R.id.lay);
				// Each cell is sized from the screen height alone: 47/100 of it wide and 11/30 of
				// it high; e.g. a height of 1080 gives 507 by 396.
				lay.setLayoutParams(new Gallery.LayoutParams(
						screenheight * 47 / 100, screenheight * 11 / 30));
				count = (TextView) convertView.findViewById(R.id.usercount);
				name = (TextView) convertView.findViewById(R.id.roomname);
				zhubo_image = (ImageView) convertView.findViewById(R.id.image);
				singer_information_lay = (RelativeLayout) convertView
						.findViewById(R.id.singer_information_lay);
				playimage = (ImageView) convertView
						.findViewById(R.id.playimage);
				signImg = (ImageView) convertView.findViewById(R.id.star_img);
				convertView.setTag(dataWrapper = new DataWrapper(lay, count,
						name, zhubo_image, singer_information_lay, playimage,
						signImg));
			} else {
				dataWrapper = (DataWrapper) convertView.getTag();
				lay = dataWrapper.lay;
				count = dataWrapper.count;
				name = dataWrapper.name;
				zhubo_image = dataWrapper.zhubo_image;
				singer_information_lay = dataWrapper.singer_information_lay;
				playimage = dataWrapper.playimage;
				signImg = dataWrapper.signImg;
			}
			// The star type picks the badge: types 1, 2 and 3 each show their own drawable, while
			// 0 and any other value hide the badge.
			if (rooms.get(position).getStagestartype() == 0) {
				signImg.setVisibility(View.GONE);
			} else if (rooms.get(position).getStagestartype() == 2) {
				signImg.setVisibility(View.VISIBLE);
				signImg.setImageResource(R.drawable.xiu_living_room_star2);
			} else if (rooms.get(position).getStagestartype() == 1) {
				signImg.setVisibility(View.VISIBLE);
				signImg.setImageResource(R.drawable.xiu_living_room_star3);
			} else if (rooms.get(position).getStagestartype() == 3) {
				signImg.setVisibility(View.VISIBLE);
				signImg.setImageResource(R.drawable.xiu_living_room_star1);
			} else {
				signImg.setVisibility(View.GONE);
			}
			// A final copy lets the focus listener reach this cell's overlay.
			final RelativeLayout singer_selected_back = singer_information_lay;
			// The viewer count and play icon are shown only when isonline is 1.
			if (rooms.get(position).getIsonline() == 1) {
				count.setVisibility(View.VISIBLE);
				playimage.setVisibility(View.VISIBLE);
				count.setText(rooms.get(position).getOnlineuser() + "");
			} else {
				count.setVisibility(View.GONE);
				playimage.setVisibility(View.GONE);
			}
			name.setText(rooms.get(position).getRoomname());

			imageLoader.displayImage(rooms.get(position).getImage(),zhubo_image, options);
			// The listener is set again on every bind and replaces the earlier one, so a recycled
			// cell animates the overlay of the cell it now shows.
			lay.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						larger(v, singer_selected_back, beforescale, afterscale);
					} else {
						smaller(v, singer_selected_back, beforescale);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * View holder for one gallery cell, stored as the cell's tag.
	 */
	private final class DataWrapper {
		private RelativeLayout lay;
		private TextView count;
		private TextView name;
		private ImageView zhubo_image = null;
		private RelativeLayout singer_information_lay;
		private ImageView playimage;
		private ImageView signImg;

		public DataWrapper(RelativeLayout lay, TextView count, TextView name,
				ImageView imageView, RelativeLayout singer_information_lay,
				ImageView playimage, ImageView signImg) {
			this.lay = lay;
			this.count = count;
			this.name = name;
			this.zhubo_image = imageView;
			this.singer_information_lay = singer_information_lay;
			this.playimage = playimage;
			this.signImg = signImg;

		}
	}

	/**
	 * Adds 30 px padding and a highlight background, then scales the view about its centre from
	 * smallrotio to bigratio on both axes. Finally it shows the overlay and raises it above its
	 * siblings.
	 */
	public void larger(View v, RelativeLayout singer_selected, float smallrotio,
			float bigratio) {
		v.setPadding(30, 30, 30, 30);
		v.setBackgroundResource(R.drawable.singer_selected_liang);
		ViewHelper.setPivotX(v, v.getWidth() / 2.0f);
		ViewHelper.setPivotY(v, v.getHeight() / 2.0f);
		ObjectAnimator.ofFloat(v, "scaleX", smallrotio, bigratio, bigratio)
				.start();
		ObjectAnimator.ofFloat(v, "scaleY", smallrotio, bigratio, bigratio)
				.start();
		singer_selected.setVisibility(View.VISIBLE);
		singer_selected.bringToFront();
	}

	/**
	 * Restores the normal background and animates both axes to smallrotio about the centre, then
	 * hides the overlay while keeping its space in the layout.
	 */
	public void smaller(View v, RelativeLayout singer_selected,
			float smallrotio) {
		v.setBackgroundResource(R.drawable.singer_background);
		ViewHelper.setPivotX(v, v.getWidth() / 2.0f);
		ViewHelper.setPivotY(v, v.getHeight() / 2.0f);
		ObjectAnimator
				.ofFloat(v, "scaleX", smallrotio, smallrotio, smallrotio)
				.start();
		ObjectAnimator
				.ofFloat(v, "scaleY", smallrotio, smallrotio, smallrotio)
				.start();
		singer_selected.setVisibility(View.INVISIBLE);

	}

	/**
	 * Looks up the room by id and opens RoomActivity with the first match. The progress dialog is
	 * closed on success here and on failure by ApiHandler's own onFailure.
	 */
	private void doInRoomById(String roomId) {
		Utility.showProgressDialog(getActivity(), "加载中...", "加载中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<Room> roomList = ApiData.getInstance().doParseRoomList(
						response);

				// A null or empty result shows a not-found toast instead of opening a room.
				if (roomList != null && roomList.size() > 0) {
					Room room = roomList.get(0);
					
					Intent intent = new Intent(getActivity(), RoomActivity.class);
					// The Room is passed as an intent extra, which needs it to be Serializable or
					// Parcelable for this call to compile.
					intent.putExtra("room",room);
					getActivity().startActivity(intent);
				} else {
					Utility.showToast(getActivity(), "未找到对应的房间!");
				}
			}
		}, params);
	}

	public Boolean isNeedLogin(){
		return true;
	}

	public void showLoginAlert(){
		Utility.showToast(getActivity(), "请先登录");
	}
}
