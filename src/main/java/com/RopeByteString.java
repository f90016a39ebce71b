/*
 * Immutable byte string stored as a binary tree of two child byte strings, so joining keeps
 * references to the children instead of copying their bytes. Each node caches leftLength and uses
 * it to send index, range, hash, UTF-8 and copy operations to one child, or to split them across
 * both, subtracting leftLength for offsets into the right child. concatenate keeps trees shallow:
 * small results are flattened into one array, a small tail is merged into the left rope's right
 * child, and pairs too short for their new depth are rebuilt by RopeBuilder.balance. A node of
 * depth d counts as balanced when its length is at least FIBONACCI[d].
 */
package com;

import java.nio.charset.Charset;
import java.util.Iterator;

public final class RopeByteString extends ByteString {
    // Minimum length of a balanced rope for each depth (Fibonacci numbers, capped at Integer.MAX_VALUE)
    public static final int[] FIBONACCI = {1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987, 1597, 2584, 4181,
            6765, 10946, 17711, 28657, 46368, 75025, 121393, 196418, 317811, 514229, 832040, 1346269, 2178309, 3524578,
            5702887, 9227465, 14930352, 24157817, 39088169, 63245986, 102334155, 165580141, 267914296, 433494437,
            701408733, 1134903170, 1836311903, Integer.MAX_VALUE};
    /**
     * One more than the deeper child's depth, so a node over two depth-0 children has depth 1.
     */
    public final int depth;
    public final ByteString left;
    /**
     * Cached left.size(); every split decision compares an offset or range end against it.
     */
    public final int leftLength;
    public final int length;
    public final ByteString right;

    public RopeByteString(ByteString left, ByteString right) {
        this.left = left;
        this.right = right;
        this.leftLength = left.size();
        this.length = this.leftLength + right.size();
        this.depth = 1 + Math.max(left.getDepth(), right.getDepth());
    }

    public RopeByteString(ByteString left, ByteString right, ByteInput input) {
        this(left, right);
    }

    public static ByteString getLeft(RopeByteString rope) {
        return rope.left;
    }

    public static ByteString getRight(RopeByteString rope) {
        return rope.right;
    }

    /**
     * Copies both strings into one new array and wraps it, giving a flat result with no tree, e.g.
     * 50 + 30 bytes gives an 80-byte array with right copied from index 50.
     */
    public static ByteString flatten(ByteString left, ByteString right) {
        int leftSize = left.size();
        int rightSize = right.size();
        byte[] b = new byte[(leftSize + rightSize)];
        left.copyTo(b, 0, 0, leftSize);
        right.copyTo(b, 0, leftSize, rightSize);
        return ByteString.wrap(b);
    }

    /**
     * Depths past the end of the table saturate at Integer.MAX_VALUE; otherwise depth 5 needs 8
     * bytes and depth 11 needs 144.
     */
    public static int minLengthForDepth(int depth) {
        if (depth >= FIBONACCI.length) {
            return Integer.MAX_VALUE;
        }
        return FIBONACCI[depth];
    }

    public static ByteString concatenate(ByteString left, ByteString right) {
        // An empty operand returns the other one unchanged, with no new node.
        if (right.size() == 0) {
            return left;
        } else if (left.size() == 0) {
            return right;
        } else {
            int leftRightLength = left.size() + right.size();
            // Small joins are copied outright: 100 + 27 = 127 bytes flattens, while 100 + 28 = 128
            // goes on to build a tree.
            if (leftRightLength < 128) {
                return flatten(left, right);
            }
            if (left instanceof RopeByteString) {
                RopeByteString rbLeft = (RopeByteString) left;
                // When the left rope's right child plus the new bytes stay under 128, only that
                // tail is flattened and reattached under the existing left child, so a small
                // append does not add a level.
                if (rbLeft.right.size() + right.size() < 128) {
                    return new RopeByteString(rbLeft.left, flatten(rbLeft.right, right));
                }
                // If the left rope leans left and is deeper than right, the new piece goes under
                // its shallower right child, giving a tree no deeper than a plain join.
                if (rbLeft.left.getDepth() > rbLeft.right.getDepth() && rbLeft.getDepth() > right.getDepth()) {
                    return new RopeByteString(rbLeft.left, new RopeByteString(rbLeft.right, right));
                }
            }
            // A plain node is made only if the combined length meets the minimum for the new
            // depth: children of depths 10 and 8 give depth 11, which needs 144 bytes, so a
            // 130-byte join is passed to RopeBuilder.balance instead.
            return leftRightLength >= minLengthForDepth(Math.max(left.getDepth(), right.getDepth()) + 1) ? new RopeByteString(left, right) : RopeBuilder.balance(new RopeBuilder(null), left, right);
        }
    }

