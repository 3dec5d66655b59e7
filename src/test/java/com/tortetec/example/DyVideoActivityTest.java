/*
 * Robolectric tests for the live-view screen DyVideoActivity, plus helpers that DyMenuActivityTest
 * also uses. until polls a condition while draining the main looper, field reads private fields
 * through reflection, and shown finds a showing dialog by a text view's string. open builds the
 * screen with the home screen's extra and fires the TextureView's surface callback by hand. It
 * then waits for the static media player to play, the "5011" command and the camera's event link.
 * Tests drive the record button and tabs, inject camera events with sendEvent and step the
 * lifecycle through controller.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.activity.MainvActivity;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DyVideoActivityTest {
    @Rule
    public CameraRule rule = new CameraRule();
    private DyVideoActivity activity;
    private ActivityController<DyVideoActivity> controller;

    /**
     * Tries up to 250 times with 20 ms sleeps, about 5 s, idling the main looper each round so
     * posted UI work runs. It returns without failing when time runs out, so callers assert
     * afterwards.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The last idle runs work posted by the final round, even when done was true on the first
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Reflection errors become an AssertionError, so a renamed field fails the test
            // directly.
            throw new AssertionError(e);
        }
    }

    /** The dialog on screen whose view textId reads the string stringId. */
    static Dialog shown(int textId, int stringId) {
        String want = RuntimeEnvironment.getApplication().getString(stringId);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and only if they hold a view with textId.
            TextView v = d.isShowing() ? d.findViewById(textId) : null;
            if (v != null && v.getText().toString().equals(want)) {
                return d;
            }
        }
        return null;
    }

    private static MediaPlayer player() {
        // Read as a static field, hence the null target; it stays null until the screen creates a
        // player.
        return (MediaPlayer) field(DyVideoActivity.class, null, "mediaPlayer");
    }

    /** The live view on DY Wi-Fi as the home screen opens it; its surface comes up once laid out. */
    private void open() throws Exception {
        start();
        surface();
        until(() -> player() != null && player().isPlaying() && rule.camera.received().contains("5011"));
        assertTrue(rule.camera.waitForEventLink(5000));
    }

    private void surface() {
        TextureView view = activity.findViewById(R.id.mTextureView);
        // Robolectric does not lay out a real surface, so the listener is called directly with a
        // 1080×1920 SurfaceTexture.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
    }

    private void start() {
        // Set before the screen is built, since the record tests need recording allowed.
        NVTKitModel.isRecAble = true;
        CameraRule.joinWifi("DY16_CAMERA");
        // The "Living"="Video" extra matches how the home screen opens this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DyVideoActivity.class).putExtra("Living", "Video");
        controller = Robolectric.buildActivity(DyVideoActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void record(String sent) throws Exception {
        activity.findViewById(R.id.button_record).performClick();
        // Waits until the command arrived and a later "5005" request followed it; lastIndexOf >
        // indexOf confirms the screen re-read the camera after the toggle.
        until(() -> rule.camera.received().contains(sent) && rule.camera.received().lastIndexOf("5005") > rule.camera.received().indexOf(sent));
    }

    @Test
    public void liveViewShowsStatusAndRecordsInTheCameraTab() throws Exception {
        rule.camera.setSetting("8006", "1");
        rule.camera.setSetting("8012", "1");
        open();
        // 3005 must carry exactly Util.getTime1(), while 3006 is checked only by prefix.
        assertTrue(rule.camera.received().contains("3005=" + Util.getTime1()));
        assertTrue(rule.camera.received().stream().anyMatch(c -> c.startsWith("3006=")));
        // Reads the player's media and its mUri to check that the stream is Util.photo_url.
        Object media = field(MediaPlayer.class, player(), "mMedia");
        assertEquals(Uri.parse(Util.photo_url), field(media.getClass(), media, "mUri"));
        assertEquals("1920x1080 30fps", text(R.id.textView_top_resolution));
        assertEquals("01:00:00", text(R.id.textView_top_max_record_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_size).getVisibility());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.video_tab_layout)).getSelectedTabPosition());

        // With 8006 and 8012 seeded, the first press sends 8004=1 and shows "(Recording...)", and
        // the second sends 8004=0.
        record("8004=1");
        assertTrue(rule.camera.isRecording());
        assertEquals("(Recording...)", text(R.id.textView_top_max_record_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_time).getVisibility());
        record("8004=0");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_onRecord).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tab).getVisibility());
    }

    @Test
    public void recordCommandFollowsTheTab() throws Exception {
        open();
        // Tab 0 toggles recording with 2001=1 and 2001=0; after selecting tab 2 the record press
        // sends 8005=1.
        record("2001=1");
        record("2001=0");
        ((TabLayout) activity.findViewById(R.id.video_tab_layout)).getTabAt(2).select();
        record("8005=1");
        assertTrue(rule.camera.isRecording());
    }

    @Test
    public void batteryIconFollowsTheCamera() throws Exception {
        // Battery "4" shows battery_25; after setting "5", the "1112" event must switch the icon
        // to battery_charging.
        rule.camera.setBattery("4");
        open();
        ImageView battery = activity.findViewById(R.id.iv_battery);
        assertEquals(R.drawable.battery_25, shadowOf(battery.getDrawable()).getCreatedFromResId());
        rule.camera.setBattery("5");
        rule.camera.sendEvent("1112");
        until(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.drawable.battery_charging);
        assertEquals(R.drawable.battery_charging, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cardRemovedRefusesRecording() throws Exception {
        open();
        // Event "10" must show "card removed"; a record press then gives the sd_error toast and
        // sends no 2001 command.
        rule.camera.sendEvent("10");
        until(() -> text(R.id.textView_top_max_record_time).equals("card removed"));
        assertEquals("card removed", text(R.id.textView_top_max_record_time));
        activity.findViewById(R.id.button_record).performClick();
        assertEquals(activity.getString(R.string.sd_error), ShadowToast.getTextOfLatestToast());
        assertTrue(rule.camera.received().stream().noneMatch(c -> c.startsWith("2001=")));
    }

    @Test
    public void lostLinkShowsWifiErrorThatLeadsHome() throws Exception {
        open();
        // Event "6" opens the Wi-Fi error dialog, and its button starts MainvActivity with
        // "Format" as the Format extra.
        rule.camera.sendEvent("6");
        until(() -> shown(R.id.prog_msg, R.string.wifi_erorr_msg) != null);
        shown(R.id.prog_msg, R.string.wifi_erorr_msg).findViewById(R.id.prog_butt).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainvActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Format", home.getStringExtra("Format"));
    }

    @Test
    public void backgroundAndCloseReleaseWhatTheScreenHeld() throws Exception {
        open();
        // Waits until the blink timer exists so that the test can check later that it was
        // cancelled.
        until(() -> field(DyVideoActivity.class, activity, "blinkTimer") != null);
        Timer blink = (Timer) field(DyVideoActivity.class, activity, "blinkTimer");
        MediaPlayer first = player();
        controller.pause();
        // The surface callback is fired again between pause and resume.
        surface();
        controller.resume();
        // The first player must be released, and its timer cancelled, which is why Timer.schedule
        // throws IllegalStateException.
        assertTrue((Boolean) field(MediaPlayer.class, first, "mReleased"));
        assertThrows(IllegalStateException.class, () -> blink.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        until(() -> player().isPlaying());
        MediaPlayer second = player();
        // A full teardown must release the second player and leave the latest wake lock not held.
        controller.pause().stop().destroy();
        assertTrue((Boolean) field(MediaPlayer.class, second, "mReleased"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void timeoutDialogCanBeClosedAndCardInsertDoesNotBlockTheScreen() throws Exception {
        open();
        // Event "-1001" must open a ProgressDialog whose negative button is visible, so the user
        // can close it.
        rule.camera.sendEvent("-1001");
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, ((ProgressDialog) timeout).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        timeout.dismiss();
        // While the test holds the camera it answers nothing, as a slow camera would.
        synchronized (rule.camera) {
            long start = System.currentTimeMillis();
            rule.camera.sendEvent("9");
            until(() -> activity.getString(R.string.SD_card_insert).equals(ShadowToast.getTextOfLatestToast()));
            // The insert toast must appear within 2.5 s while the camera is silent, so handling
            // the event does not wait on a camera reply.
            assertTrue(System.currentTimeMillis() - start < 2500);
        }
    }

    @Test
    public void noCameraShowsInitFail() throws Exception {
        // With the camera stopped and the Wi-Fi event listener removed, starting the screen must
        // show the Init_Fail dialog.
        rule.camera.stop();
        NVTKitModel.removeWifiEventListener();
        start();
        until(() -> shown(R.id.msg, R.string.Init_Fail) != null);
        assertNotNull(shown(R.id.msg, R.string.Init_Fail));
    }
}
