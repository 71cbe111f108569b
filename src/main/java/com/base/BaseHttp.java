/*
 * Keeps a list of response listeners and a Handler on the main thread that sends HTTP results to
 * them. Senders post a Message whose what is the request id, arg1 a status code, and obj a HashMap
 * holding "tag" and "data". A message is handled only when its tag equals the class name of the
 * top activity, or when the system permission-grant screen is on top. Status 200 calls onSuccess,
 * 1314 and 1315 call onUpload and onDownload with values parsed from JSON, and every other status
 * calls onFailure.
 */
package com.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.base.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseHttp {

    /**
     * The contains check keeps each listener only once; listeners are called in the order they
     * were added.
     */
    protected ArrayList<OnHttpResponseListener> listeners = new ArrayList<>();

    public BaseHttp() {
    }

    public void addListener(OnHttpResponseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnHttpResponseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Uses the main looper, so every listener callback runs on the UI thread, whatever thread sent
     * the message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String clsName = AppUtil.getTopActivityClassName();
            HashMap hashMap = (HashMap) msg.obj;
            // Responses meant for other screens are dropped without any callback. msg.obj must be
            // a HashMap with non-null "tag" and "data" entries.
            if (hashMap.get("tag").equals(clsName)
                    || clsName.equals("com.android.packageinstaller.permission.ui.GrantPermissionsActivity")) {
                String data = hashMap.get("data").toString();
                if (msg.arg1 == 200) {
                    for (OnHttpResponseListener listener : listeners) {
                        listener.onSuccess(msg.what, data);
                    }
                } else if (msg.arg1 == 1314) {
                    try {
                        // data must be JSON with fileName, fileProgress and fileSize; for example
                        // {"fileName":"a.jpg","fileProgress":40,"fileSize":100} gives
                        // onUpload(what, "a.jpg", 40, 100). Bad JSON is printed and skipped.
                        JSONObject json = new JSONObject(data);
                        for (OnHttpResponseListener listener : listeners) {
                            listener.onUpload(msg.what, json.getString("fileName"), json.getInt("fileProgress"), json.getInt("fileSize"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.arg1 == 1315) {
                    try {
                        JSONObject json = new JSONObject(data);
                        for (OnHttpResponseListener listener : listeners) {
                            listener.onDownload(msg.what, json.getString("fileName"), json.getInt("fileProgress"), json.getInt("fileSize"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other status, for example 404 or 500, is passed to onFailure as state,
                    // together with the raw data.
                    for (OnHttpResponseListener listener : listeners) {
                        listener.onFailure(msg.what, msg.arg1, data);
                    }
                }
            }
        }
    };


    /**
     * In every callback, what is the msg.what of the message, so one listener can tell which
     * request answered.
     */
    public interface OnHttpResponseListener {

        /**
         * 成功
         *
         * @param what
         * @param content
         */
        void onSuccess(int what, String content);

        /**
         * 失败
         *
         * @param what
         * @param state
         * @param content
         */
        void onFailure(int what, int state, String content);

        /**
         * 上传
         *
         * @param what
         * @param fileName
         * @param progress
         * @param size
         */
        void onUpload(int what, String fileName, int progress, int size);

        /**
         * 下载
         *
         * @param what
         * @param fileName
         * @param progress
         * @param size
         */
        void onDownload(int what, String fileName, int progress, int size);

    }
}
