/*
 * Shows gift image effects on screen. add looks up a gift image by stage id in Utility.giftMap and
 * loads it. Once the bitmap arrives, showAnimWithBitmap picks a point layout from the Pos classes
 * by gift count and puts one copy of the image on each point in a new container. Each copy slides
 * in from a random offset and fades out, and then the container is removed. showGiftAni shows a
 * gift image in a given view and starts an animation once the image loads. getAnimationFromXml
 * loads an animation resource.
 */
package com.telvivex.androidtv.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {

	private static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Counts below 50 produce nothing, and so does a missing gift entry or a null URL. The image
	 * loads asynchronously, and only a completed load leads to the effect; failed and cancelled
	 * loads are ignored.
	 */
	public static void add(final Context context, final RelativeLayout relativeLayout, int stageId, final int num, final int width) {
		if (num >= 50) {	
			if(Utility.giftMap.get(stageId) != null){
				String url = Utility.giftMap.get(stageId).getImageurl();
				if(url != null){
					imageLoader.loadImage(url, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							showAnimWithBitmap(context, relativeLayout, num, loadedImage, width);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
		}
		
	}
	
	private static void showAnimWithBitmap(Context context, final RelativeLayout relativeLayout, int num, Bitmap bitmap, final int width) {
		if (bitmap != null) {
			try {
				// Walks GIFT_NUMS from the last entry to the first and stops at the first one that
				// num reaches. The distance from the end picks the layout: the last entry selects
				// Pos99999 and the ninth from the end selects Pos50. With nine entries, reaching
				// the seventh gives i = 7 = size - 2 and so Pos3344. If num reaches no entry,
				// posList stays empty and nothing is shown.
				int size = Constants.GIFT_NUMS.length;
				List<Position> posList = new ArrayList<Position>();
				for (int i = size; i > 0; i--) {
					if (num < Constants.GIFT_NUMS[i - 1])
						continue;
					if (i == size) {
						posList = Pos99999.getPositionForSpe(width);
					}
					if (i == size - 1) {
						posList = Pos9999.getPositionForSpe(width);
					}
					if (i == size - 2) {
						posList = Pos3344.getPositionForSpe(width);
					}
					if (i == size - 3) {
						posList = Pos1314.getPositionForSpe(width);
					}
					if (i == size - 4) {
						posList = Pos999.getPositionForSpe(width);
					}
					if (i == size - 5) {
						posList = Pos520.getPositionForSpe(width);
					}
					if (i == size - 6) {
						posList = Pos300.getPositionForSpe(width);
					}
					if (i == size - 7) {
						posList = Pos100.getPositionForSpe(width);
					}
					if (i == size - 8) {
						posList = Pos50.getPositionForSpe(width);
					}
					break;
				}
				if (posList.size() != 0) {
					// All copies share one fade that waits 5 s and runs for 4 s. Each copy is
					// therefore gone 9 s in, after its 6 s slide has ended.
					Animation fadeOut = new AlphaAnimation(1, 0);
					fadeOut.setInterpolator(new AccelerateInterpolator());
					fadeOut.setStartOffset(5000);
					fadeOut.setDuration(4000);

					final RelativeLayout burstLayout = new RelativeLayout(context);
					
					int imageSize = Utility.dip2px(32); //  定义图片宽高, 为32dp
					int imageMargin = Utility.dip2px(16); //  定义图片显示边距
					
					for (int i = 0; i < posList.size(); i++) {
						ImageView imageView = new ImageView(context);
						//大小调整
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Position pos = posList.get(i);
						imageView.setImageBitmap(bitmap);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
						// Subtracting half of the 32 dp size centers each image on its point.
						layoutParams.leftMargin = pos.x - imageMargin;
						layoutParams.topMargin = pos.y - imageMargin;
						imageView.setLayoutParams(layoutParams);
						// 动画开始于随机的地方
						int randX = (int) (Math.random() * 1000) % width;
						int randY = (int) (Math.random() * 1000) % (width * 3 / 4);
						// Pushes the start offset past the middle in one direction or the other.
						// With width 600, a raw 400 becomes 700, while a raw 100 for a point at x
						// 50 becomes 100 - 300 - 50 = -250. The vertical offset does the same with
						// 3/8 of width.
						if (randX > width / 2) {
							randX = randX + width / 2;
						}else {
							randX = randX - width / 2 - pos.x;
						}
						if (randY > 3 * width / 8) {
							randY = randY + 3 * width / 8;
						}else {
							randY = randY - 3 * width / 8 - pos.y;
						}

						// Translation deltas are relative to the laid-out spot, so every copy
						// comes to rest exactly on its point.
						Animation translateAnim = new TranslateAnimation(randX, 0, randY, 0);//移动
						translateAnim.setDuration(6000);
					
						// Passing false lets each child keep its own interpolator, so the fade
						// keeps its accelerating curve.
						AnimationSet animation = new AnimationSet(false);
						animation.addAnimation(translateAnim);
						animation.addAnimation(fadeOut);//消失
						
						// Only the last copy removes the container when it ends, on the assumption
						// that all copies share the same timing.
						if (i == posList.size() - 1) {
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									relativeLayout.removeView(burstLayout);
								}
							});
						}

						imageView.setAnimation(animation);
						burstLayout.addView(imageView);
					}

					// The container is width by three quarters of width, the same area the random
					// offsets are drawn from.
					relativeLayout.addView(burstLayout, new RelativeLayout.LayoutParams(width, width * 3 / 4));
				}
			} catch (Exception e) {
				// Any exception while building the effect is logged and not rethrown.
				Log.e("showAnimWithBitmap error:", "showAnimWithBitmap error:", e);
			}
		}
	}

	/**
	 * Does nothing when the stage has no gift entry or the entry's URL is null. The view is made
	 * visible and ani is started only after the image has finished loading.
	 */
	public static void showGiftAni( final ImageView imageView,
			int stageId, int num, final Animation ani) {
		if(Utility.giftMap.get(stageId) != null){
			String url = Utility.giftMap.get(stageId).getImageurl();
			if(url != null){
				imageLoader.displayImage(url, imageView, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setVisibility(View.VISIBLE);
						imageView.startAnimation(ani);
					} 
				});
			}
		}
	}
	
	/**
	 * 从xml资源文件获取动画对象
	 */
	public static Animation getAnimationFromXml(Context context, int id) {
		Animation ani = AnimationUtils.loadAnimation(context, id);
		// Replaces any interpolator set in the XML with a linear one.
		ani.setInterpolator(new LinearInterpolator());
		return ani;
	}
}
