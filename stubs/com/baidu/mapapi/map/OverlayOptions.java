/*
 * Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK): options that build an overlay
 * for BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
