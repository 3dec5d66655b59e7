/*
 * Stand-in for com.google.android.gms.maps.GoogleMapOptions (Google Maps). No option is used.
 */
package com.google.android.gms.maps;

public class GoogleMapOptions {
}
