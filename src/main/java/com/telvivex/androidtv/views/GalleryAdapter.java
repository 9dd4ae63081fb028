/*
 * Supplies room tiles for a horizontal TV strip: getView inflates item_gallery_image, sizes the
 * tile from Utility.screenHeight, and binds each Room's online-user count, name and image. The
 * image is loaded asynchronously through the shared ImageLoader, using options built once in the
 * constructor. A DataWrapper holder stored as the view's tag lets a reused view skip the child
 * lookups. larger and smaller animate a tile's focus state by scaling it about its centre and
 * toggling an overlay, and onRoomPressed opens RoomActivity with the Room attached.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.RoomActivity;
import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.util.Utility;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter 
{
	/**
	 * The constructor and setRooms store the caller's list reference; getCount, getItem and
	 * getView read it directly, so it must be non-null while the adapter is in use.
	 */
	private List<Room> rooms = new ArrayList<Room>();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	float beforescale=1.0f;
	float afterscale=1.3f;
	private int screenheight;


	public GalleryAdapter(List<Room> rooms,Context con,int height) {
		this.rooms = rooms;
		context = con;
		this.screenheight = 540;
		// Loading, empty-URI and failed loads all show the same default background. RGB_565
		// decodes at 2 bytes per pixel instead of 4 for ARGB_8888, and results are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.xiu_room_default_bg_rect)
		.showImageForEmptyUri(R.drawable.xiu_room_default_bg_rect)
		.showImageOnFail(R.drawable.xiu_room_default_bg_rect)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Library singleton; it must have been initialised with a configuration before
		// displayImage is first called.
		imageLoader = ImageLoader.getInstance();
	}

	public void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}
	
	
	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a room only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
	RelativeLayout lay = null;
	TextView count = null;
	TextView name = null;
	ImageView zhubo_image = null;
		// A null convertView means no view can be reused, so inflate the layout, size the tile and
		// cache the child views in a DataWrapper tag.
		if(convertView == null)
		{
		convertView=LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false);
		lay = (RelativeLayout) convertView.findViewById(R.id.lay);
		count= (TextView) convertView.findViewById(R.id.usercount);
		name = (TextView) convertView.findViewById(R.id.roomname);
		zhubo_image = (ImageView) convertView.findViewById(R.id.image);
		RelativeLayout singer_information_lay = (RelativeLayout) convertView.findViewById(R.id.singer_information_lay);
		// Tile size comes from the screen height with integer division, e.g. a height of 1080
		// gives 1080*47/100 = 507 wide by 1080*11/30 = 396 high.
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(Utility.screenHeight*47/100, Utility.screenHeight*11/30);
	    params.gravity =Gravity.CENTER_VERTICAL;
	    lay.setLayoutParams(params);
		convertView.setTag(new DataWrapper(lay, count, name, zhubo_image, singer_information_lay));
	}
		else
		{
			// A reused view already carries its holder and its tile size, so only the bound data
			// below changes.
			DataWrapper dataWrapper = (DataWrapper)convertView.getTag();
			lay = dataWrapper.lay;
			count = dataWrapper.count;
			name = dataWrapper.name;
			zhubo_image = dataWrapper.zhubo_image;
			
		}
		// Appending an empty string turns the count into a String; setText with a bare int would
		// instead look up a string resource.
		count.setText(rooms.get(position).getOnlineuser()+"");
		name.setText(rooms.get(position).getRoomname());
		// The default background from options shows until the asynchronous load finishes, and
		// stays if the URI is empty or the load fails.
		imageLoader.displayImage(rooms.get(position).getImage(), zhubo_image, options);
		return convertView;
	}

	private Object getActivity() {
		return null;
	}

	/**
	 * putExtra only accepts the Room if it is Serializable or Parcelable, and RoomActivity reads
	 * it back under the "room" key.
	 */
	public void onRoomPressed(Room room) {
		Intent intent = new Intent(context, RoomActivity.class);
		intent.putExtra("room", room);
		context.startActivity(intent);
	}
	
	/**
	 * Holder kept as each row's tag; lay, count, name and zhubo_image are read back when a view is
	 * reused.
	 */
	private final class DataWrapper {
		private RelativeLayout lay;
		private TextView count;
		private TextView name;
		private ImageView zhubo_image = null;
		private RelativeLayout singer_information_lay = null;
		public DataWrapper(RelativeLayout lay, TextView count, TextView name,
				ImageView imageView, RelativeLayout singer_information_lay) {
			super();
			this.lay = lay;
			this.count = count;
			this.name = name;
			this.zhubo_image = imageView;
			this.singer_information_lay = singer_information_lay;
		}
	}
	
	/**
	 * smallrotio is the start scale and bigratio the end scale; the pivot is always the view's
	 * centre.
	 */
	public void larger(View v, final RelativeLayout singer_selected,
			float smallrotio, float bigratio) {
		// A 20-pixel padding and the highlighted background mark the focused tile; smaller
		// restores 3-pixel padding and the plain background.
		v.setPadding(20, 20, 20, 20);
		v.setBackgroundResource(R.drawable.singer_selected_liang);
		// The centre pivot makes the tile grow evenly in all directions; before layout getWidth
		// and getHeight are 0, which puts the pivot at the top-left corner.
		ViewHelper.setPivotX(v, v.getWidth() / (float) 2);
		ViewHelper.setPivotY(v, v.getHeight() / (float) 2);
		// Both animators start together with the default duration. The three keyframes are evenly
		// spaced, so passing 1f and 1.3f reaches 1.3 halfway and holds it to the end.
		ObjectAnimator.ofFloat(v, "scaleX", smallrotio, bigratio, bigratio).start();
		ObjectAnimator.ofFloat(v, "scaleY", smallrotio, bigratio, bigratio).start();
		singer_selected.setVisibility(View.VISIBLE);
		// bringToFront only reorders the overlay within its own parent, so it draws above its
		// siblings there.
		singer_selected.bringToFront();
	}

	/**
	 * smallrotio is the scale to settle at, so passing 1f returns the tile to its normal size.
	 */
	public void smaller(View v, final RelativeLayout singer_selected,
			float smallrotio) {
		v.setPadding(3, 3, 3, 3);
		v.setBackgroundResource(R.drawable.singer_background);
		ViewHelper.setPivotX(v, v.getWidth() / (float) 2);
		ViewHelper.setPivotY(v, v.getHeight() / (float) 2);
		// All keyframes equal smallrotio, so the scale jumps straight to it instead of easing back
		// from the enlarged size.
		ObjectAnimator.ofFloat(v, "scaleX", smallrotio, smallrotio, smallrotio).start();
		ObjectAnimator.ofFloat(v, "scaleY", smallrotio, smallrotio, smallrotio).start();
		singer_selected.setVisibility(View.INVISIBLE);
	}
}
