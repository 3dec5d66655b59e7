/*
 * Drives PlaybackVlcActivity under Robolectric with a generated MP4, or with the stream URL in
 * Util.movie_url, and advances the main looper's clock to check the elapsed-time and length
 * labels, the seek bar, the play button's drawable and the video engine's state. Each test builds
 * its activity through start, which passes the URL as the "url" extra. The After hook stops
 * playback in NVTKitModel, so engine state doesn't carry from one test into the next.
 */
package com.tortetec.example;

import static com.tortetec.example.VideoLivePlayTest.idle;
import static com.tortetec.example.VideoLivePlayTest.mp4;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaybackVlcActivityTest {

    @After
    public void stopEngine() {
        NVTKitModel.videoStopPlay();
    }

    /**
     * setup() takes the activity through create, start and resume, so playback is expected to be
     * running before the first assertion.
     */
    private ActivityController<PlaybackVlcActivity> start(String url) {
        return Robolectric.buildActivity(PlaybackVlcActivity.class, new Intent().putExtra("url", url)).setup();
    }

    private static String text(PlaybackVlcActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(PlaybackVlcActivity a) {
        // Robolectric records which resource a drawable was inflated from, and comparing that id
        // is how the tests tell the pause icon from the playing icon.
        return shadowOf(a.findViewById(R.id.button_play).getBackground()).getCreatedFromResId();
    }

    @Test
    public void filePlaysPausesSeeksAndEndResets() throws Exception {
        PlaybackVlcActivity a = start(mp4(Util.local_movie_path, "b.MP4", 10)).get();
        SeekBar bar = a.findViewById(R.id.seekBar_videotime);
        assertEquals(R.drawable.control_pause, background(a));
        idle(2000);
        assertEquals("00:02", text(a, R.id.textView_time));
        assertEquals("00:10", text(a, R.id.textView_length));
        // Two seconds into a 10 s file the bar reads 20, so the bar is expected to run on a 0 to
        // 100 scale of the length.
        assertEquals(20, bar.getProgress());
        a.findViewById(R.id.button_play).performClick();
        assertEquals(R.drawable.control_playing, background(a));
        // While paused, two more seconds of clock must leave the time at 00:02.
        idle(2000);
        assertEquals("00:02", text(a, R.id.textView_time));
        a.findViewById(R.id.button_play).performClick();
        assertEquals(R.drawable.control_pause, background(a));
        // Setting progress alone does not seek, so the test calls onStopTrackingTouch itself, as a
        // finished drag would; 50 of 100 is the 5 s mark of 10 s, and one more second gives 00:06
        // and a bar of about 60, within 1.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1000);
        assertEquals("00:06", text(a, R.id.textView_time));
        assertEquals(60, bar.getProgress(), 1);
        // From 6 s, five more seconds pass the 10 s end, where the screen is expected to rewind to
        // 0, show the playing icon and leave the engine null.
        idle(5000);
        assertEquals(0, bar.getProgress());
        assertEquals("00:00", text(a, R.id.textView_time));
        assertEquals(R.drawable.control_playing, background(a));
        assertTrue(NVTKitModel.isVideoEngineNull());
        // Play after the end starts from 00:00, so one second later the label reads 00:01.
        a.findViewById(R.id.button_play).performClick();
        idle(1000);
        assertEquals("00:01", text(a, R.id.textView_time));
    }

    @Test
    public void leavingTheScreenStopsTheEngineAndComingBackPlaysAfresh() throws Exception {
        ActivityController<PlaybackVlcActivity> c = start(mp4(Util.local_movie_path, "c.MP4", 10));
        idle(3000);
        // Pausing must release the engine, and resuming must start the file from the beginning
        // rather than at 3 s.
        c.pause();
        assertTrue(NVTKitModel.isVideoEngineNull());
        c.resume();
        idle(1000);
        assertEquals("00:01", text(c.get(), R.id.textView_time));
    }

    @Test
    public void streamOfUnknownLengthRunsOn() {
        // The stream gives no length, so the length label is expected to stay 00:00 while the time
        // keeps counting.
        PlaybackVlcActivity a = start(Util.movie_url).get();
        idle(3000);
        assertEquals("00:03", text(a, R.id.textView_time));
        assertEquals("00:00", text(a, R.id.textView_length));
    }
}
