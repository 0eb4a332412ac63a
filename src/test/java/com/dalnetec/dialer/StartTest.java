/*
 * Checks the start-up path when no default device is saved. With the base class's single discovery
 * reply, the dashboard starts EnumarationActivity, which lists that device by name. With no reply,
 * the dashboard's first display line reports that no devices were found.
 */
package com.dalnetec.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.dialer.activities.DashboardActivity;
import com.dalnetec.dialer.activities.EnumarationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends DeviceTestBase {

    @Test
    public void discoveryOpensTheDeviceList() {
        DashboardActivity dashboard = startDashboard();
        // Polls, because the reply arrives on the device's reader thread and the activity is
        // started only after the looper has run.
        waitFor(() -> shadowOf((Activity) dashboard).peekNextStartedActivity() != null, "device list");
        Intent intent = shadowOf((Activity) dashboard).getNextStartedActivity();
        assertEquals(EnumarationActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records started intents, so the device list is built from the captured
        // intent.
        EnumarationActivity list = Robolectric.buildActivity(EnumarationActivity.class, intent).setup().get();
        ListView devices = list.findViewById(R.id.lv_devices);
        assertEquals(1, devices.getCount());
        TextView name = devices.getChildAt(0).findViewById(R.id.deviceName);
        // The shown name has no leading space, although the parser keeps one.
        assertEquals("Desk Phone", name.getText().toString());
    }

    @Test
    public void noAnswerShowsNoDevices() {
        // The device ignores discovery, so the app gets no answer.
        discoveryReply = null;
        DashboardActivity dashboard = startDashboard();
        TextView disp0 = dashboard.findViewById(R.id.disp_0);
        waitFor(() -> "No sip devices found.".equals(disp0.getText().toString()), "message");
    }
}
