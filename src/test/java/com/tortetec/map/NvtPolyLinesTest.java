/*
 * Checks NvtPolyLines on a fixed four-point track: its largest step distance, its nearest-point
 * lookup and readFromArray.
 */
package com.tortetec.map;

import static org.junit.Assert.assertEquals;

import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NvtPolyLinesTest {
    // Points 0.001 degree of latitude (about 111 m) apart, then one 0.002 further.
    private final NvtPolyLines line = new NvtPolyLines();

    {
        // JUnit creates a new instance for every test, so each test starts from a fresh copy of
        // these four points.
        for (double lat : new double[]{25.000, 25.001, 25.002, 25.004}) {
            line.add(new NVTKitGPS(true, lat, 121.5));
        }
    }

    @Test
    public void maxDistanceIsTheLargestStep() {
        // The largest step is 0.002 degree, about 222 m, checked within 2 m.
        assertEquals(222, line.getMaxDistance(), 2);
    }

    @Test
    public void nearestPointWithinTenStepsElseNone() {
        // MAP_TYPE is static and is set to GOOGLE here before sortLocations is checked.
        NvtMapKit.MAP_TYPE = NvtMapKit.GOOGLE;
        double max = line.getMaxDistance();
        // 25.0011 is nearest point 1; 25.010 lies about 666 m beyond the last point, within ten
        // 222 m steps, so it gives 3; 25.030 is about 2886 m away, beyond 2220 m, so it gives -1.
        assertEquals(1, line.sortLocations(25.0011, 121.5, max));
        assertEquals(3, line.sortLocations(25.010, 121.5, max));
        assertEquals(-1, line.sortLocations(25.030, 121.5, max));
    }

    @Test
    public void readFromArrayReturnsTheTrackWithItsLastPointRepeated() {
        NVTKitGPSFile file = new NVTKitGPSFile();
        // The four points go in under "gps_list"; reading them back gives five, with the last
        // point, 25.004, repeated.
        file.put("gps_list", new ArrayList<>(line.polyline_array_list));
        NvtPolyLines read = new NvtPolyLines();
        List<NVTKitGPS> track = read.readFromArray(file);
        assertEquals(5, track.size());
        assertEquals(25.004, track.get(4).lat, 1e-9);
    }
}
