/*
 * Builds the rows of the room's gift ranking. Each row shows the sender's name, a rank badge for
 * the top ten, the host star level, the gift's name, the count with its unit, and the gift image.
 * getView inflates a fresh row on every call without using convertView. It fills that row from the
 * RoomRich entry at the position, and the unit is looked up in the shared Utility.giftMap.
 */
package com.telvivex.androidtv.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.dal.RoomRich;
import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间榜单适配器(礼物榜)
 *
 */
public class RankGiftAdapter extends BaseAdapter {

    /**
     * Activity 父类
     */
    private Activity instance;

    /**
     * 榜单数据
     */
    private List<RoomRich> rankList = new ArrayList<RoomRich>();

    /**
     * 主View
     */
    private RelativeLayout mainLayout;

    /**
     * 异步显示缓存图片
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 显示缓存的动态图片
     */
    protected DisplayImageOptions options;

    /**
     * 构造方法
     *
     * @param activity 实参传入父类实例
     */
    public RankGiftAdapter(Activity activity, List<RoomRich> rankList) {
        // Keeps the caller's list without copying it, so clearData empties the caller's list too.
        this.instance = activity;
        this.rankList = rankList;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_menu_avatar)        // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.xiu_menu_avatar)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.xiu_menu_avatar)        // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc()                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)    // 优化图片质量
                .build(); // 创建配置过得DisplayImageOption对象
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row, and mainLayout is overwritten with the most recent one.
        RoomRich rank = rankList.get(position);
        mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_rank_gift, null);


        TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
        nameText.setText(rank.getUsername());


        //排名
        ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
        // Only positions 0 to 9 get a badge from Constants.VIP_NOS; rows from 10 on keep the
        // layout's default image.
        if (position < 10) {
            indexImg.setImageResource(Constants.VIP_NOS[position]);
        }

        //主播等级星星
        ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
        // A compererank of 0 or 1 maps to index 0, and any higher n maps to n minus 1; for
        // example, rank 5 uses index 4.
        starImg.setImageResource(Constants.STAR_URLS_COLOR[rank.getCompererank() > 1 ? rank.getCompererank() - 1 : 0]);
        starImg.setVisibility(View.VISIBLE);

        //送出礼物名称
        TextView giftName = (TextView) mainLayout.findViewById(R.id.gift_name);
        giftName.setText(rank.getStagename());

        //送出礼物个数
        TextView giftNumText = (TextView) mainLayout.findViewById(R.id.gift_num_text);
        //送出礼物单位
        if (Utility.giftMap != null && Utility.giftMap.get(rank.getStageid()) != null) {
            // The unit comes from the gift entry keyed by the stage id, for example a count of 3
            // plus that gift's unit. When the map or the entry is missing, the fallback unit 个 is
            // used instead.
            giftNumText.setText(String.valueOf(rank.getStagenum()) + Utility.giftMap.get(rank.getStageid()).getUnit());
        } else {
            giftNumText.setText(String.valueOf(rank.getStagenum()) + "个");
        }

        //显示送出的礼物图片
        ImageView giftImg = (ImageView) mainLayout.findViewById(R.id.gift_img);
        // Loads the gift picture asynchronously; an empty URI or a failed load shows the small
        // avatar drawable.
        imageLoader.displayImage(rank.getGiftpath(), giftImg, options);


        return mainLayout;
    }

    /**
     * 实现一个公开的方法 用于榜单列表数据的传递
     */
    public void setRankList(List<RoomRich> rankList) {
        // Replaces the list by reference; the adapter does not notify the view itself.
        this.rankList = rankList;

    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Clears the list object currently held, which is the same object the caller passed in.
        rankList.clear();
    }
}
