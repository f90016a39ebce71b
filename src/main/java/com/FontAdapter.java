/*
 * Lists font asset paths and renders each one as the sample text "Abc" in that font.
 */
package com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Font asset paths, each shown as a sample written in that font.
 */
public class FontAdapter extends ArrayAdapter<String> {
    public FontAdapter(Context context) {
        super(context, 0);
    }

    public void setItems(ArrayList<String> items) {
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView sample = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        sample.setText("Abc");
        // 24 is in scaled pixels, the default unit of setTextSize, while the padding below is in
        // raw pixels.
        sample.setTextSize(24);
        sample.setPadding(16, 0, 16, 0);
        // The typeface is loaded from assets on every call; a path that is not an asset font makes
        // createFromAsset throw.
        sample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return sample;
    }
}
