/*
 * Drives connecting in Robolectric. The dashboard opens the device list, a row tap sends LOGIN
 * with this phone's MAC, and a login flag or a busy status first puts up a password dialog or a
 * confirm alert. The discoveryReply field decides what the list holds, so tests set it before the
 * dashboard starts. The menu's enumeration, Set IP, release and clear-default actions are reached
 * through the popup view read by reflection.
 */
package com.dalnetec.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.dialer.activities.DashboardActivity;
import com.dalnetec.dialer.activities.EnumarationActivity;
import com.dalnetec.dialer.utils.AppSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ConnectTest extends DeviceTestBase {

    /** Waits for the dashboard to open the device list, and opens it. */
    private static EnumarationActivity deviceList(DashboardActivity dashboard) {
        // Typed as Activity so the plain activity overload of shadowOf is chosen for the
        // started-intent queue.
        Activity activity = dashboard;
        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, "device list");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(EnumarationActivity.class, intent).setup().get();
    }

    private static ListView devices(EnumarationActivity list) {
        return list.findViewById(R.id.lv_devices);
    }

    @Test
    public void tapConnectsAndTheListCloses() throws Exception {
        EnumarationActivity list = deviceList(startDashboard());
        tapRow(devices(list), 0);
        // The password part is empty, which leaves a trailing space after the MAC.
        expectSent("LOGIN: " + MAC + " ");

        deviceSays("DISP: 1 Welcome");
        // The first reply alone must finish the list and also reach the dashboard's display.
        assertTrue(list.isFinishing());
        assertEquals("Welcome", ((TextView) DashboardActivity.mDashboardActivity.findViewById(R.id.disp_1)).getText().toString());
    }

    @Test
    public void loginFlagAsksForThePassword() throws Exception {
        // Compared with the busy case, the status field is 0 and the flag after it is 1, the one
        // that asks for a password.
        discoveryReply = "PHNX: SIP 127.0.0.1 1001 0 1 Desk Phone";
        tapRow(devices(deviceList(startDashboard())), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.password);

        click(dialog.getWindow().getDecorView(), R.id.btn_done);
        assertEquals("Enter password.", password.getError().toString());
        // An empty password shows the error and keeps LOGIN from going out.
        expectNotSent("LOGIN: " + MAC + " ");

        password.setText("1234");
        click(dialog.getWindow().getDecorView(), R.id.btn_done);
        expectSent("LOGIN: " + MAC + " 1234");
    }

    @Test
    public void busyDeviceAsksFirst() throws Exception {
        discoveryReply = "PHNX: SIP 127.0.0.1 1001 1 0 Desk Phone";
        EnumarationActivity list = deviceList(startDashboard());
        // Status 1 marks the row with the minus icon before any tap.
        assertEquals(R.drawable.minus, shadowOf(((android.widget.ImageView) devices(list).getChildAt(0)
                .findViewById(R.id.statusImage)).getDrawable()).getCreatedFromResId());
        tapRow(devices(list), 0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Device is already controlled by another controller. Do you want to stop it?",
                shadowOf(alert).getMessage().toString());
        expectNotSent("LOGIN: " + MAC + " ");

        // Only the positive button goes on to the LOGIN.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        expectSent("LOGIN: " + MAC + " ");
    }

    @Test
    public void setAsDefaultIsConnectedAtTheNextStart() {
        EnumarationActivity list = deviceList(startDashboard());
        click(devices(list).getChildAt(0), R.id.tv_set_as_default);
        // The default is stored as the address the discovery reply carried.
        assertEquals("127.0.0.1", new AppSharedPreferences(list).getDefaults());

        DashboardActivity dashboard = connectedDashboard();
        // With a default stored, the next dashboard starts no device list.
        assertNull(shadowOf((Activity) dashboard).getNextStartedActivity());
    }

    @Test
    public void aSecondConnectHandsEveryReplyToTheNewestDashboard() throws Exception {
        connectedDashboard();
        DashboardActivity newest = connectedDashboard();
        // Four lines rather than one, so a reply that stopped reaching the newest dashboard after
        // the first would fail.
        for (String line : new String[]{"One", "Two", "Three", "Four"}) {
            deviceSays("DISP: 1 " + line);
            assertEquals(line, DashboardJobsTest.text(newest, R.id.disp_1));
        }
    }

    private static View menu(DashboardActivity dashboard) {
        click(dashboard.getWindow().getDecorView(), R.id.btn_menu);
        // The menu's buttons sit in a popup outside the activity window, so its view is read from
        // the private field.
        return ReflectionHelpers.getField(dashboard, "mMenuPopupView");
    }

    @Test
    public void menuEnumerationStopsAndListsDevicesAgain() {
        DashboardActivity dashboard = connectedDashboard();
        click(menu(dashboard), R.id.btn_enumeration);
        expectSent("STOP:");
        // The reopened list holds one row again from the discovery reply.
        assertEquals(1, devices(deviceList(dashboard)).getCount());
    }

    @Test
    public void menuSetIpListsTheReplyOfThatAddress() {
        // With discovery unanswered, 3.5 s of main-looper time pass before the menu is used.
        discoveryReply = null;
        DashboardActivity dashboard = startDashboard();
        idleFor(3500);

        click(menu(dashboard), R.id.btn_set_ip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText ip = dialog.findViewById(R.id.ipAddEditText);
        ip.setText("127.0.0");
        click(dialog.getWindow().getDecorView(), R.id.btn_done);
        // A three-part address is refused with a toast, and the dialog stays open.
        assertEquals("Invalid IP Address", ShadowToast.getTextOfLatestToast());

        ip.setText("127.0.0.1");
        click(dialog.getWindow().getDecorView(), R.id.btn_done);
        assertFalse(dialog.isShowing());
        // A valid address closes the dialog, but with no reply the list is empty.
        assertEquals(0, devices(deviceList(dashboard)).getCount());

        discoveryReply = "PHNX: SIP 127.0.0.1 1001 0 0 Desk Phone";
        click(menu(dashboard), R.id.btn_set_ip);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ipAddEditText)).setText("127.0.0.1");
        click(dialog.getWindow().getDecorView(), R.id.btn_done);
        // Once the address answers, the same steps list its one device.
        assertEquals(1, devices(deviceList(dashboard)).getCount());

        click(menu(dashboard), R.id.btn_set_ip);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_cancel);
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuReleaseStopsAndHidesTheDisplay() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        deviceSays("DISP: 0 Ready");
        click(menu(dashboard), R.id.btn_release);
        expectSent("STOP:");
        assertEquals(View.GONE, dashboard.findViewById(R.id.disp_0).getVisibility());
        // Release hides both the display line set just before and the first soft key.
        assertEquals(View.GONE, dashboard.findViewById(R.id.text_key_1).getVisibility());
    }

    @Test
    public void menuClearDefaultForgetsTheDevice() {
        DashboardActivity dashboard = connectedDashboard();
        click(menu(dashboard), R.id.btn_clr_default);
        // Clearing leaves an empty string, not a missing value, in the preferences.
        assertEquals("", new AppSharedPreferences(dashboard).getDefaults());
    }
}
