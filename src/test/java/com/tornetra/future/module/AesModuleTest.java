package com.tornetra.future.module;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesModuleTest {

    @Test
    public void encryptsToHexAndDecryptsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(AesModule::new));

        Object[] encrypted = (Object[]) await(js.callNativeMethod("AesModule", "ecbEncrypt", "hello", "0123456789abcdef"));
        Object[] decrypted = (Object[]) await(js.callNativeMethod("AesModule", "ecbDecrypt", encrypted[0], "0123456789abcdef"));

        assertEquals("hello", decrypted[0]);
    }
}
