/*
 * Checks the filter that keeps a text field to plain amounts: at most two decimals, one dot, no
 * leading zero before a digit, no letters, and no value above the largest int. Each case appends
 * text to what the field already shows.
 */
package com.cylalia.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecimalInputFilterTest {

    private final DecimalInputFilter filter = new DecimalInputFilter();

    /** What the field would hold after typing {@code typed} at the end of {@code shown}. */
    private String type(String shown, String typed) {
        // The filter is called the way a field calls it for text appended at the end: the
        // destination range is empty and sits at the end of the shown text. A null result means
        // the typed text is kept as typed. Any other result replaces it, and an empty result
        // refuses it.
        CharSequence kept = filter.filter(typed, 0, typed.length(), new SpannedString(shown), shown.length(), shown.length());
        return shown + (kept == null ? typed : kept);
    }

    @Test
    public void acceptsAmountsWithAtMostTwoDecimals() {
        assertEquals("12.3", type("12.", "3"));
        assertEquals("12.34", type("12.3", "4"));
        assertEquals("12.34", type("12.34", "5"));
    }

    @Test
    public void refusesWhatIsNoAmount() {
        assertEquals("12", type("12", "a"));
        assertEquals("1.5", type("1.5", "."));
        assertEquals("0", type("0", "5"));
        // A lone dot in an empty field is not refused: the filter returns "0." in its place.
        assertEquals("0.", type("", "."));
        // A multi-character insert is judged as a whole, so "4.5" is refused entirely rather than
        // trimmed to "4".
        assertEquals("12.3", type("12.3", "4.5"));
    }

    @Test
    public void capsTheValueAtTheLargestInt() {
        // 2147483647 is Integer.MAX_VALUE, so it is still accepted; appending 8 instead would go
        // past it and is dropped.
        assertEquals("2147483647", type("214748364", "7"));
        assertEquals("214748364", type("214748364", "8"));
    }
}
