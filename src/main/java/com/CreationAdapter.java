/*
 * Shows each file path in the list as an image decoded from disk, inflating the given layout for
 * each new row.
 */
package com;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The saved images: each path is shown as a thumbnail in the given item layout.
 */
public class CreationAdapter extends ArrayAdapter<String> {
    private final int layout;

    public CreationAdapter(Context context, int layout, ArrayList<String> paths) {
        super(context, layout, paths);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be an ImageView, because the view is cast to one below.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels: a 4000 by 3000
        // photo becomes 1000 by 750. decodeFile returns null for an unreadable path, which clears
        // the image.
        options.inSampleSize = 4;
        ((ImageView) view).setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
        return view;
    }
}
