/*
 * Shows call-log records that arrive as text messages in a list, and sends list selection back
 * over UDP. onReceive dispatches each message by the tags it contains and posts all view work
 * through runOnUiThread. setCallLogsList parses a CALLS: payload into CallLogsDetails rows, kept
 * in one list that the adapter shares. HIDE_LIST: and CLR: 6 ask the parent DashboardActivity to
 * hide its list, and tapping a row selects it and sends SELECT plus the row position.
 */
package com.dalnetec.dialer.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.adapters.CallLogsAdapter;
import com.dalnetec.dialer.interfaces.PhoenixConstant;
import com.dalnetec.dialer.models.CallLogsDetails;
import com.dalnetec.dialer.utils.UDPSocket;

import java.util.ArrayList;

public class CallsHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = CallsHistoryActivity.class.getSimpleName();

    //Call log
    private CallLogsAdapter mCallLogsAdapter;
    private ListView lv_menu;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place and is
     * replaced only when parsing fails.
     */
    private ArrayList<CallLogsDetails> mCallLogDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calls_history);

        mCallLogDetailsList = new ArrayList<CallLogsDetails>();

        // initViews must run before setViewsListeners, which uses lv_menu.
        initViews();
        setViewsListeners();
    }

    private void initViews() {
        lv_menu = (ListView) findViewById(R.id.lv_menu);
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
        // Tags are matched with contains and checked one by one, so a message that carries several
        // tags runs every matching branch.
        if (message.contains("HIDE_LIST:")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    hideCallLogsList();
                }
            });
        }
        if (message.contains("CALLS:")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    setCallLogsList(message);
                }
            });
        }
        if (message.contains("CLR:")) {
            final String[] arr = message.split(" ");
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Token 1 after splitting on single spaces, so "CLR: 6" gives 6; a missing
                        // or non-numeric token throws and is only logged.
                        int index = Integer.parseInt(arr[1]);
                        if (index == 6)
                            hideCallLogsList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setCallLogsList(String message) {
        try {
            lv_menu.setVisibility(View.VISIBLE);
            // These replacements remove whitespace around each semicolon so records split cleanly,
            // and dropping a trailing semicolon leaves no empty last record.
            message = message.replaceAll("\\s+;\\s+", ";");
            message = message.replaceAll("\\s+;", ";");
            message = message.replaceAll(";\\s+", ";");
            if (message.endsWith(";")) {
                message = message.substring(0, message.length() - 1);
            }

            // Taken before the payload is cut, so for "CALLS: 2  1 0 555 Ann^Lee ..." element 1 is
            // "2", the row to select.
            String[] selectedPositionArr = message.split(" ");
            Log.d(TAG, "SETTING CALL LOGS LIST : " + message);
            // Records begin after the first double space; a message without one throws here and
            // goes to the catch.
            message = message.split("  ")[1];
            String[] finalCallLogArr = message.split(";");
            for (int i = 0; i < finalCallLogArr.length; i++) {
                CallLogsDetails callLogsDetails = new CallLogsDetails();
                // Each record has seven single-space fields: index, type, number, name, date, time
                // and duration. Name and date use ^ for spaces, so "Ann^Lee" shows as "Ann Lee",
                // and a record with fewer fields throws.
                String[] callLogArr = finalCallLogArr[i].split(" ");
                callLogsDetails.setIndex(Integer.parseInt(callLogArr[0]));
                callLogsDetails.setType(Integer.parseInt(callLogArr[1]));
                callLogsDetails.setNumber(callLogArr[2]);
                callLogsDetails.setName(callLogArr[3].replaceAll("\\^", " "));
                callLogsDetails.setDate(callLogArr[4].replaceAll("\\^", " "));
                callLogsDetails.setTime(callLogArr[5]);
                callLogsDetails.setDuration(callLogArr[6]);

                // A record with index 1 starts a fresh batch and drops earlier rows, while other
                // indexes append to the list.
                if(callLogsDetails.getIndex() == 1) {
                    mCallLogDetailsList.clear();
                }
                mCallLogDetailsList.add(callLogsDetails);
            }

            if (mCallLogsAdapter == null) {
                mCallLogsAdapter = new CallLogsAdapter(this, mCallLogDetailsList);
                lv_menu.setAdapter(mCallLogsAdapter);
                mCallLogsAdapter.setSelectedIndex(Integer.parseInt(selectedPositionArr[1]));
            } else {
                mCallLogsAdapter.setSelectedIndex(Integer.parseInt(selectedPositionArr[1]));
                mCallLogsAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Any parse error leaves an empty list with a new adapter and no selected row.
            mCallLogDetailsList = new ArrayList<CallLogsDetails>();
            mCallLogsAdapter = new CallLogsAdapter(this, mCallLogDetailsList);
            lv_menu.setAdapter(mCallLogsAdapter);
            e.printStackTrace();
        }
    }

    /**
     * Requires this activity to run inside a DashboardActivity parent.
     */
    private void hideCallLogsList() {
        ((DashboardActivity) getParent()).hideList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCallLogsAdapter != null) {
            mCallLogsAdapter.setSelectedIndex(position);
            // The adapter's selection changes locally, and the position is also sent on every tap.
            UDPSocket.getInstance().sendKeyType(PhoenixConstant.SELECT + position);
        }
    }

}
