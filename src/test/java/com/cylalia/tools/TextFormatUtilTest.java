/*
 * Checks TextFormatUtil's text for money and distances. Cents are shown as yuan with two decimals
 * and yuan are turned back into cents. Counts of ten thousand and more are shown in 万. Distances
 * are in metres below 1000 and in kilometres with two decimals from there.
 */
package com.cylalia.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextFormatUtilTest {

    @Test
    public void showsMoneyInYuanWithTwoDecimals() {
        // 12345 cents is 123.45 yuan; the long, int and string forms all show two decimals.
        assertEquals("123.45", TextFormatUtil.formatCentsLong(12345L));
        assertEquals("0.05", TextFormatUtil.formatCents(5));
        assertEquals("1.99", TextFormatUtil.formatCentsString("199"));
        // An empty cents string stays empty rather than becoming 0.00.
        assertEquals("", TextFormatUtil.formatCentsString(""));
        assertEquals("3.00", TextFormatUtil.formatYuan("3"));
        // 19.99 yuan is 1999 cents.
        assertEquals("1999", TextFormatUtil.formatYuanToCents("19.99"));
        // Going the other way, an empty input counts as zero.
        assertEquals("0", TextFormatUtil.formatYuanToCents(""));
        assertEquals("5.00", TextFormatUtil.formatAmount(5));
        assertEquals("¥1280.50", TextFormatUtil.formatMoneySpan("1280.5", RuntimeEnvironment.getApplication()).toString());
        assertEquals("9999", TextFormatUtil.formatWan(9999));
        // 12345 / 10000 = 1.2345, shown as 1.23万; 9999 stays a plain number.
        assertEquals("1.23万", TextFormatUtil.formatWan(12345));
    }

    @Test
    public void showsDistancesInMetresBelowAKilometreElseInKilometres() {
        assertEquals("850m", TextFormatUtil.formatDistance("850"));
        assertEquals("1.00km", TextFormatUtil.formatDistance("1000"));
        // 1999 m is 1.999 km, shown as 1.99, so extra digits are cut off, not rounded, since
        // rounding would give 2.00.
        assertEquals("1.99km", TextFormatUtil.formatDistance("1999"));
        assertEquals("12.34km", TextFormatUtil.formatDistance("12345.6"));
    }
}
