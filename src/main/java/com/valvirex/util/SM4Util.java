/*
 * Encrypts and decrypts strings with SM4 in CBC mode with PKCS5 padding through the Bouncy Castle
 * provider, carrying ciphertext as hex. Both directions derive the same 16-byte key from the key
 * string, and both use those key bytes, sorted ascending, as the IV, so a given key always yields
 * the same IV. Any exception makes a method return its input string unchanged.
 */
package com.valvirex.util;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4加密方法 密钥key取前16字节,不足补零
 *
 */
public class SM4Util {
    public static final String ALGORITHM = "SM4/CBC/PKCS5Padding";

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * CBC模式加密
     */
    public static String encrypt(String key, String sSrc) {
        //key是16位
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM, new BouncyCastleProvider());
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] result = getBytes(bytes);
            SecretKeySpec sm4Key = new SecretKeySpec(result, ALGORITHM);
            //IV取自排序后的密钥字节
            Arrays.sort(result);
            IvParameterSpec iv = new IvParameterSpec(result);
            cipher.init(Cipher.ENCRYPT_MODE, sm4Key, iv);
            byte[] sSrcBytes = sSrc.getBytes(StandardCharsets.UTF_8);
            byte[] cipherText = cipher.doFinal(sSrcBytes, 0, sSrcBytes.length);
            return Hex.toHexString(cipherText);
        } catch (Exception e) {
            return sSrc;
        }

    }

    public static String deEncrypt(String key, String sCipherText) {
        //key是16位
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM, new BouncyCastleProvider());
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] result = getBytes(bytes);
            SecretKeySpec sm4Key = new SecretKeySpec(result, ALGORITHM);
            //IV取自排序后的密钥字节
            Arrays.sort(result);
            IvParameterSpec iv = new IvParameterSpec(result);
            cipher.init(Cipher.DECRYPT_MODE, sm4Key, iv);
            // The input must be hex produced by encrypt; a string that is not hex, or has the
            // wrong length, makes decode or doFinal throw, and the input is then returned.
            byte[] sSrcBytes = Hex.decode(sCipherText);
            byte[] encrypted = cipher.doFinal(sSrcBytes, 0, sSrcBytes.length);
            return new String(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return sCipherText;
        }

    }

    /**
     * Copies at most the first 16 bytes and leaves the rest zero: a 3-byte key gets 13 zero bytes
     * appended, and a 20-byte key loses its last 4.
     */
    private static byte[] getBytes(byte[] bytes) {
        byte[] result = new byte[16];
        System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, 16));
        return result;
    }

    public static void main(String[] args) {
    }
}
