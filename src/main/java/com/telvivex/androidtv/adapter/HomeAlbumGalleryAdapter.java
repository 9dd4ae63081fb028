/*
 * Feeds a Gallery with square photo-wall cells for a host's profile page. Each URL in the user's
 * profile list becomes one cell loaded by Universal Image Loader. For the owner, an extra
 * add-photo cell may be appended after the last photo. getCount decides whether that cell exists,
 * and getView treats the position equal to the list size as that cell. Every cell gets a focus
 * listener that animates it up to 1.3 times its size on focus and returns it to normal size when
 * focus is lost.
 */
package com.telvivex.androidtv.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主播个人主页里的相册里的照片墙适配器
 */
public class HomeAlbumGalleryAdapter extends BaseAdapter {

    /**
     * 用户个人信息对象，包括相册路径列表
     */
    private User userDetail;
    /**
     * 是不是主播本人
     */
    private boolean isSelf;

    /**
     * activity上下文对象
     */
    private Activity context;

    /**
     * 图片加载对象
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * listview显示图片缓存选项
     */
    protected DisplayImageOptions options;

    /**
     * isSelf decides whether the add cell can appear, user supplies the profile URL list, and
     * context is used for inflation and resources.
     */
    public HomeAlbumGalleryAdapter(boolean isSelf, User user, Activity context) {
        this.isSelf = isSelf;
        this.userDetail = user;
        this.context = context;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_menu_avatar)        // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.xiu_menu_avatar)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.xiu_menu_avatar)        // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * 获取相册照片墙里照片个数
     */
    @Override
    public int getCount() {

        // 最后一张加号
        int _add_img = 0;

        // Starts at one extra cell for the owner, then drops it whenever RoomUtils.getHostLevel of
        // the signed-in Utility.user's flag is 0, whatever isSelf says. For example, an owner with
        // 5 photos and a nonzero level gets 6 cells, with level 0 gets 5, and with a null list
        // gets 1 or 0.
        if (isSelf) {
            _add_img = 1;
        }
        if (RoomUtils.getHostLevel(Utility.user.getFlag()) == 0) {
            _add_img = 0;
        }
        return userDetail.getProfileList() == null ? _add_img : userDetail.getProfileList().size() + _add_img;
    }

    /**
     * 获取layout位置
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself, and getItemId does the same; the URL is read from
        // userDetail directly.
        return position;
    }

    /**
     * 获取layout id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView imageView;
    }

    /**
     * 获取ImageView
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates against the parent without attaching, then replaces the layout params with
            // Gallery params sized for this gallery.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.xiu_item_gallery_image, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            // Each side is a quarter of Utility.screenHeight, multiplied before the integer
            // divide; for a height of 1080 that gives a 270 by 270 cell.
            Gallery.LayoutParams params = new Gallery.LayoutParams(Utility.screenHeight * 1 / 4, Utility.screenHeight * 1 / 4);
            convertView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The slot after the last photo is the add cell, which getCount counts only for the owner.
        // Every other slot reads the URL at the same index of the profile list.
        if (this.userDetail.getProfileList() == null || position == this.userDetail.getProfileList().size()) {
            // 显示加号的图片
            Drawable draw = context.getResources().getDrawable(R.drawable.xiu_add_photo_img_pressed);
            // The plus icon is set as the background, not as the image bitmap, which is what the
            // photo cells use.
            viewHolder.imageView.setBackgroundDrawable(draw);
        } else {

            // Reached only for positions below the list size, so get stays in range.
            String url = this.userDetail.getProfileList().get(position);
            // 网络图片缓存加载
            imageLoader.displayImage(url, viewHolder.imageView, options);
        }

        //聚焦放大效果
        convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setOnFocusChangeListener keeps one listener per view, so the listener set on
                // each getView call replaces the one from the cell's previous use.
                if (hasFocus) {
                    larger(v, 1f, 1.3f);
                } else {
                    smaller(v, 1f);
                }
            }
        });

        return convertView;
    }

    //画面放大
    public void larger(View v, float smallrotio, float bigratio) {
        // Centres the pivot so the cell grows evenly around its middle; before layout the width
        // and height are 0, which would put the pivot at the corner.
        ViewHelper.setPivotX(v, v.getWidth() / 2.0f);//轴点
        ViewHelper.setPivotY(v, v.getHeight() / 2.0f);//轴点

        // Runs separate X and Y animators at the default duration, going from smallrotio to
        // bigratio and then holding bigratio, so 1 and 1.3 enlarge the cell by 30 percent.
        ObjectAnimator.ofFloat(v, "scaleX", new float[]{smallrotio, bigratio, bigratio}).start();
        ObjectAnimator.ofFloat(v, "scaleY", new float[]{smallrotio, bigratio, bigratio}).start();
    }

    //画面缩小
    public void smaller(View v, float smallrotio) {
        ViewHelper.setPivotX(v, v.getWidth() / 2.0f);
        ViewHelper.setPivotY(v, v.getHeight() / 2.0f);
        // Every keyframe is smallrotio, so the cell jumps straight back to that scale instead of
        // shrinking gradually from the enlarged size.
        ObjectAnimator.ofFloat(v, "scaleX", new float[]{smallrotio, smallrotio, smallrotio}).start();
        ObjectAnimator.ofFloat(v, "scaleY", new float[]{smallrotio, smallrotio, smallrotio}).start();

    }

    /**
     * 是否是用户自己
     */
    public boolean isSelf() {
        return isSelf;
    }

    /**
     * 是否是用户自己
     */
    public void setSelf(boolean isSelf) {
        // Changes the add-cell count only on the next getCount call, so the gallery must be
        // refreshed to reflect it.
        this.isSelf = isSelf;
    }

    /**
     * 图片加载对象
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 图片加载对象
     */
    public void setImageLoader(ImageLoader imageLoader) {
        // Replaces the loader that getView uses for later photo loads.
        this.imageLoader = imageLoader;
    }
}
