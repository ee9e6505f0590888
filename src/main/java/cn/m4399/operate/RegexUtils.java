/*
 * Wraps regex matching and removal, and counts a string's display length with CJK characters
 * counted as two.
 */
package cn.m4399.operate;

import java.util.regex.Pattern;

public class RegexUtils {
    public static boolean matches(String regex, String s) {
        return Pattern.matches(regex, s);
    }

    public static String filter(String regex, String s) {
        return s.replaceAll(regex, "");
    }

    /** A CJK character counts 2, any other 1. */
    public static int byteLength(String s) {
        int length = 0;
        for (char c : s.toCharArray()) {
            // The range is the basic CJK Unified Ideographs block; e.g. "ab中" counts 1 + 1 + 2 =
            // 4.
            length += c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
        }
        return length;
    }
}
