/*
 * React Native package holding the largest native module set of the package classes: IoT device,
 * package and plugin modules, AES, broadcast, camera roll, event emitter, pinyin, i18n, MN SDK,
 * Omni config, MQTT, scanner, SoftAP and WeChat. It also exposes the wheel picker view. Each
 * module gets the same ReactApplicationContext and is created anew per call.
 */
package com.tornetra.future.config;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.tornetra.future.module.AesModule;
import com.tornetra.future.module.BroadcastModule;
import com.tornetra.future.module.CameraRollModule;
import com.tornetra.future.module.EventEmitterModule;
import com.tornetra.future.module.I18nModule;
import com.tornetra.future.module.MNSdkModule;
import com.tornetra.future.module.OmniConfigModule;
import com.tornetra.future.module.PinYinModule;
import com.tornetra.future.module.RCTMqttModule;
import com.tornetra.future.module.ScannerModule;
import com.tornetra.future.module.SoftApModule;
import com.tornetra.future.module.WeChatModule;
import com.tornetra.future.module.iot.YQIotDeviceModule;
import com.tornetra.future.module.iot.YQIotPackageModule;
import com.tornetra.future.module.iot.YQIotPluginModule;
import com.tornetra.future.wheel.WheelViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class NativePackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // Each module is constructed here with the context passed in, so a new context brings new
        // module instances and no state carries over from an earlier context.
        List<NativeModule> modules = new ArrayList<>();
//      添加原生模块
        modules.add(new YQIotDeviceModule(reactContext));
        modules.add(new YQIotPackageModule(reactContext));
        modules.add(new YQIotPluginModule(reactContext));
        modules.add(new AesModule(reactContext));
        modules.add(new BroadcastModule(reactContext));
        modules.add(new CameraRollModule(reactContext));
        modules.add(new EventEmitterModule(reactContext));
        modules.add(new PinYinModule(reactContext));
        modules.add(new I18nModule(reactContext));
        modules.add(new MNSdkModule(reactContext));
        modules.add(new OmniConfigModule(reactContext));
        modules.add(new RCTMqttModule(reactContext));
        modules.add(new ScannerModule(reactContext));
        modules.add(new SoftApModule(reactContext));
        modules.add(new WeChatModule(reactContext));
        return modules;
    }
    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // Only the wheel view is registered, so the player and rocker views from PluginPackage
        // cannot be used under this package alone.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new WheelViewManager());
        return viewManagers;
    }
}
