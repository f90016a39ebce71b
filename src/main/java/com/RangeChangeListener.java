/*
 * Callbacks for inserted and removed ranges, each range given as two ints.
 */
package com;

public interface RangeChangeListener {
    void onRangeInserted(int i, int i2);

    void onRangeRemoved(int i, int i2);
}
