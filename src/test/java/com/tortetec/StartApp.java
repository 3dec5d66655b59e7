package com.tortetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetec.nvtkit.NVTKitModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the phone would: the stand-in camera on loopback, the phone's Wi-Fi on the
 * camera's INNOVV network, the launcher's intent, and each screen the app starts in turn, while
 * time passes. Prints every screen with its visible texts. Run it with
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule public CameraRule rule = new CameraRule();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CameraRule.joinWifi("INNOVV_C5_123456");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> screen = null;
        String shown = "";
        while (next != null) {
            if (screen != null && screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
            shown = show(screen.get(), "");
            next = null;
            // Time passes on the phone, 100 ms at a time, for up to 10 s, until the screen starts
            // another (the permission request names no screen and is left unanswered).
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                shown = show(screen.get(), shown);
                Intent started = shadowOf(screen.get()).getNextStartedActivity();
                next = started != null && started.getComponent() != null ? started : null;
            }
        }
        // The home screen talks to the camera on worker threads: give them real time.
        for (int i = 0; i < 50 && !rule.camera.received().contains("2001=1"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(screen.get(), shown);
        System.out.println("Camera " + rule.camera.address() + " received: " + rule.camera.received());
        System.out.println("Heartbeat answered: " + NVTKitModel.isHeartbeat + ", camera recording: "
                + rule.camera.isRecording());
    }

    /** Prints the screen and its shown dialogs with their visible texts, if they changed. */
    private static String show(Activity screen, String before) {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        StringBuilder out = new StringBuilder("[" + screen.getClass().getSimpleName() + "] " + texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.clear();
                collect(dialog.getWindow().getDecorView(), texts);
                out.append("\n    dialog ").append(texts);
            }
        }
        if (!out.toString().equals(before)) {
            System.out.println(out);
        }
        return out.toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
