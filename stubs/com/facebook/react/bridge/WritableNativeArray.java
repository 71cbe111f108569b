package com.facebook.react.bridge;

import org.json.JSONArray;

/**
 * Stand-in for React Native's WritableNativeArray (stubs/): held as JSON, like WritableNativeMap.
 */
public class WritableNativeArray implements WritableArray {

    final JSONArray json;

    public WritableNativeArray() {
        this(new JSONArray());
    }

    public WritableNativeArray(JSONArray json) {
        this.json = json;
    }

    @Override
    public int size() {
        return json.length();
    }

    @Override
    public String getString(int index) {
        return (String) json.opt(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) json.opt(index)).intValue();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) json.opt(index);
    }

    @Override
    public void pushMap(WritableMap map) {
        // The map stays usable and shares its JSON here, while React Native consumes it once it is
        // pushed.
        json.put(((WritableNativeMap) map).json);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
