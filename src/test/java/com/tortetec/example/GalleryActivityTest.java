/*
 * Robolectric tests of GalleryActivity, which shows one photo at a time. A photo comes either from
 * the simulated camera that CameraRule serves, with a generated JPEG on its card, or from the
 * phone's local photo folder, where the user can swipe between photos. Each test writes
 * solid-colour JPEGs with jpeg and launches the activity through open with the extras the gallery
 * reads. It then identifies the shown photo by the masked centre pixel that shown returns. swipe
 * feeds a synthetic horizontal drag to the image view.
 */
package com.tortetec.example;

import static com.tortetec.example.ListActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.maple.innovv.R;
import com.tortetec.CameraRule;
import com.tortetec.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Rule public CameraRule rule = new CameraRule();

    @Before
    public void freshPhone() throws Exception {
        // Reuses the list suite's setup so both suites start from the same folders; only that
        // method runs on the throwaway instance, and its rule is not applied.
        new ListActivityTest().freshPhone();
    }

    /**
     * JPEG is lossy, so the decoded colour can drift slightly from rgb; shown masks the pixel to
     * absorb that.
     */
    static void jpeg(File f, int rgb) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // i runs 0..63 with column i % 8 and row i / 8, so i=10 sets pixel (2,1).
        for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, rgb);
        ImageIO.write(image, "jpg", f);
    }

    Activity open(String name, String url, String loc) {
        // loc is null for camera photos and "locp" for local ones, and position is always 0.
        Intent intent = new Intent().putExtra("name", name).putExtra("url", url).putExtra("position", 0).putExtra("loc", loc);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    static int shown(Activity a) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable();
        // Returns 0 when nothing is shown, otherwise keeps only the high nibble of each colour
        // channel and drops alpha, so a decoded 0xFF05F40A reads 0x00F000; the test colours have
        // zero low nibbles and never mask to 0.
        return d == null || d.getBitmap() == null ? 0 : d.getBitmap().getPixel(4, 4) & 0xF0F0F0;
    }

    @Test
    public void remotePhotoDownloadedAndBackReturnsToTheList() throws Exception {
        String name = "2017_0819_040257_005F.JPG", url = "http://" + rule.camera.address() + "/PHOTO/" + name;
        jpeg(new File(rule.card, "PHOTO/" + name), 0x00F000);
        Activity a = open(name, url, null);
        // The download runs off the main thread, so the check polls until the green photo appears.
        waitFor(() -> shown(a) == 0x00F000);
        rule.camera.stop();
        // With the camera stopped, a second gallery must show the same photo right after setup,
        // with no waiting.
        assertEquals(0x00F000, shown(open(name, url, null)));
        a.findViewById(R.id.return_back).performClick();
        assertTrue(a.isFinishing());
        // Back from a camera photo only finishes; no other screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Down, move and up at y=100 over 20 ms; from < to drags rightwards, which goes back a photo,
     * and from > to goes forward.
     */
    void swipe(Activity a, float from, float to) {
        ImageView view = a.findViewById(R.id.imageView1);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 100, 0));
    }

    @Test
    public void localPhotosSwipedThroughTheFolder() throws Exception {
        File folder = new File(Util.local_photo_path);
        jpeg(new File(folder, "A.JPG"), 0xF00000);
        jpeg(new File(folder, "B.JPG"), 0x0000F0);
        // folder.list gives no order, so the test reads the order rather than assuming A before B.
        String[] list = folder.list();
        Activity a = open(list[0], folder + "/" + list[0], "locp");
        int first = shown(a);
        swipe(a, 50, 400);
        // Swiping back from the first photo keeps it and toasts The_first.
        assertEquals(Util.getString(R.string.The_first), ShadowToast.getTextOfLatestToast());
        swipe(a, 400, 50);
        // A forward swipe shows list[1], whose colour depends on which file the listing returned
        // second.
        assertEquals(list[1].equals("A.JPG") ? 0xF00000 : 0x0000F0, shown(a));
        swipe(a, 400, 50);
        assertEquals(Util.getString(R.string.The_last), ShadowToast.getTextOfLatestToast());
        swipe(a, 50, 400);
        assertEquals(first, shown(a));
        a.findViewById(R.id.return_back).performClick();
        // Back from a local photo returns to LocalFileActivity on its photo tab.
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalFileActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("isPhoto", back.getStringExtra("isPhoto"));
    }
}
