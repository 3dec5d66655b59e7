package com.tortetec.map;

/**
 * Taps on a map, in WGS84 latitude and longitude.
 */
public interface MapClickListener {
    void onMapClick(double latitude, double longitude);

    void onMapLongClick(double latitude, double longitude);
}
