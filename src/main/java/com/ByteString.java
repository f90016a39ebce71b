package com;

import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * An immutable sequence of bytes: a flat LeafByteString, or a RopeByteString of two others. The
 * hash code is computed once and cached; 0 means not computed yet.
 */
public abstract class ByteString implements Iterable<Byte> {
    public static final ByteString EMPTY = new LeafByteString(new byte[0]);
    private int hash = 0;

    public static ByteString wrap(byte[] bytes) {
        return new LeafByteString(bytes);
    }

    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException("Index " + index + " out of range for length " + size);
        }
    }

    /**
     * Returns end - begin, or throws when the range does not lie within 0 to size.
     */
    public static int checkRange(int begin, int end, int size) {
        if (begin < 0 || end < begin || end > size) {
            throw new IndexOutOfBoundsException("Range [" + begin + ", " + end + ") out of range for length " + size);
        }
        return end - begin;
    }

    public abstract int size();

    public abstract byte byteAt(int index);

    /**
     * byteAt without the bounds check.
     */
    public abstract byte internalByteAt(int index);

    public final void copyTo(byte[] target, int sourceOffset, int targetOffset, int numberToCopy) {
        checkRange(sourceOffset, sourceOffset + numberToCopy, size());
        checkRange(targetOffset, targetOffset + numberToCopy, target.length);
        if (numberToCopy > 0) {
            copyToInternal(target, sourceOffset, targetOffset, numberToCopy);
        }
    }

    public abstract void copyToInternal(byte[] target, int sourceOffset, int targetOffset, int numberToCopy);

    /**
     * Checks UTF-8 from offset for length bytes, going on from the state that the bytes before
     * returned: 0 after a complete sequence, -1 once malformed, else the incomplete sequence left.
     */
    public abstract int partialIsValidUtf8(int state, int offset, int length);

    public abstract int partialHash(int h, int offset, int length);

    @Override
    public final int hashCode() {
        int h = hash;
        if (h == 0) {
            h = partialHash(size(), 0, size());
            hash = h == 0 ? 1 : h;
        }
        return hash;
    }

    public final int peekCachedHashCode() {
        return hash;
    }

    public abstract ByteIterator newInput();

    public abstract ByteString substring(int beginIndex, int endIndex);

    public abstract String decodeString(Charset charset);

    public abstract boolean isValidUtf8();

    public abstract void writeTo(ByteOutput output);

    public abstract Source newCodedInput();

    public abstract int getDepth();

    public abstract boolean isBalanced();

    @Override
    public Iterator iterator() {
        return newInput();
    }

    public final byte[] toByteArray() {
        byte[] bytes = new byte[size()];
        copyToInternal(bytes, 0, 0, bytes.length);
        return bytes;
    }
}
