/*
 * Checks that InWifiActivity's return arrow starts the screen named by its "intent" extra: "mian"
 * goes to MainvActivity, "album" to AlbumActivity and "re" to RecoedingActivity.
 */
package com.tortetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.maple.innovv.R;
import com.tortetec.example.AlbumActivity;
import com.tortetec.example.RecoedingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InWifiTest {
    /**
     * Runs the activity through setup, clicks the arrow, and returns the next started intent. That
     * intent is null if the click started nothing, which would make the caller's getComponent
     * throw.
     */
    private Intent backFrom(String caller) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InWifiActivity.class).putExtra("intent", caller);
        InWifiActivity help = Robolectric.buildActivity(InWifiActivity.class, start).setup().get();
        help.findViewById(R.id.return_back).performClick();
        return shadowOf(help).getNextStartedActivity();
    }

    @Test
    public void arrowReturnsToTheCaller() {
        Intent home = backFrom("mian");
        assertEquals(MainvActivity.class.getName(), home.getComponent().getClassName());
        // The home screen also receives a "Format" extra whose value is "Format".
        assertEquals("Format", home.getStringExtra("Format"));
        assertEquals(AlbumActivity.class.getName(), backFrom("album").getComponent().getClassName());
        assertEquals(RecoedingActivity.class.getName(), backFrom("re").getComponent().getClassName());
    }
}
