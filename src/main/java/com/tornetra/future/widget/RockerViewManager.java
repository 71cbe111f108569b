/*
 * Exposes a joystick view to React Native as the native component RNRockerView. Each instance gets
 * button and background images and a direction listener. Every direction change swaps the
 * background image and sends an onDirectionChanged event with a numeric value to JavaScript. The
 * event is registered as a direct event, and a radius prop sets the rocker radius.
 */
package com.tornetra.future.widget;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tornetra.future.R;

import java.util.Map;

public class RockerViewManager extends SimpleViewManager<RockerView> {

    @Override
    protected RockerView createViewInstance(final ThemedReactContext reactContext) {
        final RockerView rockerView = new RockerView(reactContext);
        rockerView.setButtonBitmap(R.mipmap.video_rocker_button);
        rockerView.setBackgroundBitmap(R.mipmap.video_rocker_bg);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        // The listener maps up, down, left, right and center to event values 1, 2, 3 and 4, with 0
        // for center.
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_4_ROTATE_45, new RockerView.OnShakeListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void direction(RockerView.Direction direction) {
                // Each branch sets the matching background image before emitting, so the picture
                // and the event agree. A direction outside these five branches sends nothing.
                if (direction == RockerView.Direction.DIRECTION_UP) {
                    rockerView.setBackgroundBitmap(R.mipmap.video_rocker_up);

                    WritableMap event = Arguments.createMap();
                    event.putInt("value", 1);
                    // receiveEvent targets the view by the id from getId, so the event reaches
                    // this component's handler.
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rockerView.getId(), "onDirectionChanged", event);
                } else if (direction == RockerView.Direction.DIRECTION_DOWN) {
                    rockerView.setBackgroundBitmap(R.mipmap.video_rocker_down);

                    WritableMap event = Arguments.createMap();
                    event.putInt("value", 2);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rockerView.getId(), "onDirectionChanged", event);
                } else if (direction == RockerView.Direction.DIRECTION_LEFT) {
                    rockerView.setBackgroundBitmap(R.mipmap.video_rocker_left);

                    WritableMap event = Arguments.createMap();
                    event.putInt("value", 3);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rockerView.getId(), "onDirectionChanged", event);
                } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
                    rockerView.setBackgroundBitmap(R.mipmap.video_rocker_right);

                    WritableMap event = Arguments.createMap();
                    event.putInt("value", 4);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rockerView.getId(), "onDirectionChanged", event);
                } else if (direction == RockerView.Direction.DIRECTION_CENTER) {
                    rockerView.setBackgroundBitmap(R.mipmap.video_rocker_bg);

                    WritableMap event = Arguments.createMap();
                    event.putInt("value", 0);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rockerView.getId(), "onDirectionChanged", event);
                }
            }

            // On finish the background resets and value 0 is sent, as for center. JavaScript
            // therefore sees 0 both for center and for release.
            @Override
            public void onFinish() {
                rockerView.setBackgroundBitmap(R.mipmap.video_rocker_bg);

                WritableMap event = Arguments.createMap();
                event.putInt("value", 0);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rockerView.getId(), "onDirectionChanged", event);
            }
        });
        return rockerView;
    }

    /**
     * Registers onDirectionChanged as the JavaScript prop name for the event. The key must match
     * the string passed to receiveEvent.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("onDirectionChanged", MapBuilder.of("registrationName", "onDirectionChanged"));
        return builder.build();
    }

    /**
     * The radius prop is passed straight to setRockerRadius as an int, with no range check here.
     */
    @ReactProp(name = "radius")
    public void setRadius(RockerView view, int radius) {
        view.setRockerRadius(radius);
    }

    @Override
    public String getName() {
        return "RNRockerView";
    }
}
