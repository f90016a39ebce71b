// Stand-in for the ad SDK (not served by the registries here): a banner's size in dp.
package com;

import android.content.Context;

public final class AdSize {
    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize forWidth(Context context, int width) {
        return new AdSize(width, 50);
    }
}
