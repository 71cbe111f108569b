/*
 * Forwards messages to android.util.Log at each priority and drops them while a shared static
 * switch is off. The xd-prefixed variants log under one fixed tag.
 */
package com.tornetra.future.util;

import android.util.Log;

public class LogCat
{
    private static final String XD_TAG = "xd";

    /**
     * Starts true, so logging is on until setFlag(false). The value is process-wide and is read on
     * each call.
     */
    private static boolean enabled = true;

    public static void xdLogE(String msg)
    {
        logE(XD_TAG, msg);
    }

    public static void xdLogD(String msg)
    {
        logD(XD_TAG, msg);
    }

    public static void xdLogI(String msg)
    {
        logI(XD_TAG, msg);
    }

    public static void xdLogV(String msg)
    {
        logV(XD_TAG, msg);
    }

    public static void xdLogW(String msg)
    {
        logW(XD_TAG, msg);
    }

    public static void xdLogWTF(String msg)
    {
        logWTF(XD_TAG, msg);
    }

    public static void logE(String tag, String msg)
    {
        if(enabled)
        {
            Log.e(tag, msg);
        }
    }

    public static void logD(String tag, String msg)
    {
        if(enabled)
        {
            Log.d(tag, msg);
        }
    }

    public static void logI(String tag, String msg)
    {
        if(enabled)
        {
            Log.i(tag, msg);
        }
    }

    public static void logV(String tag, String msg)
    {
        if(enabled)
        {
            Log.v(tag, msg);
        }
    }

    public static void logW(String tag, String msg)
    {
        if(enabled)
        {
            Log.w(tag, msg);
        }
    }

    public static void logWTF(String tag, String msg)
    {
        if(enabled)
        {
            Log.wtf(tag, msg);
        }
    }

    /**
     * Takes effect for all later calls from any caller, since every log method reads the same
     * static field.
     */
    public static void setFlag(boolean enabled)
    {
        LogCat.enabled = enabled;
    }

}
