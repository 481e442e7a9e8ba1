/*
 * Both methods stream the file in 8 KB chunks and turn every failure into a logged false. Callers
 * therefore only branch on the boolean and never see the exception.
 */
package com.solvodor.miniprog.framework.bridge.update.utils;

import com.solvodor.miniprog.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded packages and checks their digests.
 */
public final class ZipFileUtils {

    /** Unpacks the archive into the folder, keeping its paths; false when it can't be read. */
    public static boolean unzip(File zip, String destDir) {
        byte[] buf = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(destDir, entry.getName());
                // Each entry's canonical path, with a separator added, must start with the
                // folder's canonical path plus a separator. The trailing separator keeps a sibling
                // such as /data/app2 from counting as inside /data/app. An entry like ../x fails
                // this test and ends the whole unzip with false, leaving any entries already
                // written in place.
                String base = new File(destDir).getCanonicalPath() + File.separator;
                if (!(out.getCanonicalPath() + File.separator).startsWith(base)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list a file without a separate
                // entry for its folder.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }

    /** Whether the file's MD5, in hex, is the given one (case ignored). */
    public static boolean verifyMd5(File file, String md5) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            // %032x pads the hex to 32 digits, so a digest whose first byte is 0x0a still prints
            // with its leading 0. Signum 1 makes BigInteger read the bytes as unsigned. A null md5
            // never matches.
            return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
