/*
 * Stand-in for com.baidu.mapapi.map.MapView (Baidu map SDK): an empty FrameLayout that owns one
 * BaiduMap. A tap calls the map's click listener and a long press its long-click listener, with
 * the point under the touch: Web-Mercator around the camera target, the world being 256 * 2^zoom
 * pixels wide, the target at the view's centre. performClick() / performLongClick() without a
 * touch use the camera target itself.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private float touchX = Float.NaN, touchY = Float.NaN;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setClickable(true);
        setLongClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        map.click(pointAtTouch());
        return true;
    }

    @Override
    public boolean performLongClick() {
        map.longClick(pointAtTouch());
        return true;
    }

    private LatLng pointAtTouch() {
        float x = touchX, y = touchY;
        touchX = touchY = Float.NaN;
        MapStatus status = map.getMapStatus();
        if (Float.isNaN(x)) {
            return status.target;
        }
        double world = 256 * Math.pow(2, status.zoom);
        double sin = Math.sin(Math.toRadians(status.target.latitude));
        double px = (status.target.longitude + 180) / 360 * world + x - getWidth() / 2.0;
        double py = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + y - getHeight() / 2.0;
        double lng = ((px / world * 360) % 360 + 360) % 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        return new LatLng(lat, lng);
    }
}
