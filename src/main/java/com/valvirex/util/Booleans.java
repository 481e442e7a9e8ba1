/*
 * Round trips exactly for booleans: i2b(b2i(x)) is x, while i2b(-1) and i2b(2) are also true.
 */
package com.valvirex.util;

/**
 * Booleans carried in int event arguments: true is 1, and any non-zero value reads as true.
 */
public final class Booleans {

    public static boolean i2b(int value) {
        return value != 0;
    }

    public static int b2i(boolean value) {
        return value ? 1 : 0;
    }
}
