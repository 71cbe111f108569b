/*
 * Registers a native module under the JS name I18nModule; it offers JS no methods, only its name.
 */
package com.tornetra.future.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public class I18nModule extends ReactContextBaseJavaModule {

    public I18nModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "I18nModule";
    }
}
