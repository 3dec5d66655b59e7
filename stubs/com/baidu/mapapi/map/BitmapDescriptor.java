/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK): a marker icon, holding only
 * its resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
