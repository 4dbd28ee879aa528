/*
 * Checks that CardNumberFormatter, once attached to an EditText, regroups the digits into blocks
 * of four with single spaces after setting, inserting, deleting and pasting, and puts the cursor
 * right behind the edited digit.
 */
package com.cylalia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardNumberFormatterTest {

    @Test
    public void keepsTheDigitsInGroupsOfFourAndTheCursorBehindItsDigit() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        CardNumberFormatter.attach(field);
        field.setText("6222021001123");
        assertEquals("6222 0210 0112 3", field.getText().toString());

        // a digit typed inside the second group
        field.setSelection(7);
        field.getText().insert(7, "9");
        // Inserting at 7 puts 9 between "6222 02" and "10"; the digits regroup and the cursor ends
        // after "6222 029", at 8.
        assertEquals("6222 0291 0011 23", field.getText().toString());
        assertEquals(8, field.getSelectionEnd());

        // a digit deleted from the first group
        field.setSelection(2);
        field.getText().delete(1, 2);
        // Deleting index 1 removes the second 2 from "6222 0291 0011 23", and the cursor stays
        // behind the leading 6.
        assertEquals("6220 2910 0112 3", field.getText().toString());
        assertEquals(1, field.getSelectionEnd());

        // pasted with dashes
        field.setText("6222-0210 01");
        assertEquals("6222 0210 01", field.getText().toString());
    }
}
