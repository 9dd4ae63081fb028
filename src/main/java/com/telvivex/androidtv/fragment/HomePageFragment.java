/*
 * Shows live rooms as a horizontal Gallery of cards and opens a room when a card is clicked.
 * newInstance stores the context, image loader and display options in static fields shared by
 * every instance. The adapter reads those fields while binding cards, so newInstance must run
 * before the view is built. onCreateView builds the gallery and requests the room list, and
 * roomHandler replaces rooms and refreshes the adapter, which reads that field on every call.
 * Focus changes on each card call larger and smaller, which scale the card and show or hide its
 * info panel.
 */
package com.telvivex.androidtv.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class HomePageFragment extends Fragment {
	
	/**
	 * Scale a card has without focus and the scale it grows to with focus; larger animates from
	 * the first to the second, and smaller snaps back to the first.
	 */
	float beforescale = 1f;
	float afterscale = 1.3f;
	List<Room> rooms = new ArrayList<Room>();
	Gallery gallery;
	ImageGalleryAdapter adapter;
	/**
	 * Static, so newInstance can set it before the fragment is attached; getView inflates every
	 * card with it.
	 */
	static Context context;
	DisplayMetrics metrics;
	/**
	 * Pixel height of the display, read in onCreate and used in getView to size every card.
	 */
	int screenheight;
	static DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	static ImageLoader imageLoader;
	public static HomePageFragment newInstance(Context con, ImageLoader loader, DisplayImageOptions option) {
		HomePageFragment fragment = new HomePageFragment();
		context = con;
		imageLoader = loader;
		options = option;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metrics = new DisplayMetrics();
		// Fills metrics from the hosting activity's default display; onCreate runs before
		// onCreateView, whose gallery margin and card sizes both depend on these values.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenheight = metrics.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gallery, null);
		gallery = (Gallery) v.findViewById(R.id.gallery);
		adapter = new ImageGalleryAdapter();
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes rooms directly, so it relies on rooms being the list the
				// adapter last reported through getCount.
				onRoomPressed(rooms.get(position));
			}
		});
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		// Pulls the gallery left by half the screen width plus 32 density-scaled pixels, and the
		// other margins keep their layout values; with a width of 1920 and a factor of 1.5 from
		// Utility.getDensity, the left margin is -(960 + 48) = -1008.
		mlp.setMargins(-(metrics.widthPixels/2+ (int) (32 * Utility.getDensity(getActivity()))), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		// Asks for page 1 of the room list; the reply arrives later in roomHandler, which fills
		// the adapter.
		doGetRoomData("1");
		return v;
	}
	
	/**
	 * Reads the outer rooms field on every call, so reassigning that list in roomHandler and then
	 * calling notifyDataSetChanged is enough to show the new rooms.
	 */
	private class ImageGalleryAdapter extends BaseAdapter {

		public int getCount() {
			return rooms.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			RelativeLayout singer_information_lay = null;
			RelativeLayout lay;
			TextView count;
			TextView name;
			ImageView zhubo_image=null;
			ImageView signImg;

			// A card is inflated only when the Gallery has none to reuse; its child views are
			// looked up once and kept in a DataWrapper tag, so the else branch skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gallery_image_phone, null);
				lay = (RelativeLayout) convertView.findViewById(R.id.lay);
				// Each card is 47% of the screen height wide and 11/30 of it tall; for a height of
				// 1080 that gives 47*1080/100 = 507 by 11*1080/30 = 396, with integer division
				// dropping the fraction.
				lay.setLayoutParams(new Gallery.LayoutParams(47*screenheight/100,11*screenheight/30));
				count = (TextView) convertView.findViewById(R.id.usercount);
				name = (TextView) convertView.findViewById(R.id.roomname);
				zhubo_image = (ImageView) convertView.findViewById(R.id.image);
				singer_information_lay = (RelativeLayout) convertView
						.findViewById(R.id.singer_information_lay);
				signImg = (ImageView) convertView.findViewById(R.id.star_img);
				convertView.setTag(new DataWrapper(lay, count, name,zhubo_image,singer_information_lay,signImg));
			} else {
				DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
				lay = dataWrapper.lay;
				count = dataWrapper.count;
				name = dataWrapper.name;
				zhubo_image = dataWrapper.zhubo_image;
				singer_information_lay = dataWrapper.singer_information_lay;
				signImg = dataWrapper.signImg;
			}
			
			// Maps the room's star type to a badge: 1, 2 and 3 show the star3, star2 and star1
			// drawables, while 0 and any other value hide the badge.
			if (rooms.get(position).getStagestartype()==0) {
				signImg.setVisibility(View.GONE);
			}else if (rooms.get(position).getStagestartype()==2) {
				signImg.setVisibility(View.VISIBLE);
				signImg.setImageResource(R.drawable.xiu_living_room_star2);
			}else if (rooms.get(position).getStagestartype()==1) {
				signImg.setVisibility(View.VISIBLE);
				signImg.setImageResource(R.drawable.xiu_living_room_star3);
			}else if (rooms.get(position).getStagestartype()==3) {
				signImg.setVisibility(View.VISIBLE);
				signImg.setImageResource(R.drawable.xiu_living_room_star1);
			}else {
				signImg.setVisibility(View.GONE);
			}
			
			// A final copy lets the focus listener below capture this card's info panel.
			final RelativeLayout singer_selected_back=singer_information_lay;

			count.setText(rooms.get(position).getOnlineuser() + "");
			name.setText(rooms.get(position).getRoomname());
			// The shared loader gets this room's image URL for the card's ImageView, so a recycled
			// card is given the new URL for the same view.
			imageLoader.displayImage(rooms.get(position).getImage(), zhubo_image, options);
			

			// A new listener is set on each bind, replacing the one left from the room the
			// recycled card showed before.
			convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {	
						larger(v, singer_selected_back, beforescale, afterscale);
					}
					else {
						smaller(v, singer_selected_back, beforescale);								
					}

				}
			});
			
			// Binding the first card requests focus, and the listener above then enlarges it, so
			// the screen starts with the first room highlighted.
			if (position == 0 && rooms.size()>0) {
				convertView.requestFocus();
				convertView.requestFocusFromTouch();
			}

			return convertView;
		}

	}

	/**
	 * Holds a card's child views so a recycled card can reuse them without another lookup.
	 */
	private final class DataWrapper {
		private RelativeLayout lay;
		private TextView count;
		private TextView name;
		private RelativeLayout singer_information_lay;
		private ImageView zhubo_image=null;
		private ImageView signImg;
		public DataWrapper(RelativeLayout lay, TextView count,
				TextView name,ImageView imageView,RelativeLayout singer_information_lay,ImageView signImg) {
			super();
			this.lay = lay;
			this.count = count;
			this.name = name;
			zhubo_image = imageView;
			this.singer_information_lay = singer_information_lay;
			this.signImg = signImg;
		}
	}
	
	/**
	 * Starts RoomActivity with the clicked Room under the extra key "room"; putExtra accepts it
	 * only because Room is Serializable or Parcelable.
	 */
	public void onRoomPressed(Room room) {
		Intent intent = new Intent(getActivity(), RoomActivity.class);
		intent.putExtra("room", room);
		startActivity(intent);
	}

	public void doGetRoomData(String pageNo) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		// A page size of 30000 on page 1 requests the whole list in one reply, and no further
		// pages are fetched here.
		pas.put("pageSize", "30000");
		ApiClient.getInstance().getLivingRoomListNew(roomHandler, pas);
	}

	ApiHandler roomHandler = new ApiHandler()
	{
		@Override
		public void onSuccess(String response)
		{
			// The reply is passed to doGetInfoListSize before it is parsed, and that call's result
			// is not kept here.
			ApiData.getInstance().doGetInfoListSize(response);
			rooms = ApiData.getInstance().doParseRoomList(response);
			// The adapter is refreshed only when at least one room was parsed and the view has
			// been built; the selection then returns to the first card.
			if (rooms!=null && rooms.size() > 0 && adapter!=null) {
				adapter.notifyDataSetChanged();
				gallery.setSelection(0);
			}
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			// A failed request leaves rooms and the gallery unchanged and only writes a log line.
			Log.e("myTag", "网络异常");
		}
	};
	
	
	/**
	 * Highlights a focused card with padding and a selected background, then scales it about its
	 * centre from smallrotio to bigratio, where the repeated last keyframe holds it at bigratio;
	 * bringToFront makes the shown info panel draw above its siblings.
	 */
	public void larger(View v,RelativeLayout singer_selected,float smallrotio,float bigratio) {
		v.setPadding(30,30,30,30);
		v.setBackgroundResource(R.drawable.singer_selected_liang);
		ViewHelper.setPivotX(v, v.getWidth()/2f);
        ViewHelper.setPivotY(v, v.getHeight()/2f);
        ObjectAnimator.ofFloat(v, "scaleX",
                        new float[] { smallrotio, bigratio, bigratio }).start();
        ObjectAnimator.ofFloat(v, "scaleY",
                        new float[] { smallrotio, bigratio, bigratio }).start();
		singer_selected.setVisibility(View.VISIBLE);
		singer_selected.bringToFront();
		
	}
	
	/**
	 * Undoes larger's background and scale; every keyframe equals smallrotio, so the card jumps
	 * straight back, and the info panel becomes INVISIBLE, which keeps its space in the layout.
	 */
	public void smaller(View v,RelativeLayout singer_selected,float smallrotio) {
		v.setBackgroundResource(R.drawable.singer_background);
		ViewHelper.setPivotX(v, v.getWidth()/2f);
        ViewHelper.setPivotY(v, v.getHeight()/2f);
        ObjectAnimator.ofFloat(v, "scaleX",
                        new float[] { smallrotio, smallrotio, smallrotio }).start();
        ObjectAnimator.ofFloat(v, "scaleY",
                        new float[] { smallrotio, smallrotio, smallrotio }).start();
		singer_selected.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * True for the large and xlarge size classes: the mask keeps only the size bits of
	 * screenLayout, and those two classes compare at or above SCREENLAYOUT_SIZE_LARGE.
	 */
	public static boolean isTablet(Context context){
		return (context.getResources().getConfiguration().screenLayout &
				        Configuration.SCREENLAYOUT_SIZE_MASK)
				        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
				}
}
