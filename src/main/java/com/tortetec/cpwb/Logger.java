package com.tortetec.cpwb;

import android.util.Log;

/**
 * The app's log: every screen writes its traces through here.
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
