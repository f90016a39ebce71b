/*
 * Checks RopeByteString against plain byte arrays: when concatenation stays flat, builds a rope or
 * rebalances, reads and bounds across the join, equality and hashing against other layouts of the
 * same bytes, UTF-8 checks across the join, and the three ways of reading bytes back. Each
 * expected value is built from copies of plain arrays, so a result is judged only by its bytes,
 * not by its tree.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RopeByteStringTest {
    /**
     * Fills the array with seed, seed+1 and so on, cast to byte, so values past 127 wrap negative;
     * bytes(3, 126) gives 126, 127, -128.
     */
    private static byte[] bytes(int length, int seed) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (seed + i);
        }
        return bytes;
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    @Test
    public void concatenationIsFlatWhenShortARopeWhenLongAndRebalancedWhenTooDeep() {
        // 110 bytes in total come back as one flat leaf.
        assertTrue(RopeByteString.concatenate(ByteString.wrap(bytes(60, 0)), ByteString.wrap(bytes(50, 0))) instanceof LeafByteString);
        // 200 bytes stay as two leaves under one rope node, so the depth is 1.
        ByteString rope = RopeByteString.concatenate(ByteString.wrap(bytes(100, 0)), ByteString.wrap(bytes(100, 7)));
        assertTrue(rope instanceof RopeByteString);
        assertEquals(1, rope.getDepth());

        ByteString deep = ByteString.wrap(bytes(1, 0));
        // Calling the constructor directly skips rebalancing: twenty nested pairs, each with a
        // one-byte leaf on the left, give a deep, one-sided tree.
        for (int i = 1; i <= 20; i++) {
            deep = new RopeByteString(ByteString.wrap(bytes(1, i)), deep);
        }
        assertFalse(deep.isBalanced());
        // The expected bytes are taken before concatenating, so the check covers both content and
        // order after rebalancing.
        byte[] expected = join(bytes(200, 50), deep.toByteArray());
        ByteString balanced = RopeByteString.concatenate(ByteString.wrap(bytes(200, 50)), deep);
        assertArrayEquals(expected, balanced.toByteArray());
        assertTrue(balanced.getDepth() < deep.getDepth());
        assertTrue(balanced.isBalanced());
    }

    @Test
    public void readsAcrossTheSplitAndChecksBounds() {
        byte[] left = bytes(100, 0);
        byte[] right = bytes(100, 100);
        ByteString rope = RopeByteString.concatenate(ByteString.wrap(left), ByteString.wrap(right));
        // Index 99 is the last byte of the left part and index 100 is the first byte of the right
        // part.
        assertEquals((byte) 99, rope.byteAt(99));
        assertEquals((byte) 100, rope.byteAt(100));
        // The range 90..110 spans the join; the expected bytes come from one flat array.
        assertArrayEquals(Arrays.copyOfRange(join(left, right), 90, 110), rope.substring(90, 110).toByteArray());
        assertEquals(ByteString.EMPTY, rope.substring(5, 5));
        byte[] target = new byte[30];
        // Copies 20 bytes from rope offset 95 into target offset 5, so the copy crosses the join.
        rope.copyTo(target, 95, 5, 20);
        assertArrayEquals(Arrays.copyOfRange(join(left, right), 95, 115), Arrays.copyOfRange(target, 5, 25));

        // The valid range is 0..199; 200 and -1 are both out.
        assertThrows(IndexOutOfBoundsException.class, () -> rope.byteAt(200));
        assertThrows(IndexOutOfBoundsException.class, () -> rope.byteAt(-1));
        // 201 is past the end; a start after the end is also rejected.
        assertThrows(IndexOutOfBoundsException.class, () -> rope.substring(150, 201));
        assertThrows(IndexOutOfBoundsException.class, () -> rope.substring(20, 10));
        // Source range 190..210 runs past the rope's 200 bytes.
        assertThrows(IndexOutOfBoundsException.class, () -> rope.copyTo(target, 190, 0, 20));
        // Target range 20..40 runs past the 30-byte target.
        assertThrows(IndexOutOfBoundsException.class, () -> rope.copyTo(target, 0, 20, 20));
    }

    @Test
    public void equalsAndHashCodeMatchTheSameBytesFlat() {
        byte[] all = bytes(300, 3);
        // Three parts split 130/130/40 and nested, compared with a two-part 200/100 split and a
        // flat copy, all holding the same 300 bytes.
        ByteString rope = RopeByteString.concatenate(
                RopeByteString.concatenate(ByteString.wrap(Arrays.copyOfRange(all, 0, 130)), ByteString.wrap(Arrays.copyOfRange(all, 130, 260))),
                ByteString.wrap(Arrays.copyOfRange(all, 260, 300)));
        ByteString otherSplit = RopeByteString.concatenate(ByteString.wrap(Arrays.copyOfRange(all, 0, 200)), ByteString.wrap(Arrays.copyOfRange(all, 200, 300)));
        ByteString flat = ByteString.wrap(all);
        assertEquals(flat, rope);
        assertEquals(rope, flat);
        assertEquals(rope, otherSplit);
        // Equal content must give the same hash however the bytes are split.
        assertEquals(flat.hashCode(), rope.hashCode());
        // The rope was built from copies of all, so this change reaches only the new flat value,
        // which then differs in its last byte.
        all[299]++;
        assertNotEquals(rope, ByteString.wrap(all));
        // A 299-byte prefix differs in length, so it is not equal.
        assertNotEquals(rope, ByteString.wrap(bytes(299, 3)));
    }

    @Test
    public void utf8IsJudgedAcrossTheSplit() {
        // 100 ASCII bytes pad each side, so the split point is the only place where a character
        // can be cut.
        byte[] ascii = "a".repeat(100).getBytes(StandardCharsets.US_ASCII);
        // The three characters take 2, 3 and 4 bytes in UTF-8, 9 bytes in all, so character
        // boundaries fall after bytes 2 and 5.
        byte[] e = "\u00e9\u20ac\ud83d\ude00".getBytes(StandardCharsets.UTF_8);
        for (int split = 1; split < e.length; split++) {
            ByteString left = ByteString.wrap(join(ascii, Arrays.copyOf(e, split)));
            ByteString right = ByteString.wrap(join(Arrays.copyOfRange(e, split, e.length), ascii));
            // The left part alone is valid only when the split falls on such a boundary.
            assertEquals(split == 2 || split == 5, left.isValidUtf8());
            ByteString rope = RopeByteString.concatenate(left, right);
            // The joined rope is valid at every split, so validity is judged across the join and
            // not part by part.
            assertTrue("split at " + split, rope.isValidUtf8());
            assertEquals("a".repeat(100) + "\u00e9\u20ac\ud83d\ude00" + "a".repeat(100), rope.decodeString(StandardCharsets.UTF_8));
        }
        // The left part ends on a byte that the right part's 'A' cannot complete, so the whole
        // rope is invalid.
        ByteString broken = RopeByteString.concatenate(ByteString.wrap(join(ascii, new byte[]{(byte) 0xC3})), ByteString.wrap(join(new byte[]{'A'}, ascii)));
        assertFalse(broken.isValidUtf8());
        // Two more flat byte sequences that the check must reject on their own.
        assertFalse(ByteString.wrap(new byte[]{(byte) 0xED, (byte) 0xA0, (byte) 0x80}).isValidUtf8());
        assertFalse(ByteString.wrap(new byte[]{(byte) 0xC0, (byte) 0x80}).isValidUtf8());
    }

    @Test
    public void bytesReadBackThroughEveryInput() {
        byte[] all = bytes(5000, 1);
        // 5000 bytes split 4500/500, so each reader has to cross the join once.
        ByteString rope = RopeByteString.concatenate(ByteString.wrap(Arrays.copyOf(all, 4500)), ByteString.wrap(Arrays.copyOfRange(all, 4500, 5000)));

        ByteIterator input = rope.newInput();
        for (byte b : all) {
            assertEquals(b, input.nextByte());
        }
        assertFalse(input.hasNext());

        Source coded = rope.newCodedInput();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] chunk = new byte[1000];
        // Reads in 1000-byte chunks until read returns 0 or -1.
        for (int n; (n = coded.read(chunk, 0, chunk.length)) > 0; ) {
            read.write(chunk, 0, n);
        }
        assertArrayEquals(all, read.toByteArray());

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Writes through a method reference to the output stream.
        rope.writeTo(written::write);
        assertArrayEquals(all, written.toByteArray());
    }
}
