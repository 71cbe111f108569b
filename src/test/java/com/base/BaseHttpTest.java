/*
 * Drives BaseHttp's handler with hand-made response messages and records which listener callback
 * each one reaches. A response is a map holding the tag of the page that asked and the data, and
 * the status in the message's arg1 picks the callback. Responses whose tag is not the top activity
 * reach no callback. The instance block registers the recording listener and makes the shadow
 * activity manager report one task whose top activity matches the tag used in the test.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpTest {

    private final List<String> heard = new ArrayList<>();
    private final BaseHttp http = new BaseHttp();

    {
        http.addListener(new BaseHttp.OnHttpResponseListener() {
            @Override
            public void onSuccess(int what, String content) {
                heard.add("success " + what + " " + content);
            }

            @Override
            public void onFailure(int what, int state, String content) {
                heard.add("failure " + what + " " + state + " " + content);
            }

            @Override
            public void onUpload(int what, String fileName, int progress, int size) {
                heard.add("upload " + what + " " + fileName + " " + progress + "/" + size);
            }

            @Override
            public void onDownload(int what, String fileName, int progress, int size) {
                heard.add("download " + what + " " + fileName + " " + progress + "/" + size);
            }
        });
        // The task list is faked so BaseHttp has a top activity class name to compare each
        // response's tag against.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.tornetra.future", "com.tornetra.future.MainActivity");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private void respond(String tag, int status, String data) {
        HashMap<String, Object> response = new HashMap<>();
        response.put("tag", tag);
        response.put("data", data);
        // The what value 7 reaches the callbacks unchanged, the status goes in arg1 and the map is
        // the message object. Idling the main looper delivers the message before respond returns,
        // so the order of calls is the order of entries.
        http.handler.obtainMessage(7, status, 0, response).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsListenersByStatusForTheTopActivityOnly() {
        String top = "com.tornetra.future.MainActivity";
        // Upload and download statuses carry a JSON body that the listener receives as separate
        // values, here a.7z with progress 5 of size 9.
        String progress = "{\"fileName\":\"a.7z\",\"fileProgress\":5,\"fileSize\":9}";
        respond(top, 200, "ok");
        respond(top, 1314, progress);
        respond(top, 1315, progress);
        respond(top, 404, "missing");
        // A tag for another activity adds no entry, which the four-line expected list checks.
        respond("com.tornetra.future.OtherActivity", 200, "not for this page");

        assertEquals(List.of("success 7 ok", "upload 7 a.7z 5/9", "download 7 a.7z 5/9", "failure 7 404 missing"), heard);
    }
}
