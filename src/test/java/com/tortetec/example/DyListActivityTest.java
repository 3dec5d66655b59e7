/*
 * Robolectric tests for the camera's file-list screen, run against the simulated camera that
 * CameraRule provides. Before each test the card gets two MOVIE videos, one EMR video, one photo
 * and a GPS sidecar for C. The test then joins the camera Wi-Fi, builds DyListActivity and waits
 * for its loading panel to hide. names() and tap() lay the grid out before reading or clicking
 * rows, and press and waitFor come from ListActivityTest. Tests that need unusual HTTP answers use
 * takeOver to swap the camera for a local HttpServer on the same port, and they stop it in a
 * finally block.
 */
package com.tortetec.example;

import static com.tortetec.example.ListActivityTest.press;
import static com.tortetec.example.ListActivityTest.put;
import static com.tortetec.example.ListActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.util.Util;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DyListActivityTest {
    /**
     * File names follow a date_time_index pattern, so A (13:00) is newest and C (11:00) oldest,
     * while sorting by name puts C first.
     */
    static final String A = "2019_0101_130000_001.MP4", B = "2019_0101_120000_002.MP4", C = "2019_0101_110000_003.MP4";
    @Rule public CameraRule rule = new CameraRule();
    Activity list;
    RecyclerView grid;

    @Before
    public void open() throws Exception {
        // Starts from the phone state ListActivityTest's helper sets up, before anything is put on
        // the card.
        new ListActivityTest().freshPhone();
        put(rule, "MOVIE/" + B, 3000, 2);
        put(rule, "MOVIE/" + C, 9000, 1);
        put(rule, "EMR/" + A, 6000, 3);
        put(rule, "PHOTO/2019_0101_140000_004.JPG", 2000, 4);
        // The sidecar sits beside C on the card and is what the download test expects to find in
        // Util.gps_list_path afterwards.
        Files.write(new File(rule.card, "MOVIE/" + C + ".gps").toPath(), "1,22.5,114.1\n".getBytes());
        // The Wi-Fi is joined before the screen is built, so the screen is created while on the
        // camera's network.
        CameraRule.joinWifi("DY16_CAMERA");
        list = Robolectric.buildActivity(DyListActivity.class).setup().get();
        grid = list.findViewById(R.id.custom_list);
        // The grid is only complete once the load finishes, so every test starts after the panel
        // is gone.
        waitFor(() -> list.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
    }

    List<String> names() {
        // RecyclerView binds view holders only after measure and layout; a 4000-pixel-tall layout
        // keeps every row on screen, so findViewHolderForAdapterPosition returns a holder for each
        // position.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_video_name)).getText().toString());
        }
        return names;
    }

    void tap(int i) {
        // Called only for its layout side effect, so the holder at position i exists before the
        // click.
        names();
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    @Test
    public void gridSortedPlayedAndViewed() throws Exception {
        // Default order is A, B, C; tab 1 gives B, A, C, which follows the third put argument
        // (3000, 6000, 9000); tab 2 gives C, B, A, ascending by name.
        assertEquals(Arrays.asList(A, B, C), names());
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList(B, A, C), names());
        tabs.getTabAt(2).select();
        assertEquals(Arrays.asList(C, B, A), names());
        // In tab 2's order, position 1 is B, so the play intent must carry the camera address plus
        // /MOVIE/B.
        tap(1);
        press(R.id.msg_text1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoLivePlay.class.getName(), play.getComponent().getClassName());
        assertEquals("http://" + rule.camera.address() + "/MOVIE/" + B, play.getStringExtra("url"));

        // Switching to photos reloads the list, so the test waits for the panel again; only the
        // JPG is listed.
        list.findViewById(R.id.ll_photo).performClick();
        waitFor(() -> list.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("2019_0101_140000_004.JPG"), names());
        tap(0);
        press(R.id.msg_text);
        assertEquals(GalleryActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoDownloadedWithGpsThenDeletedUnlessLocked() throws Exception {
        // In the default order position 2 is C, the video with the GPS sidecar.
        tap(2);
        press(R.id.msg_text3);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView) != null);
        TextView label = ShadowDialog.getLatestDialog().findViewById(R.id.textView);
        // The toast marks the end of the download; by then the progress label must read 100 % and
        // both the GPS file and the 9000-byte video must exist locally.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("100 %", label.getText().toString());
        assertTrue(new File(Util.gps_list_path, C).isFile());
        assertEquals(9000, new File(Util.local_movie_dypath, C).length());

        // Deleting C drops the count from 3 to 2, and the camera must have received a command
        // carrying C's card path.
        tap(2);
        press(R.id.msg_text);
        press(R.id.save);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertTrue(rule.camera.received().contains("5041=A:\\MOVIE\\" + C));
        // Position 0 is now A, which lives in EMR; its delete is refused with the Lock_file toast,
        // and the count stays 2.
        tap(0);
        press(R.id.msg_text);
        press(R.id.save);
        assertEquals(Util.getString(R.string.Lock_file), ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** Stops the camera and answers at its address with handler instead. */
    HttpServer takeOver(HttpHandler handler) throws Exception {
        rule.camera.stop();
        // The camera address is host:port, so split(":")[1] is the port; the camera is stopped
        // first so that the port is free.
        int port = Integer.parseInt(rule.camera.address().split(":")[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool()); // a held answer holds no other
        server.start();
        return server;
    }

    @Test
    public void sortTabChosenWhileTheListLoads() throws Exception {
        Activity second;
        synchronized (rule.camera) { // the camera answers no command until the screen is up
            second = Robolectric.buildActivity(DyListActivity.class).setup().get();
        }
        // Polls up to 250 times 20 ms, about 5 s, and stops as soon as the main looper has a
        // pending message, that is once the load result is posted but not yet applied.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20); // loaded, not yet shown
        ((TabLayout) second.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> second.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        assertEquals(3, ((RecyclerView) second.findViewById(R.id.custom_list)).getAdapter().getItemCount());
    }

    @Test
    public void playWaitsForTheGpsFileOffTheUiThread() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Every request is held until the latch opens and is then closed without any response.
        HttpServer server = takeOver(ex -> {
            try { answer.await(); } catch (InterruptedException e) { }
            ex.close(); // no answer
        });
        try {
            // Position 0 is A, the video without a GPS sidecar.
            tap(0);
            press(R.id.msg_text1);
            // press returns while the request is still held, so the main thread is not blocked,
            // and no activity has started yet.
            assertNull(shadowOf(list).getNextStartedActivity());
            answer.countDown();
            // After the request is released, playback starts even though no answer ever came.
            waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
            assertEquals(VideoLivePlay.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Counting down again covers a failed assertion, so held handler threads are let go;
            // counting down an open latch does nothing.
            answer.countDown();
            server.stop(0);
        }
    }

    @Test
    public void photoDownloadFailsRestartsWholeAndCancels() throws Exception {
        list.findViewById(R.id.ll_photo).performClick();
        waitFor(() -> list.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        String name = "2019_0101_140000_004.JPG";
        File local = new File(Util.local_photo_path, name);
        // With the card file gone the first download fails, and the download_failed toast must
        // show.
        new File(rule.card, "PHOTO/" + name).delete();
        tap(0);
        press(R.id.msg_text1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Util.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());

        // Filling the body with (byte) i gives a repeating 0..255 pattern, so misplaced or
        // repeated bytes show up in the array comparison.
        byte[] body = new byte[300000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // The array lets the handler lambda see a latch replaced later; a count of 0 means the
        // handler never pauses.
        CountDownLatch[] hold = {new CountDownLatch(0)};
        HttpServer server = takeOver(ex -> { // no ranges: always 200 and the whole file
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body, 0, 1000);
            ex.getResponseBody().flush();
            try { hold[0].await(); } catch (InterruptedException e) { }
            ex.getResponseBody().write(body, 1000, body.length - 1000);
            ex.close();
        });
        try {
            // A 500-byte prefix already on disk must end up replaced by exactly the 300000-byte
            // body, not appended to.
            Files.write(local.toPath(), Arrays.copyOf(body, 500));
            // Cleared so that waitFor waits for this download's toast and not the earlier failure
            // toast.
            ShadowToast.reset();
            tap(0);
            press(R.id.msg_text1);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertArrayEquals(body, Files.readAllBytes(local.toPath()));

            local.delete();
            // The handler now pauses after sending the first 1000 bytes.
            hold[0] = new CountDownLatch(1);
            tap(0);
            press(R.id.msg_text1);
            // Cancel is pressed only once those 1000 bytes are on disk, so the download is surely
            // mid-transfer.
            waitFor(() -> local.length() >= 1000);
            press(R.id.cancel);
            hold[0].countDown();
            // Gives a download that ignored the cancel 500 ms to write the rest; the file must
            // stay shorter than 300000 bytes.
            Thread.sleep(500);
            assertTrue(local.length() < body.length);
        } finally {
            hold[0].countDown();
            server.stop(0);
        }
    }
}
