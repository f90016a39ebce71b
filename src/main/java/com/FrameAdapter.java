/*
 * Supplies a grid with square image cells, one for each drawable resource id in the list; getItem
 * returns the id and getItemId the position.
 */
package com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A grid of drawables, one image cell for each resource id.
 */
public class FrameAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> drawableIds;

    public FrameAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Integer getItem(int position) {
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list order holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView convert view is reused; anything else gets a new ImageView.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // A 96 dp square: at density 1.5 the cell is 144 px.
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // FIT_CENTER keeps the drawable's aspect ratio inside the square.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(getItem(position));
        return image;
    }
}
