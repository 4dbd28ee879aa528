/*
 * hash feeds the text's bytes through update, which fills a 64-byte buffer and calls transform on
 * each full block. It then appends padding and the bit length the same way, and reads the four
 * chaining words out as hex. The class keeps no state of its own, since each call uses a fresh
 * Md5State.
 */
package com.cylalia.http;

import java.nio.charset.Charset;

/**
 * MD5 (RFC 1321) of a string's UTF-8 bytes as 32 lowercase hex digits; Md5State holds the running
 * buffer, chaining values and bit count.
 */
public class Md5Hasher {

    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    /**
     * Each entry is the low 32 bits of floor(|sin(i+1)| times 2^32). Going through long first
     * keeps values above Integer.MAX_VALUE from clamping.
     */
    private static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            SINES[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public static String hash(String text) {
        Md5State state = new Md5State();
        byte[] input = text.getBytes(Charset.forName("UTF-8"));
        update(state, input, input.length);
        // Read before padding, so the length written covers only the text.
        long bits = ((long) state.count[1] << 32) | (state.count[0] & 0xffffffffL);
        // Pads to 8 bytes short of a 64-byte boundary, then adds 8 length bytes. For example, 3
        // bytes of text give 52 + 9 = 61, filling one 64-byte block, while 56 bytes give 63 + 9 =
        // 72, spilling into a second block.
        byte[] padding = new byte[((55 - (int) ((bits >>> 3) & 63)) & 63) + 9];
        padding[0] = (byte) 0x80;
        for (int i = 0; i < 8; i++) {
            padding[padding.length - 8 + i] = (byte) (bits >>> (8 * i));
        }
        update(state, padding, padding.length);
        StringBuilder hex = new StringBuilder(32);
        for (int word : state.state) {
            for (int i = 0; i < 4; i++) {
                // Each word is written low byte first.
                hex.append(String.format("%02x", (word >>> (8 * i)) & 0xff));
            }
        }
        return hex.toString();
    }

    private static void update(Md5State state, byte[] input, int length) {
        int index = (state.count[0] >>> 3) & 63;
        long bits = (((long) state.count[1] << 32) | (state.count[0] & 0xffffffffL)) + ((long) length << 3);
        state.count[0] = (int) bits;
        state.count[1] = (int) (bits >>> 32);
        for (int i = 0; i < length; i++) {
            state.buffer[index++] = input[i];
            if (index == 64) {
                transform(state);
                index = 0;
            }
        }
    }

    private static void transform(Md5State state) {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (state.buffer[4 * i] & 0xff) | (state.buffer[4 * i + 1] & 0xff) << 8
                    | (state.buffer[4 * i + 2] & 0xff) << 16 | (state.buffer[4 * i + 3] & 0xff) << 24;
        }
        int a = state.state[0], b = state.state[1], c = state.state[2], d = state.state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int next = d;
            d = c;
            c = b;
            // Picks the shift by round and step: i=17 gives (1*4)+1 = 5, which is shift 9.
            b = b + Integer.rotateLeft(a + f + SINES[i] + x[g], SHIFTS[(i / 16) * 4 + i % 4]);
            a = next;
        }
        state.state[0] += a;
        state.state[1] += b;
        state.state[2] += c;
        state.state[3] += d;
    }
}
