/*
 * Drives the Contacts tab through the test device. phoneBook() must run first: it logs in, labels
 * soft key 1, sends a PBOOK list that switches the dashboard to tab 2, and stores the dashboard
 * and its CONTACTS activity for the other methods. The device's ADD: or MOD: message opens the
 * form, the test fills the name and number fields, and pressing soft key 1 saves. Each test then
 * checks the message the app sends back.
 */
package com.dalnetec.dialer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnetec.dialer.activities.DashboardActivity;

import org.junit.Test;

public class PhoneBookTest extends DeviceTestBase {

    /**
     * Both fields are set by phoneBook() and stay null until it runs.
     */
    private DashboardActivity dashboard;
    private Activity contacts;

    private void phoneBook() throws Exception {
        dashboard = connectedDashboard();
        // The label keeps its leading space, which is why later checks expect " Add".
        deviceSays("TEXT_KEY: 1 Add");
        // Index 2 of the tab host is the CONTACTS tab, and this message is expected to make it
        // current.
        deviceSays("PBOOK: -1  1 555 Ann Lee;2 666 Bob");
        assertEquals(2, dashboard.mTabHost.getCurrentTab());
        contacts = dashboard.getLocalActivityManager().getActivity("CONTACTS");
    }

    private EditText field(int id) {
        return contacts.findViewById(id);
    }

    private void save() {
        // The soft keys are looked up in the dashboard's window, not in the contacts activity.
        click(dashboard.getWindow().getDecorView(), R.id.text_key_1);
    }

    @Test
    public void listAddAndModify() throws Exception {
        phoneBook();
        ListView list = contacts.findViewById(R.id.lv_menu);
        // Each row shows the name, then the number on a second line.
        assertEquals("Ann Lee\n555", list.getItemAtPosition(0));
        assertEquals("Bob\n666", list.getItemAtPosition(1));
        assertEquals(" Add", DashboardJobsTest.text(dashboard, R.id.text_key_1));

        deviceSays("ADD:");
        assertEquals("Save", DashboardJobsTest.text(dashboard, R.id.text_key_1));
        assertEquals(View.VISIBLE, DashboardJobsTest.visibility(contacts, R.id.layout_add_contact));
        field(R.id.et_name).setText("Cy");
        field(R.id.et_number).setText("777");
        save();
        // The add message carries the number first, then the name.
        expectSent("ADD: 777 Cy");

        // Soft key 3 is expected to send KEY: 14, close the form, show the list again and restore
        // key 1's label.
        click(dashboard.getWindow().getDecorView(), R.id.text_key_3);
        expectSent("KEY: 14");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, DashboardJobsTest.visibility(contacts, R.id.layout_add_contact));
        assertEquals(" Add", DashboardJobsTest.text(dashboard, R.id.text_key_1));

        tapRow(list, 1);
        // The row is sent by its zero-based position.
        expectSent("SELECT: 1");
        deviceSays("MOD:");
        assertEquals("Bob", field(R.id.et_name).getText().toString());
        field(R.id.et_number).setText("667");
        save();
        // A modify carries the selected row's position, then the number, then the name.
        expectSent("MOD: 1 667 Bob");
    }

    @Test
    public void editingTheFirstRowShowsItsFields() throws Exception {
        phoneBook();
        // Covers position 0, which must fill the form just as row 1 does above.
        tapRow(contacts.findViewById(R.id.lv_menu), 0);
        deviceSays("MOD:");
        assertEquals("Ann Lee", field(R.id.et_name).getText().toString());
        assertEquals("555", field(R.id.et_number).getText().toString());
    }

    @Test
    public void aBlankFieldIsMarkedAndNothingIsSent() throws Exception {
        phoneBook();
        deviceSays("ADD:");
        field(R.id.et_name).setText("Cy");
        save();
        // With only the name filled in, the error is set on the number field.
        assertEquals("Enter Number", field(R.id.et_number).getError().toString());

        field(R.id.et_name).setText("");
        field(R.id.et_number).setText("777");
        save();
        assertEquals("Enter Name", field(R.id.et_name).getError().toString());
        // Waits half a second, checks that neither half-filled form nor a key was sent, then
        // clears the received messages so the next expectSent sees only new ones.
        expectNotSent("ADD:  Cy", "ADD: 777 ", "KEY: 12");

        field(R.id.et_name).setText("Dee");
        save();
        // The form stays open after the refused saves, so filling the name again is enough to
        // send.
        expectSent("ADD: 777 Dee");
    }
}
