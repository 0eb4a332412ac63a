/*
 * Turns taps on a twelve-key dialpad and on volume controls into key commands sent through the
 * UDPSocket singleton. The activity is the click listener for each button, and onClick maps the
 * view id to a key constant. Digits and symbols are also appended to mDialedNumbers. Volume taps
 * and the hardware volume keys both go through setVolume, and incoming messages are only logged.
 */
package com.dalnetec.dialer.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.interfaces.PhoenixConstant;
import com.dalnetec.dialer.utils.UDPSocket;

public class DialpadActivity extends BaseActivity {

    private final static String TAG = DialpadActivity.class.getSimpleName();

    private LinearLayout layout_dialpad;
    private ImageView btn_vol_up, btn_vol_down, btn_vol_mute;
    private Button btn_0, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_asterisk, btn_hash;

    /**
     * Grows by one symbol for each keypad press; it is created empty in onCreate.
     */
    private StringBuilder mDialedNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad);

        mDialedNumbers = new StringBuilder("");

        // initViews must run before setViewsListeners, which registers listeners on the views
        // found there.
        initViews();
        setViewsListeners();
    }

    private void initViews() {
        layout_dialpad = (LinearLayout) findViewById(R.id.layout_dialpad);
        btn_vol_up = (ImageView) findViewById(R.id.btn_vol_up);
        btn_vol_down = (ImageView) findViewById(R.id.btn_vol_down);

        btn_0 = (Button) findViewById(R.id.btn_0);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        btn_3 = (Button) findViewById(R.id.btn_3);
        btn_4 = (Button) findViewById(R.id.btn_4);
        btn_5 = (Button) findViewById(R.id.btn_5);
        btn_6 = (Button) findViewById(R.id.btn_6);
        btn_7 = (Button) findViewById(R.id.btn_7);
        btn_8 = (Button) findViewById(R.id.btn_8);
        btn_9 = (Button) findViewById(R.id.btn_9);
        btn_asterisk = (Button) findViewById(R.id.btn_asterisk);
        btn_hash = (Button) findViewById(R.id.btn_hash);
    }

    private void setViewsListeners() {
        btn_vol_up.setOnClickListener(this);
        btn_vol_down.setOnClickListener(this);

        btn_0.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_asterisk.setOnClickListener(this);
        btn_hash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each keypad case first records its symbol locally and then sends the matching key
        // constant; the two steps do not depend on each other.
        switch (v.getId()) {
            case R.id.btn_vol_down:
                setVolume("down");
                break;
            case R.id.btn_vol_mute:
                setVolume("mute");
                break;
            case R.id.btn_vol_up:
                setVolume("up");
                break;
            /*Dialpad*/
            case R.id.btn_1:
                setDialedNo("1");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_1);
                break;
            case R.id.btn_2:
                setDialedNo("2");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_2);
                break;
             case R.id.btn_3:
                setDialedNo("3");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_3);
                break;
           case R.id.btn_4:
                setDialedNo("4");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_4);
                break;
            case R.id.btn_5:
                setDialedNo("5");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_5);
                break;
             case R.id.btn_6:
                setDialedNo("6");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_6);
                break;
            case R.id.btn_7:
                setDialedNo("7");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_7);
                break;
            case R.id.btn_8:
                setDialedNo("8");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_8);
                break;
            case R.id.btn_9:
                setDialedNo("9");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_9);
                break;
             case R.id.btn_asterisk:
                setDialedNo("*");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_ASTERISK);
                break;
             case R.id.btn_0:
                setDialedNo("0");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_0);
                break;
            case R.id.btn_hash:
                setDialedNo("#");
                UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_HASH);
                break;
        }
    }

    private void setDialedNo(String no) {
        // append changes and returns the same builder, so the assignment keeps the same object and
        // the buffer only grows.
        mDialedNumbers = mDialedNumbers.append(no);
    }

    public void setVolume(String volumeType) {
        // Compared ignoring case; any string other than up, down or mute sends nothing.
        if (volumeType.equalsIgnoreCase("up")) {
            UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_VOL_UP);
        } else if (volumeType.equalsIgnoreCase("down")) {
            UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_VOL_DOWN);
        } else if (volumeType.equalsIgnoreCase("mute")) {
            UDPSocket.getInstance().sendKeyType(PhoenixConstant.KEY_MUTE);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("TAG", "DialPad");
        super.onDestroy();
    }

    @Override
    public void onReceive(String message) {
        Log.d(TAG, message);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // Volume keys return true for both press and release, so the system does not also
            // change the device volume. Only ACTION_DOWN sends a command, and a held key's
            // repeated ACTION_DOWN events each send one.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    // Failures while sending are logged so the key event is still consumed.
                    try {
                        setVolume("up");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    try {
                        setVolume("down");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            default:
                // All other keys keep their default handling.
                return super.dispatchKeyEvent(event);
        }
    }
}
