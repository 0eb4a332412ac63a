/*
 * Carries the fields of one discovered device, each as a string with a getter and setter that
 * store and return it unchanged. Nothing here parses, trims or checks, so an unset field reads as
 * null.
 */
package com.dalnetec.dialer.models;

/**
 * One device found by discovery, as parsed from its "PHNX:" reply.
 */
public class PhonixDevice {

    private String deviceType;
    /**
     * Held as given, dotted or not; no address format is checked here.
     */
    private String deviceIP;
    private String deviceID;
    /**
     * Kept as text like the login flag below; no set of allowed values is enforced here.
     */
    private String deviceStatus;
    /**
     * "1" when the device asks for a password. Null when its reply carries no login flag.
     */
    private String deviceLoginReqStatus;
    private String deviceName;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceLoginReqStatus() {
        return deviceLoginReqStatus;
    }

    /**
     * Null is accepted and keeps the no-flag meaning given above.
     */
    public void setDeviceLoginReqStatus(String deviceLoginReqStatus) {
        this.deviceLoginReqStatus = deviceLoginReqStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
