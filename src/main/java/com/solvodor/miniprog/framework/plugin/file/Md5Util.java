/*
 * Computes a file's MD5 by streaming it through a digest in 8 KB chunks.
 */
package com.solvodor.miniprog.framework.plugin.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File digests. */
public final class Md5Util {
    /** The file's MD5 as 32 lower-case hex digits. */
    public static String getFileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, ending the loop; only the n bytes actually read are
            // hashed.
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
        }
        // Signum 1 keeps the digest positive, and %032x pads with leading zeros, so a digest
        // starting with zero bytes still gives 32 digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
