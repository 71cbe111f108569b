package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for React Native's Arguments (stubs/): makes the maps and arrays sent to JS, and, on
 * the host side, turns a JS value (JSON) into the Java type of a method or prop parameter.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static Object fromJS(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == ReadableMap.class) {
            return new WritableNativeMap((JSONObject) value);
        } else if (type == ReadableArray.class) {
            return new WritableNativeArray((JSONArray) value);
        }
        return value;
    }
}
