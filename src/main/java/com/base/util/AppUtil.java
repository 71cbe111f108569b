package com.base.util;

import android.app.ActivityManager;
import android.content.Context;

import com.base.BaseApplication;

import java.util.List;

public class AppUtil {

    /**
     * The class name of the activity on top of the running task, or "" when there is none.
     */
    public static String getTopActivityClassName() {
        ActivityManager am = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti != null && rti.size() > 0) {
            return rti.get(0).topActivity.getClassName();
        }
        return "";
    }
}
