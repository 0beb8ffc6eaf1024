/*
 * Adapts a list of ImageItem entries to rows that each show one bitmap. The static
 * FolderActivity.Image flag decides whether every row shows the item's bitmap or its bitmap2. Rows
 * are recycled, with their view lookups cached in a ViewHolder stored as the view's tag.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MyWorkAdapter extends BaseAdapter {

    /**
     * The inflater of this adapter's own activity.
     */
    LayoutInflater mLayoutInflater = null;
    Activity activity;

    ArrayList<ImageItem> array_thumb = new ArrayList<>();

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * once the adapter is told its data changed.
     */
    public MyWorkAdapter(Activity a, ArrayList<ImageItem> array_thumb1) {
        this.activity = a;
        this.array_thumb = array_thumb1;
        mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_thumb.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return array_thumb.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a row and looks up its views only when no recycled view is passed in; otherwise
        // it reuses the holder saved in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.mywork_images_row, parent, false);
            holder = new ViewHolder();
            holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.mywork_row_main_layout);
            holder.img_main = (ImageView) convertView.findViewById(R.id.mywork_row_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        Bitmap bmp = null;
        // The flag is read each time a row is bound, so changing it affects only rows bound
        // afterwards. A null bitmap leaves the row's image empty.
        if(FolderActivity.Image) {
            bmp = array_thumb.get(position).bitmap;
        }
        else
        {
            bmp = array_thumb.get(position).bitmap2;
        }
        holder.img_main.setImageBitmap(bmp);
        return convertView;
    }

    /**
     * Caches the row's layout and image view so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_main;
    }
}
