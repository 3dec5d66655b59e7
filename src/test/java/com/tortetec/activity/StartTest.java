/*
 * Checks the start-up chain from LogoActivity through SplashActivity to the home screen by
 * advancing the main looper's clock instead of waiting in real time. The logo counts down in
 * one-second steps and the splash waits three seconds. A tap on either screen skips its wait at
 * once, and backing out of the logo must stop its countdown. assertOpens also requires the screen
 * that started the next one to be finishing.
 */
package com.tortetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.maple.innovv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * getNextStartedActivity consumes the intent, so a later call returns null unless the screen
     * starts another activity.
     */
    private void assertOpens(Class<?> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void logoCountsDownToSplashThenHome() {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        // After the first of two seconds the counter reads 1s, and after the second the splash is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", ((TextView) logo.get().findViewById(R.id.text_count)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(logo.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash opens home three seconds after it is created (its fade-in runs within setup).
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // Splash setup may advance the looper clock, so the remaining idle time is measured from
        // start. At 2.9 s after creation the splash must not yet have started home. The further
        // 200 ms reaches 3.1 s, by which point it must have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpens(MainvActivity.class, splash);
        // Back on the countdown leaves no tick behind.
        ActivityController<LogoActivity> back = Robolectric.buildActivity(LogoActivity.class).setup();
        // Back is pressed mid-countdown and the screen is torn down. In the 3 s that follow, which
        // covers the rest of the countdown, no start may arrive.
        back.get().onBackPressed();
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(back.get()).getNextStartedActivity());
    }

    @Test
    public void tapSkipsEachWaitOnce() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Tapping the layout opens the next screen immediately, without waiting for the timer.
        logo.findViewById(R.id.relativeLayout).performClick();
        assertOpens(SplashActivity.class, logo);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.relativeLayout).performClick();
        assertOpens(MainvActivity.class, splash);
        // 4 s of idling covers both the logo countdown and the splash's 3 s delay. A timer left
        // running after a tap would start a second screen and fail these checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(logo).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
