/*
 * Lets JavaScript start a scan screen and receive its result. startScanner opens ScanActivity with
 * a title and hint, then waits on the shared Common.BlockingQueue. The string form of the taken
 * value is handed to the JS callback.
 */
package com.tornetra.future.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tornetra.future.config.Common;
import com.xd.scan.zxing.activity.ScanActivity;

import javax.annotation.Nonnull;

public class ScannerModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public ScannerModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches this module under this name through React Native's NativeModules.
        return "ScannerModule";
    }

    @ReactMethod
    public void startScanner(String title, String hint, Callback callback) {
        try {
            final Activity currentAct = getCurrentActivity();

            // With no current activity nothing is launched and the callback is never invoked, so
            // the JS caller gets no answer.
            if(currentAct != null) {
                Intent intent = new Intent(currentAct, ScanActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("hint", hint);
                // Common.SCAN is the request code tied to this launch.
                currentAct.startActivityForResult(intent, Common.SCAN);
                // Blocks until the scan result is put into the shared queue
                String scanValue = Common.BlockingQueue.take().toString();
                callback.invoke(scanValue);
            }
        }catch(Exception e) {
            // Any failure, including an interrupted take, is only logged, and the callback is not
            // invoked.
            e.printStackTrace();
        }
    }
}
