package com.tortetec.activity;

import android.app.Activity;

/**
 * The screens' common base. wifi_ssid is the SSID of the phone's Wi-Fi, as the home screen's
 * network receiver last read it.
 */
public class BaseActivity extends Activity {
    protected static String wifi_ssid;
}
