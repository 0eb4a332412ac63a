/*
 * Checks that an UPDATE_PCLIST: request makes the app send the phone's contacts as PBOOK lines
 * headed "-1". Each record is index, number with its non-digits gone, and name, ended by ';'. The
 * contacts come from a provider class registered under the contacts authority, and long lists must
 * arrive split only where a record ends.
 */
package com.dalnetec.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContactsSyncTest extends DeviceTestBase {

    /** The test's own stand-in for the phone's contacts provider: the phone numbers it is given. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so a test can fill it before the provider is built; query hands back this one
         * cursor whatever is asked.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return rows;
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

    private void phoneHasContacts(int count) {
        Contacts.rows = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.DATA1});
        for (int i = 1; i <= count; i++) {
            // Numbers carry brackets, spaces and a dash, so the expected "555010001" shows them
            // stripped.
            Contacts.rows.addRow(new Object[]{i, "Name " + i, String.format("(555) 01-%04d", i)});
        }
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Granted here so the contacts read is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void updateSendsThePhonesContacts() throws Exception {
        phoneHasContacts(2);
        connectedDashboard();
        deviceSays("UPDATE_PCLIST:");
        expectSent("PBOOK: -1 1 555010001 Name 1; 2 555010002 Name 2;");
    }

    @Test
    public void manyContactsArriveInLinesCutAtARecord() throws Exception {
        phoneHasContacts(40);
        connectedDashboard();
        StringBuilder all = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            all.append(i == 1 ? "" : " ").append(i).append(" 55501").append(String.format("%04d", i)).append(" Name ").append(i).append(';');
        }
        deviceSays("UPDATE_PCLIST:");
        // Records 1 to 9 take 19 or 20 chars, and later ones take 22 with their leading space. So
        // the last ';' at or before index 600 ends record 28 at index 596, and the first line
        // holds 597 chars.
        String first = all.substring(0, all.lastIndexOf(";", 600) + 1);
        assertTrue(first.length() < all.length());
        expectSent("PBOOK: -1 " + first);
        // The rest begins with the space before record 29, so this line has two spaces after "-1".
        expectSent("PBOOK: -1 " + all.substring(first.length()));
    }
}
