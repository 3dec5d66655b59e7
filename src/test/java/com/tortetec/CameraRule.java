package com.tortetec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

import camera.Camera;

/**
 * Starts the stand-in camera for each test, with a fresh empty card folder, at the address the
 * build gives the app (-Dinnovv.camera), and stops it, the app's event link and its listener after the test.
 */
public class CameraRule extends ExternalResource {
    public Camera camera;
    public File card;

    @Override
    protected void before() throws Throwable {
        // The phone's storage: Util read its path once, from the first test's Robolectric folder.
        new File(Util.root_path).mkdirs();
        card = Files.createTempDirectory("card").toFile();
        camera = Camera.start(card);
    }

    @Override
    protected void after() {
        camera.stop();
        SocketHBModel.stopSocketHB();
        NVTKitModel.removeWifiEventListener();
    }

    /** The phone's Wi-Fi reports ssid, and the system broadcasts the connectivity change. */
    public static void joinWifi(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
