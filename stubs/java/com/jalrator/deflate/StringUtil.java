/*
 * Stand-in for com.jalrator.deflate.StringUtil, the vendor's string helper used by Compressor:
 * a string is empty when it is null or has no characters.
 */
package com.jalrator.deflate;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
