/*
 * Unpacker.decode turns Base64 text into a string: it Base64-decodes with flag 2, inflates the
 * zlib data in 1024-byte chunks, and builds a String in the platform default charset. RemoteSource
 * wraps Codec around encode and decode.
 */
package com.galnolio.guard;

import android.util.Base64;

import com.bangcle.andJni.JniLib1611212278;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Unpacker {
    public static int mode=1;

    static {
        new HashSet<>();
    }

    public static String encode(String plain) {
        return (String) JniLib1611212278.cL(plain,33);
    }

    public static String decode(String encoded) {
        byte[] data = Base64.decode(encoded, 2);
        Inflater inflater = new Inflater();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);

        try {
            byte[] buffer = new byte[1024];
            inflater.setInput(data);

            while(!inflater.finished()) {
                int count = inflater.inflate(buffer);
                out.write(buffer, 0, count);
            }

            data = out.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
                inflater.end();
            } catch (Exception e) {
                ;
            }

        }

        return new String(data);
    }
}
