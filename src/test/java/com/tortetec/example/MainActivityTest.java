/*
 * Robolectric tests of MainActivity, the home screen listing saved cameras. Before each test, the
 * local folders are made and the saved-device files are cleared. One record is then written for
 * CAM and the device IP is reset; after each test the activity is paused. start builds the
 * activity and keeps its list. connect taps the saved device, confirms and waits for the hotspot
 * question. Tests cover the connected marker, live view, switching the camera to the phone's
 * hotspot through camera commands, failure without a camera, the scan prompt off the camera's
 * Wi-Fi, deletion, thumbnail recycling, missing storage and the three buttons.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.devicelist.DeviceInfo;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public CameraRule rule = new CameraRule();

    private static final String CAM = "INNOVV_C5_0001";
    /**
     * A saved device is a file named by its SSID under device_list_path.
     */
    private final File saved = new File(Util.device_list_path, CAM);
    private ActivityController<MainActivity> controller;
    private ListView list;

    @Before
    public void saveDevice() throws Exception {
        Util.checkLocalFolder();
        for (File f : new File(Util.device_list_path).listFiles()) {
            f.delete();
        }
        FileOutputStream out = new FileOutputStream(saved);
        out.write("12345678qwerqwerPSK".getBytes());
        out.close();
        // Reset because the hotspot test checks that the IP is still the default after a failed
        // switch.
        Util.setDeciceIP(Util.default_ip);
    }

    @After
    public void pause() {
        // Every test here calls start, so controller is set when this runs.
        controller.pause();
    }

    /**
     * Runs seconds * 20 rounds of 50 ms, so 35 gives 700 rounds. Unlike ListActivityTest.waitFor,
     * it sleeps before idling and accepts a Callable.
     */
    static void waitFor(int seconds, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < seconds * 20 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private String row(int id) {
        // Builds a fresh view for row 0 and reads the text of one of its TextViews.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.custom_list);
        return controller.get();
    }

    /** Picks the saved device, answers Connect and waits for the hotspot question. */
    private AlertDialog connect() throws Exception {
        shadowOf(list).performItemClick(0);
        final AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a different dialog to replace the pick dialog.
        waitFor(5, () -> ShadowAlertDialog.getLatestAlertDialog() != pick);
        AlertDialog hotspot = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change to Hotspot Mode?", shadowOf(hotspot).getTitle().toString());
        return hotspot;
    }

    @Test
    public void connectedDeviceMarkedAndConnectOpensLiveView() throws Exception {
        CameraRule.joinWifi(CAM);
        MainActivity main = start();
        // ">" marks the device whose Wi-Fi the phone has joined.
        waitFor(5, () -> ">".equals(row(R.id.isConnect)));
        assertEquals(CAM, row(R.id.title));
        // Declining the hotspot question opens live view.
        connect().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Video", next.getStringExtra("Living"));
    }

    @Test
    public void hotspotSendsPhoneHotspotToCameraThenFailsWhenNotFound() throws Exception {
        CameraRule.joinWifi(CAM);
        WifiConfiguration ap = new WifiConfiguration();
        ap.SSID = "MyPhone";
        ap.preSharedKey = "phonepass";
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Called reflectively to set the phone hotspot name and key that the switch later sends to
        // the camera.
        WifiManager.class.getMethod("setWifiApConfiguration", WifiConfiguration.class).invoke(wm, ap);
        start();
        AlertDialog hotspot = connect();
        long begin = System.currentTimeMillis();
        hotspot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch (with its 2 s of pauses) runs off the UI thread.
        assertTrue(System.currentTimeMillis() - begin < 1000);
        // The name and key go out as 5056 and 5057, followed by 5055=1 and 5054.
        waitFor(5, () -> rule.camera.received().containsAll(List.of("5056=MyPhone", "5057=phonepass", "5055=1", "5054")));
        // The progress dialog stays up while the switch waits for the camera.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The camera's MAC never shows in the phone's ARP table here: after 30 s the switch fails.
        waitFor(35, () -> "SWITCH FAIL!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A failed switch leaves the device IP at the default.
        assertEquals(Util.default_ip, Util.getDeciceIP());
    }

    @Test
    public void hotspotWithoutCameraCannotConnect() throws Exception {
        CameraRule.joinWifi(CAM);
        rule.camera.stop();
        start();
        connect().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the camera stopped, answering yes ends in the cannot-connect toast and closes the
        // dialog.
        waitFor(5, () -> "CAN NOT CONNECT!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void connectOffItsWifiOpensScan() throws Exception {
        CameraRule.joinWifi("HomeNet");
        MainActivity main = start();
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(5, () -> "Connect Device First!!".equals(ShadowToast.getTextOfLatestToast()));
        // Off the camera's Wi-Fi the row has no marker, and the device scan screen opens.
        assertEquals("", row(R.id.isConnect));
        assertEquals(DeviceScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesFileRowAndSavedNetwork() {
        CameraRule.joinWifi("HomeNet");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // SSIDs carry quotes, as WifiConfiguration stores them.
        for (String ssid : new String[] {"\"HomeNet\"", "\"" + CAM + "\""}) {
            WifiConfiguration net = new WifiConfiguration();
            net.SSID = ssid;
            wm.addNetwork(net);
        }
        start();
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertEquals(0, list.getAdapter().getCount());
        // Deleting CAM removes only its network; HomeNet stays configured.
        assertEquals(1, wm.getConfiguredNetworks().size());
        assertEquals("\"HomeNet\"", wm.getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void recycledRowDropsTheOtherDevicesThumbnail() throws Exception {
        File thumb = new File(Util.local_device_thumbnail_path, CAM + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(new File(Util.device_list_path, "INNOVV_C5_0003").toPath(), "12345678qwerqwerPSK".getBytes());
        start();
        // The adapter's order is not assumed; CAM's index is looked up.
        int cam = CAM.equals(((DeviceInfo) list.getAdapter().getItem(0)).SSID) ? 0 : 1;
        View row = list.getAdapter().getView(cam, null, list);
        assertTrue(row.findViewById(R.id.item).getBackground() instanceof BitmapDrawable);
        // Reusing CAM's row for the other device, which has no thumbnail, must replace the bitmap
        // background.
        list.getAdapter().getView(1 - cam, row, list);
        assertFalse(row.findViewById(R.id.item).getBackground() instanceof BitmapDrawable);
        // Removed so later tests do not find the thumbnail.
        thumb.delete();
    }

    @Test
    public void noStorageListsNothingAndMakesTheDyFolder() {
        Util.deleteDir(Util.root_path);
        start();
        // With the root gone, no adapter is set, yet the activity recreates the DY movie folder.
        assertNull(list.getAdapter());
        assertTrue(new File(Util.local_movie_dypath).isDirectory());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = start();
        // Parallel arrays: help opens MapVideoActivity, local file opens LocalFileActivity and
        // device scan opens DeviceScanActivity.
        int[] buttons = {R.id.button_help, R.id.button_local_file, R.id.button_device_scan};
        Class<?>[] screens = {MapVideoActivity.class, LocalFileActivity.class, DeviceScanActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
