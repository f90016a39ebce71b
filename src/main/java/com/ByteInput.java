/*
 * Walks a ByteString byte by byte: a PieceIterator supplies the non-empty leaves in order, and
 * position indexes into the current leaf.
 */
package com;

import java.util.NoSuchElementException;

/**
 * The bytes of a ByteString in order, leaf by leaf.
 */
public final class ByteInput implements ByteIterator {
    private final PieceIterator pieces;
    private LeafByteString leaf;
    private int position;

    public ByteInput(ByteString root) {
        this.pieces = new PieceIterator(root, null);
    }

    @Override
    public boolean hasNext() {
        // Moves to the next leaf while there is none yet or the current one is used up, which is
        // also how nextByte advances.
        while (leaf == null || position == leaf.size()) {
            if (!pieces.hasNext()) {
                return false;
            }
            leaf = pieces.next();
            position = 0;
        }
        return true;
    }

    @Override
    public byte nextByte() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The unchecked read holds because hasNext has just made sure position is below
        // leaf.size().
        return leaf.internalByteAt(position++);
    }

    @Override
    public Byte next() {
        return nextByte();
    }
}
