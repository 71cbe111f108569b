/*
 * Converts Chinese text to pinyin through the module: syllables come back toneless and
 * space-separated, other characters are kept, and the outer spaces are trimmed.
 */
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
public class PinYinModuleTest {

    @Test
    public void givesToneLessSyllablesAndKeepsOtherCharacters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(PinYinModule::new));

        // In " 北京绿a ", 绿 comes out as "lv" (ü written as v) and the Latin "a" passes through,
        // giving "bei jing lv a".
        Object[] result = (Object[]) await(js.callNativeMethod("PinYinModule", "getPinYin", " 北京绿a "));

        assertEquals("bei jing lv a", result[0]);
    }
}
