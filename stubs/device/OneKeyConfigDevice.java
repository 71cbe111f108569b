package device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Wi-Fi device at the far end of one-key set-up (stubs/). A real device sniffs the
 * phone's multicast packets; this one joins, on lo, the groups that can open a payload on the
 * set-up port 4208 (224.0.length.mode, mode 1, lengths 4 to 99: a 32-byte SSID and a 63-byte
 * password at most). Once it hears one it announces itself by UDP broadcast to port 5354 every
 * 300 ms, with the JSON the app reads (its name is 8 characters and its MAC), until interrupted.
 * Start: new OneKeyConfigDevice("a0b1c2d3e4f5").start(); stop: interrupt().
 */
public class OneKeyConfigDevice extends Thread {
    private final String mac;

    /**
     * @param mac 12 hex digits
     */
    public OneKeyConfigDevice(String mac) {
        this.mac = mac;
    }

    @Override
    public void run() {
        List<DatagramChannel> channels = new ArrayList<>();
        Closeable closeChannels = () -> {
            for (DatagramChannel channel : channels) {
                channel.close();
            }
        };
        try (Selector selector = Selector.open(); DatagramSocket socket = new DatagramSocket(); Closeable closing = closeChannels) {
            NetworkInterface lo = NetworkInterface.getByName("lo");
            for (int length = 4; length <= 99; length++) {
                // a socket joins at most 20 groups
                if (length % 20 == 4) {
                    channels.add(DatagramChannel.open(StandardProtocolFamily.INET)
                            .setOption(StandardSocketOptions.SO_REUSEADDR, true).bind(new InetSocketAddress(4208)));
                    channels.get(channels.size() - 1).configureBlocking(false).register(selector, SelectionKey.OP_READ);
                }
                channels.get(channels.size() - 1).join(InetAddress.getByName("224.0." + length + ".1"), lo);
            }
            selector.select();
            byte[] json = ("{\"name\":\"OmniCfg_" + mac + "\",\"version\":\"1.0.0\",\"sw_vid\":\"0001\","
                    + "\"sw_pid\":\"0101\",\"new_conf\":\"1\",\"ver\":\"1\"}").getBytes();
            socket.setBroadcast(true);
            while (!isInterrupted()) {
                socket.send(new DatagramPacket(json, json.length, InetAddress.getByName("255.255.255.255"), 5354));
                Thread.sleep(300);
            }
        } catch (IOException | InterruptedException e) {
            // switched off
        }
    }
}
