/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps): a marker icon,
 * holding only its resource id.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
