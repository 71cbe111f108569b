/*
 * Bridges a React Native JavaScript layer to a remote service for a single device whose record and
 * token are stored in row _id 1 of a content provider. Each instance adds itself to a static
 * registry in initialize and leaves it in onCatalystInstanceDestroy, so the static push methods
 * can emit events into each live JS context; status pushes go only to modules whose stored MAC
 * appears in the message. The promise methods share one flow: read the device JSON and token from
 * the provider, reject early when they are missing or the device id is -71, POST to a path under
 * the fixed base URL with the token in the headers map, keep the response string in onNext and
 * parse it in onCompleted. Response code 0 resolves, 501 broadcasts a login-error action and
 * finishes the current activity, and other codes reject with the code as a string and the server's
 * msg.
 */
package com.tornetra.future.module.iot;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tornetra.future.util.RxUrlConnection;
import com.tornetra.future.util.ThreePluginProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Exposed to JS under the name from getName. Apart from the context it keeps no per-call state, so
 * each method reads the provider row again on every call rather than caching device or token.
 */
public class YQIotDeviceModule extends ReactContextBaseJavaModule {

    /**
     * Registry of modules whose JS context is alive, shared by all instances. The static push
     * methods loop over it, so a module only receives events between its initialize and
     * onCatalystInstanceDestroy; pushes made while it is empty reach no JS context.
     */
    private static ArrayList<YQIotDeviceModule> modules = new ArrayList<>();
    /**
     * Kept so the static push methods, which receive only the registry entries, can reach each
     * module's JS event emitter through getContext.
     */
    ReactApplicationContext reactContext;

    public YQIotDeviceModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registration happens after the base initialize so the module is only listed once its
        // context is set up; it pairs with the removal in onCatalystInstanceDestroy.
        modules.add(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Removing the module here stops later pushes from emitting into a context that has been
        // torn down.
        modules.remove(this);
    }

