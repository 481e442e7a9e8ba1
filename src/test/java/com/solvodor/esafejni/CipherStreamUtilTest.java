/*
 * Round-trips a 3000-byte file through CipherStreamUtil. Encrypting file to file must change the
 * bytes. Both the file-to-file decrypt and the decrypt that returns a stream must then give the
 * original back. All files live in a TemporaryFolder that the rule removes after the test.
 */
package com.solvodor.esafejni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CipherStreamUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decryptsWhatItEncrypted() throws Exception {
        byte[] plain = new byte[3000];
        for (int i = 0; i < plain.length; i++) {
            // i*7 cut to a byte varies from byte to byte, so an unchanged or misordered copy would
            // not compare equal.
            plain[i] = (byte) (i * 7);
        }
        File source = folder.newFile("plain.bin");
        Files.write(source.toPath(), plain);
        String encrypted = new File(folder.getRoot(), "enc.bin").getPath();
        String decrypted = new File(folder.getRoot(), "dec.bin").getPath();
        CipherStreamUtil util = new CipherStreamUtil();

        util.encrypt(source.getPath(), encrypted);
        assertFalse(Arrays.equals(plain, Files.readAllBytes(new File(encrypted).toPath())));
        util.decrypt(encrypted, decrypted);
        assertArrayEquals(plain, Files.readAllBytes(new File(decrypted).toPath()));

        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = util.decrypt(encrypted)) {
            byte[] buffer = new byte[512];
            // 3000 bytes are five full 512-byte reads plus 440, so a partial last read is also
            // covered. The loop ends when read returns -1 or 0.
            for (int r; (r = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, r);
            }
        }
        assertArrayEquals(plain, read.toByteArray());
    }

}
