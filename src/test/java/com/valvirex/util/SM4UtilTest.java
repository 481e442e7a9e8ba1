/*
 * Checks that SM4Util.deEncrypt undoes SM4Util.encrypt under the same key, that the cipher text
 * differs from the plain text, and that under another key deEncrypt hands its input back
 * unchanged.
 */
package com.valvirex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SM4UtilTest {

    @Test
    public void decryptsWhatItEncrypted() {
        String plain = "会议号 123456";
        String cipher = SM4Util.encrypt("a key longer than sixteen bytes", plain);
        assertNotEquals(plain, cipher);
        assertEquals(plain, SM4Util.deEncrypt("a key longer than sixteen bytes", cipher));
        // a wrong key fails the padding, and the cipher text comes back
        assertEquals(cipher, SM4Util.deEncrypt("another key", cipher));
    }

}
