package com.tornetra.future.module;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.tornetra.future.JsTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NameOnlyModulesTest {

    @Test
    public void registerUnderTheNamesJsUses() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (NativeModule module : JsTestHost.modules(I18nModule::new, RCTMqttModule::new).createNativeModules(context)) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("I18nModule", "RCTMqttModule"), names);
    }
}
