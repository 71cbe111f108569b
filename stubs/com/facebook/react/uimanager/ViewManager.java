package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for React Native's ViewManager (stubs/): makes the native view of a JS component, sets
 * its @ReactProp props and takes its commands.
 */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    /** Host side: a new view whose id is its tag, as React Native sets it, with the props set. */
    public T createView(int reactTag, ThemedReactContext reactContext, JSONObject props) throws Exception {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        for (Iterator<String> names = props.keys(); names.hasNext(); ) {
            String name = names.next();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(name)) {
                    method.invoke(this, view, Arguments.fromJS(props.get(name), method.getParameterTypes()[1]));
                }
            }
        }
        return view;
    }
}
