/*
 * Checks where the album and its remote lists lead on a camera SSID, a Dy SSID and an ordinary
 * network. It taps entries and reads the next started activity and its extras. isRecAble is
 * static, so album() sets it true, noCameraCardShowsToast sets it false for the card toast, and
 * cardBack restores it after each test.
 */
package com.tortetec.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.activity.InWifiActivity;
import com.tortetec.nvtkit.NVTKitModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    @Rule public CameraRule rule = new CameraRule();

    /** The album as Android starts it (no extras), the phone's Wi-Fi on ssid. */
    private AlbumActivity album(String ssid) {
        // Set before setup, so every album is built with the flag true.
        NVTKitModel.isRecAble = true;
        CameraRule.joinWifi(ssid);
        return Robolectric.buildActivity(AlbumActivity.class).setup().get();
    }

    private static Intent tap(Activity screen, int entry) {
        screen.findViewById(entry).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @After
    public void cardBack() {
        NVTKitModel.isRecAble = true;
    }

    @Test
    public void innovvOpensCameraListsAndLocalFiles() {
        AlbumActivity album = album("INNOVV_C5_1234");
        assertOpens(LocalFileActivity.class, tap(album, R.id.layout_local));
        Intent remote = tap(album, R.id.layout_remote);
        assertOpens(RecoedingActivity.class, remote);
        // The remote lists screen is built from the intent the album sent, so it receives the same
        // extras.
        RecoedingActivity lists = Robolectric.buildActivity(RecoedingActivity.class, remote).setup().get();
        Intent all = tap(lists, R.id.layout_remote);
        assertOpens(ListActivity.class, all);
        // The three list entries differ only by the sos extra: none, ir and sos.
        assertNull(all.getStringExtra("sos"));
        assertEquals("ir", tap(lists, R.id.layout_remotes).getStringExtra("sos"));
        assertEquals("sos", tap(lists, R.id.sos).getStringExtra("sos"));
    }

    @Test
    public void dyOpensDyLists() {
        AlbumActivity album = album("DY16_ABCD");
        assertOpens(DyListActivity.class, tap(album, R.id.layout_remote));
        assertOpens(DyLocalFileActivity.class, tap(album, R.id.layout_local));
    }

    @Test
    public void offCameraAsksToJoinItsWifi() {
        AlbumActivity album = album("HomeNet");
        // Local files open whatever the network; only the remote entry depends on it.
        assertOpens(LocalFileActivity.class, tap(album, R.id.layout_local));
        Intent help = tap(album, R.id.layout_remote);
        assertOpens(InWifiActivity.class, help);
        assertEquals("album", help.getStringExtra("intent"));
        // Built with no extras, the lists screen's sos entry carries the intent extra re.
        RecoedingActivity lists = Robolectric.buildActivity(RecoedingActivity.class).setup().get();
        assertEquals("re", tap(lists, R.id.sos).getStringExtra("intent"));
    }

    @Test
    public void noCameraCardShowsToast() {
        AlbumActivity album = album("DY16_ABCD");
        // The flag is cleared after the album is built, so the card check must happen when the
        // entry is tapped.
        NVTKitModel.isRecAble = false;
        assertNull(tap(album, R.id.layout_remote));
        assertEquals(album.getString(R.string.sd_car), ShadowToast.getTextOfLatestToast());
        // Resetting toasts ensures the second assertion sees a toast from the lists screen, not
        // the album's.
        ShadowToast.reset();
        RecoedingActivity lists = Robolectric.buildActivity(RecoedingActivity.class).setup().get();
        assertNull(tap(lists, R.id.layout_remotes));
        assertEquals(album.getString(R.string.sd_car), ShadowToast.getTextOfLatestToast());
    }
}
