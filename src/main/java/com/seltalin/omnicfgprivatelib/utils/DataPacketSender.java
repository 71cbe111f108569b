package com.seltalin.omnicfgprivatelib.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one UDP datagram of a set length to a multicast address. A device reads only the group
 * address and the length, so the bytes are zero, and port 0 stands for the set-up port 4208.
 */
public class DataPacketSender {
    public enum Result {
        SendSucceeded, SendFailed
    }

    private static final int SET_UP_PORT = 4208;
    private String address;
    private int port;
    private int dataLength;
    private DatagramSocket socket;

    /**
     * @param address IPv4 address, lowest byte first
     */
    public void initWithAddress(int address, int port) {
        this.address = (address & 0xFF) + "." + (address >> 8 & 0xFF) + "." + (address >> 16 & 0xFF) + "." + (address >>> 24);
        this.port = port == 0 ? SET_UP_PORT : port;
    }

    public void initWithIPv6Address(String address, int port) {
        this.address = address;
        this.port = port == 0 ? SET_UP_PORT : port;
    }

    public void setDataLength(int length) {
        dataLength = length;
    }

    public Result send() {
        try {
            if (socket == null) {
                socket = new DatagramSocket();
            }
            socket.send(new DatagramPacket(new byte[dataLength], dataLength, InetAddress.getByName(address), port));
            return Result.SendSucceeded;
        } catch (IOException e) {
            return Result.SendFailed;
        }
    }

    public Result sendIPv6() {
        return send();
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }
}
