/*
 * React Native package that registers three native modules, YQIotPackageModule, BroadcastModule
 * and I18nModule, each built on the given application context, and no view managers.
 */
package com.tornetra.future.config;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.tornetra.future.module.BroadcastModule;
import com.tornetra.future.module.I18nModule;
import com.tornetra.future.module.iot.YQIotPackageModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class DeviceDetailsPackage implements ReactPackage {


    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new YQIotPackageModule(reactContext));
        modules.add(new BroadcastModule(reactContext));
        modules.add(new I18nModule(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // No native views come from this package, only modules.
        return Collections.emptyList();
    }
}
