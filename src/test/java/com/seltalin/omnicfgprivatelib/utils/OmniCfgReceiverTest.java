/*
 * Checks the four ways OmniCfgReceiver is built: from a scanned SSID and BSSID, from a JSON
 * broadcast plus sender address, from an mDNS ServiceInfo, and empty with AP details set later. In
 * every case here the device MAC is the twelve hex digits after the name prefix, written with
 * colons. Each test then checks the fields that its source provides.
 */
package com.seltalin.omnicfgprivatelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.HashMap;

import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OmniCfgReceiverTest {

    @Test
    public void readsAProbeSsidAndBssid() {
        // The SSID carries the MAC after OMNI, and the BSSID carries the status fields and an IPv4
        // address. The expected sequence number and command are written as arithmetic on 4 and
        // 0xe, giving 19 and 2, and c0:a8:01:02 reads as 192.168.1.2.
        OmniCfgReceiver probe = new OmniCfgReceiver("OMNIa0b1c2d3e4f5", "15:4e:c0:a8:01:02");
        assertEquals("a0:b1:c2:d3:e4:f5", probe.getDeviceMac());
        assertEquals(4 * 4 + 0xe / 4, probe.getSeqNum());
        assertEquals(0xe % 4, probe.getResponseCmd());
        assertFalse(probe.isCmdSuccess());
        assertTrue(probe.isNeedAuthPass());
        assertEquals(2, probe.getWifiStatus());
        assertEquals("192.168.1.2", probe.getAddress());

        // An SSID without the prefix, or a BSSID with 00 in place of 4e, yields no MAC.
        assertNull(new OmniCfgReceiver("HomeWifi", "15:4e:c0:a8:01:02").getDeviceMac());
        assertNull(new OmniCfgReceiver("OMNIa0b1c2d3e4f5", "15:00:c0:a8:01:02").getDeviceMac());
    }

    @Test
    public void readsADeviceBroadcast() throws Exception {
        InetAddress address = InetAddress.getByName("192.168.1.9");
        // org.json accepts unquoted keys and single-quoted values, which keeps these fixtures
        // short.
        OmniCfgReceiver device = new OmniCfgReceiver(new JSONObject("{name: 'OmniCfg_a0b1c2d3e4f5', version: '1.2',"
                + " sw_vid: '00ff', sw_pid: '0102', new_conf: '1', ver: '1'}"), address);
        assertEquals("a0:b1:c2:d3:e4:f5", device.getDeviceMac());
        // sw_vid and sw_pid are read as hex, so 00ff gives 255 and 0102 gives 258.
        assertEquals(0xff, device.getVendorId());
        assertEquals(0x102, device.getProductId());
        assertEquals("192.168.1.9", device.getAddress());
        assertTrue(device.isCurrentConfig() && device.isValidBroadcast() && device.isPureStaMode());

        OmniCfgReceiver before = new OmniCfgReceiver(new JSONObject("{name: 'OmniCfg_a0b1c2d3e4f5', version: '1.2',"
                + " sw_vid: '', sw_pid: '', new_conf: '0', ver: '2'}"), address);
        // Empty id strings give -1, and new_conf 0 with ver 2 clears both flags.
        assertEquals(-1, before.getVendorId());
        assertFalse(before.isCurrentConfig() || before.isValidBroadcast());
        // The two compare equal although their ids and flags differ, so equality does not rest on
        // those fields.
        assertEquals(device, before);
    }

    @Test
    public void readsAServiceWithoutLanIpAsNotConfigured() throws Exception {
        // ServiceInfo.create gives a service with no address, so addAddress, reached through
        // reflection, attaches 192.168.4.1.
        ServiceInfo service = ServiceInfo.create("_omnicfg._tcp.local.", "OmniCfg_a0b1c2d3e4f5", 80, 0, 0, new HashMap<String, String>());
        Method addAddress = ServiceInfoImpl.class.getDeclaredMethod("addAddress", Inet4Address.class);
        addAddress.setAccessible(true);
        addAddress.invoke(service, InetAddress.getByName("192.168.4.1"));

        OmniCfgReceiver device = new OmniCfgReceiver(service);
        assertEquals("a0:b1:c2:d3:e4:f5", device.getDeviceMac());
        // With only that address, the device counts as neither configured nor found by service.
        assertFalse(device.isConfig() || device.isFindByService());
    }

    @Test
    public void readsApCapabilities() {
        OmniCfgReceiver ap = new OmniCfgReceiver();
        String[] capabilities = {"[WEP][ESS]", "[WPA-PSK-TKIP][ESS]", "[WPA2-PSK-CCMP][ESS]", "[WPA2-PSK-CCMP+TKIP][ESS]"};
        // The capability strings are ordered so each index is the AP type expected: WEP 0,
        // WPA-PSK-TKIP 1, WPA2-PSK-CCMP 2 and mixed CCMP+TKIP 3.
        for (int type = 0; type < capabilities.length; type++) {
            ap.setDeviceApInfo("OMNI_AP", "a0:b1:c2:d3:e4:f5", capabilities[type]);
            assertEquals(type, ap.getDeviceApType());
        }
        // getSsidMac is the MAC given to setDeviceApInfo with its colons removed.
        assertEquals("a0b1c2d3e4f5", ap.getSsidMac());
    }
}
