package com.tornetra.future;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;
import com.seltalin.omnicfgprivatelib.utils.UdpServer;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helper: a stand-in React Native instance on a Robolectric activity, and waits that run the
 * main looper while JS calls run on the instance's own thread.
 */
public final class JsTestHost {

    public static ReactInstanceManager start(Activity activity, ReactPackage... packages) {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(activity.getApplication()).setCurrentActivity(activity)
                .setInitialLifecycleState(LifecycleState.RESUMED);
        for (ReactPackage reactPackage : packages) {
            builder.addPackage(reactPackage);
        }
        ReactInstanceManager manager = builder.build();
        ReactRootView rootView = new ReactRootView(activity);
        activity.setContentView(rootView);
        rootView.startReactApplication(manager, "Test", null);
        return manager;
    }

    /** A package of the given modules and view managers. */
    @SafeVarargs
    public static ReactPackage modules(List<ViewManager> views, Function<ReactApplicationContext, NativeModule>... modules) {
        return new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                List<NativeModule> list = new ArrayList<>();
                for (Function<ReactApplicationContext, NativeModule> module : modules) {
                    list.add(module.apply(reactContext));
                }
                return list;
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return views;
            }
        };
    }

    @SafeVarargs
    public static ReactPackage modules(Function<ReactApplicationContext, NativeModule>... modules) {
        return modules(new ArrayList<>(), modules);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new TimeoutException();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Whether the one-key set-up's UDP port is free again. */
    public static boolean udpServerStopped() {
        try (DatagramSocket socket = new DatagramSocket(UdpServer.SERVER_PORT)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    /** The result of a JS call; a rejection throws ExecutionException with "code: message". */
    public static Object await(Future<Object> result) throws Exception {
        waitUntil(result::isDone);
        return result.get();
    }

    /** Waits for the JS module call {method, args...} that holds the given value, and returns it. */
    public static Object[] awaitJSCall(ReactInstanceManager manager, Object value) throws Exception {
        Object[][] found = new Object[1][];
        waitUntil(() -> {
            for (Object[] call : manager.getCurrentReactContext().getJSCalls()) {
                if (Arrays.asList(call).contains(value)) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
