package com.cylalia.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji from whatever is typed or pasted; the layout's own filters (such as
 * maxLength) stay in place.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter(this);
    }

    /** Adds the emoji filter after the filters the text field already has. */
    static void addEmojiFilter(EditText editText) {
        InputFilter[] filters = editText.getFilters();
        // Appended rather than replacing, since setFilters keeps only the filters in the new
        // array, maxLength included.
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = EMOJI_FILTER;
        editText.setFilters(all);
    }

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean dropped = false;
            // Walks by code point, so a surrogate pair is kept or dropped as a whole.
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    dropped = true;
                } else {
                    kept.append(source, i, i + length);
                }
                i += length;
            }
            // null accepts the input unchanged, spans and all; the kept text replaces it only when
            // something was dropped.
            return dropped ? kept.toString() : null;
        }
    };

    /**
     * Emoji blocks (U+1F000 to U+1FAFF), the symbol and dingbat blocks U+2600 to U+27BF, and the
     * joiner, variation selector and keycap marks that build emoji sequences.
     */
    private static boolean isEmoji(int codePoint) {
        // The first range lies outside the basic plane, so each of its code points takes two
        // chars.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}
