/*
 * Shows a grid of frame drawables named lab_1 to lab_61 and, when one is tapped, stores its id in
 * PathHelper and returns it as the "Frame" result extra before closing. loadFrames resolves the
 * names into frameIds, which the FrameAdapter displays and onItemClick indexes by grid position.
 * The list stored in ThemePrefs under "LOCKED_THEME" is kept in step: 0 to 29 are added on each
 * creation, and a tapped position is added if it is missing. An ad view in the layout is loaded,
 * with a loading label shown until it succeeds.
 */
package com.mivevia.magicphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.AdListener;
import com.AdRequestError;
import com.FrameAdapter;
import com.PathHelper;
import com.ThemePrefs;
import com.facebook.ads.AdView;
import com.greedygame.core.adview.GGAdview;

import java.util.ArrayList;

public class FrameListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public FrameAdapter adapter;
    /**
     * Number of drawables looked up, so grid positions 0 to 60 map to lab_1 to lab_61.
     */
    public int frameCount = 61;
    /**
     * Drawable ids by grid position; getIdentifier returns 0 for a name with no drawable, so a
     * missing frame leaves a 0 entry instead of shortening the list.
     */
    public ArrayList<Integer> frameIds;
    public GridView gridView;
    public ArrayList<Integer> lockedThemes = new ArrayList<>();
    public ThemePrefs preferences;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_layout);
        this.preferences = new ThemePrefs(this);
        this.lockedThemes = this.preferences.getIntegerList("LOCKED_THEME");
        // Each of 0 to 29 is added only when absent, and contains compares boxed Integers by
        // value, so a repeat launch writes the same list with no duplicates.
        for (int i = 0; i < 30; i++) {
            if (!this.lockedThemes.contains(i)) {
                this.lockedThemes.add(i);
            }
        }
        this.preferences.putIntegerList("LOCKED_THEME", this.lockedThemes);
        // setupGrid has to run after setContentView, because it looks up gallery_grid in that
        // layout.
        setupGrid();
        this.gridView = (GridView) findViewById(R.id.gallery_grid);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadAds();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The stored list is read again, not the field, and position is appended only when absent,
        // so each position is stored at most once.
        if (!this.preferences.getIntegerList("LOCKED_THEME").contains(position)) {
            this.lockedThemes = this.preferences.getIntegerList("LOCKED_THEME");
            this.lockedThemes.add(position);
            this.preferences.putIntegerList("LOCKED_THEME", this.lockedThemes);
        }
        Intent intent = new Intent();
        // The chosen drawable id goes both to the static PathHelper.defaultFrameResId, which the
        // editor shows, and to the "Frame" extra.
        PathHelper.defaultFrameResId = this.frameIds.get(position);
        intent.putExtra("Frame", this.frameIds.get(position));
        // The result is set before finish so the calling activity receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than Up is reported handled without action; Up closes the activity.
        if (item.getItemId() != android.R.id.home) {
            return true;
        }
        finish();
        return true;
    }

    public final void setupGrid() {
        loadFrames();
        this.gridView = (GridView) findViewById(R.id.gallery_grid);
        this.adapter = new FrameAdapter(this, this.frameIds);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this);
    }

    public final void loadAds() {
        // The loading label stays visible until onAdLoaded hides it; a failure hides the ADVIEW
        // view instead.
        findViewById(R.id.txtLoading).setVisibility(View.VISIBLE);
        GGAdview adview = findViewById(R.id.ggAdView);
        adview.loadAd(new AdListener() {

            @Override
            public void onUiiOpened() {
                Log.d("GGADS", "Uii Opened");

            }


            @Override
            public void onReadyForRefresh() {
                Log.d("GGADS", "Ad Ready for refresh");
            }

            @Override
            public void onUiiClosed() {
                Log.d("GGADS", "Uii closed");

            }

            @Override
            public void onAdLoadFailed(AdRequestError error) {
                Log.d("GGADS", "Ad Load Failed " + error);
                try {
                    // If the view is absent, findViewById returns null and the resulting exception
                    // is caught and printed instead of propagating.
                    findViewById(R.id.ADVIEW).setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
                try {
                    findViewById(R.id.txtLoading).setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        });

    }


    public final void loadFrames() {
        this.frameIds = new ArrayList<>();
        this.frameIds.clear();
        // i runs from 1, so position p holds lab_(p+1); e.g. position 0 gets lab_1 and position 60
        // gets lab_61.
        for (int i = 1; i <= this.frameCount; i++) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("lab_");
            stringBuilder.append(i);
            this.frameIds.add(getResources().getIdentifier(stringBuilder.toString(), "drawable", getPackageName()));
        }
    }
}
