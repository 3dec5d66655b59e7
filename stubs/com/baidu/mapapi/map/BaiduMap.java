/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK). The real SDK is not served here and
 * is native. Nothing is drawn; the map keeps its overlays (markers, polylines) and
 * its status (camera target and zoom). setMapStatus applies at once and clamps the zoom to the
 * min / max levels (4 to 21 until setMaxAndMinZoomLevel changes them), then calls the status
 * change listener. The starting status is target (0, 0) at zoom 12. Taps on the MapView reach
 * the click listeners through click / longClick.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private float maxZoom = 21f, minZoom = 4f;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        LatLng target = update.status.target != null ? update.status.target : status.target;
        float zoom = Float.isNaN(update.status.zoom) ? status.zoom : update.status.zoom;
        status = new MapStatus(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    void click(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    void longClick(LatLng point) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(point);
        }
    }
}