    @Override
    public final byte byteAt(int index) {
        // Bounds are checked once against the whole length; internalByteAt then descends without
        // checks, e.g. with leftLength 10, index 13 reads right at 3.
        ByteString.checkIndex(index, this.length);
        return internalByteAt(index);
    }

    @Override
    public final byte internalByteAt(int index) {
        if (index < this.leftLength) {
            return this.left.internalByteAt(index);
        }
        return this.right.internalByteAt(index - this.leftLength);
    }

    @Override
    public final int partialIsValidUtf8(int state, int offset, int length) {
        // The state left by the first part is fed into the second, so a multi-byte sequence split
        // between children is still checked as one; with leftLength 10, offset 7 and length 6,
        // left checks 3 bytes and right checks 3.
        if (offset + length <= this.leftLength) {
            return this.left.partialIsValidUtf8(state, offset, length);
        }
        if (offset >= this.leftLength) {
            return this.right.partialIsValidUtf8(state, offset - this.leftLength, length);
        }
        int leftLength = this.leftLength - offset;
        return this.right.partialIsValidUtf8(this.left.partialIsValidUtf8(state, offset, leftLength), 0, length - leftLength);
    }

    @Override
    public final int partialHash(int h, int offset, int length) {
        // The running hash h is threaded through the children in order, so the value does not
        // depend on where the tree is split.
        if (offset + length <= this.leftLength) {
            return this.left.partialHash(h, offset, length);
        }
        if (offset >= this.leftLength) {
            return this.right.partialHash(h, offset - this.leftLength, length);
        }
        int leftLength = this.leftLength - offset;
        return this.right.partialHash(this.left.partialHash(h, offset, leftLength), 0, length - leftLength);
    }

    @Override
    public final ByteIterator newInput() {
        return new ByteInput(this);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        boolean isByteString = other instanceof ByteString;
        if (!isByteString) {
            return false;
        }
        ByteString otherString = (ByteString) other;
        if (this.length != otherString.size()) {
            return false;
        }
        if (this.length == 0) {
            return true;
        }
        int thisHash = this.peekCachedHashCode();
        int thatHash = otherString.peekCachedHashCode();
        if (thisHash == 0 || thatHash == 0 || thisHash == thatHash) {
            // Both strings are walked leaf by leaf, comparing the overlap of the current leaves on
            // each round, with each offset marking how much of its leaf has already been matched.
            Iterator<LeafByteString> thisIter = new PieceIterator(this, null);
            LeafByteString thisLeaf = thisIter.next();
            Iterator<LeafByteString> thatIter = new PieceIterator(otherString, null);
            LeafByteString thatLeaf = thatIter.next();
            int thatOffset = 0;
            int thisOffset = 0;
            int pos = 0;
            while (true) {
                int thisLen = thisLeaf.size() - thisOffset;
                int bytesToCompare = Math.min(thisLen, thatLeaf.size() - thatOffset);
                // equalsRange is called on the leaf that is at offset 0, passing the other's
                // offset. With leaves 4+6 against 7+3, the rounds compare 4 bytes, then 3 (this
                // offset 0, other offset 4), then 3 (this offset 3, other offset 0), reaching 10.
                boolean stillEqual = thisOffset == 0 ? thisLeaf.equalsRange(thatLeaf, thatOffset, bytesToCompare) : thatLeaf.equalsRange(thisLeaf, thisOffset, bytesToCompare);
                if (!stillEqual) {
                    return false;
                }
                pos += bytesToCompare;
                // Since both lengths are equal, pos can only pass length if the leaves covered
                // more bytes than size() reported, which is treated as an illegal state.
                if (pos >= this.length) {
                    if (pos == this.length) {
                        return true;
                    }
                    throw new IllegalStateException();
                }
                if (bytesToCompare == thisLen) {
                    thisLeaf = thisIter.next();
                    thisOffset = 0;
                } else {
                    thisOffset += bytesToCompare;
                }
                if (bytesToCompare == thatLeaf.size() - thatOffset) {
                    thatLeaf = thatIter.next();
                    thatOffset = 0;
                } else {
                    thatOffset += bytesToCompare;
                }
            }
        } else {
            // Two different nonzero cached hashes prove the contents differ, so no bytes are
            // compared; a zero on either side forces the byte walk.
            return false;
        }
    }

