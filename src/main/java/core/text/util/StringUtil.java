/*
 * Compares strings while tolerating null: two nulls are equal, one null never matches, and
 * otherwise case is optionally ignored.
 */
package core.text.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
