/*
 * Stand-in for the host platform's string helpers.
 */
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Splits on every separator and keeps the empty fields, so that fields keep their positions.
     */
    public static String[] split(String str, String separator) {
        return str.split(Pattern.quote(separator), -1);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
