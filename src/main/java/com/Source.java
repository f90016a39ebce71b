package com;

/**
 * A stream of bytes read into a caller's array.
 */
public interface Source {
    /**
     * Reads up to length bytes into buffer at offset; returns how many, or -1 at the end.
     */
    int read(byte[] buffer, int offset, int length);
}
