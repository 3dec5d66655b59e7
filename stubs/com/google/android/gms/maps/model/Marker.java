/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps): keeps its position and
 * rotation (degrees) and sits in its map's overlay list until remove() or GoogleMap.clear().
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Object> overlays;
    private LatLng position;
    private float rotation;

    /** Called by the stand-in GoogleMap.addMarker, which adds the marker to overlays. */
    public Marker(List<Object> overlays, MarkerOptions options) {
        this.overlays = overlays;
        this.position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        overlays.remove(this);
    }
}
