/*
 * Checks how the app parses what a device sends. discoveryReplies makes the test device answer one
 * broadcast with four lines and compares the resulting device list with the parsed fields. rows()
 * skips discovery and hands CALLS or PBOOK messages straight to a tab's activity, recording the
 * list's row count after each one, so each test states its expectations as one array of counts.
 */
package com.dalnetec.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.dalnetec.dialer.activities.BaseActivity;
import com.dalnetec.dialer.activities.DashboardActivity;
import com.dalnetec.dialer.models.PhonixDevice;
import com.dalnetec.dialer.utils.UDPSocket;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ParserTest extends DeviceTestBase {

    @Test
    public void discoveryReplies() {
        // Of these four replies the test expects only two devices: the first line and the IAX line
        // from 127.0.0.2.
        discoveryReply = "PHNX: SIP 127.0.0.1 1001 1 1 Desk Phone\nPHNX: SIP 127.0.0.1 2002 0 0 Again\n"
                + "PHNX: IAX 127.0.0.2 7 5 Room Two\nPHNX: SIP 127.0.0.3 9 0";
        UDPSocket.getInstance().sendBroadcastOverLAN("PHNX: ".getBytes(), "");
        List<PhonixDevice> devices = UDPSocket.getInstance().getAvailableDevices();
        assertEquals(2, devices.size());

        assertEquals("1001", devices.get(0).getDeviceID());
        assertEquals("1", devices.get(0).getDeviceStatus());
        assertEquals("1", devices.get(0).getDeviceLoginReqStatus());
        // The parsed name is expected to keep the space that separates it from the numbers.
        assertEquals(" Desk Phone", devices.get(0).getDeviceName());

        assertEquals("IAX", devices.get(1).getDeviceType());
        assertEquals("127.0.0.2", devices.get(1).getDeviceIP());
        assertEquals("5", devices.get(1).getDeviceStatus());
        // The IAX line has two numbers after the address instead of three: the second is expected
        // as the status, and no login flag is set.
        assertNull(devices.get(1).getDeviceLoginReqStatus());
        assertEquals(" Room Two", devices.get(1).getDeviceName());
    }

    /** Hands each message to a tab's activity as the dashboard does, and counts its list's rows. */
    private int[] rows(String tab, String... messages) {
        // With no discovery reply the dashboard never connects, so onReceive below is the only
        // source of messages.
        discoveryReply = null;
        DashboardActivity dashboard = startDashboard();
        dashboard.mTabHost.setCurrentTabByTag(tab);
        BaseActivity activity = (BaseActivity) dashboard.getLocalActivityManager().getActivity(tab);
        ListView list = activity.findViewById(R.id.lv_menu);
        int[] counts = new int[messages.length];
        for (int i = 0; i < messages.length; i++) {
            activity.onReceive(messages[i]);
            // Lets the main looper run the list update that the message queued before the rows are
            // counted.
            idleFor(100);
            counts[i] = list.getCount();
        }
        return counts;
    }

    @Test
    public void callsRecords() {
        // Expected rows after each message: 2 from two ';'-separated records, 3 once a third is
        // added, 1 after the third message, and 0 for a record that stops after its number.
        int[] counts = rows("CALLS", "CALLS: 0  1 0 555 A 1/1 10:00 5;2 1 666 B 1/1 11:00 6", "CALLS: 0  3 2 777 C 1/1 12:00 1",
                "CALLS: 0  4 0 1 X 1/1 1:00 1;1 0 888 D 1/1 1:00 1", "CALLS: 0  1 0 555");
        assertEquals("[2, 3, 1, 0]", Arrays.toString(counts));
    }

    @Test
    public void phoneBookRecords() {
        // Expected rows: 2, then 3 once "Cy" is added, then 2 after the message whose first field
        // is 12, and 0 for a record with no name.
        int[] counts = rows("CONTACTS", "PBOOK: 0  1 555 Ann Lee;2 666 Bob", "PBOOK: 0  3 777 Cy",
                "PBOOK: 12 1 888 Dee;2 999 Eve", "PBOOK: 0  4 x");
        assertEquals("[2, 3, 2, 0]", Arrays.toString(counts));
    }
}
