/*
 * Fakes a WeChat sign-in reply arriving at the app. It packs a SendAuth response the way the SDK's
 * message channel does, lets that channel start the entry activity's intent, then launches
 * WXEntryActivity with that intent. The test passes when the JS side gets a WeChat_Resp event
 * carrying the code and the entry activity has finished.
 */
package com.tornetra.future.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tornetra.future.JsTestHost;
import com.tornetra.future.module.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric instruments the SDK's classes so that the framework calls they make go through its
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WXEntryActivityTest {

    @Test
    public void signInResponseGoesToJsAndActivityFinishes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(WeChatModule::new));

        // WeChat answers a sign-in the way its SDK sends any message to an app.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // send takes the sending package from this context, so the message reads as coming from
        // WeChat's package.
        ContextWrapper weChat = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // send starts an activity rather than delivering the message directly, so the intent is
        // taken from the shadow and replayed.
        Intent intent = shadowOf(activity).getNextStartedActivity();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        Object[] call = JsTestHost.awaitJSCall(js, "WeChat_Resp");
        ReadableMap event = (ReadableMap) call[2];
        assertEquals("auth-code", event.getString("code"));
        assertTrue(entry.isFinishing());
    }
}
