/*
 * Reads the device's phone contacts on a background thread and publishes them in a static list.
 * Other code reads that list through getContactsList or checks it with isContactsAvailable.
 * Running the task calls readContacts, which queries phone entries sorted by display name and
 * strips formatting from each number. It skips a number already covered by the one kept just
 * before it, and numbers the kept entries from index. The list is replaced only when the query
 * returns rows.
 */
package com.dalnetec.dialer.handlers;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.dalnetec.dialer.models.ContactDetails;

import java.util.ArrayList;

public class GetContactsHandler extends AsyncTask<String, Void, String> {

    private static final String TAG = GetContactsHandler.class.getSimpleName();

    private Context mContext;
    /**
     * Static, so the list is shared by all instances and outlives this task. It stays null until a
     * read finds at least one row, and a read replaces it only once it is complete.
     */
    private static volatile ArrayList<ContactDetails> contactsList;
    /**
     * Numbers kept entries from 1. The counter belongs to the instance and is never reset, so a
     * second read by the same instance continues from where the first stopped.
     */
    private int index = 1;

    public GetContactsHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Returns true only when a read has stored at least one contact.
     */
    public boolean isContactsAvailable() {
        if (contactsList != null && contactsList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static ArrayList<ContactDetails> getContactsList() {
        return contactsList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... strings) {
        readContacts();
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    private ArrayList<ContactDetails> readContacts() { // reading contacts from local device

        Cursor curPhone = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // When the query returns no rows, the earlier list, or null, is left in place.
        if (curPhone.getCount() > 0) {
            ArrayList<ContactDetails> readList = new ArrayList<>();
            String lastNumber = "";
            while (curPhone.moveToNext()) {
                ContactDetails contactDetails = new ContactDetails();
                String id = curPhone.getString(curPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = curPhone.getString(curPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = formatPhoneNumber(curPhone.getString(curPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));

                contactDetails.setId(id);
                contactDetails.setIndex(index);
                contactDetails.setContactName(name);
                contactDetails.setContactNo(phoneNumber);

                // Checks only the previously kept number, and by substring. After "0412345678",
                // both a repeat and "12345678" are skipped. An empty number is always skipped,
                // because every string contains it.
                if (!lastNumber.contains(phoneNumber)) {
                    lastNumber = phoneNumber;
                    readList.add(contactDetails);
                    index++;
                }
            }

            contactsList = readList;
            removeDuplicateContacts();
        }
        curPhone.close();
        Log.d(TAG, "Number of contacts : " + (contactsList != null ? contactsList.size() : 0));

        return contactsList;
    }

    private void removeDuplicateContacts() {

    }

    /**
     * Removes parentheses, spaces, hyphens, commas and braces, so "(041) 234-5678" becomes
     * "0412345678".
     */
    private String formatPhoneNumber(String phoneNumber) {
        return phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "").replaceAll("\\{", "").replaceAll("\\}", "");
    }

}
