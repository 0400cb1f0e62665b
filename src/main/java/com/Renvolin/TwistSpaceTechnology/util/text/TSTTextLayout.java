/*
 * Shortens a string to a width given by a caller-supplied measure, cutting at character boundaries
 * and appending "...".
 */
package com.Renvolin.TwistSpaceTechnology.util.text;

import java.util.function.ToIntFunction;

public final class TSTTextLayout {

    private static final String ELLIPSIS = "...";

    private TSTTextLayout() {}

    /**
     * The text unchanged when it fits the width, otherwise its longest head that fits with "..."
     * after it ("" when not even "..." fits). A formatting code (§ and its letter) is never split.
     */
    public static String ellipsize(String text, int maxWidth, ToIntFunction<String> measure) {
        if (measure.applyAsInt(text) <= maxWidth) return text;
        // If "..." alone is wider than the limit, no shortened form can fit.
        if (measure.applyAsInt(ELLIPSIS) > maxWidth) return "";
        String head = "";
        int end = 0;
        while (end < text.length()) {
            // A section sign with a character after it advances by two, so a formatting code
            // enters the head whole. A lone § at the end advances by one.
            end += text.charAt(end) == '\u00a7' && end + 1 < text.length() ? 2 : 1;
            String candidate = text.substring(0, end);
            // Stops at the first candidate that overflows, and head keeps the last one that fit.
            // With measure = length and maxWidth 6 on "abcdefgh", "abc..." measures 6 and fits,
            // while "abcd..." measures 7 and stops the loop.
            if (measure.applyAsInt(candidate + ELLIPSIS) > maxWidth) break;
            head = candidate;
        }
        // If not even the first character fits beside "...", head is still empty and the result is
        // "..." alone.
        return head + ELLIPSIS;
    }
}
