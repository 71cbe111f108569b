package com.mn.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MNSDK.Camera;
import MNSDK.MNJni;
import MNSDK.MNJni.MNDeviceLinkStatusCode.MNDEVICE_LINK_STATUS_CODE_t;

import org.junit.Test;

public class DevLinkStateMachineTest {

    @Test
    public void linksOnceAndRelinksALinkStillLinkingOrFailed() {
        MNJni.Login("app", "secret-key", "localhost", "CN");
        assertFalse(DevLinkStateMachine.linkToDevice("no-such-camera", false));

        Camera camera = Camera.start("cam-1");
        camera.setOnline(false);
        assertTrue(DevLinkStateMachine.linkToDevice("cam-1", false));
        assertEquals(MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKING.ordinal(), MNJni.GetDeviceLinkStatus("cam-1"));
        assertTrue(DevLinkStateMachine.linkToDevice("cam-1", false));

        camera.setOnline(true);
        assertTrue(DevLinkStateMachine.linkToDevice("cam-1", false));
        camera.setOnline(false);
        assertEquals(MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_FAILED.ordinal(), MNJni.GetDeviceLinkStatus("cam-1"));
        camera.setOnline(true);
        assertTrue(DevLinkStateMachine.linkToDevice("cam-1", false));
        assertEquals(MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKED.ordinal(), MNJni.GetDeviceLinkStatus("cam-1"));
    }
}
