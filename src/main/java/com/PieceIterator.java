/*
 * Walks a rope depth-first. parents holds each rope whose right side is still to be visited, and
 * leftmostLeaf descends to the left, pushing each rope it passes. next holds the leaf to return,
 * and hasNext moves past it while it is empty.
 */
package com;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The non-empty leaves of a ByteString, left to right. The second constructor argument is not
 * used.
 */
public final class PieceIterator implements Iterator<LeafByteString> {
    private final ArrayDeque<RopeByteString> parents = new ArrayDeque<>();
    private LeafByteString next;

    public PieceIterator(ByteString root, Object unused) {
        this.next = leftmostLeaf(root);
    }

    private LeafByteString leftmostLeaf(ByteString node) {
        while (node instanceof RopeByteString) {
            RopeByteString rope = (RopeByteString) node;
            parents.push(rope);
            node = RopeByteString.getLeft(rope);
        }
        // Any node that is not a rope must be a LeafByteString, or the cast throws.
        return (LeafByteString) node;
    }

    @Override
    public boolean hasNext() {
        // Empty leaves are skipped here, so next() never returns one.
        while (next != null && next.size() == 0) {
            next = parents.isEmpty() ? null : leftmostLeaf(RopeByteString.getRight(parents.pop()));
        }
        return next != null;
    }

    @Override
    public LeafByteString next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        LeafByteString leaf = next;
        // Fetches the following leaf ahead of time from the nearest right subtree not yet visited.
        next = parents.isEmpty() ? null : leftmostLeaf(RopeByteString.getRight(parents.pop()));
        return leaf;
    }
}
