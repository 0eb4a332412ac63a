/*
 * Maps small integer codes to drawable resources, filling both maps once in static initializers.
 * getIcon returns a drawable for codes 0 to 49, and many of those codes share the logo drawable.
 * getKeyIcon returns, for codes 0 to 9, one string that joins a drawable resource ID and a label
 * with a slash, such as the icon_add ID followed by /Add. A caller must split that string to get
 * both parts.
 */
package com.dalnetec.dialer.utils;

import com.dalnetec.dialer.R;

import java.util.HashMap;

public class IconKeymapUtils {

    /**
     * Holds each code from 0 to 49 exactly once and no code outside that range.
     */
    private static HashMap<Integer, Integer> iconMap = new HashMap<>();

    static {
        iconMap.put(0, R.drawable.icon_menu_call_log);
        iconMap.put(1, R.drawable.icon_menu_phonebook);
        iconMap.put(2, R.drawable.icon_menu_speed_dial);
        iconMap.put(3, R.drawable.icon_menu_volume);
        iconMap.put(4, R.drawable.icon_menu_ring);
        iconMap.put(5, R.drawable.icon_menu_administration);
        iconMap.put(6, R.drawable.icon_menu_info);

        iconMap.put(7, R.drawable.logo);
        iconMap.put(8, R.drawable.logo);
        iconMap.put(9, R.drawable.logo);

        iconMap.put(10, R.drawable.logo);
        iconMap.put(11, R.drawable.logo);
        iconMap.put(12, R.drawable.logo);
        iconMap.put(13, R.drawable.logo);
        iconMap.put(14, R.drawable.logo);
        iconMap.put(15, R.drawable.logo);

        iconMap.put(16, R.drawable.logo);
        iconMap.put(17, R.drawable.logo);
        iconMap.put(18, R.drawable.logo);
        iconMap.put(19, R.drawable.logo);

        iconMap.put(20, R.drawable.icon_outgoing_call);
        iconMap.put(21, R.drawable.icon_incoming_call);
        iconMap.put(22, R.drawable.icon_missed_call);

        iconMap.put(23, R.drawable.logo);
        iconMap.put(24, R.drawable.logo);
        iconMap.put(25, R.drawable.logo);

        iconMap.put(26, R.drawable.logo);
        iconMap.put(27, R.drawable.logo);
        iconMap.put(28, R.drawable.logo);
        iconMap.put(29, R.drawable.logo);

        iconMap.put(30, R.drawable.icon_speaker_vol);
        iconMap.put(31, R.drawable.icon_microphone_vol);
        iconMap.put(32, R.drawable.icon_ring_vol);
        iconMap.put(33, R.drawable.icon_bell);

        iconMap.put(34, R.drawable.logo);
        iconMap.put(35, R.drawable.logo);
        iconMap.put(36, R.drawable.logo);
        iconMap.put(37, R.drawable.logo);
        iconMap.put(38, R.drawable.logo);
        iconMap.put(39, R.drawable.logo);
        iconMap.put(40, R.drawable.logo);

        iconMap.put(41, R.drawable.icon_call_conferencing);
        iconMap.put(42, R.drawable.icon_call_waiting);
        iconMap.put(43, R.drawable.icon_call_hold);

        iconMap.put(44, R.drawable.icon_microphone_vol_muted);
        iconMap.put(45, R.drawable.icon_speaker_vol_muted);
        iconMap.put(46, R.drawable.icon_voice_mail);
        iconMap.put(47, R.drawable.icon_dnd_large);
        iconMap.put(48, R.drawable.logo);
        iconMap.put(49, R.drawable.logo);
    }

    /**
     * Unboxes the map value, so a code outside 0 to 49 finds null and throws NullPointerException
     * instead of returning a default.
     */
    public static int getIcon(int i) {
        return iconMap.get(i);
    }

    /*Dialer Keypad */
    private static HashMap<Integer, String> iconKeymap;

    public static String getKeyIcon(int i) {
        // Returns null for a code outside 0 to 9. The resource ID comes first as decimal digits,
        // so splitting at the first slash gives the ID and then the label.
        return iconKeymap.get(i);

    }

    static {
        // This second static block sits after getKeyIcon, but static blocks run in textual order
        // when the class loads, before any method can be called, so the map is filled by the first
        // lookup.
        iconKeymap = new HashMap<>();
        iconKeymap.put(0, R.drawable.icon_delete + "/" + "Back");
        iconKeymap.put(1, R.drawable.icon_edit + "/" + "Edit");
        iconKeymap.put(2, R.drawable.icon_delete_dark + "/" + "Delete");
        iconKeymap.put(3, R.drawable.icon_add + "/" + "Add");
        iconKeymap.put(4, R.drawable.logo + "/" + "Yes");
        iconKeymap.put(5, R.drawable.logo + "/" + "No");
        iconKeymap.put(6, R.drawable.logo + "/" + "Hold");
        iconKeymap.put(7, R.drawable.logo + "/" + "Conference");
        iconKeymap.put(8, R.drawable.logo + "/" + "Transfer");
        iconKeymap.put(9, R.drawable.logo + "/" + "Save");

    }

}
