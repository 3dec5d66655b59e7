package com.tortetec.util;

/**
 * Progress of a WPS run: "WPS onStarted", "WPS onSucceeded", or a failure text.
 */
public interface WifiListener {
    void onWpsCallback(String msg);
}
