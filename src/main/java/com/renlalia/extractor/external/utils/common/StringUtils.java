package com.renlalia.extractor.external.utils.common;

/**
 * String helpers of the extractors.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Cuts s to at most maxLength characters, ending it with "..." when asked and cut.
     */
    public static String truncate(String s, int maxLength, boolean ellipsis) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        // Room is left for the three dots: "abcdefgh" at 6 gives "abc...". Below 3, only "..." is
        // left.
        return ellipsis ? s.substring(0, Math.max(0, maxLength - 3)) + "..." : s.substring(0, maxLength);
    }
}
