/*
 * Bridges WeChat SDK responses to JS. The module makes an API object when it is created. Once
 * initialized, it stores itself in a static field, so the static handleIntent can route an intent
 * to it; the field is cleared when the catalyst instance is destroyed. The SDK then calls back
 * onResp, which builds and emits the event map.
 */
package com.tornetra.future.module;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import javax.annotation.Nonnull;

/**
 * Emits each WeChat response that reaches WXEntryActivity to JS as a "WeChat_Resp" event: its
 * type, errCode, errStr and, for a sign-in, its code.
 */
public class WeChatModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {
    /**
     * Only the last module initialized can be reached; the field is null before initialize and
     * after onCatalystInstanceDestroy.
     */
    private static WeChatModule module;
    private final IWXAPI api;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Created with no app id and with signature checking off.
        api = WXAPIFactory.createWXAPI(reactContext, null, false);
    }

    @Override
    public void initialize() {
        super.initialize();
        module = this;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        module = null;
    }

    @Nonnull
    @Override
    public String getName() {
        return "WeChatModule";
    }

    public static void handleIntent(Intent intent) {
        // WeChat may start the callback after the app was gone, with no module to answer to.
        if (module != null) {
            module.api.handleIntent(intent, module);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WritableMap event = Arguments.createMap();
        event.putInt("type", resp.getType());
        event.putInt("errCode", resp.errCode);
        event.putString("errStr", resp.errStr);
        // Only a sign-in response carries a code; other responses emit the event without that key.
        if (resp instanceof SendAuth.Resp) {
            event.putString("code", ((SendAuth.Resp) resp).code);
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WeChat_Resp", event);
    }
}
