/*
 * Stand-in for the OTP SDK's native library ISOTP (cn.com.brivotia.otpsdk), which can't be had:
 * stubs/native/ISOTP.c is a thin JNI shim that hands every native call of OTPSDK, Authenticator,
 * UserGenerator and OTPGenerator to this class. OATH is RFC 6238 TOTP (extra names the HMAC
 * hash when it is SHA1, SHA256 or SHA512, else SHA1); GUOMI is the SM3 OTP of GM/T 0021 (SM3
 * over key and time factor, the eight 32-bit words summed). Users (id = serial,active code; the
 * active code is the seed in hex) and the PIN (its SM3 hash) are kept in the app's files dir,
 * under isotp/.
 */
package isotp;

import android.content.Context;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ISOTP {

    static final int OK = 10000, WRONG_PIN = 10001, NO_PIN = 10002;

    private static File dir;
    private static final SecureRandom random = new SecureRandom();

    static boolean init(Context context) {
        dir = new File(context.getFilesDir(), "isotp");
        return dir.isDirectory() || dir.mkdirs();
    }

    static boolean setPIN(String pin) {
        Properties p = load("pin");
        if (p.containsKey("pin")) {
            return false;
        }
        p.setProperty("pin", sm3(pin));
        return store("pin", p);
    }

    static boolean hasPIN() {
        return load("pin").containsKey("pin");
    }

    static int verifyPIN(String pin) {
        String stored = load("pin").getProperty("pin");
        if (stored == null) {
            return NO_PIN;
        }
        return stored.equals(sm3(pin)) ? OK : WRONG_PIN;
    }

    static int changePIN(String oldPIN, String newPIN) {
        int code = verifyPIN(oldPIN);
        if (code != OK) {
            return code;
        }
        Properties p = load("pin");
        p.setProperty("pin", sm3(newPIN));
        return store("pin", p) ? OK : -1;
    }

    static boolean generateUser(String userId) {
        byte[] seed = new byte[20];
        random.nextBytes(seed);
        byte[] serial = new byte[8];
        random.nextBytes(serial);
        Properties users = load("users");
        users.setProperty(userId, Hex.toHexString(serial).toUpperCase() + "," + Hex.toHexString(seed).toUpperCase());
        return store("users", users);
    }

    static boolean deleteUser(String userId) {
        Properties users = load("users");
        return userId != null && users.remove(userId) != null && store("users", users);
    }

    static String[] getSerialAndActiveCode(String userId) {
        String record = userId == null ? null : load("users").getProperty(userId);
        return record == null ? null : record.split(",");
    }

    static String[] getAllUsers() {
        return load("users").stringPropertyNames().toArray(new String[0]);
    }

    /** The user is named by its serial (or its id); seconds since the epoch, period in seconds. */
    static String generate(String userSerial, int keyType, int digits, long seconds, int period, String extra) {
        byte[] seed = null;
        Properties users = load("users");
        for (String id : users.stringPropertyNames()) {
            String[] record = users.getProperty(id).split(",");
            if (id.equals(userSerial) || record[0].equals(userSerial)) {
                seed = Hex.decode(record[1]);
            }
        }
        if (seed == null) {
            return null;
        }
        byte[] time = ByteBuffer.allocate(8).putLong(seconds / period).array();
        long code;
        if (keyType == 0) {
            SM3Digest sm3 = new SM3Digest();
            sm3.update(seed, 0, seed.length);
            sm3.update(time, 0, time.length);
            ByteBuffer s = ByteBuffer.allocate(32);
            sm3.doFinal(s.array(), 0);
            int od = 0;
            for (int i = 0; i < 8; i++) {
                od += s.getInt();
            }
            code = od & 0xffffffffL;
        } else {
            byte[] hash;
            try {
                String name = extra == null ? "" : extra.replace("-", "").toUpperCase();
                String algorithm = "Hmac" + (name.matches("SHA(1|256|512)") ? name : "SHA1");
                Mac mac = Mac.getInstance(algorithm);
                mac.init(new SecretKeySpec(seed, algorithm));
                hash = mac.doFinal(time);
            } catch (Exception e) {
                return null;
            }
            int offset = hash[hash.length - 1] & 0xf;
            code = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        }
        StringBuilder otp = new StringBuilder(Long.toString(code % (long) Math.pow(10, digits)));
        while (otp.length() < digits) {
            otp.insert(0, '0');
        }
        return otp.toString();
    }

    private static String sm3(String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8), out = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.update(in, 0, in.length);
        sm3.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    private static Properties load(String name) {
        Properties p = new Properties();
        File file = new File(dir, name + ".properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException ignored) {
            }
        }
        return p;
    }

    private static boolean store(String name, Properties p) {
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".properties"))) {
            p.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
