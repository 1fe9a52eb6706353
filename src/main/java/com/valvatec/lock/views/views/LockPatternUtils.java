/*
 * Compares patterns by turning each into the concatenated string forms of its cells.
 */
package com.valvatec.lock.views.views;

import java.util.List;

/**
 * Patterns as LockPatternView draws them: lists of cell numbers 0..8. As a string, a pattern is its
 * cell numbers in order ("0124" for the top row, then the centre).
 */
public class LockPatternUtils {

    public static String patternToString(List pattern) {
        StringBuilder builder = new StringBuilder();
        for (Object cell : pattern) {
            // No separator is added: cells [0, 1, 2, 4] give "0124".
            builder.append(cell);
        }
        return builder.toString();
    }

    public static boolean patternsMatch(List pattern, List other) {
        // A null on either side is never a match, even null against null.
        return pattern != null && other != null && patternToString(pattern).equals(patternToString(other));
    }
}
