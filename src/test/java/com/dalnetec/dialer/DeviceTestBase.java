package com.dalnetec.dialer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalnetec.dialer.activities.DashboardActivity;
import com.dalnetec.dialer.utils.AppSharedPreferences;
import com.dalnetec.dialer.utils.UDPSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against a device socket of the test's own on 127.0.0.1:8888: it answers discovery
 * with each line of {@link #discoveryReply}, keeps every other message, and talks back to the control socket.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    static final String MAC = "aa:bb:cc:00:11:22";

    protected String discoveryReply = "PHNX: SIP 127.0.0.1 1001 0 0 Desk Phone";
    private DatagramSocket device;
    private volatile SocketAddress controller;
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void startDevice() throws Exception {
        ReflectionHelpers.setStaticField(UDPSocket.class, "udpSocket", null);
        UDPSocket.datagramSocket = null;
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress(MAC);
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        device = new DatagramSocket(new InetSocketAddress("127.0.0.1", 8888));
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(new byte[15000], 15000);
                    device.receive(packet);
                    String message = new String(packet.getData(), 0, packet.getLength());
                    if (message.startsWith("PHNX:")) {
                        for (String reply : discoveryReply == null ? new String[0] : discoveryReply.split("\n")) {
                            send(reply, packet.getSocketAddress());
                        }
                    } else {
                        controller = packet.getSocketAddress();
                        received.add(message);
                    }
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void stopDevice() {
        device.close();
        if (UDPSocket.datagramSocket != null) {
            UDPSocket.datagramSocket.close();
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private void send(String message, SocketAddress to) throws Exception {
        byte[] data = message.getBytes();
        device.send(new DatagramPacket(data, data.length, to));
    }

    /** Sends a message to the app's control socket, as the device does after LOGIN. */
    protected void deviceSays(String message) throws Exception {
        send(message, controller);
        idleFor(300);
    }

    /** Sends to this device's address from a socket of its own, as another controller would. */
    static void sendTo(int port, String message) throws Exception {
        byte[] data = message.getBytes();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    /** Waits for the app to send this message, and takes it from those received; fails after 10 s. */
    protected void expectSent(String message) {
        waitFor(() -> received.remove(message), "sent " + message);
    }

    /** Fails where the app has sent one of these messages since the last check; the clock stays. */
    protected void expectNotSent(String... messages) throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (String message : messages) {
            assertFalse("sent " + message, received.contains(message));
        }
        received.clear();
    }

    protected static void idleFor(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            step();
        }
    }

    protected static void waitFor(BooleanSupplier condition, String what) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            step();
        }
        fail("no " + what);
    }

    /** Lets 20 ms pass in real time and 50 ms on the main looper's clock. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app as the launcher does. */
    protected static DashboardActivity startDashboard() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(DashboardActivity.class, launch).setup().get();
    }

    /** Starts the app with this device saved as the default, and waits until it has logged in. */
    protected DashboardActivity connectedDashboard() {
        new AppSharedPreferences(context()).setDefaults("127.0.0.1");
        DashboardActivity dashboard = startDashboard();
        expectSent("LOGIN: " + MAC + " ");
        return dashboard;
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
