/*
 * Builds the rows of the room's host or rich ranking, chosen by kind: 1 for hosts and 2 for rich
 * users. Each row shows the username, the user id, a rank badge for the top ten and a crown on the
 * first row. It also shows a VIP badge when there is a VIP rank, then a star or a rich-level icon
 * depending on kind, and the avatar. getView inflates a fresh row on every call without using
 * convertView, fills it from the RoomRich at that position, and the avatar is loaded by Universal
 * Image Loader.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间榜单适配器(富豪榜或者主播榜)
 *
 */
public class RankRichAdapter extends BaseAdapter {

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
     * 1,主播榜 2，富豪榜
     */
    private int kind = 1;

    /**
     * 构造方法
     *
     * @param activity 实参传入父类实例
     */
    public RankRichAdapter(Activity activity, List<RoomRich> rankList) {
        // Keeps the caller's list without copying, so clearData also empties the caller's list.
        this.instance = activity;
        this.rankList = rankList;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_default_avatar_small_men)        // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.xiu_default_avatar_small_men)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.xiu_default_avatar_small_men)        // 设置图片加载或解码过程中发生错误显示的图片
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
        RoomRich rank = rankList.get(position);
        // A new row is inflated each time, and mainLayout ends up pointing at the latest one.
        mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_rank_rich, null);


        TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
        nameText.setText(rank.getUsername());

        //皇冠图标
        ImageView crownid = (ImageView) mainLayout.findViewById(R.id.crownid);

        //排名
        ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
        // Positions 0 to 9 get a badge from Constants.VIP_NOS, and only position 0 also shows the
        // crown.
        if (position < 10) {
            indexImg.setImageResource(Constants.VIP_NOS[position]);
        }
        if (position == 0)
            crownid.setVisibility(View.VISIBLE);

        TextView idText = (TextView) mainLayout.findViewById(R.id.text_level_1);
        // Shows the user id after an "ID:" prefix.
        idText.setText("ID:" + rank.getUserid());

        ImageView vipSign = (ImageView) mainLayout.findViewById(R.id.vip_pic);
        // A viprank of n above 0 uses VIP_URLS[n - 1], so rank 1 uses index 0; with 0 or less the
        // badge keeps its layout visibility.
        if (rank.getViprank() > 0) {
            vipSign.setImageResource(Constants.VIP_URLS[rank.getViprank() - 1]);
            vipSign.setVisibility(View.VISIBLE);
        }

        // Kind 1 shows the host star, kind 2 shows the rich icon, and any other value shows
        // neither.
        if (kind == 1) {
            //主播等级星星
            ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
            // A compererank of 0 or 1 maps to index 0 and n above 1 maps to n minus 1; for
            // example, rank 4 uses index 3.
            starImg.setImageResource(Constants.STAR_URLS_COLOR[rank.getCompererank() > 1 ? rank.getCompererank() - 1 : 0]);
            starImg.setVisibility(View.VISIBLE);
        } else if (kind == 2) {
            // 富豪榜
            ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
            // The richrank is capped at 26 but not reduced by one, so 30 uses index 26, 5 uses 5
            // and 0 uses 0.
            richImg.setImageResource(Constants.RICH_URLS[rank.getRichrank() > 26 ? 26 : rank.getRichrank()]);
        }

        //显示头像
        ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
        // Avatars load asynchronously, and the small default avatar shows while loading, for an
        // empty URI, or when the load fails.
        imageLoader.displayImage(rank.getAvarter(), avarter, options);


        return mainLayout;
    }

    /**
     * 实现一个公开的方法 用于榜单列表数据的传递
     */
    public void setRankList(List<RoomRich> rankList) {
        this.rankList = rankList;

    }

    /**
     * 设置榜单类型
     */
    public void setKind(int kind) {
        // Affects only rows built after the call, so the list must be refreshed to show the new
        // kind.
        this.kind = kind;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Empties the held list in place instead of replacing it.
        rankList.clear();
    }
}
