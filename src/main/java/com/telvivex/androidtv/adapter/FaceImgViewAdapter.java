/*
 * Shows a grid of sticker images read as PNG files from the app's assets, with one cell for each
 * position below the count given to the constructor. getView reuses recycled cells through a
 * ViewHolder and turns the position into a file number. It then decodes that asset through
 * Utility.InputStream2Bitmap and closes the stream in a finally block.
 */
package com.telvivex.androidtv.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.util.Utility;

import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天页面大表情适配器
 */
public class FaceImgViewAdapter extends BaseAdapter {

    /**
     * gifView 动态图
     */
    private ImageView gifView;
    /**
     * 所有大表情的数量
     */
    private int count;
    /**
     * Activity used both to inflate cells and to open the asset files.
     */
    private Activity instance;

    /**
     * Holds a stream only during one getView call; it is set back to null after closing so the
     * next call starts clean.
     */
    InputStream inputStream = null;

    static class ViewHolder {
        ImageView gifView;
    }

    public FaceImgViewAdapter(Activity context, int count) {
        this.instance = context;
        this.count = count;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so callers must work from the
        // position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_face_png, null);
            viewHolder = new ViewHolder();
            viewHolder.gifView = (ImageView) convertView.findViewById(R.id.face_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 表情文件编号跳过9和20
        String face_str = String.valueOf(position);
        // Positions 0 to 8 keep their number, 9 to 18 add one, and above 18 add two. For example,
        // position 9 becomes "10" and position 19 becomes "21", so files 9 and 20 are never
        // opened.
        if (position > 8 && position <= 18) {
            face_str = String.valueOf(position + 1);
        } else if (position > 18) {
            face_str = String.valueOf(position + 2);
        }


        String file = "emo/" + face_str + ".png";

        // A missing or unreadable asset is only printed, and the image view keeps whatever bitmap
        // it already had.
        try {
            inputStream = instance.getAssets().open(file);
            Bitmap bm = Utility.InputStream2Bitmap(inputStream);
            viewHolder.gifView.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }

}
