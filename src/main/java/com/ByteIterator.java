package com;

import java.util.Iterator;

/**
 * Iterates bytes without boxing them.
 */
public interface ByteIterator extends Iterator<Byte> {
    byte nextByte();
}
