/*
 * Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK). The real SDK is not served here
 * and is native. initialize only marks the SDK ready; nothing else is set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
