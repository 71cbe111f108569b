package com.seltalin.omnicfgprivatelib.utils;

import com.seltalin.omnicfgprivatelib.system.DebugMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Single shared receiver bound to SERVER_PORT; the receive thread only starts through reset().
 */
public class UdpServer {
    // SERVER_PORT 5354
    public static final int SERVER_PORT = 5354;

    /**
     * Counts consecutive 200 ms receive timeouts; 15 in a row (about 3 s with no packet) drops and
     * recreates the socket.
     */
    private static final int TIMEOUT_LIMIT = 15; // 15 * 200 ~= 3s

    private volatile boolean running;
    private volatile Thread thread;
    private long timeoutCount;
    private volatile IUdpServerCallback callback;

    private static UdpServer instance;

    private UdpServer(){}

    /**
     * The callback argument is not stored here; reset() is what sets it and starts receiving.
     */
    public static synchronized UdpServer getInstance(IUdpServerCallback callback){
        if (instance == null){
            instance = new UdpServer();
        }

        return instance;
    }

    /**
     * reset the callback.
     *
     * @param callback: the callback interface for this server after reset
     */
    public void reset(IUdpServerCallback callback){
        this.callback = callback;
        // Each call starts a new receive thread; the one before leaves its loop at its next packet
        // or timeout.
        instance.startThread(callback);
    }

    /**
     * start corresponding thread to receive data from client
     */
    private void startThread(IUdpServerCallback callback){
        running = true;
        this.callback = callback;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop();
            }
        });
        thread.start();
    }

    /**
     * receive loop.
     *
     * infinite loop.<br/>
     *
     * init in the startThread() function.
     * and keeping receive data in it.
     */
    private void receiveLoop(){
        // Datagrams longer than 4096 bytes are truncated to the buffer size.
        byte[] inBuff = new byte[4096];
        DatagramPacket inPacket;

        inPacket = new DatagramPacket(inBuff, inBuff.length);
        // Each receive thread owns its socket, so a thread that reset() replaced closes only its own.
        DatagramSocket socket = null;
        try {
            // Each pass opens a fresh socket, and any exception below ends up closing it and
            // retrying after 100 ms.
            while (running && thread == Thread.currentThread()) {
                try {
                    socket = new DatagramSocket(SERVER_PORT);
                    socket.setSoTimeout(200); // Set the socket timeout to 200ms

                    resetTimeoutCount();
                    while (thread == Thread.currentThread()) {
                        try {
                            socket.receive(inPacket);
                            // Only consecutive timeouts count toward the limit, so any packet
                            // restarts the 3 s window.
                            resetTimeoutCount();

                            // Decoded with the platform default charset.
                            String data = new String(inBuff, 0, inPacket.getLength());
                            // Read once on every packet, so stopUdpServer() clearing it stops
                            // delivery right away.
                            IUdpServerCallback callback = this.callback;
                            if (callback != null) {
                                DebugMessage.getInstance().debug("data = " + data, 1);
                                DebugMessage.getInstance().debug("address = " + inPacket.getAddress(), 1);

                                callback.onReceiveBroadcastInfo(data, inPacket.getAddress());
                            }
                        } catch (SocketTimeoutException e) {
                            timeoutCount++;
                            if (timeoutCount == TIMEOUT_LIMIT) {
                                // Thrown only to leave the inner loop; the catch below turns it
                                // into a socket rebuild.
                                throw new RuntimeException();
                            }
                        }
                    }
                } catch (RuntimeException exception) {
                    DebugMessage.getInstance().debug("outer error: " + exception.toString(), 1);
                    DebugMessage.getInstance().debug("Recreate Socket !!", 1);
                } catch (SocketException exception) {
                    DebugMessage.getInstance().debug("got socket exception", 1);
                    DebugMessage.getInstance().debug("Recreate Socket !!", 1);
                } catch (IOException exception) {
                    DebugMessage.getInstance().debug("got IO exception", 1);
                    DebugMessage.getInstance().debug("Recreate Socket !!", 1);
                }

                // Releases the port so the next pass can bind it again; null if binding failed.
                if(socket != null) {
                    socket.close();
                    socket = null;
                }
                // Interrupt from stopUdpServer() lands here and ends the thread.
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public interface IUdpServerCallback{
        /**
         * Deal with the data receive from the UDP server.
         *
         * @param data: the String data receive from the client
         * @param address: the client address
         */
        void onReceiveBroadcastInfo(String data, InetAddress address);
    }

    /**
     * stop udp server.
     */
    public void stopUdpServer(){
        // A blocked receive() is not woken by interrupt, so the thread exits after the next
        // timeout cycle and sleep.
        running = false;
        callback = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void resetTimeoutCount(){
        timeoutCount = 0;
    }
}
