/*
 * Turns the configuration payload into a rotating list of SSID strings and advertises them one at
 * a time as hidden, open network profiles. The payload plus its CRC byte is cut into 15-byte
 * chunks, and each chunk is Base64-encoded behind an OMNI header that carries its index. The
 * sender thread calls send repeatedly, and each call cycles to the next packet; OMNI profiles left
 * over from earlier runs are removed at construction.
 */
package com.seltalin.omnicfgprivatelib.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.seltalin.omnicfgprivatelib.system.DebugMessage;

import java.util.ArrayList;
import java.util.List;

class SmrtCfgProber {

    private WifiManager wifiManager;
    private ArrayList<String> packets;
    private int sendIndex;

    /**
     * 15 bytes Base64-encode to exactly 20 characters with no padding, so each SSID is 4 + 2 + 2 +
     * 20 = 28 characters.
     */
    private static final int packetSize = 15;
    private static final int maxPackets = 8;

    public SmrtCfgProber(WifiManager wifiManager, byte[] userData, int crc) {
        this.wifiManager = wifiManager;
        sendIndex = 0;
        initPackets(userData, crc);

        //clear all networks with previous configurations
        clearNetworkId();
    }

    /**
     * init packets
     *
     * @param userData The user data including SSID and password
     * @param crc The CRC byte of the userData
     */
    private void initPackets(byte[] userData, int crc) {
        packets = new ArrayList<>();

        byte[] data = mergeDataWithCrc(userData, crc);

        // Ceiling division: a 16-byte payload plus its CRC is 17 bytes, which gives 2 packets.
        int packetCount = (data.length + packetSize - 1) / packetSize;
        // Only logged; the packets are still built and sent.
        if (packetCount >= maxPackets) {
            DebugMessage.getInstance().debug("Data over 120 bytes...", 1);
        }

        for (int i = 0; i < packetCount; i++) {
            //Heading of the customized SSID string
            StringBuilder ssid = new StringBuilder("OMNI");

            ssid.append(String.format("%02x", i));
            // The index and the fixed field are each two lowercase hex digits, so the header is
            // always 8 characters, the part send logs.
            ssid.append(String.format("%02x", 82));

            byte[] subData = new byte[packetSize];
            for (int j = 0; j < packetSize; j++) {
                int offset = i * packetSize + j;
                // The last chunk is padded with the ASCII character '0', not a zero byte.
                if (offset < data.length) {
                    subData[j] = data[offset];
                } else {
                    //set redundant part to '0'
                    subData[j] = '0';
                }
            }
            byte[] subEncode = Base64.encodeToString(subData, Base64.NO_WRAP).getBytes();
            for (byte anSubEncode : subEncode) {
                ssid.append((char) anSubEncode);
            }
            packets.add(ssid.toString());
        }
    }

    /**
     * Merge data with CRC
     *
     * @param data The data
     * @param crc The crc byte
     * @return Merged data
     */
    private byte[] mergeDataWithCrc(byte[] data, int crc) {
        byte[] mixData = new byte[data.length + 1];
        System.arraycopy(data, 0, mixData, 0, data.length);
        mixData[mixData.length - 1] = (byte) (crc & 0xFF);
        return mixData;
    }

    /**
     * Send a packet as SSID, each of them with different SSIDs
     */
    public void send() {
        if (wifiManager == null) {
            DebugMessage.getInstance().debug("WifiManager is null in smartconfig method", 1);
            return;
        }

        //Send each time of a probe, no matter the success
        String packet = packets.get(sendIndex++ % packets.size());
        //only the header is logged, the rest carries the encoded credentials
        DebugMessage.getInstance().debug("Probe SSID = " + packet.substring(0, 8), 1);
        try {
            // Each packet becomes an open, hidden profile, and any earlier profile with the same
            // SSID is removed first so repeated rounds do not add duplicate entries.
            WifiConfiguration config = new WifiConfiguration();
            config.allowedAuthAlgorithms.clear();
            config.allowedGroupCiphers.clear();
            config.allowedKeyManagement.clear();
            config.allowedPairwiseCiphers.clear();
            config.allowedProtocols.clear();
            config.SSID = "\"" + packet + "\"";
            config.hiddenSSID = true;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            WifiConfiguration profile = findConfiguredNetwork(packet);
            if (profile != null) {
                wifiManager.removeNetwork(profile.networkId);
            }
            int networkId = wifiManager.addNetwork(config);
            // When the system refuses the profile, this round sends nothing.
            if (networkId == -1) {
                return;
            }
            // Passing false leaves the other saved networks enabled before the scan starts.
            wifiManager.enableNetwork(networkId, false);
            wifiManager.startScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WifiConfiguration findConfiguredNetwork(String SSID) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            // Saved SSIDs are stored in quotes, so the bare packet is wrapped before comparing.
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    public void clearNetworkId() {
        DebugMessage.getInstance().debug("clearNetworkId()", 1);
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Quotes are stripped, so every saved profile whose SSID begins with OMNI is
                // removed.
                if (existingConfig.SSID.replace("\"", "").startsWith("OMNI")) {
                    wifiManager.removeNetwork(existingConfig.networkId);
                }
            }
        }
        DebugMessage.getInstance().debug("clearNetworkId() finished", 1);
    }
}
