// Stand-in for the device at the far end of soft-AP set-up (stubs/): on its access point it takes
// the Wi-Fi name and password that SoftAp sends on a UDP port and answers the sender.
package com.xd.network.config;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/** Start it with start(), stop it with close(); each message {"ssid", "password"} gets {"mac", "ssid"}. */
public class SoftApDevice extends Thread {

    private final DatagramSocket socket;
    private final String mac;
    public volatile String ssid;
    public volatile String password;

    public SoftApDevice(int port, String mac) throws SocketException {
        socket = new DatagramSocket(port);
        this.mac = mac;
        setDaemon(true);
    }

    @Override
    public void run() {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        try {
            while (true) {
                socket.receive(packet);
                JSONObject wifi = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                ssid = wifi.getString("ssid");
                password = wifi.getString("password");
                byte[] answer = new JSONObject().put("mac", mac).put("ssid", ssid).toString().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            }
        } catch (Exception e) {
            // close() ends the loop.
        }
    }

    public void close() {
        socket.close();
    }
}
