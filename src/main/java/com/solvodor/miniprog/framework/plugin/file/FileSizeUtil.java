/*
 * Sums the sizes of files on disk, walking folders recursively.
 */
package com.solvodor.miniprog.framework.plugin.file;

import java.io.File;

/** Sizes of saved files. */
public final class FileSizeUtil {
    /** The size in bytes of the file, or of all that a folder holds. */
    public static long getFileSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for anything that is not a readable folder, so this is the leaf
        // case; a missing path has length 0.
        if (children == null) {
            return file.length();
        }
        // An empty folder sums to 0.
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
