package com.cylalia.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        // trim removes only characters up to ' ', so an ideographic space (U+3000) still counts as
        // text.
        return text == null || text.trim().length() == 0;
    }

    /** Typed text as the server stores it: emoji and other characters outside the BMP left out, ends trimmed. */
    public static String filterEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder kept = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int type = Character.getType(c);
            // Dropping surrogate halves removes everything outside the BMP. OTHER_SYMBOL also
            // drops BMP symbols such as ☀ and ©. U+200D (zero-width joiner) and U+FE0F (emoji
            // variation selector) are the glue left between emoji.
            if (!Character.isSurrogate(c) && type != Character.OTHER_SYMBOL && c != '\u200d' && c != '\ufe0f') {
                kept.append(c);
            }
        }
        // Trimmed after filtering, so spaces left around a removed emoji go too.
        return kept.toString().trim();
    }
}
