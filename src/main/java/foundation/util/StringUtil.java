/*
 * Null-safe emptiness checks on strings; text made only of whitespace counts as non-empty.
 */
package foundation.util;

/**
 * 字符串工具。
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * null 或空串返回 true。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
