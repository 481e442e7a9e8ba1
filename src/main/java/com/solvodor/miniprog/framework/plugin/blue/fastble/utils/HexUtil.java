/*
 * Converts between byte arrays and lower-case hex strings of two digits per byte, answering
 * malformed input with null.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.utils;

/** Bytes to and from the hex strings the pages use ("0a1b"). */
public final class HexUtil {
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            // A null array gives an empty string rather than an exception.
            return "";
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte gives its high then its low four bits as one digit; the masks drop sign
            // extension, so byte 0xAB (-85) gives "a" then "b".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /** null for an empty string, an odd number of digits or a character that is no hex digit. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // For "0a1b" the pairs "0a" and "1b" give bytes 0x0a and 0x1b; upper-case digits are
            // read as well.
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
