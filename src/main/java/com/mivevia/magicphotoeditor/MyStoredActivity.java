package com.mivevia.magicphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.AdListener;
import com.AdRequestError;
import com.AdRequest;
import com.AdSize;
import com.CreationAdapter;
import com.Paths;
import com.google.android.gms.ads.AdView;
import com.greedygame.core.adview.GGAdview;

import java.io.File;
import java.util.ArrayList;

public class MyStoredActivity extends AppCompatActivity {

    /**
     * Static, so the list is shared by all instances and outlives the activity; onCreate clears it
     * before filling it again.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public CreationAdapter adapter;
    public AdView adView;
    /**
     * Guards the layout listener so the banner is built only once, even though global layout fires
     * on every pass.
     */
    public boolean adLoaded = false;
    public FrameLayout adContainer;
    public GridView gridView;
    public TextView emptyView;

    public Bitmap selectedBitmap;
    public String selectedUri;

    /**
     * Static accessors over instance fields, used by the listeners; each setter returns the value
     * it stored.
     */
    public static Bitmap getSelectedBitmap(MyStoredActivity activity) {
        return activity.selectedBitmap;
    }

    public static Bitmap setSelectedBitmap(MyStoredActivity activity, Bitmap bitmap) {
        activity.selectedBitmap = bitmap;
        return bitmap;
    }

    public static String setSelectedUri(MyStoredActivity activity, String uri) {
        activity.selectedUri = uri;
        return uri;
    }

    public static void loadBannerAd(MyStoredActivity activity, AdSize adSize) {
        activity.loadBanner(adSize);
    }

    public static boolean setAdLoaded(MyStoredActivity activity, boolean flag) {
        activity.adLoaded = flag;
        return flag;
    }

    public static String getSelectedUri(MyStoredActivity activity) {
        return activity.selectedUri;
    }

    public static boolean isAdLoaded(MyStoredActivity activity) {
        return activity.adLoaded;
    }

    public static AdSize adSizeOf(MyStoredActivity activity) {
        return activity.getAdSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stored);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.emptyView = (TextView) findViewById(R.id.txtEmpty);
        ImageView imgMycreation = (ImageView) findViewById(R.id.img_mycreation);
        // Cleared before binding so paths left over from an earlier instance in the static list
        // are not listed again.
        imagePaths.clear();
        loadGreedyAds();
        setupAdContainer();
        this.gridView = (GridView) findViewById(R.id.grv_mycreation);
        this.adapter = new CreationAdapter(this, R.layout.app_mycreation_item, imagePaths);
        this.adapter.notifyDataSetChanged();
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MyStoredActivity.this.getApplicationContext(), SaveFinalImageActivity.class);

                // The full image is decoded at tap time on the main thread; decodeFile returns
                // null for a file that is not a decodable image.
                MyStoredActivity.setSelectedBitmap(MyStoredActivity.this, BitmapFactory.decodeFile(imagePaths.get(position)));
                MyStoredActivity.getSelectedBitmap(MyStoredActivity.this);

                MyStoredActivity.setSelectedUri(MyStoredActivity.this, "file://" + imagePaths.get(position));

                intent.putExtra("position", position);
                intent.putExtra("_url", MyStoredActivity.getSelectedUri(MyStoredActivity.this));
                MyStoredActivity.this.startActivity(intent);
            }
        });
        try {
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + Paths.APP_FOLDER);
            // mkdirs creates a missing folder so there is something to list; if listFiles still
            // returns null, the loop throws and the catch leaves the grid empty.
            file.mkdirs();
            for (File savedFile : new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Paths.APP_FOLDER).listFiles()) {
                // Subdirectories are skipped, and files appear in whatever order listFiles
                // returns, which is not sorted.
                if (!savedFile.isDirectory()) {
                    this.adapter.add(savedFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




        // Visibility is decided once here, from the list's state after the folder scan.
        if (!imagePaths.isEmpty()) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Works out the width in dp as container width in pixels divided by density, using the screen
     * width when the container has not been measured yet (width 0); e.g. 1080 px at density 2.75
     * gives 392 dp after truncation.
     */
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        // adContainer must already be set by setupAdContainer, since it is read here.
        float adWidthPixels = (float) adContainer.getWidth();
        return AdSize.forWidth(this, (int) ((adWidthPixels == 0.0F ? (float) displayMetrics.widthPixels : adWidthPixels) / density));
    }


    /**
     * Each call builds a new banner and replaces anything already in the container, then applies
     * the size before requesting an ad.
     */
    public final void loadBanner(AdSize adSize) {
        this.adView = new AdView(this);
        this.adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        this.adView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        this.adView.setAdSize(adSize);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return true;
        }
        finish();
        return true;
    }

    public final void loadGreedyAds() {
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

    public final void setupAdContainer() {

        // This lookup needs the layout set by setContentView, so the method runs only after that.
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // Load the banner once, after the container has been laid out and its width is known
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag is set before the banner is built, so later layout passes see true and
                // skip it.
                if (!MyStoredActivity.isAdLoaded(MyStoredActivity.this)) {
                    MyStoredActivity.setAdLoaded(MyStoredActivity.this, true);
                    MyStoredActivity activity = MyStoredActivity.this;
                    MyStoredActivity.loadBannerAd(activity, MyStoredActivity.adSizeOf(activity));
                }
            }
        });
    }
}
