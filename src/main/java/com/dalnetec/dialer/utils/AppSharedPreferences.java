/*
 * Stores one string, the default device address, in the private preferences file named by
 * PhoenixConstant.PREF_NAME under the key DEFAULT_DEVICE_IP. The constructor creates one editor
 * that every write reuses. setDefaults and clearDefaults commit synchronously, and getDefaults
 * returns an empty string when nothing is saved.
 */
package com.dalnetec.dialer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.dialer.interfaces.PhoenixConstant;

public class AppSharedPreferences {

    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public AppSharedPreferences(Context mContext) {
        this.mContext = mContext;
        mPreferences = mContext.getSharedPreferences(PhoenixConstant.PREF_NAME, PRIVATE_MODE);
        mEditor = mPreferences.edit();
    }

    public void setDefaults(String ip) {
        mEditor.putString(PhoenixConstant.DEFAULT_DEVICE_IP, ip);
        mEditor.commit();
    }

    public String getDefaults() {

        return mPreferences.getString(PhoenixConstant.DEFAULT_DEVICE_IP, "");
    }

    public void clearDefaults() {

        mEditor.remove(PhoenixConstant.DEFAULT_DEVICE_IP);
        mEditor.commit();
    }
}
