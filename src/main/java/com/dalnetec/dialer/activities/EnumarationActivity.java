package com.dalnetec.dialer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.adapters.EnumarationAdapter;
import com.dalnetec.dialer.utils.UDPSocket;

/**
 * The devices that discovery found, for the user to pick the one to control. A tap connects the
 * way the dashboard connects to the default device.
 */
public class EnumarationActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enumaration);

        ListView lv_devices = (ListView) findViewById(R.id.lv_devices);
        lv_devices.setAdapter(new EnumarationAdapter(this));
        lv_devices.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DashboardActivity.mDashboardActivity.connectToDevice(this,
                UDPSocket.getInstance().getAvailableDevices().get(position));
    }

    /**
     * Called on the connect reader thread for each reply. The device has answered, so the list
     * closes and the dashboard, which gets the device's messages, is in front.
     */
    public void connectResponse(String res) {
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }
}
