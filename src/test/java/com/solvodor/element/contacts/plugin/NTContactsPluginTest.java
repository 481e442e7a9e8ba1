/*
 * Tests the contacts plug-in from a hybrid page. PhoneContacts stands in for the system contacts
 * provider, the page calls getAllContacts, call and sendSms through HybridTestSupport, and each
 * result comes back as an answer. Reading contacts needs READ_CONTACTS: before it is granted the
 * plug-in only requests it and the page gets nothing. Only contacts with both a name and a number
 * are listed, with their numbers reduced to digits.
 */
package com.solvodor.element.contacts.plugin;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static com.solvodor.hybrid.HybridTestSupport.poll;
import static com.solvodor.hybrid.HybridTestSupport.started;
import static com.solvodor.hybrid.HybridTestSupport.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTContactsPluginTest {
    private static final String CONTACTS = "NTContactsPlugin";
    private StubServer server;
    private HybridWebActivity page;

    /** The phone's contacts: 1 has a name and two numbers, 2 a name only, 3 a number only. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * The mimetype values that mark a data row as a name or as a phone number.
         */
        private static final String NAME = "vnd.android.cursor.item/name", PHONE = "vnd.android.cursor.item/phone_v2";
        /**
         * Each row is contact id, mimetype and value. Contact 1 has a name and two numbers, 2 has
         * a name only, and 3 has a number only.
         */
        private static final Object[][] DATA = {
                {1, NAME, "王五"}, {1, PHONE, "138-0000-0003"}, {1, PHONE, "010 6666 7777"},
                {2, NAME, "赵六"}, {3, PHONE, "13900000009"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A one-segment URI is the contact list and yields ids 1 to 3 in one column; a longer
            // URI carries the contact id as its second segment and yields that contact's mimetype
            // and value pairs. MatrixCursor.addRow rejects rows whose length differs from the
            // projection, so the plug-in must ask for exactly one column for the list and two for
            // data rows.
            if (uri.getPathSegments().size() == 1) {
                for (int id = 1; id <= 3; id++) {
                    cursor.addRow(new Object[]{id});
                }
                return cursor;
            }
            int id = Integer.parseInt(uri.getPathSegments().get(1));
            for (Object[] row : DATA) {
                // The boxed Integer in the row equals the parsed id after autoboxing, so only that
                // contact's rows are added.
                if (row[0].equals(id)) {
                    cursor.addRow(new Object[]{row[1], row[2]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        // Registered under the contacts authority, so the plug-in's queries reach this provider.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    @Test
    public void contactsWithANameAndANumberAreListedOnceAllowed() throws Exception {
        // not yet allowed: the app asks for the permission and the page gets no answer
        String first = exec(webView(page), CONTACTS, "getAllContacts");
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        assertNull(poll(webView(page), first));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HybridTestSupport.Answer answer = call(page, CONTACTS, "getAllContacts");
        assertTrue(answer.ok());
        JSONArray contacts = new JSONArray(answer.message);
        // Contact 2 has no number and contact 3 has no name, so only contact 1 is listed.
        assertEquals(1, contacts.length());
        assertEquals("王五", contacts.getJSONObject(0).getString("name"));
        // Dashes and spaces are removed from the numbers, which keep their stored order.
        assertEquals("[\"13800000003\",\"01066667777\"]", contacts.getJSONObject(0).getJSONArray("phone").toString());
    }

    @Test
    public void callDialsTheNumberAndRefusesAnEmptyOne() throws Exception {
        // The surrounding spaces are trimmed before the number goes into the dial intent's tel:
        // URI.
        assertTrue(call(page, CONTACTS, "call", " 13800000003 ").ok());
        Intent dial = started(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        HybridTestSupport.Answer empty = call(page, CONTACTS, "call", "");
        assertFalse(empty.ok());
        assertEquals("号码为空", empty.message);
        // sendSms with no arguments answers with the message "0".
        assertEquals("0", call(page, CONTACTS, "sendSms").message);
    }
}
