package com.dalnetec.dialer.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.adapters.CommonAdapter;
import com.dalnetec.dialer.interfaces.PhoenixConstant;
import com.dalnetec.dialer.utils.UDPSocket;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the device's menu pushed as "MENU:" messages and sends list taps back as "SELECT:"
 * commands.
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = SettingsActivity.class.getSimpleName();

    //Menu
    private CommonAdapter mMenuListAdapter;
    private ListView lv_menu;
    private ArrayList<String> mMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mMenuList = new ArrayList<String>();

        lv_menu = (ListView) findViewById(R.id.lv_menu);
        lv_menu.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * "HIDE_LIST:" is not handled here: the dashboard calls hideMenuList itself for it.
     */
    @Override
    public void onReceive(String message) {
        Log.d(TAG, "Message : " + message);
        if (message.contains("MENU:")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    setMenuList(message);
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
                            hideMenuList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Expected form: tag, selected index, then ';'-separated entries, for example
     * "MENU: 1 Call log; Phone book". A new message replaces the whole list. The entries keep the
     * space that follows each ';', which CommonAdapter drops for display.
     */
    private void setMenuList(String message) {
        try {
            String[] menuArr = message.substring(message.indexOf("MENU:")).split(" ", 3);
            int selectedIndex = Integer.parseInt(menuArr[1]);

            mMenuList.clear();
            mMenuList.addAll(Arrays.asList(menuArr[2].split(";")));

            if (mMenuListAdapter == null) {
                mMenuListAdapter = new CommonAdapter(this, mMenuList);
                lv_menu.setAdapter(mMenuListAdapter);
            }
            mMenuListAdapter.setSelectedIndex(selectedIndex);
        } catch (Exception e) {
            // Any parse failure leaves an empty list bound to a new adapter.
            mMenuList = new ArrayList<String>();
            mMenuListAdapter = new CommonAdapter(this, mMenuList);
            lv_menu.setAdapter(mMenuListAdapter);
            e.printStackTrace();
        }
    }

    /**
     * Back to the dialpad. The hosting parent must be a DashboardActivity, or the cast fails.
     */
    public void hideMenuList() {
        ((DashboardActivity) getParent()).hideList();
    }

    /**
     * Soft key 3 is the back key: the menu drops its highlighted row.
     */
    public void onTextKeyClicked(int key) {
        if (key == 3 && mMenuListAdapter != null) {
            mMenuListAdapter.setSelectedIndex(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMenuListAdapter != null) {
            mMenuListAdapter.setSelectedIndex(position);
            UDPSocket.getInstance().sendKeyType(PhoenixConstant.SELECT + position);
        }
    }
}
