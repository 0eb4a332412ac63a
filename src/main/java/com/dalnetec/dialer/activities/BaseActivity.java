package com.dalnetec.dialer.activities;

import android.app.Activity;
import android.view.View;

import com.dalnetec.dialer.interfaces.DialpadInterface;

/**
 * Base of the dashboard's tab activities: each handles its own views' clicks and the device's
 * messages that the dashboard hands on.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, DialpadInterface {
}
