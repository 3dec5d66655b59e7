package com.tortetec.example;

import static com.tortetec.example.VideoActivityTest.live;
import static com.tortetec.example.VideoActivityTest.text;
import static com.tortetec.example.VideoActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.maple.innovv.R;
import com.tortetec.CameraRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: INNOVV photo mode (VideoActivity, Living=Photo) and the mode switch. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityPhotoTest {
    @Rule
    public CameraRule rule = new CameraRule();

    @Test
    public void photoModeTakesPhotoAndSwitchesMode() throws Exception {
        // In photo mode the top label shows the camera's free-photo count, 999 by default, so live
        // waits until that label appears.
        VideoActivity a = live("Photo", "999");
        assertEquals("0", rule.camera.getMode());
        a.findViewById(R.id.button_capture).performClick();
        // Each photo lowers the camera's free-photo count by one, so the label goes from 999 to
        // 998.
        assertTrue(until(() -> "998".equals(text(a, R.id.textView_top_max_record_time))));

        Button sw = a.findViewById(R.id.button_mode_switch);
        sw.performClick();
        // Mode "1" is video, where the label shows the camera's maximum record time of 3600 s as
        // 01:00:00.
        assertTrue(until(() -> "1".equals(rule.camera.getMode()) && "01:00:00".equals(text(a, R.id.textView_top_max_record_time))));
        assertEquals(R.drawable.mode_changeto_still, shadowOf(sw.getBackground()).getCreatedFromResId());
        sw.performClick();
        // Switching back must restore mode "0" and the photo count, which is still 998 after the
        // earlier photo.
        assertTrue(until(() -> "0".equals(rule.camera.getMode()) && "998".equals(text(a, R.id.textView_top_max_record_time))));
        assertEquals(R.drawable.mode_changeto_video, shadowOf(sw.getBackground()).getCreatedFromResId());
    }

    @Test
    public void noUsableCardRefusesPhoto() throws Exception {
        rule.camera.setCardStatus("0");
        VideoActivity a = VideoActivityTest.open("Photo");
        // Waiting for mode "0" makes sure the screen has finished its start-up exchange before the
        // button is pressed.
        assertTrue(until(() -> "0".equals(rule.camera.getMode())));
        a.findViewById(R.id.button_capture).performClick();
        assertEquals("SD card ERROR!!", ShadowToast.getTextOfLatestToast());
        // 5030 is the take-photo command code; its absence proves the refusal happened in the app.
        assertFalse(rule.camera.received().contains("5030"));
    }
}
