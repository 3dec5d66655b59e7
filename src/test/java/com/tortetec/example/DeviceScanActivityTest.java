/*
 * Checks the Wi-Fi device scan screen: the scan list, joining the camera's network with a typed
 * password, joining by WPS, and what is released when a join is abandoned or refused. setUp fakes
 * a scan with one open network and the camera's WPA2 network, puts the phone on the open one, and
 * waits for the list. join then plays both the user and the phone through a password join. A
 * successful join writes a file named after the camera SSID under Util.device_list_path, which
 * setUp deletes first. WpsWifiManager replaces the WPS calls so each test decides whether the
 * push-button exchange succeeds.
 */
package com.tortetec.example;

import static com.tortetec.example.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {
    @Rule
    public CameraRule rule = new CameraRule();

    private static final String CAM = "INNOVV_C5_0002";
    private final File saved = new File(Util.device_list_path, CAM);
    private WifiManager wm;
    private ActivityController<DeviceScanActivity> controller;
    private ListView list;

    /** A phone whose WPS push button the camera answers (or not, for the timeout). */
    @Implements(WifiManager.class)
    public static class WpsWifiManager extends ShadowWifiManager {
        /**
         * These flags are static so a test can set them before the screen calls the shadow. Each
         * WPS test sets answered itself, and the timeout test clears cancelled first.
         */
        static boolean answered;
        static boolean cancelled;

        @Implementation
        protected void startWps(WpsInfo info, WifiManager.WpsCallback callback) {
            // onStarted always comes first. onSucceeded follows only when answered is set;
            // otherwise the screen is left to time out.
            callback.onStarted(null);
            if (answered) {
                callback.onSucceeded();
            }
        }

        @Implementation
        protected void cancelWps(WifiManager.WpsCallback callback) {
            cancelled = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        Util.checkLocalFolder();
        saved.delete();
        // The device address is reset before each screen is built.
        Util.setDeciceIP(Util.default_ip);
        wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "00:00:00:00:00:01", "[ESS]", -60, 2412),
                ShadowScanResult.newInstance(CAM, "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
        // At 50 % signal, the camera row is expected to use the wifi_2 icon.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        CameraRule.joinWifi("HomeNet");
        controller = Robolectric.buildActivity(DeviceScanActivity.class).setup();
        list = controller.get().findViewById(R.id.custom_list);
        // The screen scans on resume.
        waitFor(5, () -> list.getAdapter() != null);
    }

    @After
    public void pause() {
        // Pauses whichever controller is current, because
        // leftOrRefusedJoinReleasesReceiverAndDialog rebuilds it by calling setUp again.
        controller.pause();
    }

    private TextView row(int i, int id) {
        // Builds a fresh row view for position i, so it reflects only the adapter's data.
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    /** Picks the camera's network, types the password, and the phone joins it; answers the loading dialog. */
    private AlertDialog join(String password) {
        // Row 1 is the camera network, the second scan result.
        shadowOf(list).performItemClick(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Device = " + CAM + ", Enter Password", shadowOf(ask).getTitle().toString());
        ((EditText) shadowOf(ask).getView()).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog after the positive button is the loading dialog, taken before the
        // looper is idled.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The added configuration must quote both the SSID and the key, which is the form
        // WifiConfiguration uses for text values.
        WifiConfiguration conf = shadowOf(wm).getWifiConfiguration(shadowOf(wm).getLastEnabledNetwork().first);
        assertEquals("\"" + CAM + "\"", conf.SSID);
        assertEquals("\"" + password + "\"", conf.preSharedKey);
        // Then fakes the phone actually joining: it sets the camera SSID, marks Wi-Fi connected,
        // and sends the state-change broadcast that the screen listens for.
        CameraRule.joinWifi(CAM);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        return loading;
    }

    @Test
    public void scanListsNetworksAndPickSavesDevice() throws Exception {
        assertEquals("HomeNet", row(0, R.id.title).getText().toString());
        assertEquals("Connected", row(0, R.id.isConnect).getText().toString());
        // Only the network the phone is on is marked; the others get an empty string.
        assertEquals("", row(1, R.id.isConnect).getText().toString());
        ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.image_wifi);
        assertEquals(R.drawable.wifi_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        join("secret12");
        waitFor(5, () -> saved.exists());
        // The saved file holds the typed password followed by the fixed text seen here.
        assertEquals("secret12qwerqwerPSK", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void joinedNetworkWithoutCameraIsNotSaved() throws Exception {
        // With the camera stopped, the join still succeeds at the Wi-Fi level. The screen must
        // warn, close the loading dialog and save nothing.
        rule.camera.stop();
        AlertDialog loading = join("secret12");
        waitFor(5, () -> ShadowToast.showedToast("WIFI connected, but NOT NVT_DEVICE!!") && !loading.isShowing());
        assertFalse(saved.exists());
    }

    @Test
    @Config(shadows = WpsWifiManager.class)
    public void wpsSavesCameraPassphrase() throws Exception {
        WpsWifiManager.answered = true;
        CameraRule.joinWifi(CAM);
        controller.get().findViewById(R.id.button_wps).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        waitFor(5, () -> ShadowToast.showedToast("WPS OK!!") && !loading.isShowing());
        // No password is typed on the WPS path, so the file has the same layout with 12345678 in
        // the password's place.
        assertEquals("12345678qwerqwerPSK", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    @Config(shadows = WpsWifiManager.class)
    public void wpsWaitsForCameraOffTheMainThread() throws Exception {
        WpsWifiManager.answered = true;
        CameraRule.joinWifi(CAM);
        rule.camera.stop();
        controller.get().findViewById(R.id.button_wps).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // While the camera is stopped, idling must return within 2 s of real time with the dialog
        // still up. The wait for the camera therefore cannot run on the main thread.
        long start = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertTrue(loading.isShowing());
        // The camera answers a moment later, at the same address.
        rule.camera = Camera.start(rule.card);
        waitFor(5, () -> ShadowToast.showedToast("WPS OK!!") && !loading.isShowing());
        assertTrue(saved.exists());
    }

    @Test
    public void leftOrRefusedJoinReleasesReceiverAndDialog() throws Exception {
        Intent change = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // No password is typed before the positive button here.
        shadowOf(list).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen mid-join must dismiss the loading dialog and unregister the
        // state-change receiver.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
        // The phone refuses the network (e.g. a key too short): no state change will come.
        shadowOf(wm).setAddNetworkFailure();
        // setAddNetworkFailure stays on the same WifiManager shadow while setUp builds a new
        // screen, so this pick fails when the network is added.
        setUp();
        shadowOf(list).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On refusal, the dialog closes at once with a failure toast and no receiver is left
        // waiting.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("WIFI connection fail", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
    }

    @Test
    @Config(shadows = WpsWifiManager.class)
    public void wpsStopsAfterTimeout() throws Exception {
        WpsWifiManager.answered = false;
        // Both flags are static, so they are set here instead of being assumed from earlier tests.
        WpsWifiManager.cancelled = false;
        controller.get().findViewById(R.id.button_wps).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(5, () -> ShadowToast.showedToast("WPS onStarted"));
        assertTrue(loading.isShowing());
        // With no success callback, the screen must give up on its own, cancel WPS through the
        // shadow, and close the dialog.
        waitFor(35, () -> ShadowToast.showedToast("WPS Timeout!!") && !loading.isShowing());
        assertTrue(WpsWifiManager.cancelled);
    }
}