    @Override
    public final ByteString substring(int beginIndex, int endIndex) {
        // checkRange validates the bounds and returns the range's length.
        int newLength = ByteString.checkRange(beginIndex, endIndex, this.length);
        if (newLength == 0) {
            return ByteString.EMPTY;
        }
        if (newLength == this.length) {
            return this;
        }
        // A range inside one child is handed to it; a straddling range joins a left suffix and a
        // right prefix, e.g. leftLength 10 and range 8..15 gives left 8..10 and right 0..5.
        if (endIndex <= this.leftLength) {
            return this.left.substring(beginIndex, endIndex);
        }
        if (beginIndex >= this.leftLength) {
            return this.right.substring(beginIndex - this.leftLength, endIndex - this.leftLength);
        }
        return new RopeByteString(this.left.substring(beginIndex, this.left.size()), this.right.substring(0, endIndex - this.leftLength));
    }

    @Override
    public final String decodeString(Charset charset) {
        // The whole rope is copied into one array before decoding, so multi-byte characters split
        // across leaves decode correctly.
        return new String(toByteArray(), charset);
    }

    @Override
    public final boolean isValidUtf8() {
        // Starts the left child from state 0 and passes its final state into the right child; only
        // an overall result of 0 counts as valid.
        return this.right.partialIsValidUtf8(this.left.partialIsValidUtf8(0, 0, this.leftLength), 0, this.right.size()) == 0;
    }

    @Override
    public final void writeTo(ByteOutput output) {
        // Left is written before right so the output keeps the rope's byte order.
        this.left.writeTo(output);
        this.right.writeTo(output);
    }

    @Override
    public final void copyToInternal(byte[] target, int sourceOffset, int targetOffset, int numberToCopy) {
        if (sourceOffset + numberToCopy <= this.leftLength) {
            this.left.copyToInternal(target, sourceOffset, targetOffset, numberToCopy);
        } else if (sourceOffset >= this.leftLength) {
            this.right.copyToInternal(target, sourceOffset - this.leftLength, targetOffset, numberToCopy);
        } else {
            // With leftLength 10, copying 6 bytes from source 7 takes 3 from left and 3 from right
            // at 0, written at targetOffset + 3.
            int leftNumberToCopy = this.leftLength - sourceOffset;
            this.left.copyToInternal(target, sourceOffset, targetOffset, leftNumberToCopy);
            this.right.copyToInternal(target, 0, targetOffset + leftNumberToCopy, numberToCopy - leftNumberToCopy);
        }
    }

    @Override
    public final Source newCodedInput() {
        return new BufferedSource(new RopeSource(this), 4096, null);
    }

    @Override
    public final int getDepth() {
        return this.depth;
    }

    @Override
    public final boolean isBalanced() {
        // Depth 4 needs at least FIBONACCI[4] = 5 bytes, so a depth-4 rope of 4 bytes is
        // unbalanced.
        return this.length >= minLengthForDepth(this.depth);
    }

    @Override
    public final Iterator iterator() {
        return newInput();
    }

}
