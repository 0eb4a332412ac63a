/*
 * Handles the app's UDP traffic with devices on port 8888 through one lazily created instance and
 * a shared static socket. Discovery sends a datagram to broadcastAddress on its own short-lived
 * socket and parses each PHNX: reply into availableDevices. sendBroadcastForSetIP replaces the
 * shared socket and parses one reply from a given address. Connecting sends a login on the shared
 * socket and passes every later reply to the latest connecting activity and dashboard. Key,
 * volume, alive and stop messages go out on background threads to currentIpAddress, and key,
 * volume, discovery and connect calls first restart the application's 60-second alive timer.
 */
package com.dalnetec.dialer.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalnetec.dialer.activities.DashboardActivity;
import com.dalnetec.dialer.activities.EnumarationActivity;
import com.dalnetec.dialer.interfaces.DialpadInterface;
import com.dalnetec.dialer.interfaces.PhoenixConstant;
import com.dalnetec.dialer.managers.ApplicationManager;
import com.dalnetec.dialer.models.PhonixDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class UDPSocket {
    private static final String TAG = "UDPSocket";
    /**
     * Shared by the connect reader thread and every sender. sendBroadcastForSetIP closes and
     * replaces it.
     */
    public static DatagramSocket datagramSocket = null;
    /**
     * The socket that a connect reader thread reads, and the activity and dashboard of the latest
     * connect, which that one reader hands each reply.
     */
    private static DatagramSocket readerSocket = null;
    /**
     * Volatile so that the reader thread sees the activity stored by the latest connect call. The
     * reader casts it to DashboardActivity or EnumarationActivity, so it must be one of the two.
     */
    private static volatile Activity connectActivity = null;
    /**
     * Null when DashboardActivity.mDashboardActivity was null at connect time; the reader then
     * catches the failed onReceive call for each message.
     */
    private static volatile DialpadInterface connectDialpadInterface = null;
    /**
     * Created by getInstance and cleared by releaseInstance; the static socket fields outlive it.
     */
    private static UDPSocket udpSocket = null;
    /**
     * Where discovery goes: the system property dialer.broadcast.address, else the broadcast
     * address.
     */
    private String broadcastAddress = System.getProperty("dialer.broadcast.address", "255.255.255.255");
    /**
     * Destination port of every datagram this class sends, discovery included.
     */
    private int port = 8888;
    /**
     * Target of key, volume, alive and releaseDevice messages; while it is null, those calls send
     * nothing.
     */
    private String currentIpAddress = null;

    public ArrayList<PhonixDevice> getAvailableDevices() {
        return availableDevices;
    }

    public void setAvailableDevices(ArrayList<PhonixDevice> availableDevices) {
        this.availableDevices = availableDevices;
    }

    /**
     * Each discovery or set-IP call assigns a new list instead of clearing this one, so a
     * reference taken earlier keeps the old results.
     */
    public ArrayList<PhonixDevice> availableDevices = new ArrayList<>();

    public String getCurrentIpAddress() {
        return currentIpAddress;
    }

    public void setCurrentIpAddress(String currentIpAddress) {
        this.currentIpAddress = currentIpAddress;
    }

    /**
     * Creates the instance on first use. After releaseInstance, the next call builds a fresh one
     * with an empty device list and no current address.
     */
    public static UDPSocket getInstance() {
        try {
            if (udpSocket == null) {
                udpSocket = new UDPSocket();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return udpSocket;
    }

    /**
     * Disconnects but does not close the shared socket, which stays in datagramSocket for later
     * sends. If that socket is null, the NullPointerException is caught and printed, and the
     * instance is dropped either way.
     */
    public void releaseInstance() {
        if (udpSocket != null) {
            try {
                datagramSocket.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            udpSocket = null;
        }
    }

    /**
     * Creates the shared socket on an ephemeral port with broadcast enabled, and only when none
     * exists. If creation fails, the field stays null and a later send on it throws.
     */
    private void checkSocketIsNotNull() {
        try {
            if (datagramSocket == null) {
                datagramSocket = new DatagramSocket();
                datagramSocket.setBroadcast(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean looping = true;

    /**
     * Accepts exactly one character that is the digit 0 or 1. "1" gives true, while "2", "10" or
     * "ok" give false, because Character.digit returns -1 for a non-digit.
     */
    private static boolean isLoginStatusFlag(String value) {
        if (value.length() != 1) {
            return false;
        }
        int digit = Character.digit(value.charAt(0), 10);
        return digit >= 0 && digit <= 1;
    }

    /**
     * Blocks the calling thread while it collects replies and returns 3 s after the last one
     * arrives, or sooner on a receive error.
     */
    public void sendBroadcastOverLAN(byte[] sendData, String ipAddress) {
        // Pushes the next alive message back to 60 s after this call.
        ApplicationManager.getInstance().runAliveSchedular();

        // With its own socket, discovery replies arrive here rather than at the connect reader,
        // which blocks on the shared socket.
        DatagramSocket discoverySocket = null;
        try {
            discoverySocket = new DatagramSocket();
            // Each receive below waits at most 3 s, and that timeout is what normally ends the
            // collection loop.
            discoverySocket.setSoTimeout(3000);
            discoverySocket.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        try {
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(broadcastAddress), port);
            discoverySocket.send(sendPacket);
            System.out.println(getClass().getName() + ">>> Request packet sent to: 255.255.255.255 (DEFAULT)");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Replaced before collecting, so the list holds only devices that answered this broadcast.
        availableDevices = new ArrayList<>();

        // Collect replies until the receive times out or fails
        for (int j = 0; j < 300; j++) {
            try {
                Log.d(TAG, "j = " + j);
                // A fresh 15000-byte buffer is used for each reply. getData returns the whole
                // buffer, and trim then drops the zero bytes after a shorter payload.
                byte[] recvBuf = new byte[15000];
                DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);

                if (receivePacket == null) {
                    Log.d(TAG, "Datagram packet is null");
                } else {
                    Log.d(TAG, "Datagram packet is not null");
                }

                discoverySocket.receive(receivePacket);
                System.out.println(getClass().getName() + ">>> Broadcast response from server: " + receivePacket.getAddress().getHostAddress());

                String message = new String(receivePacket.getData()).trim();
                System.out.println(getClass().getName() + ">>> Broadcast response from server string : " + message);
                System.out.println("var" + receivePacket.getAddress() + " = " + receivePacket.getSocketAddress());

                if (message.contains("PHNX:")) {
                    String[] splits = message.split(" ");
                    // Requiring six tokens makes splits[5] exist whether or not a flag is present.
                    // With a flag and exactly six tokens, the name is empty.
                    if (splits.length > 5) {
                        PhonixDevice phonixDevice = new PhonixDevice();
                        phonixDevice.setDeviceType(splits[1]);
                        phonixDevice.setDeviceIP(splits[2]);
                        phonixDevice.setDeviceID(splits[3]);
                        int position = 5;
                        // A single-digit status of 0 or 1 is followed by the login request status
                        if (isLoginStatusFlag(splits[4])) {
                            position++;
                            phonixDevice.setDeviceLoginReqStatus(splits[5]);
                            phonixDevice.setDeviceStatus(splits[4]);
                        } else {
                            phonixDevice.setDeviceLoginReqStatus(null);
                            phonixDevice.setDeviceStatus(splits[4]);
                        }
                        String deviceName = "";
                        // Each remaining token is prefixed with one space, so a non-empty name
                        // starts with a space.
                        for (int i = position; i < splits.length; i++) {
                            deviceName = deviceName + " " + splits[i];
                        }
                        phonixDevice.setDeviceName(deviceName);
                        boolean isListed = false;
                        // Deduplicates by device IP, ignoring case: the first reply from an IP is
                        // kept and later ones are dropped.
                        for (int i = 0; i < availableDevices.size(); i++) {
                            if (availableDevices.get(i).getDeviceIP().equalsIgnoreCase(phonixDevice.getDeviceIP())) {
                                isListed = true;
                                break;
                            }
                        }
                        if (isListed == false) {
                            availableDevices.add(phonixDevice);
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                // A timeout means no further reply came within 3 s, which ends collection
                // normally.
                e.printStackTrace();
                break;
            } catch (IOException e) {
                Log.i("var", "hack work here");
                e.printStackTrace();
                break;
            }
        }
        // Closes only the discovery socket; the shared socket is left as it was.
        discoverySocket.close();
    }

    /**
     * Sends to one address and parses at most the first reply, waiting at most 3 s for it.
     */
    public void sendBroadcastForSetIP(byte[] sendData, String ipAddress) {
        ApplicationManager.getInstance().runAliveSchedular();
        // Closing the old socket ends its reader thread, and checkSocketIsNotNull creates a new one.
        if (datagramSocket != null) {
            datagramSocket.close();
        }
        datagramSocket = null;
        checkSocketIsNotNull();

        try {
            // Sent straight to the given address, not to broadcastAddress.
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(ipAddress), port);
            datagramSocket.send(sendPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared before the wait, so a timeout or a reply without PHNX: leaves it empty.
        availableDevices = new ArrayList<>();
        try {
            byte[] recvBuf = new byte[15000];
            DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
            // The connect reader later reads this socket with no timeout.
            datagramSocket.setSoTimeout(3000);
            try {
                datagramSocket.receive(receivePacket);
            } finally {
                // Restored in finally so that even a timeout leaves the shared socket with
                // blocking reads.
                datagramSocket.setSoTimeout(0);
            }
            System.out.println(getClass().getName() + ">>> Broadcast response from server: " + receivePacket.getAddress().getHostAddress());

            String message = new String(receivePacket.getData()).trim();
            System.out.println(getClass().getName() + ">>> Broadcast response from server string : " + message);
            System.out.println("var" + receivePacket.getAddress() + " = " + receivePacket.getSocketAddress());

            // Uses the same token layout as discovery, but adds the single device without a
            // duplicate check.
            if (message.contains("PHNX:")) {
                String[] splits = message.split(" ");
                if (splits.length > 5) {
                    PhonixDevice phonixDevice = new PhonixDevice();
                    phonixDevice.setDeviceType(splits[1]);
                    phonixDevice.setDeviceIP(splits[2]);
                    phonixDevice.setDeviceID(splits[3]);
                    int position = 5;
                    if (isLoginStatusFlag(splits[4])) {
                        position++;
                        phonixDevice.setDeviceLoginReqStatus(splits[5]);
                        phonixDevice.setDeviceStatus(splits[4]);
                    } else {
                        phonixDevice.setDeviceLoginReqStatus(null);
                        phonixDevice.setDeviceStatus(splits[4]);
                    }
                    String deviceName = "";
                    for (int i = position; i < splits.length; i++) {
                        deviceName = deviceName + " " + splits[i];
                    }
                    phonixDevice.setDeviceName(deviceName);
                    availableDevices.add(phonixDevice);
                }
            }
        } catch (IOException e) {
            // SocketTimeoutException is an IOException, so a silent device ends up here with the
            // list empty.
            Log.i("var", "hack work here");
            e.printStackTrace();
        }
    }

    /*Receive*/
    public void sendMessageForConnect(final Activity mActivity, final String prefix, final String pass, final String ip) {
        // Sends prefix + MAC + " " + pass, for example LOGIN: plus the MAC and password. The first
        // connect on a socket then reads its replies until send or receive throws.
        ApplicationManager.getInstance().runAliveSchedular();

        checkSocketIsNotNull();
        // Read from DashboardActivity's static field at call time; the value may be null.
        DialpadInterface dialpadInterface = null;
        try {
            dialpadInterface = DashboardActivity.mDashboardActivity;
        } catch (Exception e) {
            Log.d(TAG, "Not getting DialpadActivity context.");
            e.printStackTrace();
        }
        // Overwrites the targets of any running reader, so from now on replies go to this caller.
        connectActivity = mActivity;
        connectDialpadInterface = dialpadInterface;

        new Thread(new Runnable() {
            public void run() {
                // Captured once. If sendBroadcastForSetIP later replaces the shared socket, this
                // thread keeps the old one until closing it ends the loop.
                final DatagramSocket socket = datagramSocket;
                try {
                    String loginMessage = prefix + Utils.getInstance().getMacAddress(mActivity) + " " + pass;
                    byte sendData[] = loginMessage.getBytes();
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(ip), port);
                    socket.send(sendPacket);
                    // One reader a socket: a later connect on it only sends its LOGIN.
                    synchronized (UDPSocket.class) {
                        if (readerSocket == socket) {
                            // Returning from run here also skips the cleanup below, which would
                            // otherwise clear the live reader's claim on this socket.
                            return;
                        }
                        readerSocket = socket;
                    }
                    // Runs until receive or dispatch throws, for example when the socket is
                    // closed.
                    while (true) {
                        byte recvBuf[] = new byte[15000];
                        DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
                        socket.receive(receivePacket);
                        String message = new String(receivePacket.getData()).trim();
                        System.out.println(getClass().getName() + ">>> var connect response: " + message);

                        // Read once for each message so that the type check and the cast see the
                        // same value. A null host or any other activity type throws, and that ends
                        // the reader.
                        Activity host = connectActivity;
                        if (host instanceof DashboardActivity)
                            ((DashboardActivity) host).connectResponse(message);
                        else
                            ((EnumarationActivity) host).connectResponse(message);
                        try {
                            // Caught for each message, so a null dashboard or a failing handler
                            // does not stop the loop.
                            connectDialpadInterface.onReceive(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An ended reader lets the next connect on its socket start another.
                synchronized (UDPSocket.class) {
                    if (readerSocket == socket) {
                        readerSocket = null;
                    }
                }
            }
        }).

                start();
    }

    /**
     * Sends STOP: to the current address on a background thread, or returns without sending when
     * there is none. It does not restart the alive timer.
     */
    public void releaseDevice() {

        checkSocketIsNotNull();
        if (getCurrentIpAddress() == null) {
            Log.d("TAG", "returned");
            return;
        }
        final String ip = getCurrentIpAddress();
        // Cleared on the caller's thread before the send thread starts, so a second call returns
        // early and key, volume and alive calls send nothing.
        setCurrentIpAddress(null);
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte sendData[] = PhoenixConstant.STOP_DEVICE.getBytes();
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(ip), port);
                    datagramSocket.send(sendPacket);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).

                start();
    }

    /**
     * Sends STOP: to the saved default device address, if one is stored, and clears the current
     * address. The saved address itself stays in preferences.
     */
    public void releaseDefaultDevice(Context c) {

        checkSocketIsNotNull();
        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(c);
        // getDefaults returns an empty string when nothing is saved, so the empty check is what
        // skips the send.
        if (appSharedPreferences.getDefaults() != null && !appSharedPreferences.getDefaults().equalsIgnoreCase("")) {
            final String ip = appSharedPreferences.getDefaults();
            setCurrentIpAddress(null);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        byte sendData[] = PhoenixConstant.STOP_DEVICE.getBytes();
                        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(ip), port);
                        datagramSocket.send(sendPacket);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).

                    start();
        }
    }

    /**
     * Sends keyType unchanged, such as PhoenixConstant.KEY_SEND, to the current address on a new
     * thread. With no current address nothing is sent, but the alive timer has still been reset.
     */
    public void sendKeyType(String keyType) {
        ApplicationManager.getInstance().runAliveSchedular();
        checkSocketIsNotNull();
        // keyType is dereferenced here on the caller's thread, so a null key throws before the
        // address check.
        Log.d(TAG, "Sending key length : " + keyType.length());
        if (getCurrentIpAddress() == null) {
        } else {
            Log.d(TAG, "Sending : " + keyType);
            final String ip = getCurrentIpAddress();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // getBytes encodes with the platform default charset.
                        byte sendData[] = keyType.getBytes();
                        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(ip), port);

                        datagramSocket.send(sendPacket);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).

                    start();
        }
    }

    /**
     * Called from ApplicationManager.run when the alive timer fires.
     */
    public void sendAliveMessage() {
        checkSocketIsNotNull();
        // With no current address nothing is sent and the timer is not posted again, so alive
        // messages stop until another call restarts the timer.
        if (getCurrentIpAddress() == null) {
        } else {
            final String ip = getCurrentIpAddress();
            new Thread(new Runnable() {
                public void run() {
                    try {

                        Log.d(TAG, "Sending alive message..");
                        byte sendData[] = PhoenixConstant.ALIVE.getBytes();
                        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(ip), port);

                        datagramSocket.send(sendPacket);

                        // The timer is reposted only after a successful send, so alive messages
                        // repeat about every 60 s while sends succeed. A failed send ends the
                        // chain.
                        ApplicationManager.getInstance().runAliveSchedular();

                        Log.d(TAG, "After Sending alive message..");

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).

                    start();
        }
    }

    public void setVolume(int volume) {
        ApplicationManager.getInstance().runAliveSchedular();
        checkSocketIsNotNull();
        // With no current address nothing is sent, though the alive timer has already been reset.
        if (getCurrentIpAddress() == null) {
        } else {
            // For example, volume 5 sends "VOL: 5". There is no range check.
            final String volkey = "VOL: " + volume;
            final String ip = getCurrentIpAddress();
            Log.d(TAG, "Sending : " + volkey);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        byte sendData[] = volkey.getBytes();
                        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(ip), port);

                        datagramSocket.send(sendPacket);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).

                    start();
        }
    }
}
