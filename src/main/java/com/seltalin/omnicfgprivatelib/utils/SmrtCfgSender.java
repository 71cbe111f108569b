/*
 * Drives the configuration broadcast from one background thread. init encodes the SSID and
 * password into a length-prefixed payload with a CRC byte and hands both to a probe-SSID channel
 * and a multicast channel; the thread then alternates between the two until stopped. The class is
 * a lazily created singleton, and stopSender clears the instance so the next getInstance starts
 * fresh. init must come before startSender, or both send steps are skipped.
 */
package com.seltalin.omnicfgprivatelib.utils;

import android.net.wifi.WifiManager;

import com.seltalin.omnicfgprivatelib.contants.Constants;
import com.seltalin.omnicfgprivatelib.contants.OmniSetting;
import com.seltalin.omnicfgprivatelib.system.DebugMessage;

class SmrtCfgSender implements Runnable {
    private Thread thread;
    private volatile boolean running;
    private boolean started;
    private SmrtCfgProber prober;
    private SmrtCfgSisoSender sisoSender;
    private static final int UDP_PORT = 4208;
    public static SmrtCfgSender instance;

    private SmrtCfgSender() {
    }

    public static SmrtCfgSender getInstance() {
        if (instance == null) {
            instance = new SmrtCfgSender();
        }
        return instance;
    }

    public void init(WifiManager wifiManager, String ssid, String password) {
        byte[] userData = createConfigData(ssid, password);
        int crc = getCrc8(userData, userData.length);
        prober = new SmrtCfgProber(wifiManager, userData, crc);
        sisoSender = new SmrtCfgSisoSender(userData, crc);
    }

    private byte[] createConfigData(String ssid, String password) {
        // getBytes uses the platform default charset, so non-ASCII names take more bytes than
        // characters.
        byte[] ssidData = ssid.getBytes();
        byte[] passwordData = password.getBytes();

        // Layout is total length, device mode, SSID length, SSID bytes, password length, password
        // bytes: a 4-byte SSID and an 8-byte password give 16 bytes, [16, mode, 4, s0..s3, 8,
        // p0..p7]. Lengths above 127 turn negative and lengths above 255 wrap in the byte casts.
        byte[] data = new byte[ssidData.length + passwordData.length + 4];

        int seq = 0;
        data[seq++] = (byte) data.length;
        data[seq++] = (byte) OmniSetting.getDeviceMode();
        data[seq++] = (byte) ssidData.length;
        for (byte ssidDatum : ssidData) {
            data[seq++] = ssidDatum;
        }
        data[seq++] = (byte) passwordData.length;
        for (byte passwordDatum : passwordData) {
            data[seq++] = passwordDatum;
        }
        return data;
    }

    /**
     * CRC calculation
     */
    private int getCrc8(byte[] pu8buf, int u16len) {
        int crc = 0;
        int xor_flag = 0x8380;
        for (int i = 0; i < u16len; i++) {
            // Each byte enters the high half of a 16-bit register; the 0xFFFF mask drops the sign
            // extension of negative bytes.
            crc = crc ^ ((pu8buf[i] << 8) & 0xFFFF);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = crc ^ xor_flag;
                }
                crc = crc << 1;
            }
        }
        // Bits shifted above bit 15 never flow back into bits 8 to 15, so the CRC is read from
        // there.
        crc = (crc >> 8) & 0xFF;
        DebugMessage.getInstance().debug("Crc = " + crc, 1);
        return crc;
    }

    public void startSender() {
        if (started) {
            return;
        }
        startThread();
        started = true;
    }

    public void stopSender() {
        if (!started) {
            return;
        }
        // The thread is joined before prober and sisoSender are dropped, so run never uses them
        // while they are being torn down.
        stopThread();

        if (prober != null) {
            prober = null;
        }
        if (sisoSender != null) {
            sisoSender.stop();
            sisoSender = null;
        }
        if (instance != null) {
            instance = null;
        }
        started = false;
    }

    private void startThread() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    private void stopThread() {
        running = false;
        if (thread != null) {
            boolean retry = true;
            // An interrupted join is retried until the thread has really ended.
            while (retry) {
                try {
                    thread.join();
                    retry = false;
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        int hybridDelayTime = Constants.Threshold.getHybridDelayTime();
        while (running) {
            try {
                // A zero delay makes the loop send back to back.
                if (hybridDelayTime != 0) {
                    Thread.sleep(hybridDelayTime);
                }

                sendNotifyProbe();
                sendSmartConfigPacket();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotifyProbe() {
        if (prober != null) {
            prober.send();
        }
    }

    private void sendSmartConfigPacket() {
        if (sisoSender != null) {
            sisoSender.send();
        }
    }
}
