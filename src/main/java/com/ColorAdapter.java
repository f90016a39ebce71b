/*
 * Shows each colour string held by the ArrayAdapter as a plain square view filled with that
 * colour.
 */
package com;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;

import java.util.ArrayList;

/**
 * Colour strings, each shown as a swatch of that colour.
 */
public class ColorAdapter extends ArrayAdapter<String> {
    public ColorAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Replaces the whole list; by the adapter's default, clear and addAll each notify observers.
     */
    public void setItems(ArrayList<String> items) {
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(getContext());
        // A 40 dp square: at density 3.0 it is 120 px.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new Gallery.LayoutParams(size, size));
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as an
        // unknown colour name.
        swatch.setBackgroundColor(Color.parseColor(getItem(position)));
        return swatch;
    }
}
