/*
 * Base for bitmap transformations: transform resolves the requested size, passes the source bitmap
 * and the shared pool from ImageManager to the subclass's transformBitmap, and wraps the result in
 * a new pooled resource only when a different bitmap comes back.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> toTransform, int outWidth, int outHeight) {
        if (SizeUtils.isValidDimensions(outWidth, outHeight)) {
            BitmapPool bitmapPool = ImageManager.get(context).getBitmapPool();
            Bitmap bitmap = toTransform.get();
            // Integer.MIN_VALUE in either dimension takes that dimension from the source, e.g.
            // (MIN_VALUE, 200) on a 640x480 bitmap becomes 640x200.
            if (outWidth == Integer.MIN_VALUE) {
                outWidth = bitmap.getWidth();
            }
            if (outHeight == Integer.MIN_VALUE) {
                outHeight = bitmap.getHeight();
            }
            Bitmap transformed = transformBitmap(bitmapPool, bitmap, outWidth, outHeight);
            // If transformBitmap returns the input bitmap, the original resource is returned as
            // is.
            return !bitmap.equals(transformed) ? BitmapResource.obtain(transformed, bitmapPool) : toTransform;
        }
        throw new IllegalArgumentException("Cannot apply transformation on width: "
                + outWidth + " or height: " + outHeight
                + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }

    public abstract Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight);
}
