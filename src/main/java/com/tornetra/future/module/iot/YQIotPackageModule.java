/*
 * Bridges JavaScript calls to native screens by saving launch parameters in the
 * ThreePluginProvider table and then starting an activity. The plugin-page methods overwrite the
 * row with _id 1 and open ThreePluginActivity. The device-details methods overwrite the row with
 * _id 2 and open DeviceDetailsActivity. Each write is an upsert: a query on the fixed _id decides
 * between insert and update, and the row is written before startActivity is called.
 * openDeviceDetailsPage copies token and device from row 1, so it only gets non-empty values after
 * openVirtualPage or openPluginPage has run.
 */
package com.tornetra.future.module.iot;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tornetra.future.activity.DeviceDetailsActivity;
import com.tornetra.future.activity.ThreePluginActivity;
import com.tornetra.future.util.ThreePluginProvider;

import javax.annotation.Nonnull;

public class YQIotPackageModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public YQIotPackageModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public
    @Nonnull
    String getName() {
        // JavaScript reaches this module as NativeModules.YQIotPackageModule, so changing this
        // string breaks every caller.
        return "YQIotPackageModule";
    }

    @ReactMethod
    public void isRelease(Callback callback) {
        // Always passes true to the callback; nothing is checked.
        callback.invoke(true);
    }

    @ReactMethod
    public void openVirtualPage(String module, String plugin, String deviceID, String language) {
        try {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                ContentResolver contentResolver = activity.getContentResolver();
                // The cursor is used only for its row count, which picks insert or update below.
                Cursor mCursor = contentResolver.query(ThreePluginProvider.CONTENT_URI, null, "_id=?", new String[]{"1"}, null);
                ContentValues values = new ContentValues();
                // Because _id is the primary key, the fixed _id 1 keeps at most one plugin row,
                // and each call replaces the previous launch parameters.
                values.put("_id", 1);
                // Virtual pages take no tokens, so empty strings fill the NOT NULL token columns;
                // debug is always 1 on this path.
                values.put("token", "");
                values.put("mntoken", "");
                values.put("name", plugin);
                values.put("device", deviceID);
                values.put("language", language);
                values.put("ip", module);
                values.put("debug", 1);
                // Zero rows means row 1 does not exist yet, so it is inserted; a null cursor falls
                // through to update.
                if (mCursor != null && mCursor.getCount() == 0) {
                    contentResolver.insert(ThreePluginProvider.CONTENT_URI, values);
                } else {
                    contentResolver.update(ThreePluginProvider.CONTENT_URI, values, "_id=?", new String[]{"1"});
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                Intent intent = new Intent(activity, ThreePluginActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openPluginPage(boolean isDebug, String module, String plugin, String token, String mnToken, String deviceID, String language) {
        try {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                ContentResolver contentResolver = activity.getContentResolver();
                Cursor mCursor = contentResolver.query(ThreePluginProvider.CONTENT_URI, null, "_id=?", new String[]{"1"}, null);
                ContentValues values = new ContentValues();
                values.put("_id", 1);
                values.put("token", token);
                // A null mnToken becomes an empty string because the mntoken column is NOT NULL.
                values.put("mntoken", mnToken == null ? "" : mnToken);
                values.put("name", plugin);
                values.put("device", deviceID);
                values.put("language", language);
                values.put("ip", module);
                // The boolean is stored as 1 or 0 in the INTEGER debug column.
                values.put("debug", isDebug ? 1 : 0);
                if (mCursor != null && mCursor.getCount() == 0) {
                    contentResolver.insert(ThreePluginProvider.CONTENT_URI, values);
                } else {
                    contentResolver.update(ThreePluginProvider.CONTENT_URI, values, "_id=?", new String[]{"1"});
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                Intent intent = new Intent(activity, ThreePluginActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openDeviceDetailsPage() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // Both default to empty strings, and these are written to row 2 when row 1 is missing.
            String token = "", deviceID = "";
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor mCursor = contentResolver.query(ThreePluginProvider.CONTENT_URI, null, "_id=?", new String[]{"1"}, null);
            // _id is the primary key, so at most one row matches; the loop just copies its device
            // and token.
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    deviceID = mCursor.getString(mCursor.getColumnIndex("device"));
                    token = mCursor.getString(mCursor.getColumnIndex("token"));
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }

            // Row 2 is queried separately, again only for its count.
            mCursor = contentResolver.query(ThreePluginProvider.CONTENT_URI, null, "_id=?", new String[]{"2"}, null);
            ContentValues values = new ContentValues();
            values.put("_id", 2);
            values.put("token", token);
            values.put("mntoken", "");
            values.put("name", "com.yqkj.device.details");
            values.put("device", deviceID);
            values.put("language", "");
            values.put("ip", "");
            // This path stores debug 1, while openDeviceDetailsUI stores 0.
            values.put("debug", 1);


            if (mCursor != null && mCursor.getCount() == 0) {
                contentResolver.insert(ThreePluginProvider.CONTENT_URI, values);
            } else {
                contentResolver.update(ThreePluginProvider.CONTENT_URI, values, "_id=?", new String[]{"2"});
            }
            if (mCursor != null) {
                mCursor.close();
            }


            Intent intent = new Intent(activity, DeviceDetailsActivity.class);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void openDeviceDetailsUI(String token, String deviceID) {
        // Same upsert of row 2 as openDeviceDetailsPage, but token and device come from the
        // caller, debug is 0, and row 1 is not read.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor mCursor = contentResolver.query(ThreePluginProvider.CONTENT_URI, null, "_id=?", new String[]{"2"}, null);
            ContentValues values = new ContentValues();
            values.put("_id", 2);
            values.put("token", token);
            values.put("mntoken", "");
            values.put("name", "com.yqkj.device.details");
            values.put("device", deviceID);
            values.put("language", "");
            values.put("ip", "");
            values.put("debug", 0);


            if (mCursor != null && mCursor.getCount() == 0) {
                contentResolver.insert(ThreePluginProvider.CONTENT_URI, values);
            } else {
                contentResolver.update(ThreePluginProvider.CONTENT_URI, values, "_id=?", new String[]{"2"});
            }
            if (mCursor != null) {
                mCursor.close();
            }


            Intent intent = new Intent(activity, DeviceDetailsActivity.class);
            activity.startActivity(intent);
        }
    }


    @ReactMethod
    public void exit() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // Finishes whichever activity is current; with none, the call does nothing.
            activity.finish();
        }
    }

}
