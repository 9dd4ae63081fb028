/*
 * Backs the room's gift grid, where each cell shows a gift image loaded asynchronously by
 * Universal Image Loader, with its price and name beneath. The list starts empty, so the grid is
 * blank until setGiftList supplies gifts. Because that setter does not call notifyDataSetChanged,
 * the caller must trigger the refresh. getView inflates a cell only when none is recycled, caches
 * its child views in a ViewHolder on the tag, and fills them from the gift at the position.
 */
package com.telvivex.androidtv.adapter;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.RoomActivity;
import com.telvivex.androidtv.dal.Gift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间礼物网格适配器
 */
public class GiftGridViewAdapter extends BaseAdapter {

    /**
     * Room activity used as the inflater context.
     */
    private RoomActivity instance;

    /**
     * 礼物列表
     */
    private List<Gift> giftList = new ArrayList<Gift>();

    DisplayMetrics metrics;
    int screenwidth;

    /**
     * 主View
     */
    private RelativeLayout mRelativeLayout;

    /**
     * 异步缓存图片加载
     */
    DisplayImageOptions options;

    /**
     * Caches a cell's five child views so a recycled cell skips the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout giftlay;
        ImageView imageView;
        ImageView imageSel;
        TextView priceTextView;
        TextView nameTextView;

        public ViewHolder(RelativeLayout giftlay, ImageView imageView, ImageView imageSel, TextView priceTextView, TextView nameTextView) {
            this.giftlay = giftlay;
            this.imageView = imageView;
            this.imageSel = imageSel;
            this.priceTextView = priceTextView;
            this.nameTextView = nameTextView;
        }
    }

    /**
     * 构造方法
     *
     * @param activity RoomActivity对象实例
     */
    public GiftGridViewAdapter(RoomActivity activity) {
        this.instance = activity;
        // An empty URI or a failed load shows the default room background. Images are cached on
        // disk but not in memory and decoded as RGB_565, which uses two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.xiu_room_default_bg)
                .showImageOnFail(R.drawable.xiu_room_default_bg).cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // Reads the size of whatever list is currently held, so a replaced list is counted on the
        // next layout pass.
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the Gift; getItemId likewise returns the
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout giftlay;
        ImageView imageView;
        ImageView imageSel;
        TextView priceTextView;
        TextView nameTextView;

        if (convertView == null) {
            convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_room_gift, null);
            giftlay = (RelativeLayout) convertView.findViewById(R.id.gift_layout);
            imageView = (ImageView) convertView.findViewById(R.id.gift_view);
            imageSel = (ImageView) convertView.findViewById(R.id.gift_selected);
            priceTextView = (TextView) convertView.findViewById(R.id.price_view);
            nameTextView = (TextView) convertView.findViewById(R.id.to_who);

            convertView.setTag(new ViewHolder(giftlay, imageView, imageSel, priceTextView, nameTextView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            giftlay = holder.giftlay;
            imageView = holder.imageView;
            imageSel = holder.imageSel;
            priceTextView = holder.priceTextView;
            nameTextView = holder.nameTextView;
        }
        // Keeps the most recently filled cell; the cast requires the layout's root to be a
        // RelativeLayout or it throws ClassCastException.
        mRelativeLayout = (RelativeLayout) convertView;
        // The position must be below the size getCount reported, or get throws
        // IndexOutOfBoundsException.
        Gift gift = giftList.get(position);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The load runs asynchronously, so the cell can appear with only text until the image
        // arrives or the fallback drawable is shown.
        ImageLoader.getInstance().displayImage(gift.getImageurl(), imageView, options);
        // The price is shown as its plain String.valueOf form, with no unit or formatting.
        priceTextView.setText(String.valueOf(gift.getPrice()));
        nameTextView.setText(gift.getStagename());
        return convertView;
    }

    //设置礼物展示数据
    public void setGiftList(List<Gift> giftList) {
        // Stores the caller's list by reference, so later changes the caller makes to it show up
        // in getCount and getView.
        this.giftList = giftList;

    }
}
