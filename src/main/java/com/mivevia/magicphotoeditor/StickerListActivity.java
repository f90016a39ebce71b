/*
 * Shows a grid of sticker drawables named smiley_1 up to smiley_<stickerCount> and returns the
 * tapped one's resource ID as the activity result. setupGrid builds the ID list before handing
 * that same list to the adapter, so grid positions match list indexes.
 */
package com.mivevia.magicphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.StickerAdapter;

import java.util.ArrayList;

public class StickerListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public ArrayList<Integer> stickerIds;
    public GridView gridView;
    /**
     * Number of smiley_N names to look up. getIdentifier returns 0 for names it cannot find, so
     * raising this without adding drawables adds zero IDs to the grid.
     */
    public int stickerCount = 65;
    public StickerAdapter stickerAdapter;

    //Load Sticker Activity Screen, Get's the stickers from the Drawable folder

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_stickerlist_dialog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.Banner_fb);
        setupGrid();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // Grid position indexes the same list handed to the adapter, so it picks the tapped
        // sticker's resource ID, which is returned under "stickerID".
        intent.putExtra("stickerID", this.stickerIds.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Up closes the picker without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }

    public final void setupGrid() {
        this.loadStickerIds();
        this.gridView = (GridView) this.findViewById(R.id.mStickerGrid);
        this.stickerAdapter = new StickerAdapter(this, this.stickerIds);
        this.gridView.setAdapter(this.stickerAdapter);
        this.gridView.setOnItemClickListener(this);
    }

    /**
     * Loops j from 1 to stickerCount inclusive. With 65 this gives IDs for smiley_1 through
     * smiley_65, stored at indexes 0 to 64. Each call replaces the list with a new one.
     */
    public final void loadStickerIds() {
        this.stickerIds = new ArrayList<>();
        this.stickerIds.clear();
        int j = 1;
        while (j <= this.stickerCount) {
            Integer stickerId = getResources().getIdentifier("smiley_" + j, "drawable", getPackageName());
            this.stickerIds.add(stickerId);
            ++j;
        }
    }
}
