// Stand-in for the ad SDK (not served by the registries here): sets up GreedyGameAds and the ad registry
// once, then tells the listener, if there is one.
package com;

import android.content.Context;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;

public final class AdSdkInitializer {
    private AdSdkInitializer() {
    }

    public static void initialize(Context context, LoadingListener listener) {
        if (GreedyGameAds.INSTANCE == null) {
            GreedyGameAds.INSTANCE = new GreedyGameAds(new AppConfig(context.getApplicationContext()));
        }
        if (AdRegistry.instance == null) {
            AdRegistry.instance = new AdRegistry();
        }
        if (listener != null) {
            listener.onLoaded();
        }
    }
}
