/*
 * A single static null-to-fallback conversion: a(null, "x") gives "x", and a(5, "x") gives "5".
 */
package android.utils;

/**
 * The call module's string helper.
 */
public class a {

    /**
     * The value as a string, or fallback when it is null.
     */
    public static String a(Object value, String fallback) {
        return value == null ? fallback : value.toString();
    }
}
