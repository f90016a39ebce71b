/*
 * A Source over a ByteString that copies directly from each leaf in turn, taking the leaves from a
 * PieceIterator.
 */
package com;

/**
 * Reads a ByteString leaf by leaf, without flattening it.
 */
public final class RopeSource implements Source {
    private final PieceIterator pieces;
    private LeafByteString leaf;
    private int position;

    public RopeSource(ByteString root) {
        this.pieces = new PieceIterator(root, null);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        while (leaf == null || position == leaf.size()) {
            if (!pieces.hasNext()) {
                return -1;
            }
            leaf = pieces.next();
            position = 0;
        }
        // A single read never crosses a leaf: for leaves of 3 and 5 bytes, reads with length 10
        // return 3, then 5, then -1.
        int count = Math.min(length, leaf.size() - position);
        leaf.copyToInternal(buffer, position, offset, count);
        position += count;
        return count;
    }
}
