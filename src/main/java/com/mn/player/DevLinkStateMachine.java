/*
 * Makes sure a device session exists through the native link calls. It reads the link status and
 * relinks when no session exists or when one is still linking or has failed.
 */
package com.mn.player;

import MNSDK.MNJni;
import MNSDK.MNJni.MNDeviceLinkStatusCode.MNDEVICE_LINK_STATUS_CODE_t;

public class DevLinkStateMachine {

    public static boolean linkToDevice(String uuid, boolean enableSkick) {
        if (MNJni.GetDeviceLinkStatus(uuid) == MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_UNEXIST.ordinal()) {
            if (MNJni.LinkToDevice(uuid, enableSkick) != 0)
                return false;
        } else if (MNJni.GetDeviceLinkStatus(uuid) == MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_LINKING.ordinal() || MNJni.GetDeviceLinkStatus(uuid) == MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_FAILED.ordinal()) {
            // A linking or failed session is destroyed before relinking. Any other status returns
            // true with no new link.
            MNJni.DestroyLink(uuid);
            if (MNJni.LinkToDevice(uuid, enableSkick) != 0)
                return  false;
        }

        return true;
    }

    public static void destroyLink(String uuid) {
        MNJni.DestroyLink(uuid);
    }

}
