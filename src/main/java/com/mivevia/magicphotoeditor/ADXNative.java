/*
 * Frame layout that, from either constructor, creates an ad view, adds it as its child with a
 * maximum height, and starts loading it. Load results are logged, and success or failure is also
 * passed to a LoadingListener if one has been set.
 */
package com.mivevia.magicphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.AdListener;
import com.AdRequestError;
import com.LoadingListener;
import com.greedygame.core.adview.GGAdview;

public class ADXNative extends FrameLayout {
    /**
     * Set through setLoading and may be null, in which case load results are only logged.
     */
    public LoadingListener loadingCallback;

    public ADXNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ADXNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Loading starts during construction, before any caller can call setLoading on the new view.
     */
    public final void init() {
        this.loadAd();
    }

    public final void loadAd() {

        GGAdview adview = new GGAdview(getContext());
        adview.setUnitId("YOUR_GREEDYGAME_UNIT_ID");
        // The ad view is added as a child before its height cap is set and loading begins.
        addView(adview);
        adview.setAdsMaxHeight(270);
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
                // The field is read when the callback fires rather than when loading started, so a
                // listener set after construction but before the result arrives is still notified.
                LoadingListener callback = ADXNative.this.loadingCallback;
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
                LoadingListener callback = ADXNative.this.loadingCallback;
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });


    }

    /**
     * Replaces any earlier listener; passing null stops results from being forwarded.
     */
    public void setLoading(LoadingListener callBack) {
        this.loadingCallback = callBack;
    }
}
