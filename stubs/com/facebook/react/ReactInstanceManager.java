package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for React Native's ReactInstanceManager (stubs/). As in React Native, one instance is
 * built from a list of packages: a ReactApplicationContext, every module created and initialized,
 * every view manager; the context has a current activity once resumed (initial state RESUMED, or
 * onHostResume) and until onHostDestroy. No JS engine runs: the instance prints which
 * bundle and component it would load, and its caller (a test, or the start's call file) plays JS
 * through callNativeMethod, createView and dispatchViewManagerCommand. @ReactMethod calls run on
 * the instance's native modules thread, never on the main thread; each callback, promise
 * settlement and event is printed, and the JS module calls are kept on the context.
 */
public class ReactInstanceManager {

    private final ReactApplicationContext reactContext;
    private final String jsBundle;
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    private final Map<Integer, ViewManager> viewManagersByTag = new HashMap<>();
    private final ExecutorService nativeModulesThread =
            Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "mqt_native_modules"));
    private ReactRootView rootView;
    private int nextTag = 2;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        reactContext = new ReactApplicationContext(builder.application);
        if (builder.initialLifecycleState == LifecycleState.RESUMED) {
            reactContext.onHostResume(builder.currentActivity);
        }
        jsBundle = builder.jsBundle;
        for (ReactPackage reactPackage : builder.packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    /** As in React Native, a paused activity stays the current one until it is destroyed. */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (activity == reactContext.getCurrentActivity()) {
            reactContext.onHostDestroy();
        }
    }

    public void destroy() {
        for (NativeModule module : modules.values()) {
            module.onCatalystInstanceDestroy();
        }
        nativeModulesThread.shutdown();
        reactContext.onHostDestroy();
    }

    void attachRootView(ReactRootView rootView, String moduleName, Bundle initialProperties) {
        this.rootView = rootView;
        System.out.println("React Native: would run the component " + moduleName + " of the bundle " + jsBundle
                + (initialProperties == null ? "" : " with " + initialProperties));
    }

    /**
     * Host side: JS calls a module method with these JS values (String, Number, Boolean,
     * JSONObject, JSONArray). Its Callback or Promise parameter is filled in here; the result
     * completes with the callback's arguments (Object[]) or the resolved value, or exceptionally
     * with "code: message" on a rejection; a method with neither completes when it returns.
     */
    public CompletableFuture<Object> callNativeMethod(String moduleName, String methodName, Object... args) {
        String call = moduleName + "." + methodName;
        System.out.println("JS -> " + call + Arrays.toString(args));
        CompletableFuture<Object> result = new CompletableFuture<>();
        nativeModulesThread.execute(() -> {
            try {
                NativeModule module = modules.get(moduleName);
                Method method = null;
                for (Method candidate : module.getClass().getMethods()) {
                    if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
                        method = candidate;
                    }
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] javaArgs = new Object[types.length];
                boolean settles = false;
                for (int i = 0, next = 0; i < types.length; i++) {
                    if (types[i] == Callback.class || types[i] == Promise.class) {
                        javaArgs[i] = new JSFunction(call, result);
                        settles = true;
                    } else {
                        javaArgs[i] = Arguments.fromJS(args[next++], types[i]);
                    }
                }
                method.invoke(module, javaArgs);
                if (!settles) {
                    result.complete(null);
                }
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("JS <- " + call + " threw " + cause);
                result.completeExceptionally(cause);
            }
        });
        return result;
    }

    /** Host side: JS renders a component of a view manager with these props, in the root view. */
    public View createView(String viewName, JSONObject props) throws Exception {
        ViewManager manager = viewManagers.get(viewName);
        int tag = nextTag;
        nextTag += 2;
        System.out.println("JS -> " + viewName + " " + tag + " " + props);
        View view = manager.createView(tag, new ThemedReactContext(reactContext, rootView.getContext()), props);
        viewManagersByTag.put(tag, manager);
        rootView.addView(view);
        return view;
    }

    /** Host side: JS sends a command to the view with this tag. */
    public void dispatchViewManagerCommand(int reactTag, String commandId, JSONArray args) {
        System.out.println("JS -> command " + commandId + args + " to " + reactTag);
        viewManagersByTag.get(reactTag).receiveCommand(rootView.findViewById(reactTag), commandId, new WritableNativeArray(args));
    }

    /** The Callback and Promise that JS passes: each settles the call's result and is printed. */
    private static class JSFunction implements Callback, Promise {
        private final String call;
        private final CompletableFuture<Object> result;

        JSFunction(String call, CompletableFuture<Object> result) {
            this.call = call;
            this.result = result;
        }

        @Override
        public void invoke(Object... args) {
            System.out.println("JS <- " + call + " callback" + Arrays.toString(args));
            result.complete(args);
        }

        @Override
        public void resolve(Object value) {
            System.out.println("JS <- " + call + " resolved " + value);
            result.complete(value);
        }

        @Override
        public void reject(String code, String message) {
            System.out.println("JS <- " + call + " rejected " + code + ": " + message);
            result.completeExceptionally(new Exception(code + ": " + message));
        }

        @Override
        public void reject(Throwable throwable) {
            reject("EUNSPECIFIED", throwable.getMessage());
        }
    }
}
