package com;

/**
 * Reads another Source through a buffer of the given size. The third constructor argument is not
 * used.
 */
public final class BufferedSource implements Source {
    private final Source source;
    private final byte[] buffer;
    private int position;
    private int limit;

    public BufferedSource(Source source, int bufferSize, Object unused) {
        this.source = source;
        this.buffer = new byte[bufferSize];
    }

    @Override
    public int read(byte[] target, int offset, int length) {
        if (position == limit) {
            int count = source.read(buffer, 0, buffer.length);
            if (count < 0) {
                return -1;
            }
            position = 0;
            limit = count;
        }
        int count = Math.min(length, limit - position);
        System.arraycopy(buffer, position, target, offset, count);
        position += count;
        return count;
    }
}
