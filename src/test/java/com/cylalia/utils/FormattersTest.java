/*
 * Checks how TimeFormatter splits milliseconds into two-digit days, hours, minutes and seconds and
 * how it shows them, and that PriceFormatter gives a price with two decimals.
 */
package com.cylalia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormattersTest {

    @Test
    public void splitsADurationIntoPaddedDaysHoursMinutesSeconds() {
        // 90061000 ms = 90061 s = 1 day + 1 hour + 1 minute + 1 second; a negative duration gives
        // all zeros.
        assertArrayEquals(new String[]{"01", "01", "01", "01"}, TimeFormatter.splitDuration(90061000L));
        assertArrayEquals(new String[]{"00", "00", "00", "00"}, TimeFormatter.splitDuration(-5L));
        assertEquals("01天01时 01:01", TimeFormatter.formatDuration(TimeFormatter.splitDuration(90061000L)));
        // Leading zero units are left out: no day part when days are 00, and no hour part when
        // hours are 00 too.
        assertEquals("02时 05:09", TimeFormatter.formatDuration(new String[]{"00", "02", "05", "09"}));
        assertEquals("05:09", TimeFormatter.formatDuration(new String[]{"00", "00", "05", "09"}));
    }

    @Test
    public void showsAPriceWithTwoDecimals() {
        assertEquals("12.50", PriceFormatter.formatPrice(12.5));
        // 0.069 rounds up to 0.07.
        assertEquals("0.07", PriceFormatter.formatPrice(0.069));
    }
}
