/*
 * Callback through which the connect reader hands each received message string.
 */
package com.dalnetec.dialer.interfaces;

public interface DialpadInterface {
    public void onReceive(String receivedMessage);
}
