package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManagerBuilder (stubs/): with developer support the
 * bundle comes from the packager at the "debug_http_host" setting, else from the bundle file, else
 * from the app's assets.
 */
public class ReactInstanceManagerBuilder {

    Application application;
    Activity currentActivity;
    String jsBundle;
    final List<ReactPackage> packages = new ArrayList<>();
    private String jsBundleFile;
    private String jsMainModulePath = "index";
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

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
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
        if (useDeveloperSupport) {
            String host = PreferenceManager.getDefaultSharedPreferences(application).getString("debug_http_host", "localhost:8081");
            jsBundle = "http://" + host + "/" + jsMainModulePath + ".bundle";
        } else {
            jsBundle = jsBundleFile != null ? jsBundleFile : "assets://index.android.bundle";
        }
        return new ReactInstanceManager(this);
    }
}
