/*
 * Feeds a Gallery with car cards that seem to repeat without end. getCount reports
 * Integer.MAX_VALUE whenever any car exists, and getView folds each position back into the car
 * list with a modulo. Each card is inflated once, with its child views cached in a ViewHolder tag.
 * It is then filled with the car image through Universal Image Loader, a price and a name. A focus
 * listener grows the focused card to 1.4 times its size around its center and shrinks it back to
 * normal when focus leaves.
 */
package com.telvivex.androidtv.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.util.Utility;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopCarGalleryAdapter extends BaseAdapter {
	private List<Car> carList = new ArrayList<Car>();
	private Activity instance;

	/**
	 * Shows the same default background while loading, for an empty URI and on failure, and caches
	 * loaded images in memory and on disk.
	 */
	DisplayImageOptions options;

	/**
	 * Car total saved by getCount and read by getView for the modulo, so getView relies on
	 * getCount having run first.
	 */
	int count = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ShopCarGalleryAdapter(Activity instance) {
		this.instance = instance;

		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.xiu_room_default_bg)
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg).cacheInMemory(true).cacheOnDisc(true)
				.build();

		carList = Utility.allCarList;

	}

	@Override
	public int getCount() {
		count = Utility.allCarList.size();
		// Returning MAX_VALUE lets the gallery scroll with no visible end, while an empty car list
		// gives the gallery zero items.
		return count > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) { return position; }
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int modeposition = 0;	
		// Maps a virtual position onto a real list index. For example, 5 cars and position 7 give
		// 7 % 5 = 2.
		if(position < count && count != 0)
			modeposition = position;
		else
			modeposition = (position % (count));
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_car_grid, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.car_view);
			viewHolder.shop_car_top_img = (ImageView) convertView.findViewById(R.id.shop_car_top_img);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.price_view);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.car_name);
			// Card width is 32% of screen height and card height is one third of it, so a 1080 px
			// screen gives 345 by 360 px.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Utility.screenHeight*32/100, Utility.screenHeight*1/3));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Alternates the top strip color between even and odd virtual positions, not real list
		// indexes.
		if (position % 2 == 0) {
			viewHolder.shop_car_top_img.setBackgroundColor(instance.getResources().getColor(R.color.shop_car_top_img_jishu));
		} else if (position % 2 == 1) {
			viewHolder.shop_car_top_img.setBackgroundColor(instance.getResources().getColor(R.color.shop_car_top_img_oushu));
		}
		viewHolder.imageView.setAdjustViewBounds(true);
		Car car = carList.get(modeposition);
		imageLoader.displayImage(car.getCarPngImage1(), viewHolder.imageView, options);
		viewHolder.priceTextView.setText(car.getCarPrice() + "点券");
		viewHolder.nameTextView.setText(car.getCarName());
		// A new listener is set on every bind and replaces the one left from the view's previous
		// use.
		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					larger(v, 1, 1.4f);
				} else {
					smaller(v, 1);
				}
			}
		});
		return convertView;
	}

	/**
	 * Puts the pivot at the view's center so the view grows in place. The last two keyframes are
	 * equal, so the scale ends and stays at bigratio.
	 */
	public void larger(View v, float smallrotio, float bigratio) {
		ViewHelper.setPivotX(v, v.getWidth() / 2.0f);
		ViewHelper.setPivotY(v, v.getHeight() / 2.0f);
		ObjectAnimator.ofFloat(v, "scaleX", smallrotio, bigratio, bigratio).start();
		ObjectAnimator.ofFloat(v, "scaleY", smallrotio, bigratio, bigratio).start();
	}

	/**
	 * Animates both axes back to smallrotio, scaling around the view's center.
	 */
	public void smaller(View v, float smallrotio) {
		ViewHelper.setPivotX(v, v.getWidth() / 2.0f);
		ViewHelper.setPivotY(v, v.getHeight() / 2.0f);
		ObjectAnimator.ofFloat(v, "scaleX", smallrotio, smallrotio, smallrotio).start();
		ObjectAnimator.ofFloat(v, "scaleY", smallrotio, smallrotio, smallrotio).start();
	}
	
	/**
	 * Replaces the list that getView reads cars from. getCount still takes its size from
	 * Utility.allCarList.
	 */
	public void setCarList(List<Car> carList) {
		this.carList = carList;
	}
	
	static class ViewHolder {
		ImageView imageView;
		ImageView shop_car_top_img;
		TextView priceTextView;
		TextView nameTextView;
	}

}
