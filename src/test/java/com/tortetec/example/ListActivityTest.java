/*
 * Robolectric tests of ListActivity, the browser for files on the camera's card, run against the
 * simulated camera that CameraRule provides. put writes card files with chosen sizes and
 * modification times. open joins the camera's Wi-Fi, starts the list with an optional sos extra
 * and waits until the loading panel is gone. press clicks a button in the latest dialog and runs
 * what the click posted. Tests check which files each tab lists and the command strings the camera
 * receives. They also check local downloads and the intents started for playback or the gallery.
 * GalleryActivityTest reuses waitFor and freshPhone.
 */
package com.tortetec.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.album.ListItem;
import com.tortetec.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    /**
     * Movie names differing in sequence and final letter; R_ is named so that it does not clash
     * with the R resource class.
     */
    static final String F = "2017_0819_035957_002F.MOV", R_ = "2017_0819_040057_003R.MOV", P = "2017_0819_040157_004P.MOV";
    @Rule public CameraRule rule = new CameraRule();
    /**
     * Set by open; tests read views and started intents from it.
     */
    Activity list;

    /** No app folders on the phone but INNOVV_DY/MOVIE, which the home screen makes. */
    @Before
    public void freshPhone() throws Exception {
        File f = new File(Util.root_path + "/INNOVV_C5");
        if (f.exists()) {
            // Reverse order puts a path such as INNOVV_C5/A/b before INNOVV_C5/A, so each folder
            // is already empty when it is deleted.
            Files.walk(f.toPath()).map(java.nio.file.Path::toFile).sorted((a, b) -> b.compareTo(a)).forEach(File::delete);
        }
        new File(Util.local_movie_dypath).mkdirs();
    }

    /**
     * Up to 100 rounds of 50 ms, about 5 s. Each round idles the main looper so callbacks posted
     * by background work run. A final idle and assert fail the test if the condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A card file of size bytes, dated time seconds after a fixed moment. */
    static File put(CameraRule rule, String path, int size, int time) throws Exception {
        File f = new File(rule.card, path);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        // Bytes follow (byte)(i*7), so i=40 gives 280 wrapped to 24; the varied content lets byte
        // comparisons catch misplaced ranges.
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 7);
        Files.write(f.toPath(), b);
        // time seconds are added to a fixed millisecond base, so a larger time is newer; time 2
        // gives 1500002000000 minus 1500000000000 = 2000 ms later.
        f.setLastModified(1500000000000L + time * 1000L);
        return f;
    }

    static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView open(String sos) throws Exception {
        CameraRule.joinWifi("INNOVV_C5_0001");
        // sos is null for the normal list; other tests pass "ir" and "sos" to list other folders.
        list = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("sos", sos)).setup().get();
        waitFor(() -> list.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        return list.findViewById(R.id.custom_list);
    }

    static String name(ListView view, int i) {
        return ((ListItem) view.getAdapter().getItem(i)).getName();
    }

    @Test
    public void videosListedByTabAndPlayedAfterGpsFetch() throws Exception {
        File f = put(rule, "MOVIE/" + F, 4000, 1);
        put(rule, "MOVIE/" + R_, 4000, 2);
        put(rule, "EMR/" + P, 4000, 3);
        put(rule, "PHOTO/2017_0819_040257_005F.JPG", 3000, 4);
        // A GPS sidecar for F on the card, holding one line of coordinates.
        Files.write(new File(f.getPath() + ".gps").toPath(), "1,22.5,114.1\n".getBytes());
        ListView view = open(null);
        assertEquals(2, view.getAdapter().getCount());
        // Of the two listed files, R_, dated later than F, comes first.
        assertEquals(R_, name(view, 0));
        // The thumbnail request for R_ uses command 4001, and the image is stored locally before
        // the tab switch.
        waitFor(() -> rule.camera.received().contains("4001 /MOVIE/" + R_) && new File(Util.local_thumbnail_path, R_).length() > 0);
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(1, view.getAdapter().getCount());
        // Tab 1 lists one file, which the intent checks below show is F.
        shadowOf(view).performItemClick(0);
        press(R.id.msg_text1);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoLivePlay.class.getName(), play.getComponent().getClassName());
        assertEquals("http://" + rule.camera.address() + "/MOVIE/" + F, play.getStringExtra("url"));
        assertEquals(F, play.getStringExtra("name"));
        assertEquals("stream", play.getStringExtra("stream"));
        // Playback waited for the 5042 GPS request for F, and the result was saved under
        // gps_list_path.
        assertTrue(rule.camera.received().contains("5042 /MOVIE/" + F));
        assertTrue(new File(Util.gps_list_path, F).isFile());
    }

    @Test
    public void photoResumedDownloadAndView() throws Exception {
        File card = put(rule, "PHOTO/2017_0819_040257_005F.JPG", 5000, 1);
        ListView view = open(null);
        list.findViewById(R.id.ll_photo).performClick();
        waitFor(() -> view.getAdapter().getCount() == 1);
        File local = new File(Util.local_photo_path, card.getName());
        // A local copy holding only the first 2000 of the card's 5000 bytes, as an interrupted
        // download would leave.
        Files.write(local.toPath(), Arrays.copyOf(Files.readAllBytes(card.toPath()), 2000));
        shadowOf(view).performItemClick(0);
        press(R.id.msg_text1);
        // Progress label of the download dialog, read once the downloaded toast appears.
        TextView label = ShadowDialog.getLatestDialog().findViewById(R.id.textView);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Util.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals("100 %", label.getText().toString());
        assertTrue(Arrays.equals(Files.readAllBytes(card.toPath()), Files.readAllBytes(local.toPath())));

        shadowOf(view).performItemClick(0);
        // With the photo now local, msg_text opens the gallery, still given the camera URL.
        press(R.id.msg_text);
        Intent gallery = shadowOf(list).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://" + rule.camera.address() + "/PHOTO/" + card.getName(), gallery.getStringExtra("url"));
    }

    @Test
    public void slowGpsFetchKeepsScreenFreeThenPlays() throws Exception {
        put(rule, "MOVIE/" + F, 4000, 1);
        ListView view = open(null);
        shadowOf(view).performItemClick(0);
        synchronized (rule.camera) { // the camera answers nothing meanwhile
            press(R.id.msg_text1);
            // The click returned while the camera was blocked, so no playback has started yet.
            assertNull(shadowOf(list).getNextStartedActivity());
        }
        // Once the camera is released, the GPS fetch completes and playback starts.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(VideoLivePlay.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadWithoutCameraReportsFailure() throws Exception {
        put(rule, "PHOTO/2017_0819_040257_005F.JPG", 5000, 1);
        ListView view = open(null);
        list.findViewById(R.id.ll_photo).performClick();
        waitFor(() -> view.getAdapter().getCount() == 1);
        // Stopped after the list has loaded, so only the download meets a missing camera.
        rule.camera.stop();
        shadowOf(view).performItemClick(0);
        press(R.id.msg_text1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Util.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoDeletedOnTheCamera() throws Exception {
        File f = put(rule, "MOVIE/" + F, 1000, 1);
        ListView view = open(null);
        shadowOf(view).performItemClick(0);
        press(R.id.msg_text);
        // msg_text opens the delete confirmation and save confirms it.
        press(R.id.save);
        waitFor(() -> view.getAdapter().getCount() == 0);
        // The delete command names the file by a drive-and-backslash path, and the card file is
        // gone afterwards.
        assertTrue(rule.camera.received().contains("5041=A:\\MOVIE\\" + F));
        assertFalse(f.exists());
    }

    @Test
    public void sosExtrasListLockedFilesThatCannotBeDeleted() throws Exception {
        put(rule, "EMR/" + P, 1000, 1);
        put(rule, "PARK/2017_0819_040257_005.MOV", 1000, 2);
        put(rule, "MOVIE/" + F, 1000, 3);
        // "ir" lists the PARK file and "sos" lists the EMR one; the MOVIE file appears in neither.
        assertEquals("2017_0819_040257_005.MOV", name(open("ir"), 0));
        ListView view = open("sos");
        assertEquals(P, name(view, 0));
        shadowOf(view).performItemClick(0);
        press(R.id.msg_text);
        press(R.id.save);
        assertEquals(Util.getString(R.string.Lock_file), ShadowToast.getTextOfLatestToast());
        // A locked file sends no delete command and keeps its row.
        assertFalse(rule.camera.received().toString().contains("5041"));
        assertEquals(1, view.getAdapter().getCount());
    }

    @Test
    public void noCameraLeavesAnEmptyList() throws Exception {
        rule.camera.stop();
        assertEquals(0, open(null).getAdapter().getCount());
    }
}
