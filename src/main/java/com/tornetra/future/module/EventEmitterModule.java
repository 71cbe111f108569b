/*
 * Lets native code push named events to JavaScript. Each instance adds itself to a static list
 * when it is initialized. It removes itself when its React instance is destroyed. The static send
 * methods emit the event through every instance still in the list.
 */
package com.tornetra.future.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class EventEmitterModule extends ReactContextBaseJavaModule {
    /**
     * This list is shared by all instances. When it is empty, the send methods emit nothing.
     */
    private static ArrayList<EventEmitterModule> modules = new ArrayList<>();
    ReactApplicationContext reactContext;

    public EventEmitterModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public void initialize() {
        super.initialize();
        modules.add(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Removing the instance here stops later sends from reaching a React context that has been
        // torn down.
        modules.remove(this);
    }

    @Nonnull
    @Override
    public String getName() {
        return "EventEmitterModule";
    }

    //发送触发登录的消息到前端
    public static void sendLoginInvalid(String value){
        for(EventEmitterModule module : modules){
            // The string is passed as the event payload, and JavaScript receives it on the device
            // event emitter under the name "LoginInvalid".
            module.getContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("LoginInvalid", value);
        }
    }

    //发送触发跳转到Home的消息到前端
    public static void sendGotoHome(String value){
        for(EventEmitterModule module : modules){
            module.getContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("GotoHome", value);
        }
    }

    //发送刷新Home的消息到前端
    public static void sendUpdateHome(){
        for(EventEmitterModule module : modules){
            // The refresh events carry a null payload, so JavaScript listeners get only the event
            // name.
            module.getContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UpdateHome", null);
        }
    }

    //发送刷新Home列表的消息到前端
    public static void sendUpdateHomeList(){
        for(EventEmitterModule module : modules){
            module.getContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UpdateHomeList", null);
        }
    }

    //发送刷新设备列表的消息到前端
    public static void sendUpdateDeviceList(){
        for(EventEmitterModule module : modules){
            module.getContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UpdateDeviceList", null);
        }
    }

    //发送刷新Home设备列表的消息到前端
    public static void sendUpdateHomeDeviceList(){
        for(EventEmitterModule module : modules){
            module.getContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UpdateHomeDeviceList", null);
        }
    }

    /**
     * The static send methods use this to reach each registered instance's context.
     */
    public ReactApplicationContext getContext(){
        return this.reactContext;
    }
}
