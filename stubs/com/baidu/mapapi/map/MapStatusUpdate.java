/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK): the status to apply.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
