package com;

/**
 * Receives the bytes that ByteString.writeTo writes.
 */
public interface ByteOutput {
    void write(byte[] value, int offset, int length);
}
