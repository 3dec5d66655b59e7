/*
 * Exercises NvtMapKit's static map facade with both the Google and the Baidu map types, hosted in
 * a plain FrameLayout. The tests draw tracks built from NVTKitGPS points, read back the line
 * points, the camera centre and the zoom, and click the map view to see the coordinates reach the
 * listener. releaseMap runs after each test because the kit keeps its map in static state.
 */
package com.tortetec.map;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.tortetec.gps.NVTKitGPS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NvtMapKitTest {
    /**
     * The created map view is expected to be the frame's first child, which is where the tests
     * click.
     */
    private final FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
    private final List<String> taps = new ArrayList<>();
    /**
     * Taps are recorded as strings, so the order and the coordinates of both kinds can be checked
     * with one comparison.
     */
    private final MapClickListener listener = new MapClickListener() {
        @Override
        public void onMapClick(double latitude, double longitude) {
            taps.add("tap " + latitude + "," + longitude);
        }

        @Override
        public void onMapLongClick(double latitude, double longitude) {
            taps.add("long " + latitude + "," + longitude);
        }
    };

    private NvtPolyLines track() {
        NvtPolyLines line = new NvtPolyLines();
        // The first fix is invalid at 0,0, to check how the kit places a point without a valid
        // position.
        line.add(new NVTKitGPS(false, 0, 0));
        line.add(new NVTKitGPS(true, 25.0, 121.5));
        line.add(new NVTKitGPS(true, 25.001, 121.5));
        return line;
    }

    /** A northward track 0.001 degree a step, the given number of steps from (lat, lng). */
    private NvtPolyLines track(double lat, double lng, int steps) {
        NvtPolyLines line = new NvtPolyLines();
        // The loop includes steps, so it adds steps + 1 points: steps 2 gives 25.000, 25.001 and
        // 25.002.
        for (int i = 0; i <= steps; i++) line.add(new NVTKitGPS(true, lat + i * 0.001, lng));
        return line;
    }

    @After
    public void release() {
        NvtMapKit.releaseMap();
    }

    @Test
    public void googleMapDrawsTrackAndReportsTaps() {
        // The application serves as both context arguments here, and no fifth argument is given.
        NvtMapKit.creatGoogleMap(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), frame, listener, null);
        com.google.android.gms.maps.model.Polyline line =
                (com.google.android.gms.maps.model.Polyline) NvtMapKit.addLine(track());
        // The invalid first fix is drawn at the first valid one, and the camera starts there.
        assertEquals(3, line.getPoints().size());
        assertEquals(25.0, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(25.0, NvtMapKit.getCameraCoordinate().lat, 1e-9);
        frame.getChildAt(0).performClick();
        frame.getChildAt(0).performLongClick();
        // Both a click and a long click are expected to report 25.0,121.5 to the listener.
        assertEquals("[tap 25.0,121.5, long 25.0,121.5]", taps.toString());
    }

    @Test
    public void baiduMapDrawsTrackAndReportsTaps() {
        NvtMapKit.creatBaiduMap(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), frame, listener);
        com.baidu.mapapi.map.Polyline line = (com.baidu.mapapi.map.Polyline) NvtMapKit.addLine(track());
        assertEquals(3, line.getPoints().size());
        assertEquals(25.0, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(121.5, NvtMapKit.getCameraCoordinate().lng, 1e-9);
        // The track spans 111 m: the first scale step above it is 200 m, zoom 20.
        assertEquals(20f, NvtMapKit.getZoomLevel(), 0);
        frame.getChildAt(0).performClick();
        assertEquals("[tap 25.0,121.5]", taps.toString());
    }

    @Test
    public void carMovesAlongTheTrackToItsEndOnBothMaps() {
        NvtMapKit.creatGoogleMap(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), frame, listener, null);
        // Each map gets the same three-point track and a marker at its start before the car is
        // moved.
        NvtMapKit.addLine(track(25.0, 121.5, 2));
        com.google.android.gms.maps.model.Marker google = (com.google.android.gms.maps.model.Marker) NvtMapKit.addMarker(25.0, 121.5);
        NvtMapKit.creatBaiduMap(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()), listener);
        NvtMapKit.addLine(track(25.0, 121.5, 2));
        com.baidu.mapapi.map.Marker baidu = (com.baidu.mapapi.map.Marker) NvtMapKit.addMarker(25.0, 121.5);
        // moveCar runs to index 3, one past the last point at index 2, and both markers must end
        // on the track's last point, 25.002.
        for (int i = 0; i <= 3; i++) NvtMapKit.moveCar(i);
        assertEquals(25.002, google.getPosition().latitude, 1e-9);
        assertEquals(25.002, baidu.getPosition().latitude, 1e-9);
    }

    @Test
    public void westernTrackGetsTheSameZoomAsItsEasternMirror() {
        NvtMapKit.creatGoogleMap(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), frame, listener, null);
        // The eastern track runs from 40.0 to 40.01 at 74, and its mirror from -40.01 to -40.0 at
        // -74, so both span the same 0.01 degree of latitude.
        NvtMapKit.addLine(track(40.0, 74.0, 10));
        float east = NvtMapKit.getZoomLevel();
        NvtMapKit.addLine(track(-40.01, -74.0, 10));
        assertEquals(east, NvtMapKit.getZoomLevel(), 0);
        // Fitting the camera centres it on the midpoint, (-40.01 + -40.0) / 2 = -40.005, while
        // keeping the same zoom.
        NvtMapKit.setCameraToFitNVTLine(track(-40.01, -74.0, 10));
        assertEquals(-40.005, NvtMapKit.getCameraCoordinate().lat, 1e-9);
        assertEquals(east, NvtMapKit.getZoomLevel(), 0);
    }
}
