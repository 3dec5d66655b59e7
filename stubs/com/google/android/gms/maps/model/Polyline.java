/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps): keeps its points and sits
 * in its map's overlay list until remove() or GoogleMap.clear().
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<Object> overlays;
    private final List<LatLng> points;

    /** Called by the stand-in GoogleMap.addPolyline, which adds the polyline to overlays. */
    public Polyline(List<Object> overlays, PolylineOptions options) {
        this.overlays = overlays;
        this.points = new ArrayList<>(options.points);
    }

    /** A copy, as in the real SDK. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        overlays.remove(this);
    }
}
