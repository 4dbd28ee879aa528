/*
 * Checks that StringUtils.filterEmoji removes emoji, joined family sequences and a heart with its
 * variation selector among them, keeps Chinese and ASCII text, and trims spaces at both ends.
 */
package com.cylalia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void filterEmojiLeavesOutEmojiAndKeepsTheText() {
        assertEquals("戒指很漂亮，推荐！", StringUtils.filterEmoji("戒指很漂亮😀，推荐！👍"));
        assertEquals("love it", StringUtils.filterEmoji(" love ❤️it 👨‍👩‍👧 "));
        assertEquals("", StringUtils.filterEmoji("😀😀"));
        assertEquals("Size 7, 18K gold", StringUtils.filterEmoji("Size 7, 18K gold"));
    }
}
