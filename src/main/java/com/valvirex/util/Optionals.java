/*
 * isEmtpy folds null and empty into one check, so callers need no separate null test.
 */
package com.valvirex.util;

import java.util.Collection;

public final class Optionals {

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmtpy(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
