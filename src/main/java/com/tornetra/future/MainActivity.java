/*
 * The React Native host activity for the JS component "future". While it exists, it turns six app
 * broadcasts into EventEmitterModule events. It also answers native module calls that started
 * camera, gallery, crop or scan activities, by putting one string on Common.BlockingQueue. A
 * camera or gallery photo passes through CropActivity first, so it yields two results, and only
 * the second one releases the waiting call.
 */
package com.tornetra.future;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.tornetra.future.config.Common;
import com.tornetra.future.module.EventEmitterModule;
import com.xd.corpper.activity.CropActivity;

public class MainActivity extends ReactActivity {

    // Hands the broadcasts that BroadcastModule sends from any page to JS on this page.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is read for every action, but only the login error and go home
            // cases pass it on.
            String message = intent.getStringExtra("message");
            switch (intent.getAction()) {
                case "com.yqkj.mobile.login.error.receiver":
                    EventEmitterModule.sendLoginInvalid(message);
                    break;
                case "com.yqkj.mobile.goto.home.receiver":
                    EventEmitterModule.sendGotoHome(message);
                    break;
                case "com.yqkj.mobile.update.home.receiver":
                    EventEmitterModule.sendUpdateHome();
                    break;
                case "com.yqkj.mobile.update.home.list.receiver":
                    EventEmitterModule.sendUpdateHomeList();
                    break;
                case "com.yqkj.mobile.update.device.list.receiver":
                    EventEmitterModule.sendUpdateDeviceList();
                    break;
                // Only the sixth registered name, update.home.device.list, reaches this branch,
                // since the filter admits no other actions.
                default:
                    EventEmitterModule.sendUpdateHomeDeviceList();
            }
        }
    };

    @Override
    protected String getMainComponentName() {
        return "future";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // Each short name gets the same prefix and suffix that the receiver's switch matches, e.g.
        // goto.home becomes the goto home case.
        for (String action : new String[]{"login.error", "goto.home", "update.home", "update.home.list", "update.device.list",
                "update.home.device.list"}) {
            filter.addAction("com.yqkj.mobile." + action + ".receiver");
        }
        // It stays registered until onDestroy, so broadcasts reach JS even while another page is
        // on top of this one.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Answers the module call that waits on Common.BlockingQueue: a photo from the camera or the
     * gallery goes on to CropActivity, whose "data" is put; a scan puts the scanned text; a cancel
     * puts "".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == Common.TAKE_PICTURE || requestCode == Common.CHOOSE_PICTURE) && resultCode == RESULT_OK) {
            // The camera wrote its photo to Common.file, so the Uri is built from that file; the
            // gallery's Uri comes back in data.
            Uri uri = requestCode == Common.TAKE_PICTURE ? Uri.fromFile(Common.file) : data.getData();
            startActivityForResult(new Intent(this, CropActivity.class).setData(uri), Common.CROP_PICTURE);
            return;
        }
        // Every other result, including a crop cancel or an unknown request code, still offers a
        // value. The waiting call is therefore never left blocked.
        String value = "";
        if (requestCode == Common.CROP_PICTURE && resultCode == Common.CROP_RESULT_CODE && data != null) {
            value = data.getStringExtra("data");
        } else if (requestCode == Common.SCAN && resultCode == Common.SCAN_RESULT_CODE) {
            value = data.getStringExtra("result");
        }
        Common.BlockingQueue.offer(value);
    }
}
