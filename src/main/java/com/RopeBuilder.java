package com;

import java.util.ArrayDeque;

/**
 * Rebuilds a too deep rope. Balanced pieces are pushed on a stack by length, each bin bounded by
 * the Fibonacci minimum lengths, and short neighbours are joined before a longer piece goes on.
 * The constructor argument is not used.
 */
public final class RopeBuilder {
    private final ArrayDeque<ByteString> prefixes = new ArrayDeque<>();

    public RopeBuilder(Object unused) {
    }

    public static ByteString balance(RopeBuilder builder, ByteString left, ByteString right) {
        builder.add(left);
        builder.add(right);
        ByteString result = builder.prefixes.pop();
        while (!builder.prefixes.isEmpty()) {
            result = new RopeByteString(builder.prefixes.pop(), result);
        }
        return result;
    }

    private void add(ByteString piece) {
        if (piece.isBalanced()) {
            insert(piece);
        } else {
            RopeByteString rope = (RopeByteString) piece;
            add(RopeByteString.getLeft(rope));
            add(RopeByteString.getRight(rope));
        }
    }

    private void insert(ByteString piece) {
        int bin = depthBinForLength(piece.size());
        if (prefixes.isEmpty() || prefixes.peek().size() >= RopeByteString.minLengthForDepth(bin + 1)) {
            prefixes.push(piece);
            return;
        }
        int binStart = RopeByteString.minLengthForDepth(bin);
        ByteString tree = prefixes.pop();
        while (!prefixes.isEmpty() && prefixes.peek().size() < binStart) {
            tree = new RopeByteString(prefixes.pop(), tree);
        }
        tree = new RopeByteString(tree, piece);
        while (!prefixes.isEmpty()
                && prefixes.peek().size() < RopeByteString.minLengthForDepth(depthBinForLength(tree.size()) + 1)) {
            tree = new RopeByteString(prefixes.pop(), tree);
        }
        prefixes.push(tree);
    }

    /**
     * The deepest depth whose minimum length is at most length.
     */
    private static int depthBinForLength(int length) {
        int depth = 0;
        while (RopeByteString.minLengthForDepth(depth + 1) <= length && depth + 1 < RopeByteString.FIBONACCI.length) {
            depth++;
        }
        return depth;
    }
}
