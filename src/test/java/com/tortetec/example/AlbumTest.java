package com.tortetec.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.activity.InWifiActivity;
import com.tortetec.activity.MainvActivity;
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

    /** The album as the user reaches it: home on ssid (its receiver reads it), then Photo. */
    private AlbumActivity album(String ssid) throws InterruptedException {
        NVTKitModel.isRecAble = true;
        rule.camera.setRecording(true);
        CameraRule.joinWifi(ssid);
        MainvActivity home = Robolectric.buildActivity(MainvActivity.class).setup().get();
        for (int i = 0; i < 50 && ssid.startsWith("INNOVV") && !rule.camera.received().contains("5013"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent open = tap(home, R.id.main_potot);
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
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
    public void innovvOpensCameraListsAndLocalFiles() throws Exception {
        AlbumActivity album = album("INNOVV_C5_1234");
        assertOpens(LocalFileActivity.class, tap(album, R.id.layout_local));
        Intent remote = tap(album, R.id.layout_remote);
        assertOpens(RecoedingActivity.class, remote);
        RecoedingActivity lists = Robolectric.buildActivity(RecoedingActivity.class, remote).setup().get();
        Intent all = tap(lists, R.id.layout_remote);
        assertOpens(ListActivity.class, all);
        assertNull(all.getStringExtra("sos"));
        assertEquals("ir", tap(lists, R.id.layout_remotes).getStringExtra("sos"));
        assertEquals("sos", tap(lists, R.id.sos).getStringExtra("sos"));
    }

    @Test
    public void dyOpensDyLists() throws Exception {
        AlbumActivity album = album("DY16_ABCD");
        assertOpens(DyListActivity.class, tap(album, R.id.layout_remote));
        assertOpens(DyLocalFileActivity.class, tap(album, R.id.layout_local));
    }

    @Test
    public void offCameraAsksToJoinItsWifi() throws Exception {
        AlbumActivity album = album("HomeNet");
        assertOpens(LocalFileActivity.class, tap(album, R.id.layout_local));
        Intent help = tap(album, R.id.layout_remote);
        assertOpens(InWifiActivity.class, help);
        assertEquals("album", help.getStringExtra("intent"));
        RecoedingActivity lists = Robolectric.buildActivity(RecoedingActivity.class).setup().get();
        assertEquals("re", tap(lists, R.id.sos).getStringExtra("intent"));
    }

    @Test
    public void noCameraCardShowsToast() throws Exception {
        AlbumActivity album = album("DY16_ABCD");
        NVTKitModel.isRecAble = false;
        assertNull(tap(album, R.id.layout_remote));
        assertEquals(album.getString(R.string.sd_car), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        RecoedingActivity lists = Robolectric.buildActivity(RecoedingActivity.class).setup().get();
        assertNull(tap(lists, R.id.layout_remotes));
        assertEquals(album.getString(R.string.sd_car), ShadowToast.getTextOfLatestToast());
    }
}
