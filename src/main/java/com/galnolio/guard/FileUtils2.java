/*
 * Provides static helpers for uppercase hex encoding, recursive deletion, byte-for-byte file
 * copying, and forwarding a JSON object to Reporter with code 100 for online or 101 for offline.
 * The file helpers swallow failures instead of throwing: deletion returns nothing and copying
 * reports only a boolean.
 */
package com.galnolio.guard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class FileUtils2 {
    public static String toHex(byte[] bytes) {
        char[] hexArray = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            // A null array throws here and the catch returns null; an empty array gives an empty
            // string.
            char[] hexChars = new char[bytes.length * 2];
            int j = 0;
            for (byte b : bytes) {
                // Masking maps a negative byte into 0 to 255; for example, -1 becomes 255 and is
                // written as FF.
                int v = b & 0xFF;
                hexChars[j++] = hexArray[v >>> 4 & 0x0F];
                hexChars[j++] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Depth first: children are removed before their directory, since a non-empty directory cannot
     * be deleted. A path that does not exist is neither a file nor a directory and is left alone.
     */
    public static void deleteRecursively(String path) {
        File root = new File(path);
        String errMsg ;
        if (root.isFile()) {
            if (!root.delete()) {
                errMsg = root.getAbsolutePath() + " delete failed";
            }
        }

        if (root.isDirectory()) {
            // listFiles returns null on an I/O error, in which case only the final delete of the
            // directory is tried.
            File[] files = root.listFiles();
            if (files != null) {
                for (File f : files)
                    deleteRecursively(f.getAbsolutePath());
            }

            if (!root.delete()) {
                errMsg = root.getAbsolutePath() + " delete failed";
            }
        }
    }

    public static boolean copyFile(String srcFile, String dstFile) {
        InputStream iS = null;
        OutputStream oS = null;
        try {
            iS = new FileInputStream(srcFile);
            // A missing target is created and an existing one truncated; if opening fails, the
            // input opened above is still closed in finally and false is returned.
            oS = new FileOutputStream(dstFile);

            byte[] buf = new byte[1024];
            int c = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            while ((c = iS.read(buf)) > 0) {
                oS.write(buf, 0, c);
            }
            // The finally block still runs after this return and closes both streams.
            return true;
        } catch (Exception ex) {
        } finally {
            try {
                if (iS != null) {
                    iS.close();
                }
                if (oS != null) {
                    oS.close();
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    public static boolean report(JSONObject obj) {
        // Returns true whenever dispatch returns normally.
        Reporter.getInstance().dispatch(obj, 100);
        return true;
    }

    public static boolean reportOffline(JSONObject obj) {
        Reporter.getInstance().dispatch(obj, 101);
        return true;
    }
}
