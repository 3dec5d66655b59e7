/*
 * startWps and stopWps use the WifiManager that the constructor stores in a static field, so an
 * instance must be built before either is called. Each new instance replaces the manager and
 * listener for every caller. WpsCallback results pass through report, which logs them and then
 * hands them to the listener.
 */
package com.tortetec.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.os.Handler;
import android.os.Looper;

import com.tortetec.cpwb.Logger;

/**
 * Runs WPS (push button) through WifiManager and reports its progress to the listener on the main
 * thread: "WPS onStarted", "WPS onSucceeded", or a failure text. mWpsComplete turns true on success.
 */
public class WifiAPUtil {

    private static final String TAG = "WifiAPUtil";

    public static volatile boolean mWpsComplete;

    private static WifiManager mWifiManager;
    private static WifiListener mListener;

    public WifiAPUtil(Context context, WifiListener listener) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mListener = listener;
    }

    public static void startWps() {
        // Cleared before starting so that a success from an earlier run does not count for this
        // one.
        mWpsComplete = false;
        WpsInfo info = new WpsInfo();
        info.setup = WpsInfo.PBC;
        mWifiManager.startWps(info, new WifiManager.WpsCallback() {
            @Override
            public void onStarted(String pin) {
                report("WPS onStarted");
            }

            @Override
            public void onSucceeded() {
                mWpsComplete = true;
                report("WPS onSucceeded");
            }

            @Override
            public void onFailed(int reason) {
                report("WPS onFailed " + reason);
            }
        });
    }

    public static void stopWps() {
        mWifiManager.cancelWps(null);
    }

    private static void report(final String msg) {
        Logger.i(TAG, msg);
        // Posting to the main looper makes the listener run on the main thread, whatever thread
        // the callback arrives on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so the most recently set listener gets
                // the message. With none set, the message is only logged.
                if (mListener != null) {
                    mListener.onWpsCallback(msg);
                }
            }
        });
    }
}
