/*
 * TextWatcher that, after each edit, rewrites the field to digits in groups of four and then puts
 * the cursor back after the same number of digits. The only way to create one is attach, which
 * binds the watcher to the EditText it formats. The formatting flag blocks re-entry, because
 * replacing the text fires afterTextChanged again on this same watcher.
 */
package com.cylalia.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a card number field in groups of four digits split by single spaces, e.g. "6222 0210
 * 0112 3". The cursor stays behind the same digit; readers strip the spaces.
 */
public class CardNumberFormatter implements TextWatcher {
    private final EditText editText;
    private boolean formatting;

    private CardNumberFormatter(EditText editText) {
        this.editText = editText;
    }

    public static void attach(EditText editText) {
        editText.addTextChangedListener(new CardNumberFormatter(editText));
    }

    /** Drops everything but digits and puts a space after every fourth digit that has a follower. */
    private static String format(CharSequence text) {
        StringBuilder sb = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isDigit(c)) {
                // A space goes in before the 5th, 9th and later digits, so the result never ends
                // in a space. For example, "12345" becomes "1234 5" and "1234" stays "1234".
                if (digits > 0 && digits % 4 == 0) {
                    sb.append(' ');
                }
                sb.append(c);
                digits++;
            }
        }
        return sb.toString();
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = format(s);
        // Text that is already formatted is left untouched, so ordinary edits that keep the
        // pattern do not reset the cursor.
        if (formatted.contentEquals(s)) {
            return;
        }
        int cursor = editText.getSelectionEnd();
        // Counts digits rather than characters, because spaces move when the text is regrouped.
        // For example, typing 5 after "1234" gives "12345" with the cursor at 5, so five digits
        // come before the cursor.
        int digitsBeforeCursor = 0;
        for (int i = 0; i < cursor && i < s.length(); i++) {
            if (isDigit(s.charAt(i))) {
                digitsBeforeCursor++;
            }
        }
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        int position = 0;
        // Walks the new text until that many digits have passed. For "1234 5" and five digits, the
        // loop skips the space and stops at position 6, just after the 5.
        for (int seen = 0; position < formatted.length() && seen < digitsBeforeCursor; position++) {
            if (formatted.charAt(position) != ' ') {
                seen++;
            }
        }
        editText.setSelection(position);
    }
}
