/*
 * Encodes the payload plus its CRC two bytes at a time into multicast destination addresses,
 * building one IPv4 and one IPv6 sender per pair, and sends them in rotation. initPackets builds
 * both lists once. Each send call walks the IPv4 list forwards and the IPv6 list backwards for
 * three pairs, and stop stops every sender.
 */
package com.seltalin.omnicfgprivatelib.utils;

import com.seltalin.omnicfgprivatelib.system.DebugMessage;

import java.util.ArrayList;

class SmrtCfgSisoSender{

    private ArrayList<DataPacketSender> ipv4Senders = new ArrayList<DataPacketSender>();
    private ArrayList<DataPacketSender> ipv6Senders = new ArrayList<DataPacketSender>();
    private int sendIndex;
    private int packetCount;

    private static final int baseDataLength = 10;
    private static final int repeatCount = 3;

    /**
     * Initial class
     *
     * @param userData The user data including SSID and password
     * @param crc The CRC byte of the userData
     */
    public SmrtCfgSisoSender(byte[] userData, int crc) {
        initSettings();
        initPackets(userData, crc);
    }

    /**
     * Initialize settings
     */
    private void initSettings() {
        sendIndex = 0;

        ipv4Senders.clear();
        ipv6Senders.clear();
    }

    /**
     * init IPv4 and IPv6 multi-cast packets
     *
     * @param data
     *            user data
     * @param crc
     *            The CRC byte of the user data
     */
    private void initPackets(byte[] data, int crc) {
        // With 4 data bytes, byteRestCount is 5 and the pairs are (d0,d1), (d2,d3), (crc,0), so
        // packetCount is 3; with 3 bytes they are (d0,d1), (d2,crc) and packetCount is 2.
        int byteRestCount = data.length + 1;
        int index = 0;
        for (int i = 0; i < byteRestCount; i += 2, ++index) {
            DataPacketSender ipv4Sender, ipv6Sender;
            byte firstData = 0;
            byte secondData = 0;
            if (i + 2 < byteRestCount) {
                firstData = (byte) (data[i] & 0xFF);
                secondData = (byte) (data[i + 1] & 0xFF);
            } else if (byteRestCount % 2 == 0) {
                firstData = (byte) (data[i] & 0xFF);
                secondData = (byte) (crc & 0xFF);
            } else {
                firstData = (byte) (crc & 0xFF);
                secondData = 0;
            }
            ipv4Sender = getIPv4SenderFromIndex(index, firstData, secondData);
            // Data length is index + 10, e.g. 10 for the first pair and 12 for the third.
            ipv4Sender.setDataLength(index + baseDataLength);

            ipv6Sender = getIPv6SenderFromIndex(index, firstData, secondData);
            ipv6Sender.setDataLength(index + baseDataLength);
        }
        packetCount = index;
    }

    /**
     * get IPv4 Sender
     *
     * @param index
     * @param firstData fist byte
     * @param secondData second byte
     * @return IPv4 Sender
     */
    private DataPacketSender getIPv4SenderFromIndex(int index, byte firstData, byte secondData) {
        DataPacketSender sender = new DataPacketSender();

        // During initPackets the list size always equals index, so a new sender is built; send
        // passes zero bytes with an index below the size to fetch an existing one.
        if (index < ipv4Senders.size() && (firstData == 0) && (secondData == 0)) {
            sender = ipv4Senders.get(index);
        } else {
            // The index fills bits 8-15, the first byte bits 16-23, the second byte bits 24-31,
            // and 0xE0 the low byte.
            int destAddr = (index << 8) + ((firstData & 0xFF) << 16) + ((secondData & 0xFF) << 24) + 0xE0;
            sender.initWithAddress(destAddr, 0);
            ipv4Senders.add(sender);
        }
        return sender;
    }

    /**
     * get IPv6 Sender
     *
     * @param index
     * @param firstData fist byte
     * @param secondData second byte
     * @return IPv6 Sender
     */
    private DataPacketSender getIPv6SenderFromIndex(int index, byte firstData, byte secondData) {
        DataPacketSender sender = new DataPacketSender();

        if (index < ipv6Senders.size() && (firstData == 0) && (secondData == 0)) {
            sender = ipv6Senders.get(index);
        } else {
            // The index and both bytes fill the last two groups, e.g. index 1 with bytes 0x41 and
            // 0x42 gives FF02::6601:4142.
            String ipv6str = String.format("FF02::66%02x:%02x%02x", index, firstData, secondData);
            sender.initWithIPv6Address(ipv6str, 0);
            ipv6Senders.add(sender);
        }
        return sender;
    }

    /**
     * send Packet to target, repeat 3 times
     */
    public void send() {
        DataPacketSender sender;
        for (int i = 0; i < repeatCount; ++i) {
            // IPv4 goes forwards and IPv6 backwards, so with 3 packets the pairs sent are (0,2),
            // (1,1), (2,0). The SmrtCfgSender payload has at least 4 bytes, so packetCount is at
            // least 3 and the modulo never divides by zero.
            sender = getIPv4SenderFromIndex(sendIndex % packetCount, (byte) 0, (byte) 0);
            if (sender.send() == DataPacketSender.Result.SendFailed) {
                DebugMessage.getInstance().debug("Send IPv4 packet failed", 1);
            }
            sender = getIPv6SenderFromIndex(packetCount - 1 - sendIndex % packetCount, (byte) 0, (byte) 0);
            if (sender.sendIPv6() == DataPacketSender.Result.SendFailed) {
                DebugMessage.getInstance().debug("Send IPv6 packet failed", 1);
            }
            ++sendIndex;
        }
    }

    /**
     * Stop all senders
     */
    public void stop() {
        for (DataPacketSender sender : ipv4Senders) {
            sender.stop();
        }
        for (DataPacketSender sender : ipv6Senders) {
            sender.stop();
        }
    }
}
