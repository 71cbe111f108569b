/*
 * Activity that passes its launch intent to WeChatModule.handleIntent and then finishes at once.
 */
package com.tornetra.future.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tornetra.future.module.WeChatModule;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeChatModule.handleIntent(this.getIntent());

        finish();
    }
}
