/*
 * Shows a phone book that arrives as text messages and a form for adding or editing one contact,
 * and relabels the parent DashboardActivity's three soft-key labels as it switches between them.
 * onReceive posts its work to the UI thread: PBOOK: fills the list through setPhoneBook, ADD: and
 * MOD: open the form through addEditContact, and HIDE_LIST: or CLR: 6 hide the parent's list.
 * whichItemSelected, name and number carry the chosen row from list taps and loads into the form.
 * saveContact uses whichItemSelected to send either an ADD or a MOD command over UDP, and
 * showPhoneBook restores the first key label that addEditContact saved.
 */
package com.dalnetec.dialer.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.adapters.CommonAdapter;
import com.dalnetec.dialer.interfaces.PhoenixConstant;
import com.dalnetec.dialer.utils.UDPSocket;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = ContactsActivity.class.getSimpleName();

    //Phone book
    private CommonAdapter mPhoneBookAdapter;
    private ListView lv_menu;
    /**
     * Each row is stored as "name\nnumber", and onItemClick splits it back on the newline.
     */
    private ArrayList<String> mPhoneBookList;

    private RelativeLayout layout_add_contact;
    private EditText et_name, et_number;

    /**
     * These belong to the parent DashboardActivity; this screen only changes their text and
     * visibility.
     */
    private TextView text_key_1;
    private TextView text_key_2;
    private TextView text_key_3;

    //Add New/edit Contact
    private int whichItemSelected = -1;
    /**
     * Name and number of the last tapped row, copied into the form when editing.
     */
    private String name = "", number = "";
    /**
     * The first key's label from before the form replaced it with "Save".
     */
    private String oldTextKey1Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        mPhoneBookList = new ArrayList<String>();

        initViews();
        setViewsListeners();
    }

    private void initViews() {
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        layout_add_contact = (RelativeLayout) findViewById(R.id.layout_add_contact);

        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);

        // The parent must be a DashboardActivity; its labels are fetched once here and shared with
        // it.
        text_key_1 = ((DashboardActivity) getParent()).getText_key_1();
        text_key_2 = ((DashboardActivity) getParent()).getText_key_2();
        text_key_3 = ((DashboardActivity) getParent()).getText_key_3();

    }

    private void setViewsListeners() {
        lv_menu.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onReceive(String message) {
        Log.d(TAG, "Message : " + message);
        if (message.contains("PBOOK:")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    setPhoneBook(message);
                }
            });
        }
        // ADD: and MOD: open the same form, and whether it adds or edits depends only on
        // whichItemSelected.
        if (message.contains("ADD:")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    addEditContact();
                }
            });
        }
        if (message.contains("MOD:")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    addEditContact();
                }
            });
        }
        if (message.contains("HIDE_LIST:")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    hideList();
                }
            });
        }
        if (message.contains("CLR:")) {
            final String[] arr = message.split(" ");
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        int index = Integer.parseInt(arr[1]);
                        if (index == 6)
                            hideList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void showPhoneBook() {
        // The second key is shown again only if it has a label and there are rows to act on.
        if (text_key_2.getText().toString().length() > 0
                && mPhoneBookList.size() > 0) {
            text_key_2.setVisibility(View.VISIBLE);
        }

        // Restores the label that addEditContact saved, only when leaving the form that replaced
        // it with "Save".
        if (layout_add_contact.getVisibility() == View.VISIBLE) {
            text_key_1.setText(oldTextKey1Text);
        }
        lv_menu.setVisibility(View.VISIBLE);
        layout_add_contact.setVisibility(View.GONE);
        if (mPhoneBookAdapter != null) {
            // Showing the list drops any selection, so a form opened next starts blank and saves
            // as ADD unless a row is chosen again.
            whichItemSelected = -1;
            mPhoneBookAdapter.setSelectedIndex(-1);
            mPhoneBookAdapter.notifyDataSetChanged();
        }
    }

    private void setPhoneBook(String message) {
        // Leaving the form restores the key labels and resets the selection before the new rows
        // are added.
        showPhoneBook();
        lv_menu.setVisibility(View.VISIBLE);
        try {
            message = message.replaceAll("\\s+;\\s+", ";");
            message = message.replaceAll("\\s+;", ";");
            message = message.replaceAll(";\\s+", ";");
            // Each pair of spaces becomes one, which removes a normal header separator, so the
            // block below rebuilds it.
            message = message.replaceAll("  ", " ");
            if (message.endsWith(";")) {
                message = message.substring(0, message.length() - 1);
            }

            // Taken on the single-spaced text, so "PBOOK: 13 1 555 Ann" gives element 1 "13", the
            // row to select.
            String[] selectedPositionArr = message.split(" ");
            // The rebuild puts two spaces after the header number, whatever its digits. For
            // example, "PBOOK: 13 1 555 Ann" becomes "PBOOK: 13  1 555 Ann". getFirstIntegerPosition
            // returns -1 when there is no digit.
            if (!message.contains("  ")) {
                int headerEnd = message.indexOf(' ', getFirstIntegerPosition(message));
                String header = message.substring(0, headerEnd);
                String records = message.substring(headerEnd + 1, message.length());
                message = header + "  " + records;
            }
            Log.d(TAG, "SETTING MENU VALUES : " + message);
            message = message.split("  ")[1];
            String[] entries = message.split(";");
            for (int i = 0; i < entries.length; i++) {
                // Each entry starts with its index; index 1 starts a fresh batch and clears
                // earlier rows, while other indexes append. An entry with no space makes
                // findFirstSpace return -1, substring then throws, and the catch empties the list.
                if (entries[i].substring(0, findFirstSpace(entries[i])).equalsIgnoreCase("1")) {
                    mPhoneBookList.clear();
                }
                entries[i] = entries[i].substring(findFirstSpace(entries[i]) + 1);
            }
            for (int i = 0; i < entries.length; i++) {
                // Once the index is stripped, the text up to the first space is the number and the
                // rest, spaces included, is the name, so "555 Ann Lee" becomes "Ann Lee\n555".
                String entryNumber = entries[i].substring(0, findFirstSpace(entries[i]));
                String entryName = entries[i].substring((findFirstSpace(entries[i]) + 1), entries[i].length());
                entries[i] = entryName + "\n" + entryNumber;
            }
            mPhoneBookList.addAll(Arrays.asList(entries));

            if (mPhoneBookAdapter == null) {
                mPhoneBookAdapter = new CommonAdapter(this, mPhoneBookList);
                lv_menu.setAdapter(mPhoneBookAdapter);
                mPhoneBookAdapter.setSelectedIndex(Integer.parseInt(selectedPositionArr[1]));
            } else {
                mPhoneBookAdapter.setSelectedIndex(Integer.parseInt(selectedPositionArr[1]));
                mPhoneBookAdapter.notifyDataSetChanged();
            }
            // Set after showPhoneBook has reset it, so after a load a save sends MOD for the
            // selected index and the form is filled from the cached name and number.
            whichItemSelected = Integer.parseInt(selectedPositionArr[1]);
        } catch (Exception e) {
            // A parse failure replaces the list and the adapter with empty ones.
            mPhoneBookList = new ArrayList<String>();
            mPhoneBookAdapter = new CommonAdapter(this, mPhoneBookList);
            lv_menu.setAdapter(mPhoneBookAdapter);
            e.printStackTrace();
        }
    }

    private void hideList() {
        ((DashboardActivity) getParent()).hideList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPhoneBookAdapter != null) {
            whichItemSelected = position;
            mPhoneBookAdapter.setSelectedIndex(position);
            UDPSocket.getInstance().sendKeyType(PhoenixConstant.SELECT + position);
            try {
                // If the row has no newline, name is still set but number keeps its previous
                // value.
                String[] tempArr = ((String) parent.getItemAtPosition(position)).split("\n");
                name = tempArr[0];
                number = tempArr[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addEditContact() {
        // This must run before hidePhoneBook, which overwrites the label with "Save"; in the other
        // order, showPhoneBook would restore "Save".
        oldTextKey1Text = text_key_1.getText().toString();
        hidePhoneBook();
    }

    /**
     * Both fields must be non-blank after trimming. If exactly one is blank, only that field gets
     * an error. If both are blank, nothing is sent and no error is shown. Returns whether it sent.
     */
    public boolean saveContact() {
        String name = et_name.getText().toString();
        String number = et_number.getText().toString();

        if (name.trim().length() > 0
                && number.trim().length() > 0) {
            if (whichItemSelected < 0) {
                //ADD: Phone Name
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.ADD + number + " " + name);
            } else {
                //MOD: Index Phone Name
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.MOD + whichItemSelected + " " + number + " " + name);
            }
            // The form and the cached values are cleared only after a send, and whichItemSelected
            // keeps its value.
            clearContactFields();
            return true;
        } else {
            if (number.trim().length() > 0)
                et_name.setError("Enter Name");
            if (name.trim().length() > 0)
                et_number.setError("Enter Number");
        }
        return false;
    }

    public void hidePhoneBook() {
        text_key_1.setVisibility(View.VISIBLE);
        // The second key is hidden while the form shows; showPhoneBook or clearContactFields shows
        // it again.
        text_key_2.setVisibility(View.GONE);
        text_key_3.setVisibility(View.VISIBLE);

        text_key_1.setText("Save");

        // Editing a chosen row fills the form from the cached values; otherwise the form starts
        // blank.
        if (whichItemSelected >= 0) {
            et_name.setText(name);
            et_number.setText(number);
        } else {
            et_name.setText("");
            et_number.setText("");
        }

        lv_menu.setVisibility(View.GONE);
        layout_add_contact.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the index of the first digit, or -1 if the string has none.
     */
    private int getFirstIntegerPosition(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * isSpaceChar matches Unicode space separators such as the ordinary space, but not tabs or
     * newlines; returns -1 when none is found.
     */
    private int findFirstSpace(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (Character.isSpaceChar(str.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public void clearContactFields() {
        text_key_2.setVisibility(View.VISIBLE);
        name = "";
        number = "";
        et_name.setText("");
        et_number.setText("");
    }
}
