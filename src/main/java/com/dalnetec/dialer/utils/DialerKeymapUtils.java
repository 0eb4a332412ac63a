/*
 * Declares a utility class that has no fields or methods.
 */
package com.dalnetec.dialer.utils;

public class DialerKeymapUtils {
}
