/*
 * Routes map calls to either a Baidu or a Google backend. creatBaiduMap and creatGoogleMap
 * initialise a backend, record whether its init succeeded and make it current through MAP_TYPE.
 * Most calls then go only to the current backend and return null or -1 when it was not created.
 * Camera, moveCar and clearAllOverlay calls instead go to every created backend, whatever MAP_TYPE
 * says. switchMapType changes the visible backend only when both exist, and releaseMap tears both
 * down.
 */
package com.tortetec.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tortetec.gps.NVTKitGPS;

public class NvtMapKit {
    
    /**
     * Backend codes stored in MAP_TYPE and accepted by switchMapType.
     */
    public static final int BAIDU = 1; 
    public static final int GOOGLE = 2;
    private static final String VERSION = "1.6.2";
    private static String TAG = "MapKit";
    /**
     * Current backend, BAIDU until a create call runs; it is public, so callers can read or change
     * it directly.
     */
    public static int MAP_TYPE = BAIDU;
    
    /**
     * Set from each backend's init result and cleared by releaseMap. Every routed call checks
     * these, so a call before creation does nothing.
     */
    private static boolean isCreated_baidu = false;
    private static boolean isCreated_google = false;
    
    /**
     * Makes Baidu current even if its init returned false, and always returns true. Creating
     * Google afterwards makes Google current, so the last create call wins.
     */
    public static boolean creatBaiduMap(Context context, Context mapViewContext, FrameLayout layout, MapClickListener mapClickListener) {
        isCreated_baidu = BaiduMapKit.init(context, mapViewContext, layout, mapClickListener);  
        MAP_TYPE = BAIDU;
        return true;  
    }
    
    /**
     * Works like creatBaiduMap for Google, also passing savedInstanceState on to the map view.
     */
    public static boolean creatGoogleMap(Context context, Context mapViewContext, FrameLayout layout, MapClickListener mapClickListener, Bundle savedInstanceState) {
        isCreated_google = GoogleMapKit.init(context, mapViewContext, layout, mapClickListener, savedInstanceState);  
        MAP_TYPE = GOOGLE;
        return true;  
    }
    
    public static int getMapType() {
        return MAP_TYPE; 
    }
    
