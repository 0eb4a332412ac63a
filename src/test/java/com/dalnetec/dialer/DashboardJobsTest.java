/*
 * Checks what the connected dashboard does with each device message: display lines, icons,
 * soft-key labels, mute and send states, the volume bar, the calls list and the input dialog. It
 * also checks which command each button, tab and hardware key sends. Tab switches that the device
 * asks for must send no tab key, and ALIVE: goes out after sixty seconds without a command. The
 * static view helpers are package-visible and reused by ConnectTest.
 */
package com.dalnetec.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnetec.dialer.activities.DashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class DashboardJobsTest extends DeviceTestBase {

    /**
     * Package-visible for ConnectTest's check of the newest dashboard.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static int imageOf(View view, int id) {
        // getCreatedFromResId yields the drawable's resource id, so images compare against
        // R.drawable values.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void displayLines() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        deviceSays("DISP: 0 Hello");
        assertEquals("Hello", text(dashboard, R.id.disp_0));
        assertEquals(25f, ((TextView) dashboard.findViewById(R.id.disp_0)).getTextSize(), 0.1);
        deviceSays("DISP: 7 A display line of thirty-five chars\nsecond line");
        // Line number 7 still writes disp_0, and only the part before the newline is shown.
        assertEquals("A display line of thirty-five chars", text(dashboard, R.id.disp_0));
        assertEquals(20f, ((TextView) dashboard.findViewById(R.id.disp_0)).getTextSize(), 0.1);
        deviceSays("CLR: 0");
        assertEquals("", text(dashboard, R.id.disp_0));

        deviceSays("DISP: 1 Line one");
        deviceSays("DISP: 2 Line two");
        deviceSays("DISP: 3 Line three");
        assertEquals("Line one", text(dashboard, R.id.disp_1));
        assertEquals("Line two", text(dashboard, R.id.disp_2));
        assertEquals("Line three", text(dashboard, R.id.disp_3));
        assertEquals(View.GONE, visibility(dashboard, R.id.disp_0));
        deviceSays("CLR: 1");
        deviceSays("CLR: 2");
        deviceSays("CLR: 3");
        assertEquals("", text(dashboard, R.id.disp_1));
        assertEquals(View.GONE, visibility(dashboard, R.id.disp_2));
        assertEquals(View.GONE, visibility(dashboard, R.id.disp_3));
    }

    @Test
    public void iconsAndSoftKeyLabels() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        View screen = dashboard.getWindow().getDecorView();
        deviceSays("ICON: 21");
        assertEquals(R.drawable.icon_incoming_call, imageOf(screen, R.id.iv_screen_logo));
        deviceSays("CLR: 5");
        // ICON 21 puts the incoming-call image on the screen logo, and CLR 5 hides it while
        // keeping its space.
        assertEquals(View.INVISIBLE, visibility(dashboard, R.id.iv_screen_logo));

        for (String icon : new String[]{"100", "102", "105", "106"}) {
            deviceSays("ICON: " + icon);
        }
        // After codes 100, 102, 105 and 106 the registration slot shows the registered image; 103
        // turns it back.
        assertEquals(R.drawable.icon_registered, imageOf(screen, R.id.icon_not_registered));
        deviceSays("ICON: 103");
        assertEquals(R.drawable.icon_not_registered, imageOf(screen, R.id.icon_not_registered));
        for (int id : new int[]{R.id.icon_usb, R.id.icon_not_registered, R.id.icon_dnd, R.id.icon_hd}) {
            assertEquals(View.VISIBLE, visibility(dashboard, id));
        }
        // CLR 4 hides all four status icons at once.
        deviceSays("CLR: 4");
        for (int id : new int[]{R.id.icon_usb, R.id.icon_not_registered, R.id.icon_dnd, R.id.icon_hd}) {
            assertEquals(View.INVISIBLE, visibility(dashboard, id));
        }

        deviceSays("TEXT_KEY: 2 Back");
        // Labels get a leading space; a TEXT_KEY with no label hides the key.
        assertEquals(" Back", text(dashboard, R.id.text_key_2));
        deviceSays("TEXT_KEY: 2");
        assertEquals(View.INVISIBLE, visibility(dashboard, R.id.text_key_2));
        deviceSays("ICON_KEY: 3 1");
        // ICON_KEY 3 1 puts the label "Edit" on soft key 3.
        assertEquals("Edit", text(dashboard, R.id.text_key_3));

        deviceSays("SHOW_MUTE: 0");
        assertEquals(View.INVISIBLE, visibility(dashboard, R.id.btn_vol_mute));
        deviceSays("SHOW_MUTE: 1");
        assertEquals(View.VISIBLE, visibility(dashboard, R.id.btn_vol_mute));
        deviceSays("ENABLE_SEND: 0");
        // SHOW_MUTE toggles visibility, while ENABLE_SEND changes the call button's alpha, 0.3
        // when off.
        assertEquals(0.3f, dashboard.findViewById(R.id.btn_call).getAlpha(), 0.01);
        deviceSays("ENABLE_SEND: 1");
        assertEquals(1f, dashboard.findViewById(R.id.btn_call).getAlpha(), 0.01);
    }

    @Test
    public void volumeBar() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        SeekBar volume = dashboard.findViewById(R.id.sb_adjust_vol);
        deviceSays("VOL: 0 Speaker volume is -7dB");
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(46, volume.getMax());
        // Both cases fit progress = max - |dB| + 1: 46 - 7 + 1 = 40 for the speaker, and 31 - 10 +
        // 1 = 22 for the ring volume below.
        assertEquals(40, volume.getProgress());
        // The listener is called directly with fromUser true, as a drag would call it, and the
        // full bar of 46 goes out as VOL: 100.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 46, true);
        expectSent("VOL: 100");
        deviceSays("VOL: 2 Ring volume is -10dB");
        assertEquals(31, volume.getMax());
        assertEquals(22, volume.getProgress());
    }

    @Test
    public void softKeysAndCallButtons() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        View screen = dashboard.getWindow().getDecorView();
        int[] buttons = {R.id.text_key_1, R.id.text_key_2, R.id.text_key_3, R.id.btn_call, R.id.btn_vol_mute};
        // Soft keys 1 to 3 send 12 to 14, the call button 19 and mute 16.
        String[] keys = {"KEY: 12", "KEY: 13", "KEY: 14", "KEY: 19", "KEY: 16"};
        for (int i = 0; i < buttons.length; i++) {
            click(screen, buttons[i]);
            expectSent(keys[i]);
        }

        // Moved by code, not by a tab click.
        dashboard.mTabHost.setCurrentTab(1);
        click(screen, R.id.btn_call_end);
        expectSent("KEY: 20");
        assertEquals(0, dashboard.mTabHost.getCurrentTab());
        // End call sends 20 and returns to the dialpad tab without sending that tab's key 25.
        expectNotSent("KEY: 25");
    }

    @Test
    public void tabsSendTheirKeyOnlyWhenChosen() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        String[] keys = {"KEY: 25", "KEY: 24", "KEY: 23", "KEY: 15"};
        // The order 1, 2, 3, 0 makes every click a change of tab; keys are indexed by tab, so the
        // dialpad is 25 and tab 3 is 15.
        for (int tab : new int[]{1, 2, 3, 0}) {
            dashboard.mTabHost.getTabWidget().getChildTabViewAt(tab).performClick();
            expectSent(keys[tab]);
        }

        // Indexed by tab: CALLS opens tab 1, PBOOK tab 2, MENU tab 3, and SHOW_DIALPAD returns to
        // tab 0.
        String[] messages = {"SHOW_DIALPAD:", "CALLS: 0  1 0 555 Ann 1/1 10:00 5", "PBOOK: 0  1 555 Ann", "MENU: 0 Ring"};
        for (int tab : new int[]{1, 2, 3, 0}) {
            deviceSays(messages[tab]);
            assertEquals(tab, dashboard.mTabHost.getCurrentTab());
        }
        // Tab changes the device asks for send none of the tab keys.
        expectNotSent(keys);
    }

    @Test
    public void dialpadKeys() throws Exception {
        // The dialpad is the tab's embedded activity, found under its id "DIALPAD".
        Activity dialpad = connectedDashboard().getLocalActivityManager().getActivity("DIALPAD");
        View pad = dialpad.getWindow().getDecorView();
        int[] buttons = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_asterisk, R.id.btn_hash};
        // Button order makes the key equal to the index: digits 0 to 9, then * as 10 and # as 11.
        for (int key = 0; key < buttons.length; key++) {
            click(pad, buttons[key]);
            expectSent("KEY: " + key);
        }
        click(pad, R.id.btn_vol_up);
        expectSent("KEY: 17");
        click(pad, R.id.btn_vol_down);
        expectSent("KEY: 18");
        // Hardware volume keys send the same 17 and 18 as the on-screen ones.
        dialpad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        expectSent("KEY: 17");
        dialpad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        expectSent("KEY: 18");
    }

    @Test
    public void callsHistory() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        // After the tag come the selected index 1 and ';'-separated records of index, type,
        // number, name, date, time and duration, with '^' shown as a space.
        deviceSays("CALLS: 1  1 0 555 Ann^Lee 1^Jan 10:00 5s;2 2 666 Bob 2^Jan 11:00 0s");
        assertEquals(1, dashboard.mTabHost.getCurrentTab());
        ListView calls = dashboard.getLocalActivityManager().getActivity("CALLS").findViewById(R.id.lv_menu);
        View row = calls.getAdapter().getView(0, null, calls);
        String[] shown = {"Ann Lee", "555", "1 Jan", "10:00", "5s"};
        int[] fields = {R.id.tv_name, R.id.tv_number, R.id.tv_date, R.id.tv_time, R.id.tv_duration};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(shown[i], ((TextView) row.findViewById(fields[i])).getText().toString());
        }
        assertEquals(R.drawable.icon_outgoing_small, imageOf(row, R.id.iv_call_type));
        View selected = calls.getAdapter().getView(1, null, calls);
        assertEquals(R.drawable.icon_missed_call_small, imageOf(selected, R.id.iv_call_type));
        // Row 1 matches the selected index and gets the LightGrey background.
        assertEquals(dashboard.getColor(R.color.LightGrey), ((ColorDrawable) selected.getBackground()).getColor());

        tapRow(calls, 0);
        expectSent("SELECT: 0");
        // Both HIDE_LIST and, after a fresh CALLS, CLR 6 bring the dialpad tab back.
        deviceSays("HIDE_LIST:");
        assertEquals(0, dashboard.mTabHost.getCurrentTab());
        deviceSays("CALLS: 0  1 0 555 Ann 1/1 10:00 5");
        deviceSays("CLR: 6");
        assertEquals(0, dashboard.mTabHost.getCurrentTab());
    }

    @Test
    public void inputBox() throws Exception {
        connectedDashboard();
        // The INPUT body is title;left label;right label;initial text, and type 1 gives a number
        // field.
        deviceSays("INPUT: 1 Enter PIN;OK;Cancel;12");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        assertEquals("Enter PIN", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12", input.getText().toString());
        input.setText("1234");
        click(dialog.getWindow().getDecorView(), R.id.btn_left);
        // The left button sends the type and the edited text.
        expectSent("INPUT: 1 1234");

        deviceSays("INPUT: 2 Name;OK;Cancel;Bob");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) dialog.findViewById(R.id.et_input)).getInputType());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());
        // The right button also sends, here with the initial text "Bob" untouched.
        click(dialog.getWindow().getDecorView(), R.id.btn_right);
        expectSent("INPUT: 2 Bob");
    }

    @Test
    public void aliveAfterSixtySecondsOfSilence() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        click(dashboard.getWindow().getDecorView(), R.id.text_key_2);
        // Counted from the soft-key click: 59 s of silence sends nothing, and the 60th second
        // sends ALIVE.
        shadowOf(dashboard.getMainLooper()).idleFor(Duration.ofSeconds(59));
        expectNotSent("ALIVE:");
        shadowOf(dashboard.getMainLooper()).idleFor(Duration.ofSeconds(1));
        expectSent("ALIVE:");
    }
}