    /**
     * Pushes a device status update to each registered module whose stored MAC occurs in message,
     * matched as a substring: with MAC AA:BB and message dev/AA:BB/status the module gets the
     * event, while a module whose getMac returns null or empty is skipped. value must be a JSON
     * object; a parse failure is printed and only that module misses the event, the loop carries
     * on to the rest.
     */
    public static void onDeviceStatusMessage(String message, String value) {
        for (YQIotDeviceModule module : modules) {
            // getMac queries the content provider on each call, so one message costs one provider
            // query per registered module.
            String mac = module.getMac();
            if (!TextUtils.isEmpty(mac) && message.contains(mac)) {
                try {
                    JSONObject json = new JSONObject(value);
                    // A new map is built for every matching module because emitting hands the map
                    // over to JS; onDeviceNameChanged gets the same effect by copying.
                    WritableMap map = Arguments.createMap();
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // The dataDetailIcon field is left out of the event entirely, whatever its
                        // type.
                        if (key.equals("dataDetailIcon")) {
                            continue;
                        }
                        Object fieldValue = json.get(key);
                        // Only String and Integer values are copied. org.json parses whole numbers
                        // outside the int range as Long and decimals as Double, so a value such as
                        // 3000000000 or 21.5 is dropped, as are booleans, nested objects, arrays
                        // and JSON null, without any error.
                        if (fieldValue instanceof String) {
                            map.putString(key, json.getString(key));
                        } else if (fieldValue instanceof Integer) {
                            map.putInt(key, json.getInt(key));
                        }
                    }
                    DeviceEventManagerModule.RCTDeviceEventEmitter emitter = module.getContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                    // JS listeners subscribe to the event name DeviceReceiverMessage; renaming it
                    // here breaks those subscriptions.
                    emitter.emit("DeviceReceiverMessage", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the given map to every registered module, with no filtering by device. Each module gets
     * its own copy, because emitting a map hands it over to JS.
     */
    public static void onDeviceNameChanged(WritableMap map) {
        for (YQIotDeviceModule module : modules) {
            module.getContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("DeviceNameChanged", map.copy());
        }
    }

    public ReactApplicationContext getContext() {
        return this.reactContext;
    }

    /**
     * Base URL to which each endpoint path is appended. The paths start without a slash, so this
     * value must end with one to produce a well-formed address.
     */
    private final String Head = "https://iot.example/";

    /**
     * Returns the mac field of the device JSON held in provider row _id 1. Returns null when there
     * is no current activity, no matching row, an empty device column, or when the JSON does not
     * parse or has no mac field; parse failures are printed, not thrown.
     */
    public String getMac() {
        String mDevice = "";

        final Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            Uri uri = ThreePluginProvider.CONTENT_URI;
            Cursor cursor = currentActivity.getContentResolver()
                    .query(uri, null, "_id=?", new String[]{"1"}, null);
            // The loop keeps the value of the last row it visits, so if more than one row matched,
            // the last one's device column would win.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mDevice = cursor.getString(cursor.getColumnIndex("device"));
                } while (cursor.moveToNext());
            }
            // The cursor is closed before any parsing so it is released on every return path that
            // follows.
            if (cursor != null) {
                cursor.close();
            }

            if (TextUtils.isEmpty(mDevice)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(mDevice);
                return object.getString("mac");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * interface: 刷新并返回设备的状态 <br/>
     * return Promise Resolve 返回对象参照控制台服务器数据
     */
    @ReactMethod
    public void loadDeviceStatus(final Promise promise) {

        // The current activity supplies the content resolver and is also the activity that
        // sendInvalidBroadcast finishes on a 501 response, which is why it is captured as final
        // for the subscriber.
        final Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            // Both start empty, so when the provider returns no row the device check below rejects
            // with Information Initialization Failed.
            String mDevice = "", mToken = "";

            Uri uri = ThreePluginProvider.CONTENT_URI;
            Cursor cursor = currentActivity.getContentResolver()
                    .query(uri, null, "_id=?", new String[]{"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mDevice = cursor.getString(cursor.getColumnIndex("device"));
                    mToken = cursor.getString(cursor.getColumnIndex("token"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            if (TextUtils.isEmpty(mDevice)) {
                promise.reject("-1", "Information Initialization Failed");
                return;
            }

            try {
                JSONObject object = new JSONObject(mDevice);
                // getInt fails when id is absent or not numeric; that failure lands in the outer
                // catch, which here rejects with the exception object itself.
                int deviceId = object.getInt("id");

                // A device id of -71 or an empty token is refused before any request is made, with
                // the same message in both cases.
                if (deviceId == -71 || TextUtils.isEmpty(mToken)) {
                    promise.reject("-1", "Virtual device cannot operate this function");
                    return;
                }

                HashMap<String, Object> headers = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();
                headers.put("token", mToken);
                params.put("equId", deviceId);
                // The one-element array lets the anonymous subscriber, which can only capture
                // effectively final locals, store the response body. onNext writes it and
                // onCompleted reads it, so if several strings were emitted only the last is
                // parsed.
                final String[] value = {null};
                // The stored token goes into the headers map and the device id into params under
                // equId, then the status endpoint is requested.
                RxUrlConnection.get()
                        .postJson(headers, Head + "rest/equipment/getEquStatusInfo", params)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                String str = value[0];
                                Log.e("xd", str);
                                try {
                                    JSONObject object = new JSONObject(str);
                                    // The body's code decides the outcome: 0 resolves, 501 runs
                                    // sendInvalidBroadcast, and any other value rejects with the
                                    // code as a string, for example code 404 rejects with "404"
                                    // and the msg field.
                                    int code = object.getInt("code");
                                    if (code == 0) {
                                        WritableMap map = Arguments.createMap();
                                        // Here rows is a JSON object, flattened into the result
                                        // with the same String-and-Integer-only rule as status
                                        // pushes, so nested objects and non-int numbers are
                                        // omitted from what JS receives.
                                        JSONObject rows = object.getJSONObject("rows");
                                        Iterator<String> iterator = rows.keys();
                                        String key;
                                        while (iterator.hasNext()) {
                                            key = iterator.next();
                                            Object oDevice = rows.get(key);
                                            if (oDevice instanceof String) {
                                                map.putString(key, rows.getString(key));
                                            } else if (oDevice instanceof Integer) {
                                                map.putInt(key, rows.getInt(key));
                                            }
                                        }
                                        promise.resolve(map);
                                    } else {
                                        String message = object.getString("msg");
                                        if (code == 501) {
                                            // On 501 the current activity is sent the login-error
                                            // broadcast and finished instead of the promise being
                                            // rejected.
                                            sendInvalidBroadcast(currentActivity, message);
                                        } else {
                                            promise.reject("" + code, message);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Parse failures, including a body without code or msg or a
                                    // rows field that is not an object, reject with -1 and the
                                    // exception message.
                                    promise.reject("-1", e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport errors reject with the Throwable itself, unlike parse
                                // failures, which reject with code -1 and the message text.
                                promise.reject(e);
                            }

                            @Override
                            public void onNext(String s) {
                                value[0] = s;
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
                promise.reject(ex);
            }
        }
    }

    /**
     * interface: 控制设备开关<br/>
     */
    @ReactMethod
    public void controlDevice(String text, final Promise promise) {

        // Reads the same provider row as loadDeviceStatus; the device id and token gate the
        // request in the same way.
        final Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            String mDevice = "", mToken = "";

            Uri uri = ThreePluginProvider.CONTENT_URI;
            Cursor cursor = currentActivity.getContentResolver()
                    .query(uri, null, "_id=?", new String[]{"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mDevice = cursor.getString(cursor.getColumnIndex("device"));
                    mToken = cursor.getString(cursor.getColumnIndex("token"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            if (TextUtils.isEmpty(mDevice)) {
                promise.reject("-1", "Information Initialization Failed");
                return;
            }

            try {
                JSONObject object = new JSONObject(mDevice);
                int deviceId = object.getInt("id");

                if (deviceId == -71 || TextUtils.isEmpty(mToken)) {
                    promise.reject("-1", "Virtual device cannot operate this function");
                    return;
                }

                HashMap<String, Object> headers = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();
                headers.put("token", mToken);
                params.put("equId", deviceId);
                // Each double quote in text is prefixed with a backslash before it is put into
                // params, so text {"on":1} is sent as {\"on\":1}. Other characters, including
                // backslashes already in text, are left untouched.
                params.put("text", text.replace("\"", "\\\""));
                final String[] value = {null};
                RxUrlConnection.get()
                        .postJson(headers, Head + "rest/equipment/downAndUp", params)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                String str = value[0];
                                Log.e("xd", str);
                                try {
                                    JSONObject object = new JSONObject(str);
                                    int code = object.getInt("code");
                                    if (code == 0) {
                                        // A successful command carries no payload, so JS receives
                                        // null.
                                        promise.resolve(null);
                                    } else {
                                        String message = object.getString("msg");
                                        if (code == 501) {
                                            sendInvalidBroadcast(currentActivity, message);
                                        } else if (code == 502) {
                                            //回到首页
                                            Intent intent = new Intent("com.yqkj.mobile.goto.home.receiver");
                                            // Code 502 broadcasts the home action carrying the
                                            // server message, then finishes the current activity
                                            // instead of rejecting the promise.
                                            intent.putExtra("message", message);
                                            currentActivity.sendBroadcast(intent);
                                            currentActivity.finish();
                                        } else {
                                            promise.reject("" + code, message);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    promise.reject("-1", e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                promise.reject(e);
                            }

                            @Override
                            public void onNext(String s) {
                                value[0] = s;
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
                // Setup failures, such as device JSON without a numeric id, reject here with code
                // -1 and the message, where loadDeviceStatus passes the exception object.
                promise.reject("-1", ex.getMessage());
            }
        }
    }

    /**
     * interface: 获取定时列表 <br/>
     * return Promise Resolve 返回对象参照控制台服务器数据
     */
    @ReactMethod
    public void loadTimingList(int page, final Promise promise) {

        // Lists one page of the device's timings; the device and token checks match the other
        // request methods.
        final Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            String mDevice = "", mToken = "";

            Uri uri = ThreePluginProvider.CONTENT_URI;
            Cursor cursor = currentActivity.getContentResolver()
                    .query(uri, null, "_id=?", new String[]{"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mDevice = cursor.getString(cursor.getColumnIndex("device"));
                    mToken = cursor.getString(cursor.getColumnIndex("token"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            if (TextUtils.isEmpty(mDevice)) {
                promise.reject("-1", "Information Initialization Failed");
                return;
            }

            try {
                JSONObject object = new JSONObject(mDevice);
                int deviceId = object.getInt("id");

                if (deviceId == -71 || TextUtils.isEmpty(mToken)) {
                    promise.reject("-1", "Virtual device cannot operate this function");
                    return;
                }

                HashMap<String, Object> headers = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();
                headers.put("token", mToken);
                params.put("equId", deviceId);
                // page is forwarded unchanged as pageNumber, so whether numbering starts at 0 or 1
                // is whatever the server expects.
                params.put("pageNumber", page);
                final String[] value = {null};
                RxUrlConnection.get()
                        .postJson(headers, Head + "rest/timing/listTiming", params)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                String str = value[0];
                                Log.e("xd", str);
                                try {
                                    JSONObject object = new JSONObject(str);
                                    int code = object.getInt("code");
                                    if (code == 0) {
                                        JSONObject timer;
                                        WritableMap map = Arguments.createMap();
                                        // Paging fields are passed through to JS: pageNo keeps its
                                        // name and totalPages becomes pageTotal. Both must be
                                        // present as integers or the whole result is rejected with
                                        // -1.
                                        map.putInt("pageNo", object.getInt("pageNo"));
                                        map.putInt("pageTotal", object.getInt("totalPages"));
                                        // Unlike the status endpoint, rows is an array here. Any
                                        // item missing one of the fields read below makes the
                                        // whole page reject with -1 rather than skipping that
                                        // item.
                                        JSONArray rows = object.getJSONArray("rows");
                                        WritableArray array = Arguments.createArray();
                                        for (int i = 0; i < rows.length(); i++) {
                                            timer = rows.getJSONObject(i);
                                            WritableMap item = Arguments.createMap();
                                            // Server fields are renamed into the JS shape:
                                            // parentId becomes id, equId deviceId, remark name,
                                            // and status becomes the boolean power, true only for
                                            // 1, so a status of 2 reads as off. changeTiming and
                                            // deleteTiming take these JS names back and translate
                                            // them in the other direction.
                                            item.putInt("id", timer.getInt("parentId"));
                                            item.putInt("deviceId", timer.getInt("equId"));
                                            item.putString("name", timer.getString("remark"));
                                            item.putBoolean("power", timer.getInt("status") == 1);
                                            item.putString("week", timer.getString("week"));
                                            item.putString("startTime", timer.getString("startTime"));
                                            item.putString("endTime", timer.getString("endTime"));
                                            array.pushMap(item);
                                        }
                                        map.putArray("data", array);
                                        promise.resolve(map);
                                    } else {
                                        String message = object.getString("msg");
                                        if (code == 501) {
                                            sendInvalidBroadcast(currentActivity, message);
                                        } else {
                                            promise.reject("" + code, message);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    promise.reject("-1", e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                promise.reject(e);
                            }

                            @Override
                            public void onNext(String s) {
                                value[0] = s;
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
                promise.reject("-1", ex.getMessage());
            }
        }
    }

    /**
     * interface: 创建定时 <br/>
     */
    @ReactMethod
    public void createTiming(ReadableMap data, final Promise promise) {

        // Creates a timing for the stored device from data, which must carry the string entries
        // name, week, startTime and endTime.
        final Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            String mDevice = "", mToken = "";

            Uri uri = ThreePluginProvider.CONTENT_URI;
            Cursor cursor = currentActivity.getContentResolver()
                    .query(uri, null, "_id=?", new String[]{"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mDevice = cursor.getString(cursor.getColumnIndex("device"));
                    mToken = cursor.getString(cursor.getColumnIndex("token"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            if (TextUtils.isEmpty(mDevice)) {
                promise.reject("-1", "Information Initialization Failed");
                return;
            }

            try {
                JSONObject object = new JSONObject(mDevice);
                int deviceId = object.getInt("id");

                if (deviceId == -71 || TextUtils.isEmpty(mToken)) {
                    promise.reject("-1", "Virtual device cannot operate this function");
                    return;
                }

                HashMap<String, Object> headers = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();
                headers.put("token", mToken);
                params.put("equId", deviceId);
                // name from JS is sent as remark, the inverse of the renaming in loadTimingList. A
                // new timing is sent without status or parentId, so those are left to the server.
                params.put("remark", data.getString("name"));
                params.put("week", data.getString("week"));
                params.put("startTime", data.getString("startTime"));
                params.put("endTime", data.getString("endTime"));
                final String[] value = {null};
                RxUrlConnection.get()
                        .postJson(headers, Head + "rest/timing/saveTiming", params)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                String str = value[0];
                                Log.e("xd", str);
                                try {
                                    JSONObject object = new JSONObject(str);
                                    int code = object.getInt("code");
                                    if (code == 0) {
                                        promise.resolve(null);
                                    } else {
                                        String message = object.getString("msg");
                                        if (code == 501) {
                                            sendInvalidBroadcast(currentActivity, message);
                                        } else {
                                            promise.reject("" + code, message);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    promise.reject("-1", e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                promise.reject(e);
                            }

                            @Override
                            public void onNext(String s) {
                                value[0] = s;
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
                promise.reject("-1", ex.getMessage());
            }
        }
    }

    /**
     * interface: 更改定时 <br/>
     */
    @ReactMethod
    public void changeTiming(ReadableMap data, final Promise promise) {

        // Updates an existing timing; data takes the item shape that loadTimingList resolves, with
        // id, name, power, week, startTime and endTime.
        final Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            String mDevice = "", mToken = "";

            Uri uri = ThreePluginProvider.CONTENT_URI;
            Cursor cursor = currentActivity.getContentResolver()
                    .query(uri, null, "_id=?", new String[]{"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mDevice = cursor.getString(cursor.getColumnIndex("device"));
                    mToken = cursor.getString(cursor.getColumnIndex("token"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            if (TextUtils.isEmpty(mDevice)) {
                promise.reject("-1", "Information Initialization Failed");
                return;
            }

            try {
                JSONObject object = new JSONObject(mDevice);
                int deviceId = object.getInt("id");

                if (deviceId == -71 || TextUtils.isEmpty(mToken)) {
                    promise.reject("-1", "Virtual device cannot operate this function");
                    return;
                }

                HashMap<String, Object> headers = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();
                headers.put("token", mToken);
                params.put("equId", deviceId);
                // The id that JS received from loadTimingList goes back as parentId, so an item
                // read from the list can be edited and passed back as is.
                params.put("parentId", data.getInt("id"));
                params.put("remark", data.getString("name"));
                // power maps back to status 1 or 0, the inverse of the status == 1 check in
                // loadTimingList.
                params.put("status", data.getBoolean("power") ? 1 : 0);
                params.put("week", data.getString("week"));
                params.put("startTime", data.getString("startTime"));
                params.put("endTime", data.getString("endTime"));
                final String[] value = {null};
                RxUrlConnection.get()
                        .postJson(headers, Head + "rest/timing/updateTiming", params)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                String str = value[0];
                                Log.e("xd", str);
                                try {
                                    JSONObject object = new JSONObject(str);
                                    int code = object.getInt("code");
                                    if (code == 0) {
                                        promise.resolve(null);
                                    } else {
                                        String message = object.getString("msg");
                                        if (code == 501) {
                                            sendInvalidBroadcast(currentActivity, message);
                                        } else {
                                            promise.reject("" + code, message);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    promise.reject("-1", e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                promise.reject(e);
                            }

                            @Override
                            public void onNext(String s) {
                                value[0] = s;
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
                promise.reject("-1", ex.getMessage());
            }
        }
    }

    /**
     * interface: 删除定时 <br/>
     */
    @ReactMethod
    public void deleteTiming(int timingId, final Promise promise) {

        // Only the token column is read; the device JSON and the -71 check do not take part in
        // deleting a timing.
        final Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            String mToken = "";

            Uri uri = ThreePluginProvider.CONTENT_URI;
            Cursor cursor = currentActivity.getContentResolver()
                    .query(uri, null, "_id=?", new String[]{"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mToken = cursor.getString(cursor.getColumnIndex("token"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // Only an empty token triggers this rejection, although it reuses the message text of
            // the virtual-device check in the other methods.
            if (TextUtils.isEmpty(mToken)) {
                promise.reject("-1", "Virtual device cannot operate this function");
                return;
            }

            HashMap<String, Object> headers = new HashMap<>();
            HashMap<String, Object> params = new HashMap<>();
            headers.put("token", mToken);
            // timingId is the id that loadTimingList returned, sent back under its server name
            // parentId; no device id is included in the request.
            params.put("parentId", timingId);
            final String[] value = {null};
            RxUrlConnection.get()
                    .postJson(headers, Head + "rest/timing/remove", params)
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            String str = value[0];
                            Log.e("xd", str);
                            try {
                                JSONObject object = new JSONObject(str);
                                int code = object.getInt("code");
                                if (code == 0) {
                                    promise.resolve(null);
                                } else {
                                    String message = object.getString("msg");
                                    if (code == 501) {
                                        sendInvalidBroadcast(currentActivity, message);
                                    } else {
                                        promise.reject("" + code, message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                promise.reject("-1", e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            promise.reject(e);
                        }

                        @Override
                        public void onNext(String s) {
                            value[0] = s;
                        }
                    });
        }
    }

    /**
     * Broadcasts the login-error action carrying the server's message, then finishes the activity
     * that issued the request. It runs on code 501 in place of a rejection, so the JS promise is
     * not rejected on that path.
     */
    private void sendInvalidBroadcast(Activity activity, String message) {
        Intent intent = new Intent();
        intent.setAction("com.yqkj.mobile.login.error.receiver");
        intent.putExtra("message", message);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @Override
    @Nonnull
    public String getName() {
        // React Native exposes the module to JS under this string, so changing it breaks any JS
        // code that looks the module up by name.
        return "YQIotDeviceModule";
    }
}
