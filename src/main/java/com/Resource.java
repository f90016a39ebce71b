package com;

/**
 * A value that goes back to its pool when it is recycled.
 */
public interface Resource<T> {
    T get();

    void recycle();
}
