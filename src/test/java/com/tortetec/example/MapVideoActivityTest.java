/*
 * Robolectric tests of MapVideoActivity, which plays a local video beside a map of its GPS track.
 * open optionally writes a track file through NVTKitModel.saveGPSFile and registers a 5 s fake
 * media with ShadowMediaPlayer. It then starts the activity, hands the video view a surface and
 * advances the looper clock by 2.5 s. idle moves the main looper's clock, while time, markerLat
 * and map read the clock label, the marker's latitude and the map view. Tests check map-tap
 * seeking, follow mode, fullscreen, a track shorter than the video, and the no-GPS case.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.maple.innovv.R;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapVideoActivityTest {
    private static final String NAME = "2020_0101_000001.MP4";
    private MapVideoActivity a;
    /**
     * Number of track points; a test may lower it before calling open.
     */
    private int points = 5;

    /** A 5 s video with a northward track of one point per second (lat 22.000, 22.001, ..; `points` of them), or none. */
    private void open(boolean withGps) {
        String url = Util.local_movie_path + "/" + NAME;
        File gpsPath = new File(Util.gps_list_path, NAME);
        // Deleted first so that a file left by an earlier test cannot add a map to the no-GPS
        // case.
        gpsPath.delete();
        if (withGps) {
            gpsPath.getParentFile().mkdirs();
            NVTKitGPSFile gps = new NVTKitGPSFile();
            ArrayList<NVTKitGPS> list = new ArrayList<>();
            // Point i sits at latitude 22.0 + i * 0.001, so point 3 is at 22.003.
            for (int i = 0; i < points; i++) list.add(new NVTKitGPS(true, 22.0 + i * 0.001, 114.0));
            gps.put("Status", "0");
            gps.put("GPSFMT", "1");
            gps.put("gps_list", list);
            NVTKitModel.saveGPSFile(gps, gpsPath.getPath());
        }
        // MediaInfo(5000, 0) gives a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapVideoActivity.class)
                .putExtra("url", url).putExtra("name", NAME);
        a = Robolectric.buildActivity(MapVideoActivity.class, intent).setup().get();
        TextureView video = a.findViewById(R.id.mVideoView);
        // The listener is called directly, since the view gets no real surface here.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        // At 2.5 s the clock reads "00:02" and the marker sits on point 2, at 22.002.
        idle(2500);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String time() {
        return ((TextView) a.findViewById(R.id.textView_time)).getText().toString();
    }

    private double markerLat() {
        // Reads the activity's marker field directly, cast to Marker.
        return ((Marker) a.marker).getPosition().latitude;
    }

    private MapView map() {
        // Child 0 of the container is the MapView, or null when no map was added.
        return (MapView) ((FrameLayout) a.findViewById(R.id.map_container)).getChildAt(0);
    }

    /** The user pans the map to lat and taps its centre. */
    private void tapMap(double lat) {
        // Centres the map on lat, and the click at the centre then acts as a tap there.
        map().getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, 114.0)));
        map().performClick();
        idle(0);
    }

    @Test
    public void videoPlaysWithTrackAndMapTapSeeks() {
        open(true);
        assertEquals("00:05", ((TextView) a.findViewById(R.id.textView_length)).getText().toString());
        assertEquals("00:02", time());
        assertEquals(22.002, markerLat(), 1e-9);
        // 22.3 lies far from every track point, which end at 22.004, so the clock stays put.
        tapMap(22.3);
        assertEquals("00:02", time());
        // 22.004 is point 4, so playback seeks to 4 s and the marker moves there.
        tapMap(22.004);
        assertEquals("00:04", time());
        assertEquals(22.004, markerLat(), 1e-9);
        // Running 3 s past 4 s passes the 5 s end, and the clock reads "00:00".
        idle(3000);
        assertEquals("00:00", time());
    }

    @Test
    public void followFullscreenAndBack() {
        open(true);
        a.findViewById(R.id.button_is_follow).performClick();
        // In follow mode the map centre tracks the marker.
        idle(1000);
        assertEquals(markerLat(), map().getMap().getCameraPosition().target.latitude, 1e-9);
        a.findViewById(R.id.button_is_follow).performClick();
        // A second click turns follow off: the marker keeps advancing while the map stays put.
        double held = markerLat();
        idle(1000);
        assertTrue(markerLat() > held);
        assertEquals(held, map().getMap().getCameraPosition().target.latitude, 1e-9);
        a.findViewById(R.id.button_fullscreen).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.map_relativeLayout).getVisibility());
        // Fullscreen hides the map and turns the video 90 degrees; the other button restores the
        // map.
        assertEquals(90f, a.findViewById(R.id.mVideoView).getRotation(), 0);
        a.findViewById(R.id.button_fullscreen_90f).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_relativeLayout).getVisibility());
        a.findViewById(R.id.return_back).performClick();
        // Back returns to LocalFileActivity.
        assertEquals(LocalFileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoOutlastingTheTrackKeepsTheCarAtItsEnd() {
        // Two points end at 22.001; at 4.5 s the marker stays on that last point.
        points = 2;
        open(true);
        idle(2000);
        assertEquals("00:04", time());
        assertEquals(22.001, markerLat(), 1e-9);
    }

    @Test
    public void withoutGpsFileOnlyTheVideoPlays() {
        open(false);
        assertEquals("00:02", time());
        // Without a GPS file, no map view or marker is created.
        assertNull(map());
        assertNull(a.marker);
    }
}
