package com.tortetec.activity;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Bundle;

/**
 * The screens' common base. wifi_ssid is the SSID of the phone's Wi-Fi, as the last screen created
 * or the home screen's network receiver read it.
 */
public class BaseActivity extends Activity {
    protected static String wifi_ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifi_ssid = manager.getConnectionInfo().getSSID().replace("\"", "");
    }
}
