package ntesafe;

import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement of the native security library ntesafe (which can't be had): stubs/native/ntesafe.c
 * hands each native method of com.solvodor.esafejni.SafeUtil to the method of the same name here,
 * which does the work with javax.crypto.
 * <p>
 * RSA: the app holds the public key below; the stub server holds the matching private key
 * (stubserver/data/portal.json). What the app encrypts with the public key only the server can
 * read, and what the server encrypts with its private key the app reads back with the public key.
 * The app has no private key, so the private-key methods give null. Data longer than one RSA block
 * is done block by block. 3DES (and the file methods, which use it) uses the key below.
 */
public final class NtEsafe {
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnDUJjVFcdRIclw6bOcz+nhkucmOK8L9Wuorgd4lv0nPhkym5bEX36FkFKPToZgNrBnQd0nI8/MaQ5FDoo0x8PbQ8A/+c8C8aFOs5Rj0L+AboJpM/DiYeoIRqA4+Xf0WUMUY0Bhh1saabpKjbvayh9EkJ7ElohdO1IW7U1kOhCv8GbFxcb00IGZU38Z1njccEyGXY8fPoJn/XzErSH8ND7AuDREBDbeb3jskYO/AoQmeBtD85eITIku0hsw98wfIMT/Wa56xRRQo96EYl4IWYXlOQyL1mAacwPYIR1294h9cFofbX6FLMofdf8eXWvHsMq4oojI+sjAAG+jEhNolZiwIDAQAB";
    private static final byte[] DES3_KEY = "ntesafe-3des-key-24bytes".getBytes();
    private static volatile Key publicKey;

    private NtEsafe() {
    }

    public static boolean verify(Object self, Object context) {
        return context != null;
    }

    public static byte[] rsaEncryptByPublicKey(Object self, byte[] data) throws Exception {
        return rsa(Cipher.ENCRYPT_MODE, publicKey(), data);
    }

    public static byte[] rsaDecryptByPublicKey(Object self, byte[] data) throws Exception {
        return rsa(Cipher.DECRYPT_MODE, publicKey(), data);
    }

    public static byte[] rsaEncryptByPrivateKey(Object self, byte[] data) {
        return null;
    }

    public static byte[] rsaDecryptByPrivateKey(Object self, byte[] data) {
        return null;
    }

    public static byte[] encryptRequest(Object self, byte[] data) throws Exception {
        return rsa(Cipher.ENCRYPT_MODE, publicKey(), data);
    }

    public static byte[] decryptResponse(Object self, byte[] data) throws Exception {
        return rsa(Cipher.DECRYPT_MODE, publicKey(), data);
    }

    public static byte[] encrypt3Des(Object self, byte[] data) throws Exception {
        return des3(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt3Des(Object self, byte[] data) throws Exception {
        return des3(Cipher.DECRYPT_MODE, data);
    }

    public static byte[] encryptFile(Object self, String path) throws Exception {
        return des3(Cipher.ENCRYPT_MODE, read(path));
    }

    public static byte[] decryptFile(Object self, String path) throws Exception {
        return des3(Cipher.DECRYPT_MODE, read(path));
    }

    /** RSA/ECB/PKCS1Padding over the data block by block, with either key of a pair. */
    public static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        int keyBytes = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
        }
        return out.toByteArray();
    }

    private static Key publicKey() throws Exception {
        if (publicKey == null) {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        }
        return publicKey;
    }

    private static byte[] des3(int mode, byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(DES3_KEY, "DESede"));
        return cipher.doFinal(data);
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return null;
        }
    }
}
