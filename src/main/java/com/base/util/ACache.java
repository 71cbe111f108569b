package com.base.util;

import android.content.Context;

import java.io.File;

/**
 * The app's disk cache, in the folder ACache under the context's cache dir.
 */
public class ACache {

    private ACache(File cacheDir) {
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }
}
