package com.dalnetec.dialer.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Process-wide helper for facts about this phone.
 */
public class Utils {

    private static Utils utils = null;

    public static Utils getInstance() {
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }

    /**
     * This phone's Wi-Fi MAC address, which discovery and LOGIN carry to the device.
     */
    public String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
