/*
 * Bridges a native device SDK to React Native and sends Wi-Fi credentials to a device as sound
 * through VoicePlayer. JavaScript calls initSdk to log in and registerBindDev so that
 * OnRequestToBindDevice is called, then startConfig, which stores the promise and starts a timer
 * that replays the encoded messages. The isConfiguring flag is shared by the bridge methods, the
 * timer thread and the SDK callback. Either a bind result or stopConfig clears it. stopConfig also
 * cancels the timer and stops the player.
 */
package com.tornetra.future.module;

import MNSDK.MNBindDevProcessor;
import MNSDK.MNJni;
import MNSDK.inface.IMNBindDeviceFace;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

import org.json.JSONObject;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class MNSdkModule extends ReactContextBaseJavaModule implements IMNBindDeviceFace {
    static {
        // Runs once when the class loads, before any instance builds its VoicePlayer.
        System.loadLibrary("voiceRecog");
    }

    ReactApplicationContext reactContext;
    VoicePlayer player;
    /**
     * Holds the frequency table that is handed to the player. It is filled in the constructor.
     */
    private int[] CODE_FREQUENCY = new int[23];

    boolean isConfiguring;
    TimerTask task;
    Timer timer;

    Promise bindDevPromise;

    public MNSdkModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        player = new VoicePlayer();
        player.setPlayerType(1);

        // Fills the table in steps of 150 starting at 4000: index 0 gives 4000, index 1 gives
        // 4150, and index 22 gives 4000 + 22 * 150 = 7300.
        for (int i = 0; i < 23; i++){
            CODE_FREQUENCY[i] = 4000 + i * 150;
        }
        player.setFreqs(CODE_FREQUENCY);
    }

    @ReactMethod
    public void initSdk(String secretKey) {
        // The secret key comes from JavaScript. The other login arguments are fixed here.
        MNJni.Login("YOUR_MN_APP_ID", secretKey, "cn.bullyun.com", "CN");
    }

    @ReactMethod
    public void registerBindDev() {
        MNBindDevProcessor.getInstance().register(this);
    }

    @ReactMethod
    public void unregisterBindDev() {
        MNBindDevProcessor.getInstance().unregister(this);
    }

    /**
     * Bad JSON or a missing deviceSn, vn or bindState key throws and lands in the catch, which
     * leaves the promise pending. The state parameter is not read.
     */
    @Override
    public void OnRequestToBindDevice(String result, int state) {
        try {
            isConfiguring = false;

            JSONObject jsonObject = new JSONObject(result);
            String deviceSN = jsonObject.getString("deviceSn");
            String vn = jsonObject.getString("vn");
            int bindState = jsonObject.getInt("bindState");

            // If no startConfig has stored a promise, the parsed result is dropped.
            if (bindDevPromise != null) {
                WritableMap map = new WritableNativeMap();
                map.putString("devSn", deviceSN);
                map.putString("vn", vn);
                map.putInt("state", bindState);
                bindDevPromise.resolve(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void startConfig(final String ssid, final String password, final Promise promise) {
        if (player != null) {
            isConfiguring = true;

            // A second startConfig replaces the stored promise, so the earlier one is never
            // settled by this module.
            bindDevPromise = promise;
            // Runs every 4000 ms, starting at once. Each run checks the flag and plays the encoded
            // SSID/password and then the encoded app string.
            task = new TimerTask() {
                @Override
                public void run() {
                    if (isConfiguring) {
                        String dSSID = DataEncoder.encodeSSIDWiFi(ssid, password);
                        String dAppSecret = DataEncoder.encodeManniuString("YOUR_MN_APP_ID");
                        player.play(dSSID, 1, 1000);
                        player.play(dAppSecret, 1, 2000);
                    }
                }
            };
            // Cancelling the previous timer stops a repeated startConfig from leaving two timers
            // playing at the same time.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(task, 0, 4000);
        }
    }

    @ReactMethod
    public void stopConfig() {
        if (player != null) {
            isConfiguring = false;
            // The flag is cleared before this thread starts, so a task run that fires in between
            // skips playing.
            new Thread(() -> {
                if (task != null) {
                    task.cancel();
                    task = null;
                }

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                player.stop();
            }).start();
        }
    }

    @ReactMethod
    public void isConfiguring(Callback callback) {
        // Reports true from startConfig until stopConfig runs or a bind result arrives.
        callback.invoke(isConfiguring);
    }

    @Nonnull
    @Override
    public String getName() {
        return "MNSdkModule";
    }
}
