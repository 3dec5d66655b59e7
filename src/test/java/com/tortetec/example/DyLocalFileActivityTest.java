/*
 * Robolectric tests for DyLocalFileActivity, the screen that lists videos or photos already saved
 * on the phone. They join the "HomeNet" Wi-Fi rather than a camera. setUp wipes both app folders
 * and grants storage permission. put writes zero-filled files with a chosen size and modified
 * time, and open builds the screen in video or photo mode. tap lays the grid out, clicks a row,
 * clicks a button in the dialog that opens and drains the main looper. The tests check the sort
 * tabs, share intents, viewers, GPS mapping, deletion and files in subfolders.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DyLocalFileActivityTest {
    private DyLocalFileActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // Removes files left by earlier tests so each test sees only what it puts.
        Util.deleteDir(Util.root_path + "/INNOVV_C5");
        Util.deleteDir(Util.root_path + "/INNOVV_DY");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraRule.joinWifi("HomeNet");
    }

    /**
     * Creates missing parent folders, writes size zero bytes and sets the modified time in
     * milliseconds, which the time sort reads.
     */
    static File put(String dir, String name, int size, long time) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(time);
        return f;
    }

    private void open(boolean isPhoto) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DyLocalFileActivity.class);
        // The presence of the extra selects photo mode; without it the screen lists videos.
        if (isPhoto) intent.putExtra("isPhoto", "isPhoto");
        activity = Robolectric.buildActivity(DyLocalFileActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.custom_list);
    }

    private String names() {
        // Measure and layout create the view holders; 1920 pixels is tall enough for the few rows
        // these tests put.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            s.append(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_video_name)).getText()).append(' ');
        }
        // Names are joined with spaces and the trailing space is trimmed, so the result compares
        // against a single string.
        return s.toString().trim();
    }

    private void tap(int position, int button) {
        names();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Runs work the click posted to the main thread before the test reads its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosSortedByTimeSizeName() throws Exception {
        // Times 3e6, 2e6, 1e6 make 000001 newest; sizes 30, 20, 10 make 000003 smallest.
        put(Util.local_movie_dypath, "2020_0101_000003.MP4", 10, 1000000);
        put(Util.local_movie_dypath, "2020_0101_000001.MP4", 30, 3000000);
        put(Util.local_movie_dypath, "2020_0101_000002.MP4", 20, 2000000);
        open(false);
        // Default tab lists newest first; tab 1 lists 000003, 000002, 000001, ascending by size
        // 10, 20, 30; tab 2 lists ascending by name.
        assertEquals("2020_0101_000001.MP4 2020_0101_000002.MP4 2020_0101_000003.MP4", names());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        assertEquals("2020_0101_000003.MP4 2020_0101_000002.MP4 2020_0101_000001.MP4", names());
        tabs.getTabAt(2).select();
        assertEquals("2020_0101_000001.MP4 2020_0101_000002.MP4 2020_0101_000003.MP4", names());
    }

    @Test
    public void photoListedSharedAndViewed() throws Exception {
        File f = put(Util.local_photo_path, "2020_0101_000001.JPG", 10, 1000000);
        open(true);
        tap(0, R.id.msg_text);
        // The started activity is a chooser whose EXTRA_INTENT holds the send intent, and that
        // intent's stream is the file's Uri.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(0, R.id.msg_text1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets the plain local path as its url.
        assertEquals(Util.local_photo_path + "/2020_0101_000001.JPG", gallery.getStringExtra("url"));
    }

    @Test
    public void videoSharedMappedAndDeleted() throws Exception {
        File f = put(Util.local_movie_dypath, "2020_0101_000001.MP4", 10, 1000000);
        open(false);
        tap(0, R.id.msg_text);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without a GPS file, play goes straight to VideoLivePlay.
        tap(0, R.id.msg_text1);
        assertEquals(VideoLivePlay.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A file of the same name in gps_list_path makes play open a dialog first; its save button
        // passes the video's path as url.
        put(Util.gps_list_path, f.getName(), 1, 0);
        tap(0, R.id.msg_text1);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(f.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The screen is rebuilt before the delete so the test acts on a fresh list.
        open(false);
        tap(0, R.id.msg_text3);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming the delete, the file is gone from disk and the list is empty.
        assertFalse(f.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void videosInSubfoldersListedSharedAndMapped() throws Exception {
        // Files sit in subfolders A and B and at the top level; times 1e6, 2e6, 3e6 give the
        // newest-first order 000003, 000002, 000001.
        put(Util.local_movie_dypath + "/A", "2020_0101_000001.MP4", 10, 1000000);
        File f = put(Util.local_movie_dypath + "/B", "2020_0101_000002.MP4", 10, 2000000);
        put(Util.local_movie_dypath, "2020_0101_000003.MP4", 10, 3000000);
        open(false);
        assertEquals("2020_0101_000003.MP4 2020_0101_000002.MP4 2020_0101_000001.MP4", names());
        // Position 1 is the file in subfolder B, so sharing and mapping must use its full
        // subfolder path.
        tap(1, R.id.msg_text);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        put(Util.gps_list_path, f.getName(), 1, 0);
        tap(1, R.id.msg_text1);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(f.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
