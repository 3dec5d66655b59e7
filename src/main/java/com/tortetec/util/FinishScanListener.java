package com.tortetec.util;

/**
 * The camera joined the phone's hotspot at device_ip, or null when it did not in time.
 */
public interface FinishScanListener {
    void onDeviceConnect(String device_ip);
}
