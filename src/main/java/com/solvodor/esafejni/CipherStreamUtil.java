/*
 * Encrypts and decrypts files with DES in OFB mode, using a key and IV fixed in the class, either
 * file to file or file to an in-memory stream. OFB turns DES into a keystream that is XORed with
 * the data, so output is exactly as long as input and the same operation undoes itself. That is
 * why every method initialises the cipher in ENCRYPT_MODE. Each call builds a fresh Cipher, so
 * calls share no cipher state.
 */
package com.solvodor.esafejni;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件加密解密库
 */
public class CipherStreamUtil {

    /**
     * Eight bytes, one DES block, as OFB needs. The same IV is used for every file, so a file only
     * decrypts with this exact value.
     */
    private  byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
    private  Key key;

    public CipherStreamUtil(){
      // The key is the default-charset bytes of a fixed literal, which must yield the 8 bytes a
      // DES key takes.
      key = new SecretKeySpec("CHANGEME".getBytes(), "DES");
    }

    /**
     * 加密
     *
     * @param fileName
     *            源文件
     * @param destFile
     *            加密后的文件
     * @throws Exception
     */
    public void encrypt(String fileName, String destFile) throws Exception {

        Cipher cipher = Cipher.getInstance("DES/OFB/NoPadding");// 创建密码器
        IvParameterSpec param = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, param);// 用密钥初始化Cipher对象
        InputStream is = new FileInputStream(fileName);
        OutputStream out = new FileOutputStream(destFile);
        // Encryption happens on the read side: CipherInputStream transforms each chunk before it
        // is copied to the destination file.
        CipherInputStream cis = new CipherInputStream(is, cipher);
        byte[] buffer = new byte[1024];
        int r;
        while ((r = cis.read(buffer)) > 0) {
            out.write(buffer, 0, r);
        }
        cis.close();
        is.close();
        out.close();
    }

    /**
     * 解密文件
     *
     * @param fileName
     *            文件路径
     * @param destFile
     *            解密后的文件
     * @throws Exception
     */
    public void decrypt(String fileName,String destFile) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/OFB/NoPadding");
        IvParameterSpec param = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, param);
        InputStream is = new FileInputStream(fileName);
        OutputStream out = new FileOutputStream(destFile);
        // Decryption happens on the write side instead; closing cos flushes the cipher's final
        // bytes, so it must be closed before the output is complete.
        CipherOutputStream cos = new CipherOutputStream(out, cipher);
        byte[] buffer = new byte[1024];
        int r;
        while ((r = is.read(buffer)) >= 0) {
            cos.write(buffer, 0, r);
        }
        cos.close();
        out.close();
        is.close();
    }

    /**
     * 获取解密后的文件流
     *
     * @param fileName
     *            文件路径
     * @return 文件流
     * @throws Exception
     */
    public InputStream decrypt(String fileName) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/OFB/NoPadding");
        IvParameterSpec param = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, param);
        InputStream is = new FileInputStream(fileName);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CipherOutputStream cos = new CipherOutputStream(out, cipher);
        byte[] buffer = new byte[1024];
        int r;
        while ((r = is.read(buffer)) >= 0) {
            cos.write(buffer, 0, r);
        }
        cos.close();
        is.close();
        // The whole decrypted file is held in memory and the source file is already closed, so the
        // returned stream needs no closing and suits only files that fit in memory.
        return new ByteArrayInputStream(out.toByteArray());
    }
}
