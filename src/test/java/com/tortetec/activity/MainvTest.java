/*
 * Drives the home screen under Robolectric against the camera held by CameraRule, and joins a
 * chosen Wi-Fi SSID before each screen is built. The helpers build a screen, click a view, and
 * read the next started activity, a dialog message or a toast. await lets real time pass and
 * drains the main looper, so results posted from the camera exchange reach the screen. The tests
 * cover the first-run notice, the requests the camera receives, and the warning dialogs. They also
 * cover which screen each button opens on a camera SSID, a Dy SSID and an ordinary network.
 */
package com.tortetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.example.*;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class MainvTest {
    /**
     * Tests set up rule.camera before they call home(), so its state is already in place when the
     * screen starts.
     */
    @Rule public CameraRule rule = new CameraRule();

    /**
     * Joins the SSID first, then runs create, start and resume. Clearing the started activities
     * afterwards means a later getNextStartedActivity returns only what the test's own tap
     * started.
     */
    private MainvActivity home(String ssid) {
        CameraRule.joinWifi(ssid);
        MainvActivity home = Robolectric.buildActivity(MainvActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Runs the main looper for up to tenths * 100 ms of real time, until done. */
    static boolean await(int tenths, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true costs no time.
        // For example, await(50, ...) waits at most 5 s, and await(30, () -> false) always spends
        // the full 3 s and returns false. Idling after each sleep runs whatever was posted to the
        // main looper in the meantime.
        for (int i = 0; i < tenths && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** The message of the next SettingDialog. */
    private String dialogMessage() throws InterruptedException {
        // Waits up to 5 s for the latest dialog to contain the msg view. The result is not
        // checked, so if the view never appears, the next line fails with a NullPointerException
        // instead of an assertion.
        await(50, () -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    private Intent tap(MainvActivity home, int button) {
        home.findViewById(button).performClick();
        // Returns null when the click started nothing, which several tests assert.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void privacyNoticeUntilOk() {
        // The notice is expected on the very first launch, with no SSID joined.
        Robolectric.buildActivity(MainvActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.ok).performClick();
        assertFalse(notice.isShowing());
        assertTrue(PreferenceUtils.getBoolean(RuntimeEnvironment.getApplication(), "first"));
        // After OK, a second launch must show no new dialog, so the latest dialog is still the
        // same dismissed instance.
        Robolectric.buildActivity(MainvActivity.class).setup();
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeReadsCameraAndStartsRecording() throws Exception {
        // isRecAble is static, so this test sets the value itself instead of inheriting one from
        // another test.
        NVTKitModel.isRecAble = true;
        home("INNOVV_C5_1234");
        // Waits up to 8 s for the 2001=1 request. By that point the other listed requests must
        // also have been received and the static heartbeat flag set.
        assertTrue(await(80, () -> rule.camera.received().contains("2001=1")));
        assertTrue(rule.camera.received().containsAll(Arrays.asList("5001", "5010=1", "5012", "5013")));
        assertTrue(NVTKitModel.isHeartbeat);
    }

    // The camera reports recording in the tests below, so no record request outlives them.
    @Test
    public void unknownCardFormatShowsFreeSpace() throws Exception {
        rule.camera.setRecording(true);
        rule.camera.setCardStatus("3025");
        // 536870912 bytes is 512 × 1024 × 1024, which the screen must show as 512 MB.
        rule.camera.setFreeSpace(536870912L);
        MainvActivity home = home("INNOVV_C5_1234");
        // Card status 3025 makes the screen ask with the sd_car message. Pressing save must then
        // send 5035=1 and refresh the free space.
        assertEquals(home.getString(R.string.sd_car), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        TextView space = home.findViewById(R.id.textView_card_info_space);
        assertTrue(await(50, () -> space.getText().toString().equals("512 MB")));
        assertTrue(rule.camera.received().contains("5035=1"));
    }

    @Test
    public void formatWithoutCameraShowsError() throws Exception {
        rule.camera.setRecording(true);
        rule.camera.setCardStatus("3025");
        MainvActivity home = home("INNOVV_C5_1234");
        assertEquals(home.getString(R.string.sd_car), dialogMessage());
        // The camera is stopped only after the dialog is up, so the save request itself fails and
        // must end in the sd_eorr toast.
        rule.camera.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // The wait's result is ignored, so the equality check below is the one that fails if no
        // toast appears.
        await(50, () -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.sd_eorr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badCommandShowsWarning() throws Exception {
        rule.camera.setRecording(true);
        // A BAD_COMMAND heartbeat reply must surface as the BadCommand dialog.
        rule.camera.setHeartbeat(Camera.Heartbeat.BAD_COMMAND);
        MainvActivity home = home("INNOVV_C5_1234");
        assertEquals(home.getString(R.string.BadCommand), dialogMessage());
    }

    @Test
    public void relaunchedHomeStillHandlesCameraEvents() throws Exception {
        rule.camera.setRecording(true);
        // A first home screen is created and destroyed before the one under test. Anything the
        // first leaves behind must not stop the second from handling camera events.
        Robolectric.buildActivity(MainvActivity.class).setup().destroy();
        home("INNOVV_C5_1234");
        assertTrue(await(80, () -> rule.camera.received().contains("5013")));
        assertTrue(rule.camera.waitForEventLink(5000));
        // The 4&1 event sent over the event link must lead the new screen to send 5005.
        rule.camera.sendEvent("4&1");
        assertTrue(await(50, () -> rule.camera.received().contains("5005")));
    }

    @Test
    public void innovvButtonsOpenCameraScreens() throws Exception {
        rule.camera.setRecording(true);
        MainvActivity home = home("INNOVV_C5_1234");
        // Setting, record and camera open camera screens. Record and camera are told apart only by
        // the Living extra, and the camera target's class is not checked.
        assertOpens(MenuActivity.class, tap(home, R.id.main_setting));
        Intent record = tap(home, R.id.main_record);
        assertOpens(VideoActivity.class, record);
        assertEquals("Video", record.getStringExtra("Living"));
        assertEquals("Photo", tap(home, R.id.main_camera).getStringExtra("Living"));
        // On a camera network, blog starts nothing and shows the network dialog instead.
        assertNull(tap(home, R.id.main_blog));
        assertEquals(home.getString(R.string.network), dialogMessage());
        await(30, () -> false); // the 2 s recording check of Setting/Camera ends inside this test
    }

    @Test
    public void dyButtonsOpenDyScreens() throws Exception {
        // On a Dy SSID, setting and record open the Dy screens, while the camera button only shows
        // a DVR toast. The 3 s wait lets delayed work end inside this test.
        MainvActivity home = home("DY16_ABCD");
        assertOpens(DyMenuActivity.class, tap(home, R.id.main_setting));
        assertOpens(DyVideoActivity.class, tap(home, R.id.main_record));
        assertNull(tap(home, R.id.main_camera));
        assertEquals("DVR", ShadowToast.getTextOfLatestToast());
        await(30, () -> false);
    }

    @Test
    public void offCameraButtonsOpenHelpAndPages() {
        MainvActivity home = home("HomeNet");
        // On a non-camera network, all three camera buttons open the Wi-Fi help screen with the
        // mian extra. The remaining buttons open their pages whatever the network.
        for (int button : new int[] {R.id.main_setting, R.id.main_record, R.id.main_camera}) {
            Intent help = tap(home, button);
            assertOpens(InWifiActivity.class, help);
            assertEquals("mian", help.getStringExtra("intent"));
        }
        assertOpens(AlbumActivity.class, tap(home, R.id.main_potot));
        assertOpens(BlogActivity.class, tap(home, R.id.main_blog));
        assertOpens(ShareActivity.class, tap(home, R.id.main_share));
        assertOpens(ShopActivity.class, tap(home, R.id.main_shop));
        assertOpens(WebActvity.class, tap(home, R.id.main_website));
    }
}
