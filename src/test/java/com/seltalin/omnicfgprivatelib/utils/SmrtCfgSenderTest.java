/*
 * Covers the one-key set-up senders and the UDP server. SmrtCfgSender sends probe SSIDs that it
 * adds as Wi-Fi networks. SmrtCfgSisoSender sends multicast packets whose group addresses and
 * lengths encode the data. UdpServer is checked for how it handles a second reset. Senders and the
 * server run on their own threads, so the tests poll through JsTestHost.waitUntil and stop each
 * sender or server before leaving.
 */
package com.seltalin.omnicfgprivatelib.utils;

import static org.junit.Assert.assertEquals;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.seltalin.omnicfgprivatelib.contants.OmniSetting;
import com.tornetra.future.JsTestHost;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class SmrtCfgSenderTest {

    /** Keeps each SSID added: the stock shadow reuses network ids, so a new probe can replace another. */
    @Implements(WifiManager.class)
    public static class ProbeRecorder extends ShadowWifiManager {
        /**
         * Static so the test can read what the shadow instance recorded. Copy-on-write because the
         * sender's thread adds while the test thread reads.
         */
        static final List<String> ssids = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected int addNetwork(WifiConfiguration config) {
            ssids.add(config.SSID);
            // Calling the stock method keeps the shadow's own network bookkeeping in place.
            return super.addNetwork(config);
        }
    }

    @Test
    @Config(shadows = ProbeRecorder.class)
    public void probeSsidsCarryThePayloadAndCrc() throws Exception {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // The solution choice is a shared setting, set here before the sender is obtained and
        // started.
        OmniSetting.setSelectedSolution(1);
        SmrtCfgSender sender = SmrtCfgSender.getInstance();
        // The accented letter makes the SSID 5 bytes in UTF-8 against 4 characters, so the encoded
        // length shows whether bytes or characters are counted.
        sender.init(wifi, "Caf\u00e9", "secret");
        sender.startSender();
        // Waiting for two recorded SSIDs, rather than for a fixed time, keeps the test independent
        // of the sender's timing.
        JsTestHost.waitUntil(() -> ProbeRecorder.ssids.size() >= 2);
        sender.stopSender();

        // "OMNI", index, 0x52, then 15 bytes in base64 each: length 15, mode 1, 5, "Café" in UTF-8, 6,
        // "secret", CRC-8 (polynomial 7) 0x96, '0' padding
        assertEquals(Arrays.asList("\"OMNI0052DwEFQ2Fmw6kGc2VjcmV0\"", "\"OMNI0152ljAwMDAwMDAwMDAwMDAw\""), ProbeRecorder.ssids.subList(0, 2));
    }

    @Test
    public void multicastGroupsAndLengthsCarryTwoBytesEach() throws Exception {
        // group 224.index.first.second, length index + 10; the CRC closes an even count, or opens a last packet
        assertPackets(new byte[]{1, 2, 3}, 0x96, "224.0.1.2", "224.1.3.150");
        // Two bytes fill the first group, so the CRC opens a second packet whose other byte is 0.
        assertPackets(new byte[]{1, (byte) 200}, 0x96, "224.0.1.200", "224.1.150.0");
    }

    @Test
    public void udpServerResetTwiceKeepsOneReceiver() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        UdpServer server = UdpServer.getInstance(null);
        server.reset((data, address) -> received.add(data));
        server.reset((data, address) -> received.add(data));
        // Holds the count of packets sent and the count received in a row. It is an array so the
        // lambda can change both.
        int[] sentAndInARow = {0, 0};
        try (DatagramSocket device = new DatagramSocket()) {
            // the earlier receive thread gives way, and then no packet is lost
            JsTestHost.waitUntil(() -> {
                String data = "packet " + sentAndInARow[0]++;
                send(device, data);
                // A miss resets the run, so the wait ends only after five consecutive packets
                // arrive.
                sentAndInARow[1] = received.contains(data) ? sentAndInARow[1] + 1 : 0;
                return sentAndInARow[1] == 5;
            });
        } finally {
            // Stopping in finally frees the port even if the wait times out, and the last wait
            // checks that the port can be bound again.
            server.stopUdpServer();
        }
        JsTestHost.waitUntil(JsTestHost::udpServerStopped);
    }

    private static void send(DatagramSocket socket, String data) {
        try {
            socket.send(new DatagramPacket(data.getBytes(), data.length(), InetAddress.getLoopbackAddress(), UdpServer.SERVER_PORT));
            // The pause gives the server thread time to take the packet before the lambda checks
            // the list.
            Thread.sleep(50);
        } catch (Exception e) {
            // Checked exceptions cannot leave the BooleanSupplier lambda, so they are wrapped in
            // an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Joins one socket per expected group before sending, so every listener exists before its
     * packet goes out. It then checks lengths in send order: 10 for the first packet, 11 for the
     * second.
     */
    private static void assertPackets(byte[] data, int crc, String... groups) throws Exception {
        List<MulticastSocket> sockets = new ArrayList<>();
        for (String group : groups) {
            sockets.add(listen(group));
        }
        SmrtCfgSisoSender sender = new SmrtCfgSisoSender(data, crc);
        sender.send();
        sender.stop();
        for (int index = 0; index < groups.length; index++) {
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            sockets.get(index).receive(packet);
            assertEquals(index + 10, packet.getLength());
            sockets.get(index).close();
        }
    }

    private static MulticastSocket listen(String group) throws Exception {
        // These sockets only see packets sent to port 4208 on the loopback interface. The
        // one-second timeout makes a missing packet fail the test instead of hanging it.
        MulticastSocket socket = new MulticastSocket(4208);
        socket.joinGroup(new InetSocketAddress(group, 0), NetworkInterface.getByName("lo"));
        socket.setSoTimeout(1000);
        return socket;
    }
}
