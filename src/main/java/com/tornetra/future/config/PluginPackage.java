/*
 * React Native package with the IoT device, IoT package and i18n modules and three views: the
 * wheel picker, the MN video player and the rocker. Each call returns new instances.
 */
package com.tornetra.future.config;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.tornetra.future.mn.VideoViewManager;
import com.tornetra.future.module.I18nModule;
import com.tornetra.future.module.iot.YQIotDeviceModule;
import com.tornetra.future.module.iot.YQIotPackageModule;
import com.tornetra.future.wheel.WheelViewManager;
import com.tornetra.future.widget.RockerViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class PluginPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // YQIotPackageModule and I18nModule are also registered by DeviceDetailsPackage and
        // NativePackage.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new YQIotDeviceModule(reactContext));
        modules.add(new YQIotPackageModule(reactContext));
        modules.add(new I18nModule(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // The player view is registered here and in no other package class, so JS can only render
        // MNVideoView when this package is installed.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new WheelViewManager());
        viewManagers.add(new VideoViewManager());
        viewManagers.add(new RockerViewManager());
        return viewManagers;
    }
}
