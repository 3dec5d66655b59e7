/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps): a new target and / or zoom;
 * a value left unset (target null, zoom NaN) keeps the camera's current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
