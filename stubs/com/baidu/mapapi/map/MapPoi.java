/*
 * Stand-in for com.baidu.mapapi.map.MapPoi (Baidu map SDK). The stand-in map has no POIs, so none
 * is ever created.
 */
package com.baidu.mapapi.map;

public class MapPoi {

    MapPoi() {
    }
}
