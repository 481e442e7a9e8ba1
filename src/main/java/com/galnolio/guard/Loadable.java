/*
 * A contract only: compare orders two extensions, and copyTo moves one onto another, with a
 * boolean result.
 */
package com.galnolio.guard;

/**
 * An extension that the scheduler can check, compare, load, copy and release.
 */
public interface Loadable {
    boolean isPresent();

    boolean isValid();

    boolean isReadable();

    boolean isCompatible();

    boolean isLoaded();

    int compare(Loadable other);

    boolean copyTo(Loadable target);

    void release();
}
