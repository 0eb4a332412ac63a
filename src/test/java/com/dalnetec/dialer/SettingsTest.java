/*
 * Checks the Settings tab against MENU messages from the device. A MENU message switches the
 * dashboard to tab 3 and fills the list, with the row given by its number shaded LightGrey.
 * Tapping a row sends SELECT and shades it, and soft key 3 sends KEY: 14 and clears the shading.
 * HIDE_LIST: and CLR: 6 each return to tab 0.
 */
package com.dalnetec.dialer;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.dialer.activities.DashboardActivity;

import org.junit.Test;

public class SettingsTest extends DeviceTestBase {

    /**
     * Builds a new row view from the adapter rather than reading a child on screen, and expects
     * its background to be a plain ColorDrawable.
     */
    static int background(ListView list, int row) {
        return ((ColorDrawable) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_item).getBackground()).getColor();
    }

    @Test
    public void menuShowsOnTheSettingsTabAndTapsSelect() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        // The number after MENU: marks row 1 as the highlighted one, and the ';'-separated items
        // are expected without their leading spaces.
        deviceSays("MENU: 1 Call log; Phone book; Volume");
        assertEquals(3, dashboard.mTabHost.getCurrentTab());
        // Opening the menu must not send KEY: 15 on its own.
        expectNotSent("KEY: 15");

        ListView menu = dashboard.getLocalActivityManager().getActivity("SETTINGS").findViewById(R.id.lv_menu);
        assertEquals(3, menu.getCount());
        TextView row = menu.getAdapter().getView(1, null, menu).findViewById(R.id.tv_item);
        assertEquals("Phone book", row.getText().toString());
        assertEquals(dashboard.getColor(R.color.LightGrey), background(menu, 1));

        tapRow(menu, 2);
        expectSent("SELECT: 2");
        assertEquals(dashboard.getColor(R.color.LightGrey), background(menu, 2));

        click(dashboard.getWindow().getDecorView(), R.id.text_key_3);
        expectSent("KEY: 14");
        assertEquals(dashboard.getColor(R.color.White), background(menu, 2));

        // A new MENU replaces the list rather than adding to it.
        deviceSays("MENU: 0 Ring");
        assertEquals(1, menu.getCount());
    }

    @Test
    public void hideListAndClearSixGoBackToTheDialpad() throws Exception {
        DashboardActivity dashboard = connectedDashboard();
        deviceSays("MENU: 0 Call log");
        deviceSays("HIDE_LIST:");
        // Tab 0 holds the dialpad that the test name refers to.
        assertEquals(0, dashboard.mTabHost.getCurrentTab());

        deviceSays("MENU: 0 Call log");
        deviceSays("CLR: 6");
        assertEquals(0, dashboard.mTabHost.getCurrentTab());
    }
}
