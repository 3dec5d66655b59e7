/*
 * Drives VideoLivePlay under Robolectric with a minimal generated MP4 or a device URL, and
 * advances the main looper's clock to check the run-time and end-time labels, the seek bar, the
 * play overlay and orientation handling. The mp4 and idle helpers are shared with
 * PlaybackVlcActivityTest. start builds the activity and then hands the TextureView its surface,
 * since playback needs that surface and Robolectric never draws the window.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VideoLivePlayTest {

    /** Writes a minimal MP4 (ftyp + moov/mvhd) of the given length in seconds. */
    static String mp4(String dir, String name, int seconds) throws Exception {
        // Holds a 16-byte ftyp box, the 8-byte moov header and a 108-byte mvhd box, 132 bytes in
        // all.
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108);
        // Box size 16, type "ftyp", major brand "isom", minor version 0x200.
        b.putInt(16).put("ftypisom".getBytes()).putInt(0x200);
        // The moov size covers its own 8-byte header plus the mvhd box inside it.
        b.putInt(8 + 108).put("moov".getBytes());
        // After the box header come version and flags 0, creation and modification times 0, a
        // timescale of 1000 and the duration in those ticks, so 10 seconds gives 10000; the other
        // 80 bytes stay zero.
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        File file = new File(dir, name);
        // Creates the target folder if needed, so Files.write has a place to write the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), b.array());
        return file.getPath();
    }

    static void idle(int ms) {
        // idleFor moves the paused main looper's clock forward and runs every task due within that
        // span, so simulated seconds pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ActivityController<VideoLivePlay> controller;

    private VideoLivePlay start(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("name", "a.MP4").putExtra("stream", "stream");
        controller = Robolectric.buildActivity(VideoLivePlay.class, intent).setup();
        VideoLivePlay activity = controller.get();
        // The surface becomes available when the window first draws it (hardware drawing, which
        // Robolectric does not do), so the test hands it over as the framework would.
        TextureView texture = activity.findViewById(R.id.video_live);
        // The 1080 by 607 size is a 16:9 frame, since 1080 * 9 / 16 is 607 in integer division.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1080, 607);
        return activity;
    }

    private static String text(VideoLivePlay a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void localFilePlaysPausesResumesRestartsAndTurns() throws Exception {
        VideoLivePlay a = start(mp4(Util.local_video_path, "a.MP4", 10));
        View plays = a.findViewById(R.id.plays);
        SeekBar bar = a.findViewById(R.id.seekbar);
        idle(3000);
        assertEquals("00:03", text(a, R.id.run_time));
        assertEquals("00:10", text(a, R.id.end_time));
        // A 10 s file gives a bar maximum of 10000, so the bar counts milliseconds.
        assertEquals(10000, bar.getMax());
        assertEquals(3, bar.getProgress() / 1000);
        // A tap on the video pauses playback: after two more seconds the time stays 00:03 and the
        // play overlay shows.
        a.findViewById(R.id.video_live).performClick();
        idle(2000);
        assertEquals(View.VISIBLE, plays.getVisibility());
        assertEquals("00:03", text(a, R.id.run_time));
        // The overlay resumes playback, so 3 s plus 2 s reads 00:05; six more seconds would reach
        // 11 s, but the time must stop at the 10 s end with the overlay shown again.
        plays.performClick();
        idle(2000);
        assertEquals("00:05", text(a, R.id.run_time));
        idle(6000);
        assertEquals("00:10", text(a, R.id.run_time));
        assertEquals(View.VISIBLE, plays.getVisibility());
        // Play at the end restarts from zero, so one second later the label reads 00:01.
        plays.performClick();
        idle(1000);
        assertEquals("00:01", text(a, R.id.run_time));
        // The size button requests landscape and keeps a 16:9 box until the configuration actually
        // changes, after which the box fills the height.
        a.findViewById(R.id.video_size).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        View box = a.findViewById(R.id.rl_live_layout);
        assertEquals(box.getLayoutParams().width * 9 / 16, box.getLayoutParams().height);
        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().height);
    }

    @Test
    public void timesReadTheSameInAHalfHourZone() throws Exception {
        // Kolkata is 5:30 ahead of UTC, so a half-hour offset leaking into the times would show
        // here; the old zone is restored in finally so later tests are unaffected.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            VideoLivePlay a = start(mp4(Util.local_video_path, "a.MP4", 10));
            idle(3000);
            assertEquals("00:03", text(a, R.id.run_time));
            assertEquals("00:10", text(a, R.id.end_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void streamOfUnknownLengthRunsOnWithoutEnding() {
        // Nothing is served at this device URL, so no length is known: the time keeps running, the
        // end stays 00:00 and the overlay stays hidden.
        VideoLivePlay a = start(Util.device_http + "/CARDV/MOVIE/a.MP4");
        idle(5000);
        assertEquals("00:05", text(a, R.id.run_time));
        assertEquals("00:00", text(a, R.id.end_time));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.plays).getVisibility());
    }
}
