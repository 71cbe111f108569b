package com.seltalin.omnicfgprivatelib.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.seltalin.omnicfgprivatelib.interfaces.IWifiSenderCallback;
import com.seltalin.omnicfgprivatelib.system.DebugMessage;

import java.net.InetAddress;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-key set-up: sends the Wi-Fi name and password (probe SSIDs and multicast packets) and
 * reports each device that then announces itself on the UDP server as newly configured.
 */
public class OmniCfgSender implements UdpServer.IUdpServerCallback {
    private final Context context;
    private final IWifiSenderCallback callback;
    private final ArrayList<OmniCfgReceiver> configuredDevices = new ArrayList<>();

    public OmniCfgSender(Activity activity, IWifiSenderCallback callback) {
        this.context = activity.getApplicationContext();
        this.callback = callback;
    }

    public void startUdpServer() {
        UdpServer.getInstance(this).reset(this);
    }

    public void stopUdpServer() {
        UdpServer.getInstance(this).stopUdpServer();
    }

    public void oneKeyConfiguration(String ssid, String password) {
        configuredDevices.clear();
        SmrtCfgSender sender = SmrtCfgSender.getInstance();
        sender.init((WifiManager) context.getSystemService(Context.WIFI_SERVICE), ssid, password);
        sender.startSender();
    }

    /**
     * @param stopServer true to stop the UDP server as well
     */
    public void stopProbing(boolean stopServer) {
        SmrtCfgSender.getInstance().stopSender();
        if (stopServer) {
            stopUdpServer();
        }
    }

    /**
     * A valid broadcast of a newly configured device is reported once per configuration.
     */
    @Override
    public void onReceiveBroadcastInfo(String data, InetAddress address) {
        try {
            OmniCfgReceiver receiver = new OmniCfgReceiver(new JSONObject(data), address);
            if (receiver.isValidBroadcast() && receiver.isCurrentConfig() && !configuredDevices.contains(receiver)) {
                configuredDevices.add(receiver);
                callback.onConfigDeviceSuccess(receiver);
            }
        } catch (JSONException e) {
            DebugMessage.getInstance().debug("Not a device broadcast: " + data, 1);
        }
    }
}
