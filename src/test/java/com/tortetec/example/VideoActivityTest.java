package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.activity.MainvActivity;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.ShowDialog;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.TimerTask;
import java.util.concurrent.Callable;

/** Job 7: INNOVV live view and recording (VideoActivity, Living=Video), and its events. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public CameraRule rule = new CameraRule();

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s of real time, idling the main looper each
     * round so that work posted from camera threads gets run. On timeout it returns false instead
     * of throwing, which leaves the caller's assertTrue to fail.
     */
    static boolean until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    static VideoActivity open(String living) {
        // Each screen starts with recording allowed and the phone on a network named like the
        // camera; this static flag is set here because earlier tests may have cleared it.
        NVTKitModel.isRecAble = true;
        CameraRule.joinWifi("INNOVV_C5_TEST");
        return Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("Living", living)).setup().get();
    }

    static String text(VideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the player reports playing and the top label shows the text expected for the
     * mode, and only then hands the activity over.
     */
    static VideoActivity live(String living, String label) throws Exception {
        VideoActivity a = open(living);
        assertTrue(until(() -> NVTKitModel.videoQryisPlaying() && label.equals(text(a, R.id.textView_top_max_record_time))));
        return a;
    }

    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveViewSyncsClockShowsStatusRecordsAndSetsEv() throws Exception {
        // Settings are seeded before the screen opens so it reads them at start: size index 1 is
        // the second entry of the camera's size list, "1280x720 30fps", and EV 4 should put the
        // bar at 4.
        rule.camera.setSetting("2002", "1");
        rule.camera.setSetting("2005", "4");
        VideoActivity a = live("Video", "01:00:00");
        // On start the screen is expected to send 3005 with today's date from Util.getTime1 and
        // 3006 with a time of the form hh:mm:ss.
        assertTrue(rule.camera.received().contains("3005=" + Util.getTime1()));
        assertTrue(rule.camera.received().stream().anyMatch(c -> c.matches("3006=\\d\\d:\\d\\d:\\d\\d")));
        assertEquals("1", rule.camera.getMode());
        assertEquals("1280x720 30fps", text(a, R.id.textView_top_resolution));
        SeekBar ev = a.findViewById(R.id.seekBar_MovieEV);
        assertEquals(4, ev.getProgress());

        // Taking a photo while not recording must be refused with a toast.
        a.findViewById(R.id.button_pic_on_record).performClick();
        assertEquals("Not in REC!!", ShadowToast.getTextOfLatestToast());

        ImageView record = a.findViewById(R.id.button_record);
        View dot = a.findViewById(R.id.image_onRecord);
        record.performClick();
        assertTrue(until(() -> icon(record) == R.mipmap.shutter_rec_stop));
        assertTrue(rule.camera.isRecording());
        assertEquals("(Recording...)", text(a, R.id.textView_top_max_record_time));
        assertTrue(until(() -> dot.getVisibility() == View.VISIBLE));
        // The dot is seen both visible and invisible, which shows the blink timer toggling it.
        assertTrue(until(() -> dot.getVisibility() == View.INVISIBLE)); // blinks

        // While recording, a finished EV drag must be refused with a toast instead of being sent.
        shadowOf(ev).getOnSeekBarChangeListener().onStopTrackingTouch(ev);
        assertEquals(a.getString(R.string.Unable_to_get_the_brightness), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.button_pic_on_record).performClick();
        // 5031 is the camera's record-time capture command, which the camera accepts only while
        // recording.
        assertTrue(until(() -> rule.camera.received().contains("5031")));

        record.performClick();
        assertTrue(until(() -> icon(record) == R.mipmap.shutter_rec_start));
        // Stopping sends 2001=0 and hides the dot at once.
        assertTrue(rule.camera.received().contains("2001=0"));
        assertEquals(View.INVISIBLE, dot.getVisibility());

        ev.setProgress(3);
        shadowOf(ev).getOnSeekBarChangeListener().onStopTrackingTouch(ev);
        // Progress 3 is expected to be stored on the camera as "9", so the bar position and the
        // value sent differ.
        assertTrue(until(() -> "9".equals(rule.camera.getSetting("2005"))));
    }

    @Test
    public void cardEventsAndLinkLossAreHandled() throws Exception {
        VideoActivity a = live("Video", "01:00:00");
        // The camera pushes events only to links that are already open, so an event sent before
        // this wait would be lost.
        assertTrue(rule.camera.waitForEventLink(5000));

        // Event -7 is expected to show the card dialog and clear isRecAble, after which the record
        // button only shows a toast.
        rule.camera.sendEvent("-7");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ShowDialog && !NVTKitModel.isRecAble));
        a.findViewById(R.id.button_record).performClick();
        assertEquals("SD card ERROR!!", ShadowToast.getTextOfLatestToast());

        // Event 9 (card inserted) re-enables recording; event 10 (card removed) disables it again,
        // and no record start may have been sent.
        rule.camera.sendEvent("9");
        assertTrue(until(() -> "SD card insert!!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(NVTKitModel.isRecAble);
        rule.camera.sendEvent("10");
        assertTrue(until(() -> "card removed".equals(text(a, R.id.textView_top_max_record_time))));
        assertFalse(NVTKitModel.isRecAble);
        assertFalse(rule.camera.received().contains("2001=1"));

        // Event 6 is expected to show the Wi-Fi error in a MyProgressDialog, whose button goes
        // home with the "Format" extra.
        rule.camera.sendEvent("6");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog lost = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.wifi_erorr_msg), ((TextView) lost.findViewById(R.id.prog_msg)).getText().toString());
        lost.findViewById(R.id.prog_butt).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainvActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Format", home.getStringExtra("Format"));
    }

    @Test
    public void socketTimeoutDialogClosesScreen() throws Exception {
        VideoActivity a = live("Video", "01:00:00");
        assertTrue(rule.camera.waitForEventLink(5000));
        // Event -1001 is expected to raise a ProgressDialog whose negative button finishes the
        // screen.
        rule.camera.sendEvent("-1001");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(until(a::isFinishing));
    }

    @Test
    public void pauseStopsBlinkTimerAndDestroyReleasesWakeLock() throws Exception {
        CameraRule.joinWifi("INNOVV_C5_TEST");
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("Living", "Video")).setup();
        VideoActivity a = c.get();
        // The blink timer is created asynchronously, so the test waits for it before pausing.
        assertTrue(until(() -> a.blinkTimer != null));
        c.pause();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this proves
        // that pause cancelled it.
        assertThrows(IllegalStateException.class, () -> a.blinkTimer.schedule(new TimerTask() {
            public void run() {}
        }, 60000));
        c.stop().destroy();
        // After stop and destroy the latest wake lock must no longer be held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void noCameraShowsInitFailAndGoesHome() throws Exception {
        // With the camera stopped before the screen opens, start-up must fail with the Init_Fail
        // dialog, whose save button goes home.
        rule.camera.stop();
        VideoActivity a = open("Video");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null
                && a.getString(R.string.Init_Fail).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString())));
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(MainvActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
