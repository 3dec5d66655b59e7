/*
 * Robolectric tests for the camera settings screen DyMenuActivity and its subclass MenuActivity,
 * run against CameraRule's simulated camera. Each test may seed camera values with setSetting,
 * then open the screen on a camera SSID and wait for the values to load. Rows are then driven
 * through pick for list dialogs, save for confirm dialogs and enter for text dialogs. The checks
 * cover the labels shown and the command strings in rule.camera.received(). until and shown come
 * from DyVideoActivityTest.
 */
package com.tortetec.example;

import static com.tortetec.example.DyVideoActivityTest.shown;
import static com.tortetec.example.DyVideoActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.activity.MainvActivity;
import com.tortetec.nvtkit.NVTKitModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DyMenuActivityTest {
    @Rule
    public CameraRule rule = new CameraRule();
    DyMenuActivity activity;

    /** Opens the settings screen (DY or INNOVV) on the camera's Wi-Fi and waits for its values. */
    void open(Class<? extends DyMenuActivity> screen, String ssid) throws Exception {
        // The Wi-Fi is joined before the screen is built, so the screen starts on the given camera
        // network.
        CameraRule.joinWifi(ssid);
        activity = Robolectric.buildActivity(screen).setup().get();
        // Waits for the "5005" request and for the version label to leave its "-" placeholder, so
        // the labels hold loaded values.
        until(() -> rule.camera.received().contains("5005"));
        until(() -> !text(R.id.textView_system_version).equals("-"));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row and picks an item of the list dialog it opens; waits for the command. */
    void pick(int row, int position, String sent) throws Exception {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both dialog kinds: a system AlertDialog with a list, or a custom dialog holding
        // dialog_listview, clicked with no view and id 0.
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
            shadowOf((AlertDialog) dialog).clickOnItem(position);
        } else {
            ((ListView) dialog.findViewById(R.id.dialog_listview)).performItemClick(null, position, 0);
        }
        until(() -> rule.camera.received().contains(sent));
        // until(() -> true) skips its loop and idles the main looper once, so a label update
        // posted after the reply is applied before the caller asserts.
        Thread.sleep(100);
        until(() -> true);
    }

    void save(int row) {
        activity.findViewById(row).performClick();
        // The row's confirm dialog is accepted through its save button.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
    }

    void enter(int row, String input) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dig_editText)).setText(input);
        dialog.findViewById(R.id.save).performClick();
    }

    @Test
    public void rowsShowTheCameraValuesAndSendTheirCommands() throws Exception {
        // Each seeded value must show on open; for example, 5032 set to 1 shows PAL, and picking
        // position 0 later sends 5032=0 and shows NTSC.
        rule.camera.setSetting("2003", "3");
        rule.camera.setSetting("5032", "1");
        rule.camera.setSetting("3040", "2");
        rule.camera.setSetting("3043", "1");
        open(DyMenuActivity.class, "DY16_CAMERA");
        assertEquals("60 Hz", text(R.id.setting_frequency));
        assertEquals("20240101", text(R.id.textView_system_version));
        assertEquals("5 min", text(R.id.textView_record_info_cyclicRecord));
        assertEquals("1920x1080 30fps", text(R.id.textView_record_info_recSize));
        assertEquals("PAL", text(R.id.textView_adv_setting_TVformat));
        assertEquals("5 s", text(R.id.setting_Ttime_lapse));
        assertEquals(activity.getString(R.string.On), text(R.id.tv_audio));

        // Picking position 1 in the loop row sends 2003=1 and the label changes from 5 min to 1
        // min.
        pick(R.id.layout_loop, 1, "2003=1");
        assertEquals("1 min", text(R.id.textView_record_info_cyclicRecord));
        pick(R.id.layout_res, 1, "2002=1");
        assertEquals("1280x720 30fps", text(R.id.textView_record_info_recSize));
        pick(R.id.textView_adv_setting_TVformat, 0, "5032=0");
        assertEquals("NTSC", text(R.id.textView_adv_setting_TVformat));
        pick(R.id.ll__frame, 0, "8008=1");
        assertEquals("120 fps", text(R.id.frame_shrink));
        pick(R.id.textView_adv_setting_auto_shotdown, 3, "3007=3");
        // Tapping the checkbox must switch the label to Off and send 2007=0.
        activity.findViewById(R.id.CheckBox_audio).performClick();
        until(() -> text(R.id.tv_audio).equals(activity.getString(R.string.Offs)));
        assertTrue(rule.camera.received().contains("2007=0"));
    }

    @Test
    public void systemRowsSendTheirCommands() throws Exception {
        open(DyMenuActivity.class, "DY16_CAMERA");
        save(R.id.layout_format);
        // The format must be confirmed by the sd_success toast and the 5035=1 command.
        until(() -> activity.getString(R.string.sd_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rule.camera.received().contains("5035=1"));
        save(R.id.ll_syn_tiem);
        // The typed "AB 12" reaches the camera as "3041=1 AB12" with the space removed, and "CAR"
        // is sent as "5050=DY16_CAR" with the prefix added.
        enter(R.id.layout_edtype, "AB 12");
        enter(R.id.textView_camera_info_SSID, "CAR");
        activity.findViewById(R.id.textView_network_cache).performClick();
        AlertDialog cache = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(cache).getView()).setText("800");
        cache.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> text(R.id.textView_network_cache).equals("800 ms"));
        assertEquals("800 ms", text(R.id.textView_network_cache));
        until(() -> rule.camera.received().contains("5050=DY16_CAR"));
        // The time commands vary with the clock, so only their 3005= and 3006= prefixes are
        // checked.
        assertTrue(rule.camera.received().stream().anyMatch(c -> c.startsWith("3005=")));
        assertTrue(rule.camera.received().stream().anyMatch(c -> c.startsWith("3006=")));
        assertTrue(rule.camera.received().contains("3041=1 AB12"));
        save(R.id.layout_system);
        until(() -> rule.camera.received().contains("5037"));
        assertTrue(rule.camera.received().contains("5037"));
        // 5 s after the rename the screen asks the user to join the renamed camera again.
        until(() -> shown(R.id.prog_title, R.string.ssid_Changed) != null);
        until(() -> shown(R.id.prog_title, R.string.ssid_Changed) != null);
        assertNotNull(shown(R.id.prog_title, R.string.ssid_Changed));
    }

    @Test
    public void loadingClosesWhenTheCameraStopsAnsweringAfterTheHeartbeat() throws Exception {
        CameraRule.joinWifi("DY16_CAMERA");
        // The camera answers nothing while the test holds it, so the heartbeat is answered only
        // after the screen is up.
        synchronized (rule.camera) {
            activity = Robolectric.buildActivity(DyMenuActivity.class).setup().get();
            // The wait happens while the camera is held, so only the request, not its answer, has
            // arrived.
            until(() -> rule.camera.received().contains("5001"));
        }
        // After the lock is released, 300 ms lets the held replies through, and then the camera is
        // stopped.
        Thread.sleep(300);
        rule.camera.stop();
        // The Please_wait dialog must close even though the camera no longer answers.
        until(() -> shown(R.id.prog_msg, R.string.Please_wait) == null);
        assertNull(shown(R.id.prog_msg, R.string.Please_wait));
        // Calling isRecording shows Please_wait again, and it must close again with the camera
        // gone.
        activity.isRecording();
        assertNotNull(shown(R.id.prog_msg, R.string.Please_wait));
        until(() -> shown(R.id.prog_msg, R.string.Please_wait) == null);
        assertNull(shown(R.id.prog_msg, R.string.Please_wait));
    }

    @Test
    public void powerOffTurnsTheCameraOffAndReturnsHome() throws Exception {
        open(DyMenuActivity.class, "DY16_CAMERA");
        save(R.id.power_off);
        // The home screen starts at once, while 3007=1 may reach the camera slightly later, so the
        // test waits for it before checking that the screen is finishing.
        assertEquals(MainvActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        until(() -> rule.camera.received().contains("3007=1"));
        assertTrue(activity.isFinishing() && rule.camera.received().contains("3007=1"));
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        open(DyMenuActivity.class, "DY16_CAMERA");
        // A seven-character password is refused with the Text_length toast.
        enter(R.id.textView_camera_info_pwd, "1234567");
        assertEquals(activity.getString(R.string.Text_length), ShadowToast.getTextOfLatestToast());
        // The 200 ms gives a wrongly sent command time to arrive before checking that nothing
        // starting with 5051 was received.
        Thread.sleep(200);
        assertFalse(rule.camera.received().stream().anyMatch(c -> c.startsWith("5051")));
    }

    @Test
    public void innovvSettingsShowAndChangeTheCameraValues() throws Exception {
        rule.camera.setSetting("1002", "2");
        // The INNOVV SSID opens MenuActivity; 1002 seeded as 2 shows 5M, and picking position 1
        // sends 1002=1 and shows 8M.
        open(MenuActivity.class, "INNOVV_C5_CAMERA");
        assertEquals("5M", text(R.id.textView_photo_info_photoSize));
        pick(R.id.textView_photo_info_photoSize, 1, "1002=1");
        assertEquals("8M", text(R.id.textView_photo_info_photoSize));
    }
}
