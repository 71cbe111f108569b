package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManagerBuilder (stubs/): with developer support the
 * bundle comes from the packager at the "debug_http_host" setting, else from the bundle file, else
 * from the app's assets. As in React Native, the initial lifecycle state must be set.
 */
public class ReactInstanceManagerBuilder {

    Application application;
    Activity currentActivity;
    LifecycleState initialLifecycleState;
    String jsBundle;
    final List<ReactPackage> packages = new ArrayList<>();
    private String jsBundleFile;
    private boolean useDeveloperSupport;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManager build() {
        // Only the lifecycle state is checked here; React Native's builder also asserts that an
        // application was set.
        if (initialLifecycleState == null) {
            throw new AssertionError("Initial lifecycle state was not set");
        }
        if (useDeveloperSupport) {
            String host = PreferenceManager.getDefaultSharedPreferences(application).getString("debug_http_host", "localhost:8081");
            jsBundle = "http://" + host + "/index.bundle";
        } else {
            // With no bundle file and no developer support this falls back to an asset path, where
            // React Native's builder asserts instead.
            jsBundle = jsBundleFile != null ? jsBundleFile : "assets://index.android.bundle";
        }
        return new ReactInstanceManager(this);
    }
}
