/*
 * Stand-in for com.baidu.mapapi.map.UiSettings (Baidu map SDK). Nothing is drawn and the stand-in
 * map has no gestures, so the settings are not kept.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