    public static NVTKitGPS getCameraCoordinate() {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                return BaiduMapKit.getCameraCoordinate();  
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                return GoogleMapKit.getCameraCoordinate();
        }
        return null;
    }
    
    /**
     * Returns -1 when the current backend was not created.
     */
    public static float getZoomLevel() {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                return BaiduMapKit.getZoomLevel();  
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                return GoogleMapKit.getZoomLevel();
        }
        return -1; 
    }
    
    public static void setZoomLevel(float level) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                BaiduMapKit.setZoomLevel(level);  
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                GoogleMapKit.setZoomLevel(level);
        }
    }
    
    public static void setMinMaxZoomLevel(float min, float max) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                BaiduMapKit.setMinMaxZoomLevel(min, max);  
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                GoogleMapKit.setMinMaxZoomLevel(min, max);
        }
    }
    
    /**
     * The shorter addMarker overloads pass a null title and a -1 icon to get the defaults. On
     * Google the returned marker becomes the one moveCar moves.
     */
    public static Object addMarker(double lat, double lng) {
        Object marker = null;
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                marker = BaiduMapKit.addMarker(lat, lng, null, -1);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                marker = GoogleMapKit.addMarker(lat, lng, null, -1);
        }
        return marker;
    }
    
    public static Object addMarker(double lat, double lng, String title) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                return BaiduMapKit.addMarker(lat, lng, title, -1);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                return GoogleMapKit.addMarker(lat, lng, title, -1);
        }
        return null;
    }
    
    public static Object addMarker(double lat, double lng, String title, int icon_resource_id) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                return BaiduMapKit.addMarker(lat, lng, title, icon_resource_id);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                return GoogleMapKit.addMarker(lat, lng, title, icon_resource_id);
        }
        return null;
    }
    
    /**
     * The marker must come from the current backend; the Google backend casts it to its own Marker
     * type.
     */
    public static void removeMarker(Object marker) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                BaiduMapKit.removeMarker(marker);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                GoogleMapKit.removeMarker(marker);
        }
    }
    
    public static void moveMarker(Object marker, NVTKitGPS gps_file) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                BaiduMapKit.moveMarker(marker, gps_file);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                GoogleMapKit.moveMarker(marker, gps_file);
        }
    }
    
    public static void rotateMarker(Object marker, NVTKitGPS gps_file_from, NVTKitGPS gps_file_to) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                BaiduMapKit.rotateMarker(marker, gps_file_from, gps_file_to);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                GoogleMapKit.rotateMarker(marker, gps_file_from, gps_file_to);
        }
    }
    
    /**
     * The default style is width 5 and Color.BLUE, the same style setCameraToFitNVTLine uses on
     * Google.
     */
    public static Object addLine(NvtPolyLines polyLines) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                return BaiduMapKit.addPolylines(polyLines, 5, Color.BLUE);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                return GoogleMapKit.addPolylines(polyLines, 5, Color.BLUE);
        }
        return null;
    }
    
    public static Object addLine(NvtPolyLines polyLines, int width, int color) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                return BaiduMapKit.addPolylines(polyLines, width, color);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                return GoogleMapKit.addPolylines(polyLines, width, color);
        }
        return null;
    }
    
    public static void removeLine(Object polyline) {
        if(MAP_TYPE == BAIDU) {
            if(isCreated_baidu)
                BaiduMapKit.removePolylines(polyline);   
        }
        else if(MAP_TYPE == GOOGLE) {
            if(isCreated_google)
                GoogleMapKit.removePolylines(polyline);
        }
    }
    
    /**
     * Camera calls go to every created backend, not just the current one, so a hidden map is moved
     * too.
     */
    public static void setCameraToCoordinate(double lat, double lng) {
	if(isCreated_google)
            GoogleMapKit.setCameraToCoordinate(lat, lng);
    	if(isCreated_baidu)
            BaiduMapKit.setCameraToCoordinate(lat, lng);
    }
    
    public static void setCameraToCoordinate(double lat, double lng, float zoom_level) {
    	if(isCreated_google)
            GoogleMapKit.setCameraToCoordinate(lat, lng, zoom_level);
    	if(isCreated_baidu)
            BaiduMapKit.setCameraToCoordinate(lat, lng, zoom_level);
    }
    
    public static void setCameraToFitNVTLine(NvtPolyLines polyLines) {
        if(isCreated_google)
            GoogleMapKit.setCameraToFitNVTLine(polyLines);
        if(isCreated_baidu)
            BaiduMapKit.setCameraToFitNVTLine(polyLines);
    }
    
    /**
     * Each created backend moves its marker for the same index.
     */
    public static void moveCar(int index) {
    	if(isCreated_google)
            GoogleMapKit.moveCar(index);
    	if(isCreated_baidu)
            BaiduMapKit.moveCar(index);
    }
    
    /**
     * The flags are cleared first so routed calls stop reaching the backends. Both releases are
     * called even if only one backend was created.
     */
    public static void releaseMap() {
        isCreated_baidu = false;
        isCreated_google = false;
        GoogleMapKit.releaseMap();
        BaiduMapKit.releaseMap();
    }
    
    /**
     * Returns false unless both backends are created. Otherwise it returns true, even when type is
     * unknown or already current, in which case nothing changes. Only the target backend's enable
     * method runs, re-attaching its view.
     */
    public static boolean switchMapType(int type) {
        if(isCreated_baidu && isCreated_google) {
            switch(type) {
                case BAIDU:
                    if(MAP_TYPE == GOOGLE)  {
                        BaiduMapKit.enableBaiduMap();
                        MAP_TYPE = BAIDU;
                    }
                    break;
                case GOOGLE:
                    if(MAP_TYPE == BAIDU) {
                        GoogleMapKit.enableGoogleMap();
                        MAP_TYPE = GOOGLE;
                    }
                    break;
                default:
                    break;
            }
        }
        else
            return false;
        return true;
    }
    
    public static void clearAllOverlay() {
        if(isCreated_google)
            GoogleMapKit.clearAllOverlay();
        if(isCreated_baidu)
            BaiduMapKit.clearAllOverlay();
    } 
    
    public static String getVersion() {
        return VERSION;
    }
    
    /**
     * Both conversions go straight to the Baidu backend without checking any creation flag.
     */
    public static NVTKitGPS convert_WGS84_to_BD09(NVTKitGPS gps) {
        return BaiduMapKit.convertGPS(gps);
    }
    public static NVTKitGPS convert_GCJ02_to_BD09(NVTKitGPS gps) {
        return BaiduMapKit.convertCOMMON(gps);
    }
}
