/*
 * A ByteString backed by one byte array, kept as given. Reads, copies, hashing and substrings work
 * directly on that array. It is the leaf that ropes are built from, so its depth is 0 and it
 * counts as balanced. UTF-8 checking can run in pieces: an unfinished sequence is passed on in the
 * state value, so a rope can check one leaf after another.
 */
package com;

import java.nio.charset.Charset;

/**
 * A ByteString over one flat array.
 */
public final class LeafByteString extends ByteString {
    private final byte[] bytes;

    public LeafByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int size() {
        return bytes.length;
    }

    @Override
    public byte byteAt(int index) {
        checkIndex(index, bytes.length);
        return bytes[index];
    }

    @Override
    public byte internalByteAt(int index) {
        // No range check here; an index outside the array still throws, but from the array access
        // itself.
        return bytes[index];
    }

    @Override
    public void copyToInternal(byte[] target, int sourceOffset, int targetOffset, int numberToCopy) {
        // ByteString.copyTo checks the ranges before this is reached.
        System.arraycopy(bytes, sourceOffset, target, targetOffset, numberToCopy);
    }

    /**
     * Whether this leaf's first length bytes equal other's from offset on.
     */
    public boolean equalsRange(LeafByteString other, int offset, int length) {
        // If either range runs past its array, the result is no match rather than an exception.
        if (length > bytes.length || offset + length > other.bytes.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (bytes[i] != other.bytes[offset + i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof RopeByteString) {
            // A rope compares itself against this leaf, so mixed comparisons are handled in one
            // place.
            return other.equals(this);
        }
        return other instanceof LeafByteString && size() == ((LeafByteString) other).size() && equalsRange((LeafByteString) other, 0, size());
    }

    @Override
    public int partialHash(int h, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Uses the signed byte values: with h = 2 (the size) and bytes {1, 2}, h becomes 63
            // and then 1955.
            h = h * 31 + bytes[i];
        }
        return h;
    }

    /**
     * The state packs the bytes of an unfinished sequence: their count in the top byte, the bytes
     * below it. They are checked again together with the bytes that follow them.
     */
    @Override
    public int partialIsValidUtf8(int state, int offset, int length) {
        if (state == -1) {
            return -1;
        }
        // Up to three bytes can be held over; a state of 0 means none are.
        int pending = state >>> 24;
        int total = pending + length;
        int i = 0;
        while (i < total) {
            int lead = byteAtPartial(state, pending, offset, i);
            // The expected sequence length comes from the lead byte. 0x80 to 0xC1 (a stray
            // continuation or an overlong two-byte form) and 0xF5 and above are invalid.
            int needed = lead < 0x80 ? 1 : lead < 0xC2 ? 0 : lead < 0xE0 ? 2 : lead < 0xF0 ? 3 : lead < 0xF5 ? 4 : 0;
            if (needed == 0) {
                return -1;
            }
            int available = Math.min(needed, total - i);
            for (int k = 1; k < available; k++) {
                int next = byteAtPartial(state, pending, offset, i + k);
                int low = 0x80;
                int high = 0xBF;
                if (k == 1) {
                    // The limits on the second byte reject overlong E0 and F0 forms, surrogates
                    // after ED, and code points above U+10FFFF after F4.
                    low = lead == 0xE0 ? 0xA0 : lead == 0xF0 ? 0x90 : 0x80;
                    high = lead == 0xED ? 0x9F : lead == 0xF4 ? 0x8F : 0xBF;
                }
                if (next < low || next > high) {
                    return -1;
                }
            }
            // When a sequence runs off the end, its bytes are packed into the state: E2 82 at the
            // end gives 2 in the top byte, 0xE2 in bits 16 to 23 and 0x82 in bits 8 to 15.
            if (available < needed) {
                int rest = available << 24;
                for (int k = 0; k < available; k++) {
                    rest |= byteAtPartial(state, pending, offset, i + k) << (8 * (2 - k));
                }
                return rest;
            }
            i += needed;
        }
        return 0;
    }

    private int byteAtPartial(int state, int pending, int offset, int i) {
        // Indices below pending are read from the state; the rest come from the array, shifted
        // back by pending.
        return i < pending ? (state >>> (8 * (2 - i))) & 0xFF : bytes[offset + i - pending] & 0xFF;
    }

    @Override
    public ByteIterator newInput() {
        return new ByteInput(this);
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        int length = checkRange(beginIndex, endIndex, bytes.length);
        // An empty range shares EMPTY and the full range returns this, so only a true sub-range
        // copies bytes.
        if (length == 0) {
            return EMPTY;
        }
        if (length == bytes.length) {
            return this;
        }
        byte[] part = new byte[length];
        System.arraycopy(bytes, beginIndex, part, 0, length);
        return new LeafByteString(part);
    }

    @Override
    public String decodeString(Charset charset) {
        return new String(bytes, charset);
    }

    @Override
    public boolean isValidUtf8() {
        // Only 0 counts as valid, so a trailing unfinished sequence gives a nonzero state and
        // returns false.
        return partialIsValidUtf8(0, 0, bytes.length) == 0;
    }

    @Override
    public void writeTo(ByteOutput output) {
        output.write(bytes, 0, bytes.length);
    }

    @Override
    public Source newCodedInput() {
        // Reads go through a RopeSource over this leaf, with a 4096-byte buffer.
        return new BufferedSource(new RopeSource(this), 4096, null);
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public boolean isBalanced() {
        return true;
    }
}
