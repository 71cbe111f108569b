/*
 * Checks which native modules and view managers each React package creates, by comparing their
 * names in creation order.
 */
package com.tornetra.future.config;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    /**
     * Builds module names, each followed by a space, then a bar, then view manager names, each
     * preceded by a space. A package with no view managers therefore ends in the bar, as
     * DeviceDetailsPackage does.
     */
    private static String names(ReactPackage reactPackage) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        String names = "";
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            names += module.getName() + " ";
        }
        names += "|";
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            names += " " + manager.getName();
        }
        return names;
    }

    @Test
    public void eachPackageListsItsModulesAndViewManagersByName() {
        // The comparison is on one string, so adding, removing or reordering a module in a package
        // changes what is expected here.
        assertEquals("YQIotDeviceModule YQIotPackageModule YQIotPluginModule AesModule BroadcastModule CameraRollModule "
                + "EventEmitterModule PinYinModule I18nModule MNSdkModule OmniConfigModule RCTMqttModule ScannerModule "
                + "SoftApModule WeChatModule | WheelView", names(new NativePackage()));
        assertEquals("YQIotDeviceModule YQIotPackageModule I18nModule | WheelView MNVideoView RNRockerView", names(new PluginPackage()));
        assertEquals("YQIotPackageModule BroadcastModule I18nModule |", names(new DeviceDetailsPackage()));
    }
}
