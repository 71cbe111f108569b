/*
 * The Application for the main React Native page. It inherits the static app context from
 * BaseApplication and provides a host with developer support off. The host's only package is
 * NativePackage, so the main page's native modules and views all come from it.
 */
package com.tornetra.future;

import com.base.BaseApplication;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.tornetra.future.config.NativePackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends BaseApplication implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new NativePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
