/*
 * Lets JavaScript send Android broadcasts about device status, name, room and removal changes,
 * home and list refreshes, a jump to home, and an invalid login. Every method first looks up the
 * current activity and does nothing when there is none. Otherwise it builds an Intent with a fixed
 * action string, adds any extras and sends it through that activity. Receivers must register for
 * exactly these action strings and read the extras under the same keys and types.
 */
package com.tornetra.future.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nonnull;

public class BroadcastModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public BroadcastModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "BroadcastModule";
    }

    /**
     * 发送设备状态广播
     * @param data
     */
    @ReactMethod
    public void sendDeviceBroadcast(ReadableMap data){
        // Only the "topic" and "data" entries of the map are read, both as strings, and they are
        // copied under the same extra names.
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.device.status.receiver");
            intent.putExtra("topic", data.getString("topic"));
            intent.putExtra("data", data.getString("data"));
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 发送设备修改广播
     * @param name
     */
    @ReactMethod
    public void sendDeviceNameChangedBroadcast(String name){
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.device.name.changed.receiver");
            // The new name travels under the "name" extra.
            intent.putExtra("name", name);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 发送设备分区修改广播
     * @param roomId
     */
    @ReactMethod
    public void sendDeviceRoomChangedBroadcast(int roomId){
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.device.room.changed.receiver");
            // roomId is stored as an int extra, so a receiver has to read it with getIntExtra.
            // Reading it with getStringExtra yields null.
            intent.putExtra("roomId", roomId);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 发送设备删除广播
     */
    @ReactMethod
    public void sendDeviceRemoveBroadcast(){
        // This broadcast and the four update broadcasts below carry no extras; the action alone is
        // the message.
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.device.remove.receiver");
            activity.sendBroadcast(intent);
        }
    }

    @ReactMethod
    public void sendUpdateHomeBroadcast(){
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.update.home.receiver");
            activity.sendBroadcast(intent);
        }
    }

    @ReactMethod
    public void sendUpdateHomeListBroadcast(){
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.update.home.list.receiver");
            activity.sendBroadcast(intent);
        }
    }

    @ReactMethod
    public void sendUpdateDeviceListBroadcast(){
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.update.device.list.receiver");
            activity.sendBroadcast(intent);
        }
    }

    @ReactMethod
    public void sendUpdateHomeDeviceListBroadcast(){
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.update.home.device.list.receiver");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 发送跳转到Home的广播
     * @param message
     */
    @ReactMethod
    public void sendGotoHomeBroadcast(String message){
        Activity activity = getCurrentActivity();
        if(null != activity){
            // Passing the action to the constructor has the same effect as the setAction call used
            // in the other methods.
            Intent intent = new Intent("com.yqkj.mobile.goto.home.receiver");
            intent.putExtra("message", message);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 发送用户信息失效广播
     * @param message
     */
    @ReactMethod
    public void sendInvalidBroadcast(String message){
        Activity activity = getCurrentActivity();
        if(null != activity){
            Intent intent = new Intent();
            intent.setAction("com.yqkj.mobile.login.error.receiver");
            intent.putExtra("message", message);
            activity.sendBroadcast(intent);
            // finish comes after sendBroadcast, so the broadcast has already been sent when the
            // current screen closes after an invalid-login notice.
            activity.finish();
        }
    }
}
