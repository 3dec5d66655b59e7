/*
 * Stand-in for com.baidu.mapapi.utils.CoordinateConverter (Baidu map SDK). It does NOT convert:
 * convert() hands back the point given to coord() unchanged, whatever the source type (GPS /
 * WGS84 or COMMON / GCJ02), so "BD09" points here equal their input.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS,
        COMMON
    }

    private LatLng point;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
