/*
 * Fills a Gallery with car cards for a host's profile page, each showing the car's first PNG
 * image, its name and how many days of validity remain. getView reuses cells through a ViewHolder,
 * sizes each cell as a square a quarter of the screen height on a side, and works out the
 * remaining days from the car's end time. Each cell gets a focus listener that animates it up to
 * 1.3 times its size on focus and sets it back to normal size when focus is lost.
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
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主播个人主页里单个卡片对应的汽车列表
 */
public class HomeCardCarGallleryAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so a null list passed there makes getCount throw.
     */
    private List<Car> carList = new ArrayList<Car>();

    private Activity instance;
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    static class ViewHolder {
        ImageView carImageView;
        ImageView carInView;
        TextView nameTextView;
        TextView carTimeTextView;
    }

    /**
     * 构造方法
     *
     * @param activity Activity对象实例
     * @param carList
     */
    public HomeCardCarGallleryAdapter(Activity activity, List<Car> carList) {
        this.instance = activity;
        this.carList = carList;
        // An empty or failed URL shows the default room background, and images are cached both in
        // memory and on disc. No bitmap config is set, so the loader's default decoding applies.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_room_default_bg)
                .showImageForEmptyUri(R.drawable.xiu_room_default_bg).showImageOnFail(R.drawable.xiu_room_default_bg).cacheInMemory(true).cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        return carList.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_card_car, null);
            viewHolder = new ViewHolder();
            viewHolder.carImageView = (ImageView) convertView.findViewById(R.id.car_view);
            viewHolder.carInView = (ImageView) convertView.findViewById(R.id.car_in_img);
            viewHolder.carTimeTextView = (TextView) convertView.findViewById(R.id.car_time);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.car_name);
            // A quarter of Utility.screenHeight per side, computed in integer math; for example a
            // height of 720 gives 180 by 180.
            Gallery.LayoutParams params = new Gallery.LayoutParams(Utility.screenHeight * 1 / 4, Utility.screenHeight * 1 / 4);
            convertView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.carImageView.setAdjustViewBounds(true);
        Car car = carList.get(position);

        // Only the first PNG image of the car is displayed; the load runs asynchronously.
        imageLoader.displayImage(car.getCarPngImage1(), viewHolder.carImageView, options);
        viewHolder.nameTextView.setText(car.getCarName());

        // Fixed fallback date, used when the end time is null, has no space, or starts with a
        // space.
        String _endTime = "2013-10-01";
        // Expects an end time like "yyyy-MM-dd HH:mm:ss" and keeps only the text before the first
        // space, which matches the pattern given to parseDate.
        if (car.getEndTime() != null && car.getEndTime().indexOf(" ") > 0) {
            int i = car.getEndTime().indexOf(" ");
            _endTime = car.getEndTime().substring(0, i);
        }
        Date d = RoomUtils.parseDate(_endTime, "yyyy-MM-dd");
        // Divides the millisecond gap by 86,400,000 and truncates toward zero. An end 36 hours
        // ahead gives 1, and both 12 hours ahead and 12 hours past give 0, so they show the
        // remaining-days text rather than expired.
        int diff = (int) ((d.getTime() - (new Date()).getTime()) / (24 * 3600 * 1000));
        if (diff >= 0) {
            viewHolder.carTimeTextView.setText("有效期还剩" + diff + "天");
        } else {
            viewHolder.carTimeTextView.setText("已过期");
        }

        //聚焦放大效果
        convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
        // Centres the pivot so the card scales evenly around its middle.
        ViewHelper.setPivotX(v, v.getWidth() / 2.0f);//轴点
        ViewHelper.setPivotY(v, v.getHeight() / 2.0f);//轴点

        // Separate X and Y animators go from smallrotio to bigratio and then hold bigratio, so 1
        // and 1.3 give a 30 percent enlargement.
        ObjectAnimator.ofFloat(v, "scaleX", new float[]{smallrotio, bigratio, bigratio}).start();
        ObjectAnimator.ofFloat(v, "scaleY", new float[]{smallrotio, bigratio, bigratio}).start();
    }

    //画面缩小
    public void smaller(View v, float smallrotio) {
        ViewHelper.setPivotX(v, v.getWidth() / 2.0f);
        ViewHelper.setPivotY(v, v.getHeight() / 2.0f);
        // All keyframes are equal, so the card jumps straight to smallrotio instead of animating
        // down.
        ObjectAnimator.ofFloat(v, "scaleX", new float[]{smallrotio, smallrotio, smallrotio}).start();
        ObjectAnimator.ofFloat(v, "scaleY", new float[]{smallrotio, smallrotio, smallrotio}).start();

    }

    /**
     * 实现一个公开的方法 用于汽车列表数据的传递
     */
    public void setCarList(List<Car> carList) {
        // Stores the list by reference; the gallery shows it only after the caller refreshes the
        // adapter.
        this.carList = carList;

    }
}
