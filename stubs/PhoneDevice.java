/*
 * Stand-in for the desk phone that the app controls, which can't be had here. It is no phone: it
 * listens on UDP 127.0.0.1:8888, answers each "PHNX:" discovery with one device line made from its
 * arguments, prints every datagram it receives, and sends each line typed on its standard input to
 * the address that last sent it anything other than discovery (the app's control socket).
 *
 * Run: java stubs/PhoneDevice.java <type> <id> <status> <login flag> <name...>
 * e.g. java stubs/PhoneDevice.java SIP 1001 0 0 Desk Phone
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class PhoneDevice {

    private static volatile SocketAddress controller;

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: java stubs/PhoneDevice.java <type> <id> <status> <login flag> <name...>");
            System.exit(2);
        }
        String name = String.join(" ", java.util.Arrays.copyOfRange(args, 4, args.length));
        String reply = "PHNX: " + args[0] + " 127.0.0.1 " + args[1] + " " + args[2] + " " + args[3] + " " + name;
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 8888));
        System.out.println("listening on 127.0.0.1:8888 as: " + reply);

        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (controller == null) {
                        System.out.println("no controller yet: nothing sent");
                        continue;
                    }
                    byte[] data = line.getBytes();
                    socket.send(new DatagramPacket(data, data.length, controller));
                    System.out.println("sent: " + line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        input.setDaemon(true);
        input.start();

        while (true) {
            DatagramPacket packet = new DatagramPacket(new byte[15000], 15000);
            socket.receive(packet);
            String message = new String(packet.getData(), 0, packet.getLength());
            System.out.println("received from " + packet.getSocketAddress() + ": " + message);
            if (message.startsWith("PHNX:")) {
                byte[] data = reply.getBytes();
                socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } else {
                controller = packet.getSocketAddress();
            }
        }
    }
}
