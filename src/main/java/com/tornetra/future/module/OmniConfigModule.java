/*
 * Exposes a one-key Wi-Fi configuration sender to React Native. startConfig switches to the
 * current activity's UI thread, creates the sender once with this module as its callback, starts
 * its UDP server, selects solution 1 and sends the SSID and password. Of all the sender callbacks,
 * only onConfigDeviceSuccess does anything: it stops configuration and passes the device MAC to
 * the stored JavaScript callback. The configuring flag makes stopConfig stop the sender only while
 * a configuration is running.
 */
package com.tornetra.future.module;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.seltalin.omnicfgprivatelib.contants.OmniSetting;
import com.seltalin.omnicfgprivatelib.interfaces.IWifiSenderCallback;
import com.seltalin.omnicfgprivatelib.utils.OmniCfgReceiver;
import com.seltalin.omnicfgprivatelib.utils.OmniCfgSender;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class OmniConfigModule extends ReactContextBaseJavaModule implements IWifiSenderCallback {

    ReactApplicationContext reactContext;
    OmniCfgSender omniCfgSender;

    /**
     * Replaced on every startConfig, so only the most recent caller hears of a configured device.
     */
    Callback callback;
    /**
     * Written on the main thread by startConfig and stopConfig. It is read from the bridge thread
     * by isConfiguring.
     */
    boolean configuring;

    public OmniConfigModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    @ReactMethod
    public void isConfiguring(Callback callback) {
        // startConfig sets the flag only once its runnable reaches the UI thread, so a call made
        // right after startConfig can still see false.
        callback.invoke(configuring);
    }

    @ReactMethod
    public void startConfig(final String ssid, final String password, final Callback callback) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sender is built once and reused. It keeps only the application context of
                // the activity that was current on the first start.
                if (omniCfgSender == null) {
                    omniCfgSender = new OmniCfgSender(getCurrentActivity(), OmniConfigModule.this);
                }

                configuring = true;
                OmniConfigModule.this.callback = callback;
                omniCfgSender.startUdpServer();
                // A static setting, applied on each start before the credentials are sent.
                OmniSetting.setSelectedSolution(1);
                omniCfgSender.oneKeyConfiguration(ssid, password);
            }
        });
    }

    @ReactMethod
    public void stopConfig() {
        // Posted to the main looper, not through an activity, so a success that arrives while no
        // activity is current still stops the sender.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A stopConfig before any start, or a second stopConfig, does nothing.
                if (omniCfgSender != null && configuring) {
                    omniCfgSender.stopUdpServer();
                    omniCfgSender.stopProbing(false);
                    configuring = false;
                }
            }
        });
    }

    /**
     * This callback and the other empty ones below pass no failure to JavaScript, so the stored
     * callback is called only on a configured device.
     */
    @Override
    public void onShowApplyFailMessage(int configType, String message) {
    }

    @Override
    public void onApplyWifiConfigSuccess() {
    }

    @Override
    public void onApplyWifiConfigFailed() {

    }

    @Override
    public void onAuthDevicePassSuccess() {
    }

    @Override
    public void onAuthDevicePassFailed(boolean isHikCameraNotInNet) {

    }

    @Override
    public void onChangeDevicePassSuccess() {
    }

    @Override
    public void onChangeDevicePassFailed() {

    }

    @Override
    public void onSetChangePassSuccess() {
    }

    @Override
    public void onSetDevicePassSuccess() {
    }

    @Override
    public void onSetNonceSuccess(final int nonce, final boolean isHaveVC) {
    }

    @Override
    public void onGetProbeInfoSuccess(final ArrayList<OmniCfgReceiver> receiverList) {
    }

    @Override
    public void onConfigAllDevicesSuccess() {
    }

    @Override
    public void onConfigAllDevicesFailed(String message) {

    }

    @Override
    public void onSetWifiInfoSuccess() {
    }

    @Override
    public void onGetDeviceAddressSuccess(String address) {
    }

    @Override
    public void onGetDeviceAddressFailed() {
    }

    @Override
    public void onGetDeviceStatusSuccess(String status) {
    }

    @Override
    public void onGetDeviceStatusFailed() {
    }

    @Override
    public void onConfigInDirectModeSuccess() {
    }

    @Override
    public void onConfigInDirectModeFailed(String message) {
    }

    @Override
    public void onUpdateProbeInfo(final ArrayList<OmniCfgReceiver> receiverList) {
    }

    @Override
    public void onGetProbeInfoFailed() {

    }

    @Override
    public void onConfigDeviceSuccess(OmniCfgReceiver device) {
        // stopConfig only posts its work, so the callback below runs before the sender is actually
        // stopped.
        this.stopConfig();
        callback.invoke(device.getDeviceMac());
    }

    @Nonnull
    @Override
    public String getName() {
        return "OmniConfigModule";
    }
}
