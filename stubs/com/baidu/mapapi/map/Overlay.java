/*
 * Stand-in for com.baidu.mapapi.map.Overlay (Baidu map SDK): an object kept in its map's overlay
 * list until remove() or BaiduMap.clear() takes it out.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        map.overlays.remove(this);
    }
}
