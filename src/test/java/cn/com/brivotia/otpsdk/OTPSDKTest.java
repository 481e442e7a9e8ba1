/*
 * Each test starts from a successful SDK init and covers one area: time-based codes from a known
 * seed, the stored user list, and the PIN lifecycle. The tests work on files under the app's files
 * directory, such as isotp/users.properties.
 */
package cn.com.brivotia.otpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.com.brivotia.otpsdk.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the SDK stands alone: a plain Application hosts it
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OTPSDKTest {

    private Context context;

    @Before
    public void init() {
        context = RuntimeEnvironment.getApplication();
        // A failed init stops each test here, before any user or PIN work.
        assertTrue(new OTPSDK(context).init());
    }

    @Test
    public void oathCodeIsTheRfc6238Value() throws Exception {
        User user = new UserGenerator().generate("alice");
        // give alice the seed of RFC 6238's test vectors, "12345678901234567890", as her active code
        File users = new File(context.getFilesDir(), "isotp/users.properties");
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(users)) {
            p.load(in);
        }
        // The entry is written as serial number, comma, hex seed, and is saved before the
        // generator below reads it.
        p.setProperty("alice", user.getSerialNo() + ",3132333435363738393031323334353637383930");
        try (OutputStream out = new FileOutputStream(users)) {
            p.store(out, null);
        }

        OTPGenerator generator = new OTPGenerator();
        // Three instants with 8 digits and a 30 interval; each expected code is fixed by the seed
        // above.
        assertEquals("94287082", generator.generate(user.getSerialNo(), "OATH", 8, 30, 59000L, ""));
        assertEquals("07081804", generator.generate(user.getSerialNo(), "OATH", 8, 30, 1111111109000L, "SHA1"));
        assertEquals("65353130", generator.generate(user.getSerialNo(), "OATH", 8, 30, 20000000000000L, "SHA1"));
        // The algorithm name is case-sensitive, and an unknown serial number gives null rather
        // than a code.
        assertNull(generator.generate(user.getSerialNo(), "oath", 8, 30, 59000L, ""));
        assertNull(generator.generate("nobody", "OATH", 8, 30, 59000L, ""));
    }

    @Test
    public void usersAreKeptUntilDeleted() {
        UserGenerator generator = new UserGenerator();
        // With no users yet this gives null, not an empty list; the test relies on no users being
        // left by other tests.
        assertNull(generator.getAllUsers());
        User alice = generator.generate("alice");
        User bob = generator.generate("bob");
        assertNotEquals(alice.getActiveCode(), bob.getActiveCode());
        List<User> all = generator.getAllUsers();
        assertEquals(2, all.size());
        // A second delete of the same name returns false, and the list then holds only the other
        // user.
        assertTrue(generator.delete("alice"));
        assertFalse(generator.delete("alice"));
        all = generator.getAllUsers();
        assertEquals(1, all.size());
        assertEquals(bob.getSerialNo(), all.get(0).getSerialNo());
        // A null last argument with GUOMI still gives six digits.
        String code = new OTPGenerator().generate(bob.getSerialNo(), "GUOMI", 6, 60, 1700000000000L, null);
        assertTrue(code.matches("\\d{6}"));
    }

    @Test
    public void wrongPinIsRefused() {
        Authenticator authenticator = new Authenticator();
        // Before any PIN is set, verification does not return 10000.
        assertFalse(authenticator.hasPIN());
        assertNotEquals(10000, authenticator.verifyPIN("1234"));
        assertTrue(authenticator.setPIN("1234"));
        assertTrue(authenticator.hasPIN());
        // setPIN refuses once a PIN exists; changing it goes through changePIN with the old PIN.
        assertFalse(authenticator.setPIN("9999"));
        assertNotEquals(10000, authenticator.verifyPIN("4321"));
        // Only the PIN currently set returns 10000; after changePIN the old one no longer does.
        assertEquals(10000, authenticator.verifyPIN("1234"));
        assertNotEquals(10000, authenticator.changePIN("4321", "5678"));
        assertEquals(10000, authenticator.changePIN("1234", "5678"));
        assertNotEquals(10000, authenticator.verifyPIN("1234"));
        assertEquals(10000, authenticator.verifyPIN("5678"));
    }

}
