/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps). Only the position
 * is used; the anchor, title and icon are not drawn, so they are not kept.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float anchorU, float anchorV) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
