/*
 * Collects the string constants shared by the dialer: the preferences file name, the saved-address
 * key and the text messages of the UDP protocol. Each KEY_ value is a complete message, "KEY: "
 * followed by a key code, and UDPSocket.sendKeyType sends such a string unchanged. STOP_DEVICE and
 * ALIVE are also sent alone, by the release methods and sendAliveMessage. Discovery replies are
 * recognised by the text PHNX:, which is MESSAGE_BROADCAST without its trailing space.
 */
package com.dalnetec.dialer.interfaces;

public interface PhoenixConstant {
    static final String PREF_NAME = "dialer";

    /**
     * This is the preferences key, not an address: AppSharedPreferences stores the default device
     * address under this name.
     */
    static final String DEFAULT_DEVICE_IP = "device_ip";

    static final String MESSAGE_BROADCAST = "PHNX: ";
    static final String CONNECT = "LOGIN: ";
    static final String KEY_VOL_UP = "KEY: 17";
    static final String KEY_VOL_DOWN = "KEY: 18";
    static final String KEY_MUTE = "KEY: 16";
    static final String KEY_END = "KEY: 20";
    static final String KEY_SEND = "KEY: 19";
    static final String KEY_MENU = "KEY: 15";
    static final String KEY_CALLS = "KEY: 24";
    static final String KEY_DIALPAD = "KEY: 25";
    static final String KEY_CONTACTS = "KEY: 23";
    static final String KEY_ACTION_1 = "KEY: 12";
    static final String KEY_ACTION_2 = "KEY: 13";
    static final String KEY_ACTION_3 = "KEY: 14";
    static final String KEY_0 = "KEY: 0";
    static final String KEY_1 = "KEY: 1";
    static final String KEY_2 = "KEY: 2";
    static final String KEY_3 = "KEY: 3";
    static final String KEY_4 = "KEY: 4";
    static final String KEY_5 = "KEY: 5";
    static final String KEY_6 = "KEY: 6";
    static final String KEY_7 = "KEY: 7";
    static final String KEY_8 = "KEY: 8";
    static final String KEY_9 = "KEY: 9";
    static final String KEY_HASH = "KEY: 11";
    static final String KEY_ASTERISK = "KEY: 10";

    static final String ADD = "ADD: ";
    static final String PBOOK = "PBOOK: -1 ";
    static final String DISP = "DISP:";
    static final String MOD = "MOD: ";
    static final String SELECT = "SELECT: ";
    static final String INPUT = "INPUT: ";
    static final String STOP_DEVICE = "STOP:";
    static final String ALIVE = "ALIVE:";

}
