/*
 * Binds a list of AppItem records to a RecyclerView whose cells are built in code.
 * onCreateViewHolder makes a vertical LinearLayout, and Holder fills it with a 64 dp icon above a
 * name label. onBindViewHolder sets the text, hides the label when showNames is false, makes a tap
 * open the link, and loads the icon over the network on a background thread. The list is held by
 * reference, so callers change it and then call refreshList.
 */
package com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The apps list: each cell shows an app's icon and name, and a tap opens its link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    /**
     * Held by reference, not copied, so changes made elsewhere appear only after refreshList.
     */
    private final ArrayList<AppItem> apps;
    private final boolean showNames;

    public AppListAdapter(ArrayList<AppItem> apps, boolean showNames) {
        this.apps = apps;
        this.showNames = showNames;
    }

    /**
     * Redraws every cell, since no finer change is reported.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    public int getAppCount() {
        return apps.size();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        // GONE rather than INVISIBLE, so the cell collapses to just the icon.
        holder.name.setVisibility(showNames ? TextView.VISIBLE : TextView.GONE);
        // The new-task flag lets the view's context start the activity even when that context is
        // not an Activity.
        holder.itemView.setOnClickListener(view -> view.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        // Each bind opens the icon URL on a new thread, and the bitmap is posted back because
        // views may only be changed on the main thread. On any failure the stack trace is printed
        // and the icon is left as it was.
        new Thread(() -> {
            try (InputStream in = new URL(app.getIcon()).openStream()) {
                Bitmap icon = BitmapFactory.decodeStream(in);
                holder.icon.post(() -> holder.icon.setImageBitmap(icon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(LinearLayout cell) {
            super(cell);
            // 64 dp in pixels: at density 2.0 the icon is 128 by 128.
            int size = (int) (64 * cell.getResources().getDisplayMetrics().density);
            icon = new ImageView(cell.getContext());
            name = new TextView(cell.getContext());
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            cell.addView(name);
        }
    }
}
