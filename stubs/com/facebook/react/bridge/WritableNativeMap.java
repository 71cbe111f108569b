package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for React Native's WritableNativeMap (stubs/): held as JSON, which is also how the
 * stand-in host reads JS objects in and prints them out. A missing key or a value of another type
 * throws, as in React Native.
 */
public class WritableNativeMap implements WritableMap {

    final JSONObject json;

    public WritableNativeMap() {
        this(new JSONObject());
    }

    public WritableNativeMap(JSONObject json) {
        this.json = json;
    }

    private Object value(String name) {
        Object value = json.opt(name);
        if (value == null) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return value == JSONObject.NULL ? null : value;
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value == null ? JSONObject.NULL : value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        // The array stays usable and shares its JSON here, while React Native consumes it once it
        // is put.
        put(key, ((WritableNativeArray) value).json);
    }

    @Override
    public WritableMap copy() {
        try {
            return new WritableNativeMap(new JSONObject(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
