package com.tornetra.future.wheel;

import android.widget.NumberPicker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

/**
 * Registered to JS as "WheelView": a wheel of the items in the data prop; each item the user
 * turns to goes to JS as an onItemSelected event with its position and text.
 */
public class WheelViewManager extends SimpleViewManager<NumberPicker> {

    @Override
    protected NumberPicker createViewInstance(final ThemedReactContext reactContext) {
        NumberPicker picker = new NumberPicker(reactContext);
        picker.setOnValueChangedListener((view, oldValue, newValue) -> {
            WritableMap event = Arguments.createMap();
            event.putInt("position", newValue);
            event.putString("data", view.getDisplayedValues()[newValue]);
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onItemSelected", event);
        });
        return picker;
    }

    @ReactProp(name = "data")
    public void setData(NumberPicker picker, ReadableArray data) {
        // A picker holds at least one item: an empty list shows one blank item.
        String[] items = new String[Math.max(data.size(), 1)];
        items[0] = "";
        for (int i = 0; i < data.size(); i++) {
            items[i] = data.getString(i);
        }
        // The old items must go first, since the picker checks them against the new range.
        picker.setDisplayedValues(null);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of("onItemSelected", MapBuilder.of("registrationName", "onItemSelected"));
    }

    @Override
    public String getName() {
        return "WheelView";
    }
}
