/*
 * verifyMd5 hashes the file and compares the hex text with the expected value, and unzip writes
 * each entry under destDir after a canonical-path test.
 */
package org.apache.cordova.update.utils;

import com.solvodor.common.log.NTLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Checks a downloaded resource package against the MD5 the server gave and unpacks it.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Whether the file's MD5 (hex, either case) is md5. */
    public static boolean verifyMd5(File file, String md5) {
        // A null expected value, or a path that is missing or is a directory, gives false without
        // hashing.
        if (md5 == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns a signed byte into 0..255, so -1 prints as "ff"; the 16-byte
                // digest gives 32 hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            NTLog.e("ZipUtils", e.toString(), e);
            return false;
        }
    }

    /**
     * Unpacks the zip into destDir over what is there; false, with nothing more written, at an
     * entry whose path would leave destDir.
     */
    public static boolean unzip(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        // The trailing separator keeps a sibling such as /data/res2 from passing a prefix test
        // against /data/res.
        String base = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../x fails here; entries
                // already written stay in place.
                if (!target.getCanonicalPath().startsWith(base)) {
                    NTLog.e("ZipUtils", "Zip entry outside of the folder: " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file may come before, or without, its directory entry, so its parent is
                // created each time; existing files are overwritten.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // zip.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((len = zip.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
        return true;
    }
}
