package com;

import android.content.Context;

/**
 * Turns a resource into one of the given size.
 */
public interface Transformation<T> {
    Resource<T> transform(Context context, Resource<T> toTransform, int outWidth, int outHeight);
}
