/*
 * Holds one lazily created instance for the whole process, so every caller gets the same
 * BitmapPool.
 */
package com;

import android.content.Context;

/**
 * The app's one image manager, holding its bitmap pool.
 */
public final class ImageManager {
    private static ImageManager instance;
    private final BitmapPool bitmapPool = new BitmapPool();

    private ImageManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized ImageManager get(Context context) {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }
}
