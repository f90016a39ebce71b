package com;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bitmaps kept for reuse: get gives a pooled bitmap of that size and config, erased, or a new one.
 */
public class BitmapPool {
    private final ArrayList<Bitmap> pool = new ArrayList<>();

    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        for (Iterator<Bitmap> it = pool.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    public synchronized void put(Bitmap bitmap) {
        if (bitmap.isMutable() && !bitmap.isRecycled()) {
            pool.add(bitmap);
        }
    }
}
