package com.tornetra.future.module;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastModuleTest {

    @Test
    public void sendsTheTenBroadcastsAndFinishesOnInvalid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(BroadcastModule::new));

        await(js.callNativeMethod("BroadcastModule", "sendDeviceBroadcast", new JSONObject("{\"topic\":\"t/1\",\"data\":\"{}\"}")));
        await(js.callNativeMethod("BroadcastModule", "sendDeviceNameChangedBroadcast", "Lamp"));
        await(js.callNativeMethod("BroadcastModule", "sendDeviceRoomChangedBroadcast", 3));
        for (String method : new String[]{"sendDeviceRemoveBroadcast", "sendUpdateHomeBroadcast", "sendUpdateHomeListBroadcast",
                "sendUpdateDeviceListBroadcast", "sendUpdateHomeDeviceListBroadcast"}) {
            await(js.callNativeMethod("BroadcastModule", method));
        }
        await(js.callNativeMethod("BroadcastModule", "sendGotoHomeBroadcast", "home"));
        assertFalse(activity.isFinishing());
        await(js.callNativeMethod("BroadcastModule", "sendInvalidBroadcast", "expired"));
        assertTrue(activity.isFinishing());

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        String[] actions = {"device.status", "device.name.changed", "device.room.changed", "device.remove", "update.home",
                "update.home.list", "update.device.list", "update.home.device.list", "goto.home", "login.error"};
        assertEquals(actions.length, sent.size());
        for (int i = 0; i < actions.length; i++) {
            assertEquals("com.yqkj.mobile." + actions[i] + ".receiver", sent.get(i).getAction());
        }
        assertEquals("t/1", sent.get(0).getStringExtra("topic"));
        assertEquals("{}", sent.get(0).getStringExtra("data"));
        assertEquals("Lamp", sent.get(1).getStringExtra("name"));
        assertEquals(3, sent.get(2).getIntExtra("roomId", 0));
        assertEquals("home", sent.get(8).getStringExtra("message"));
        assertEquals("expired", sent.get(9).getStringExtra("message"));
    }
}
