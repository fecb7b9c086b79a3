package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

/** Stand-in for the HR platform's string utility; hands on to commons-lang3. */
public class HRStringUtils {
    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static String[] split(String text, String separator) {
        return StringUtils.split(text, separator);
    }

    public static String substringBeforeLast(String text, String separator) {
        return StringUtils.substringBeforeLast(text, separator);
    }

    public static String substringAfterLast(String text, String separator) {
        return StringUtils.substringAfterLast(text, separator);
    }

    public static String replace(String text, String search, String replacement) {
        return StringUtils.replace(text, search, replacement);
    }

    /** The number left-padded with zeros to the given length, e.g. 7 and 3 give "007". */
    public static String fixNumber(int number, int length) {
        return StringUtils.leftPad(String.valueOf(number), length, '0');
    }
}
