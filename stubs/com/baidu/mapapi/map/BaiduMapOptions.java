/*
 * Stand-in for com.baidu.mapapi.map.BaiduMapOptions (Baidu map SDK). Nothing is drawn, so the
 * options are not kept.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    public BaiduMapOptions compassEnabled(boolean enabled) {
        return this;
    }
}
