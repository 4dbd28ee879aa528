/*
 * Working state for an MD5 computation: a 64-byte block buffer, four 32-bit chaining words and a
 * two-int count.
 */
package com.cylalia.http;

class Md5State {

    byte buffer[];
    int  state[];
    int  count[];

    public Md5State(Md5State from) {
        // this() allocates fresh arrays first, so the loops make an independent deep copy.
        this();
        for (int i = 0;i < buffer.length;i++)
            buffer[i] = from.buffer[i];
        for (int i = 0;i < state.length;i++)
            state[i] = from.state[i];
        for (int i = 0;i < count.length;i++)
            count[i] = from.count[i];
    }

    public Md5State() {
        buffer = new byte[64];
        state = new int[4];
        count = new int[2];
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        count[1] = count[0] = 0;
    }
}
