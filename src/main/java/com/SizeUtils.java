package com;

public final class SizeUtils {
    private SizeUtils() {
    }

    /**
     * Each size is positive, or Integer.MIN_VALUE for the original size.
     */
    public static boolean isValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    private static boolean isValidDimension(int size) {
        return size > 0 || size == Integer.MIN_VALUE;
    }
}
