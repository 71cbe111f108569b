package com.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none at hand, such as toasts.
 */
public class BaseApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
