/*
 * Callbacks the set-up sender raises to the app, mostly as success and failure pairs for its
 * steps: applying Wi-Fi settings, checking, changing and setting the device password, the nonce,
 * probe info, configuring all devices or in direct mode, and the device address and status. In the
 * sender shown here, only onConfigDeviceSuccess is called.
 */
package com.seltalin.omnicfgprivatelib.interfaces;

import com.seltalin.omnicfgprivatelib.utils.OmniCfgReceiver;

import java.util.ArrayList;

/**
 * What the sender reports to the app.
 */
public interface IWifiSenderCallback {
    void onShowApplyFailMessage(int configType, String message);

    void onApplyWifiConfigSuccess();

    void onApplyWifiConfigFailed();

    void onAuthDevicePassSuccess();

    void onAuthDevicePassFailed(boolean cameraNotInNet);

    void onChangeDevicePassSuccess();

    void onChangeDevicePassFailed();

    void onSetChangePassSuccess();

    void onSetDevicePassSuccess();

    void onSetNonceSuccess(int nonce, boolean isHaveVC);

    void onGetProbeInfoSuccess(ArrayList<OmniCfgReceiver> receiverList);

    void onConfigAllDevicesSuccess();

    void onConfigAllDevicesFailed(String message);

    void onSetWifiInfoSuccess();

    void onGetDeviceAddressSuccess(String address);

    void onGetDeviceAddressFailed();

    void onGetDeviceStatusSuccess(String status);

    void onGetDeviceStatusFailed();

    void onConfigInDirectModeSuccess();

    void onConfigInDirectModeFailed(String message);

    void onUpdateProbeInfo(ArrayList<OmniCfgReceiver> receiverList);

    void onGetProbeInfoFailed();

    /** A device announced itself as newly configured; called on the UDP server's thread. */
    void onConfigDeviceSuccess(OmniCfgReceiver device);
}
