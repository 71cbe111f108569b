package com.xd.network.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Soft-AP Wi-Fi set-up: scans for the device's access point, sends it the home Wi-Fi name and
 * password over UDP until it answers, and joins a network.
 */
public class SoftAp {

    public interface OnScanListener {
        void onScanResults(ArrayList<ScanResult> scanResults);
    }

    public interface OnConfigListener {
        void onConfigResult(String result);
    }

    private final Context context;
    private final WifiManager wifiManager;
    private final InetSocketAddress[] targets;
    private BroadcastReceiver scanReceiver;
    private volatile DatagramSocket configSocket;

    public SoftAp(Context context, String ip, String port, String ip2, String port2) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        targets = new InetSocketAddress[]{new InetSocketAddress(ip, Integer.parseInt(port)),
                new InetSocketAddress(ip2, Integer.parseInt(port2))};
    }

    /** The results go to the listener once, when the system reports that the scan is done. */
    public synchronized void startScan(final OnScanListener listener) {
        stopScan();
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopScan();
                listener.onScanResults(new ArrayList<>(wifiManager.getScanResults()));
            }
        };
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
    }

    public synchronized void stopScan() {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    /** Sends {"ssid", "password"} to the targets every second until an answer comes or stopConfig. */
    public void startConfig(String ssid, String password, final OnConfigListener listener) {
        stopConfig();
        try {
            final byte[] data = new JSONObject().put("ssid", ssid).put("password", password).toString()
                    .getBytes(StandardCharsets.UTF_8);
            final DatagramSocket socket = new DatagramSocket();
            socket.setSoTimeout(1000);
            configSocket = socket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
                    while (!socket.isClosed()) {
                        try {
                            for (InetSocketAddress target : targets) {
                                socket.send(new DatagramPacket(data, data.length, target));
                            }
                        } catch (IOException e) {
                            // Not on the device's network yet: the next round sends again.
                        }
                        try {
                            socket.receive(answer);
                            socket.close();
                            listener.onConfigResult(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            // No answer within the timeout, or stopConfig closed the socket.
                        }
                    }
                }
            }).start();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    public void stopConfig() {
        DatagramSocket socket = configSocket;
        if (socket != null) {
            socket.close();
        }
    }

    public boolean isConfiguring() {
        DatagramSocket socket = configSocket;
        return socket != null && !socket.isClosed();
    }

    /** Adds the network (open when the password is empty) and connects to it. */
    public void connectWifi(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
    }
}
