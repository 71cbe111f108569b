/*
 * Calls AesModule's ECB encrypt and decrypt through a test React instance. Each result is an
 * argument array read with await. The results are hex text, null for a bad key or input, and no
 * answer at all when the instance has no current activity.
 */
package com.tornetra.future.module;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;

import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesModuleTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The field initializers give each test its own activity and an instance holding only this
     * module.
     */
    private final ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(AesModule::new));

    @Test
    public void encryptsToLowerHexAndDecryptsBack() throws Exception {
        // The 16-character key gives AES-128. The 5-byte input pads to one 16-byte block, shown as
        // 32 lowercase hex digits.
        Object[] encrypted = (Object[]) await(js.callNativeMethod("AesModule", "ecbEncrypt", "hello", "0123456789abcdef"));
        Object[] decrypted = (Object[]) await(js.callNativeMethod("AesModule", "ecbDecrypt", encrypted[0], "0123456789abcdef"));

        assertEquals("674c7ef38e78cabd9cec9c125823a639", encrypted[0]);
        assertEquals("hello", decrypted[0]);
    }

    @Test
    public void keyOfWrongLengthGivesNull() throws Exception {
        assertArrayEquals(new Object[]{null}, (Object[]) await(js.callNativeMethod("AesModule", "ecbEncrypt", "hello", "short")));
        // The hex input 00ff is only 2 bytes, not a whole block, so decryption answers null as
        // well.
        assertArrayEquals(new Object[]{null}, (Object[]) await(js.callNativeMethod("AesModule", "ecbDecrypt", "00ff", "0123456789abcdef")));
    }

    @Test
    public void withoutCurrentActivityNothingIsAnswered() throws Exception {
        // PinYinModule is there only to provide a second call on the same thread.
        // onHostResume(null) leaves the instance with no current activity.
        ReactInstanceManager noActivity = JsTestHost.start(activity, JsTestHost.modules(AesModule::new, PinYinModule::new));
        noActivity.onHostResume(null);
        Future<Object> encrypt = noActivity.callNativeMethod("AesModule", "ecbEncrypt", "hello", "0123456789abcdef");
        // Calls run in order on one thread, so once this one is done the first has returned.
        await(noActivity.callNativeMethod("PinYinModule", "getPinYin", "a"));

        // The encrypt call is never answered, so its Future stays undone even after the later call
        // has finished.
        assertFalse(encrypt.isDone());
    }
}
