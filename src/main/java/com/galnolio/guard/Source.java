/*
 * A contract only: isValid and getError report the source's state, and readBytes fetches one named
 * file.
 */
package com.galnolio.guard;

/**
 * Where an extension's files come from: assets, a local folder or a download.
 */
public interface Source {
    boolean isValid();

    String getError();

    byte[] readBytes(String fileName);

    String getLocation();
}
