/*
 * Robolectric tests of LocalFileActivity, the browser for photos and videos already stored on the
 * phone under the Util local folders. setUp clears the app's folder, grants storage permission and
 * joins a non-camera network. put creates empty files. tap launches the activity, taps row 0 and
 * clicks one button of the dialog that opens. next returns the next started intent. Tests cover
 * opening a photo in the gallery, playing a video or choosing the map when a GPS file exists,
 * sharing, deleting, and refusing the map on camera Wi-Fi.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {
    private LocalFileActivity activity;

    @Before
    public void setUp() {
        Util.deleteDir(Util.root_path + "/INNOVV_C5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // HomeNet is an ordinary network, in contrast to the INNOVV_C5_ name that
        // mapRefusedOnCameraWifi joins.
        CameraRule.joinWifi("HomeNet");
    }

    static File put(String dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        // Files are empty; only their names and existence matter to the activity.
        f.createNewFile();
        return f;
    }

    /** Opens the list (photo tab when isPhoto), taps row 0 and clicks the dialog button id. */
    private ListView tap(boolean isPhoto, int button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class);
        // The extra's value equals its key, the same pair GalleryActivity sends when returning to
        // the photo tab.
        if (isPhoto) intent.putExtra("isPhoto", "isPhoto");
        activity = Robolectric.buildActivity(LocalFileActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.custom_list);
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Runs what the click posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so successive calls give the next
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void photoViewedInGallery() throws Exception {
        put(Util.local_photo_path, "A.JPG");
        ListView list = tap(true, R.id.msg_text1);
        assertEquals(1, list.getAdapter().getCount());
        Intent gallery = next();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Util.local_photo_path + "/A.JPG", gallery.getStringExtra("url"));
        assertEquals("locp", gallery.getStringExtra("loc"));
    }

    @Test
    public void videoPlaysOrOffersMapWithGps() throws Exception {
        put(Util.local_movie_path, "M.MP4");
        tap(false, R.id.msg_text1);
        // Without a GPS file, msg_text1 plays the video directly.
        assertEquals(VideoLivePlay.class.getName(), next().getComponent().getClassName());
        put(Util.gps_list_path, "M.MP4");
        tap(false, R.id.msg_text1);
        // Once a GPS file of the same name exists, msg_text1 opens another dialog whose save
        // button chooses the map.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        Intent map = next();
        assertEquals(MapVideoActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Util.local_movie_path + "/M.MP4", map.getStringExtra("url"));
        assertEquals("M.MP4", map.getStringExtra("name"));
    }

    @Test
    public void videoSharedThroughChooser() throws Exception {
        File f = put(Util.local_movie_path, "M.MP4");
        // msg_text shares the video through a system chooser.
        tap(false, R.id.msg_text);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The shared stream is a file Uri for the local video.
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File f = put(Util.local_movie_path, "M.MP4");
        ListView list = tap(false, R.id.msg_text3);
        // msg_text3 asks for confirmation, and save confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void mapRefusedOnCameraWifi() throws Exception {
        CameraRule.joinWifi("INNOVV_C5_1234");
        put(Util.local_movie_path, "M.MP4");
        put(Util.gps_list_path, "M.MP4");
        tap(false, R.id.msg_text1);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // On camera Wi-Fi the map is refused with the network toast and nothing is started.
        assertEquals(activity.getString(R.string.network), ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
    }
}
