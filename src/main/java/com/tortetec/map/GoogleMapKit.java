/*
 * Drives a Google Maps MapView as one backend behind a map facade: init builds the view inside a
 * caller's FrameLayout and wires click, long-click and zoom-clamping listeners. Every other method
 * works on the single map held in static fields, so init must run before any of them. Drawing a
 * track (addPolylines or setCameraToFitNVTLine) stores its points and a computed zoom, which
 * moveCar and setCameraToCoordinate later read. addMarker records the marker that moveCar moves,
 * and headings come from a flat latitude/longitude slope. releaseMap tears the view down, and
 * enableGoogleMap re-attaches it.
 */
package com.tortetec.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tortetec.gps.NVTKitGPS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoogleMapKit {
	static Context mcontext; 
	private static GoogleMap google_map;
	private static MapView google_map_view;
	/**
	 * Last marker added. moveCar moves and rotates this one, so addMarker must run before moveCar
	 * gets an index that moves it.
	 */
	private static Marker google_mMoveMarker;
	private static Polyline google_mPolyline;
	/**
	 * Points of the last drawn track, replaced whole by addPolylines or setCameraToFitNVTLine;
	 * moveCar indexes into this list.
	 */
	private static List<LatLng> google_polylines = new ArrayList<LatLng>();
	private static List<Location> google_mLocations = new ArrayList<Location>();;
	/**
	 * Largest distance in metres at which google_sortLocations accepts the nearest location; with
	 * the starting 0.0 only a zero distance passes.
	 */
	private static double max_distance = 0.0;
	private static MapClickListener mapClickListener;
	private static LatLng g_startPoint;
	private static LatLng g_endPoint;
	/**
	 * When true, moveCar recentres the camera on each new marker position at zoom 16.
	 */
	private static boolean isFollow = true;
	/**
	 * Zoom bounds enforced by the camera listener installed in init; setMinMaxZoomLevel replaces
	 * them at any time.
	 */
	private static float min_zoom = 2.0f; 
    private static float max_zoom = 21.0f; 
    /**
     * Zoom computed from the last track's bounding box; setCameraToCoordinate falls back to it
     * when given a zoom of 0 or less, and it is 0 until a track is drawn.
     */
    private static int best_zoom;
    
    static FrameLayout mlayout;
	/**
	 * Creates the MapView with default options, passes savedInstanceState to its onCreate,
	 * attaches it to layout and resumes it at once. The map is fetched synchronously from the
	 * view. Both click listeners forward to listener, so it must be non-null before any tap.
	 * Always returns true.
	 */
	public static boolean init(Context context, Context mapViewContext, FrameLayout layout, MapClickListener listener, Bundle savedInstanceState) {
        mapClickListener = listener;
        GoogleMapOptions options = new GoogleMapOptions();
		mcontext = context;
		google_map_view = new MapView(mapViewContext, options);
		google_map_view.onCreate(savedInstanceState);
        mlayout = layout;
		mlayout.addView(google_map_view);
		google_map = google_map_view.getMap();
		google_map.setOnMapClickListener(mOnMapClickListener);
		google_map.setOnMapLongClickListener(mOnMapLongClickListener);
		// Zoom is clamped after the fact: a gesture past a limit is animated back to it, e.g. with
		// max 21 a pinch to 21.5 returns to 21.
		google_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() { 
            @Override 
            public void onCameraChange(CameraPosition cameraPosition) { 
                //当大于最大的zoom时，动画设置为规定的zoom 
                if(cameraPosition.zoom > max_zoom){ 
                   google_map.animateCamera(CameraUpdateFactory.zoomTo(max_zoom)); 
                } 
                   //当小于最小的zoom时，动画设置为规定的zoom 
                if(cameraPosition.zoom < min_zoom){ 
                    google_map.animateCamera(CameraUpdateFactory.zoomTo(min_zoom)); 
                } 
            } 
        }); 
		google_map_view.onResume();
		return true;
    }

    public static void setFollow(boolean is) {
        isFollow = is;
    }
	/**
	 * A resourceId of -1 keeps the default icon, and a null title leaves it unset. Returns the
	 * Marker as an Object for the backend-neutral caller. The marker added last is the one moveCar
	 * moves.
	 */
	public static Object addMarker(double lat, double lng, String title, int resourceId) {
		 BitmapDescriptor bitmap = null;
		 if(resourceId != -1)
             bitmap = BitmapDescriptorFactory.fromResource(resourceId);

	     MarkerOptions markerOptions = new MarkerOptions();
	     markerOptions.position(new LatLng(lat, lng))
	                  .anchor(0.5f, 0.5f);
	     if(title != null)
	         markerOptions.title(title);
	     if(bitmap != null)
	         markerOptions.icon(bitmap);
	     Marker marker = google_map.addMarker(markerOptions);
	     google_mMoveMarker = marker;
         return marker;
	}
	
	/**
	 * The argument must be a Marker returned by addMarker; any other type fails the cast with
	 * ClassCastException.
	 */
	public static void removeMarker(Object marker) {
        Marker temp = (Marker) marker;
        temp.remove();
	}
	
	/**
	 * A null marker is ignored; gps_file must be non-null, and only its lat and lng are read.
	 */
	public static void moveMarker(Object marker, NVTKitGPS gps_file) {
	    if(marker != null)
	    {
	        Marker temp = (Marker) marker;
	        temp.setPosition(new LatLng(gps_file.lat, gps_file.lng));
        }
	}
	
	/**
	 * Turns the marker to the heading from the first fix to the second, in degrees clockwise from
	 * north, e.g. a fix due east of the other gives 90.
	 */
	public static void rotateMarker(Object marker, NVTKitGPS gps_file_from, NVTKitGPS gps_file_to) {
	    if(marker != null)
	    {
	        double angle = google_getAngle(new LatLng(gps_file_from.lat, gps_file_from.lng), new LatLng(gps_file_to.lat, gps_file_to.lng));
	        Marker temp = (Marker) marker;
	        temp.setRotation((float)angle);
	    }
	}
	
	/**
	 * Draws the track with the given width and colour, then moves the camera to the first point at
	 * a zoom derived from the track's extent. Invalid points are first overwritten in place with
	 * the coordinates of the first valid point, so the caller's list is changed and invalid fixes
	 * sit on a real point. The returned Polyline is what removePolylines expects.
	 */
	public static Object addPolylines(NvtPolyLines nvtPolyLines, int line_stroke, int line_color) {
		boolean isValidPointPad = false;
		double dis_min_lat = 99999, dis_min_lng = 99999;
		double dis_max_lat = -99999, dis_max_lng = -99999;
		NVTKitGPS tmp_pad = null;
	    
		// The first pass only finds the padding point and stops at the first valid entry.
		for(int i = 0; i < nvtPolyLines.size(); i++)
	    {
	        if(nvtPolyLines.polyline_array_list.get(i).isValid)
	        {
	        	tmp_pad = nvtPolyLines.polyline_array_list.get(i);
                isValidPointPad = true;
                break;
	        }
	    }
		// The second pass pads invalid entries and widens the bounding box, and runs only when a
		// valid point was found.
		for(int i = 0; i < nvtPolyLines.size(); i++)
	    {
	        if(isValidPointPad)
	        {
	            if(!nvtPolyLines.polyline_array_list.get(i).isValid)
	            {
	            	nvtPolyLines.polyline_array_list.get(i).lat = tmp_pad.lat;
	            	nvtPolyLines.polyline_array_list.get(i).lng = tmp_pad.lng;
	            }
	            
	            if(nvtPolyLines.get(i).lat>dis_max_lat)
	            {
	            	dis_max_lat = nvtPolyLines.get(i).lat;
	            }
	            if(nvtPolyLines.get(i).lng>dis_max_lng)
	            {
	            	dis_max_lng = nvtPolyLines.get(i).lng;
	            }
	            if(nvtPolyLines.get(i).lat<dis_min_lat)
	            {
	            	dis_min_lat = nvtPolyLines.get(i).lat;
	            }
	            if(nvtPolyLines.get(i).lng<dis_min_lng)
	            {
	            	dis_min_lng = nvtPolyLines.get(i).lng;
	            }
	        }
	    }
		
	    // This list feeds moveCar; the drawn line gets its own conversion of the same points.
	    google_polylines = nvtPolyLines.toGoogleLatLng();
	    PolylineOptions options = new PolylineOptions().addAll(nvtPolyLines.toGoogleLatLng()).width(line_stroke).color(line_color).geodesic(false);
	    google_mPolyline = google_map.addPolyline(options);	

	    // The bounding-box diagonal in metres sets the zoom, e.g. a 1000 m diagonal gives 16.
	    float[] result = new float[3];
		Location.distanceBetween(dis_min_lat, dis_min_lng, dis_max_lat, dis_max_lng, result);
	    float dis = result[0];
	    best_zoom = calculateZoomLevel(dis);
	    google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(nvtPolyLines.get(0).lat,nvtPolyLines.get(0).lng), best_zoom));
	    return google_mPolyline;
    }
	
	/**
	 * Starts at the equator length over 256 with zoomLevel 1 and halves per level until distance
	 * times it is at most 2000, then subtracts 2. For 1000 m: about 156543 halves 17 times to
	 * about 1.19, giving level 18 and a result of 16. A distance of 0 skips the loop and returns
	 * -1.
	 */
	private static int calculateZoomLevel(Float distance) {
	    double equatorLength = 40075004; // in meters
	    double metersPerPixel = equatorLength / 256;
	    int zoomLevel = 1;
	    while ((metersPerPixel * distance) > 2000) {
	        metersPerPixel /= 2;
	        ++zoomLevel;
	    }
	    Log.i("DEVLOG", "zoom level = " + zoomLevel);
	    return zoomLevel-2;
	}
	
	public static void removePolylines(Object poly_lines) {
		Polyline temp = (Polyline) poly_lines;
		temp.remove();
    }
	
	/**
	 * Recentres without changing the current zoom.
	 */
	public static void setCameraToCoordinate(double lat, double lng) {
		 google_map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
	}
	
	public static void setCameraToCoordinate(double lat, double lng, float zoom) {
		 if(zoom <= 0.0f)
		     google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), best_zoom));
		 else
		     google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
	}
	
	/**
	 * For 0 < index < size the marker moves to point index, is rotated along the segment from
	 * index-1 and, if following, the camera centres there at zoom 16. Index 0 records the first
	 * segment without moving the marker, and index size the last one.
	 */
	public static void moveCar(int index) {
		// For a three-point track, index 2 places the marker on point 2 facing along point 1 to
		// point 2, while index 3 only records that same segment.
		if(index > 0 && index < google_polylines.size())
        {
            //更新移动标志位置
        	g_startPoint = google_polylines.get(index - 1);
        	g_endPoint = google_polylines.get(index);
        	google_mMoveMarker.setPosition(g_endPoint);
        	google_mMoveMarker.setRotation((float) google_getAngle(g_startPoint, g_endPoint));
        	if(isFollow)
        	    google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(g_endPoint, 16.0f));
        }
        else if(index == 0 && google_polylines.size() > 1)
        {
        	g_startPoint = google_polylines.get(0);
        	g_endPoint = google_polylines.get(1);
        }
        else if(index == google_polylines.size() && index > 1)
        {
        	g_startPoint = google_polylines.get(google_polylines.size() - 2);
        	g_endPoint = google_polylines.get(google_polylines.size() - 1);
        }
		else
		{
			// Any other index, or a track of one point, resets the marker to the first point,
			// unless the list is empty.
			if (!google_polylines.isEmpty()) 
	        {
				google_mMoveMarker.setPosition(google_polylines.get(0));
	        }
		}
	}
 
	/**
	 * Re-shows this map in mlayout after another view took it over. All children are removed
	 * first, so the Google view is the only one. The view made by init is reused, not rebuilt, so
	 * init must have run.
	 */
	public static void enableGoogleMap() {
		mlayout.removeAllViews();
		mlayout.addView(google_map_view);
	}
	
	public static void releaseMap() {
	    // Guards a call made before init. The layout and point lists are cleared and the map view
	    // is paused and destroyed; init builds a new one.
	    if(mlayout != null)
		mlayout.removeAllViews();
	    if(google_map_view != null) {
	        google_map_view.onPause();
	        google_map_view.onDestroy();
	        // Nulling the view makes a repeated release skip the pause and destroy calls.
	        google_map_view = null;
	    }
        google_polylines.clear();
        google_mLocations.clear();
	}
	
	/**
	 * Removes every marker and line from the map, while google_polylines and google_mMoveMarker
	 * still refer to the old track and marker.
	 */
	public static void clearAllOverlay() {
        google_map.clear();
	}
	
	/**
	 * Heading of the segment from startIndex to startIndex+1 of the drawn polyline; an index
	 * without a following point throws RuntimeException.
	 */
	private static double google_getAngle(int startIndex) {
        if ((startIndex + 1) >= google_mPolyline.getPoints().size()) {
                throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = google_mPolyline.getPoints().get(startIndex);
        LatLng endPoint = google_mPolyline.getPoints().get(startIndex + 1);
        return google_getAngle(startPoint, endPoint);
	}
 
	/**
	 * Treats latitude and longitude as flat y and x and returns degrees clockwise from north,
	 * between -180 and 180. North-east with equal deltas gives atan 45, 45-90=-45, negated 45. Due
	 * west gives 0+180-90=90, negated -90. Equal longitudes give 0 heading north and 180
	 * otherwise, identical points included.
	 */
	private static double google_getAngle(LatLng fromPoint, LatLng toPoint) {
	        double slope = google_getSlope(fromPoint, toPoint);
	        if (slope == Double.MAX_VALUE) {
	                if (toPoint.latitude > fromPoint.latitude) {
	                        return 0;
	                } else {
	                        return 180;
	                }
	        }
	        float deltAngle = 0;
	        // Moving west (longitude falling) turns the atan result by 180 degrees.
	        if (toPoint.longitude < fromPoint.longitude) {
	                deltAngle = 180;
	        }
	        double radian = Math.atan(slope);
	        double angle = 180 * (radian / Math.PI) + deltAngle - 90;
	        return angle * (-1);
	}
 
	/**
	 * Latitude change per unit of longitude. Double.MAX_VALUE flags a vertical segment, so the
	 * division by zero is never reached.
	 */
	private static double google_getSlope(LatLng fromPoint, LatLng toPoint) {
	        if (toPoint.longitude == fromPoint.longitude) {
	                return Double.MAX_VALUE;
	        }
	        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
	        return slope;
	 
	}
	
	/**
	 * Sorts locations in place by distance from the given position, nearest first. It returns that
	 * nearest location's time when it lies within max_distance metres, else -1. The list must be
	 * non-empty, since element 0 is read after sorting.
	 */
	private static long google_sortLocations(List<Location> locations, final double myLatitude, final double myLongitude){
	    Comparator comp = new Comparator <Location>() {
	    	public int compare(Location loc1, Location loc2) {
	    		float[] result = new float[3];
	    		Location.distanceBetween(myLatitude, myLongitude, loc1.getLatitude(), loc1.getLongitude(), result);
	    		Float dis1 = result[0];
	    		float[] result1 = new float[3];
	    		Location.distanceBetween(myLatitude, myLongitude, loc2.getLatitude(), loc2.getLongitude(), result1);
	    		Float dis2 = result1[0];
	    		return dis1.compareTo(dis2); 
	    	}
	    };
	    Collections.sort(locations, comp);
	    float[] result = new float[3];
		Location.distanceBetween(locations.get(0).getLatitude(), locations.get(0).getLongitude(), myLatitude, myLongitude, result);
		Float dis1 = result[0];
	    //判断最近经纬度距离
	    if (dis1 <=  max_distance)
	        return locations.get(0).getTime();
	    else
	        return -1;
	}
	
	/**
	 * Both listeners are created with the class and pass only the tapped coordinates to the
	 * MapClickListener set in init.
	 */
	private static GoogleMap.OnMapClickListener mOnMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            mapClickListener.onMapClick(point.latitude, point.longitude);
        }
    };
    private static GoogleMap.OnMapLongClickListener mOnMapLongClickListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng point) {
            mapClickListener.onMapLongClick(point.latitude, point.longitude);
        }
    };
    
    public static NVTKitGPS getCameraCoordinate() {
        CameraPosition cameraPosition = google_map.getCameraPosition();
        NVTKitGPS gps_item = new NVTKitGPS(true, cameraPosition.target.latitude, cameraPosition.target.longitude);
        return gps_item;
    }
    public static float getZoomLevel() {
       return google_map.getCameraPosition().zoom;
    }
    /**
     * Animates rather than jumps, and the camera listener from init still clamps the result.
     */
    public static void setZoomLevel(float level) {
        google_map.animateCamera(CameraUpdateFactory.zoomTo(level));
    }
    /**
     * New bounds apply from the next camera change; a zoom already outside them stays until then.
     */
    public static void setMinMaxZoomLevel(float min, float max) {
        max_zoom = max;
        min_zoom = min;
    }
    /**
     * Uses the same padding, bounding box and zoom as addPolylines, but draws a fixed 5-pixel blue
     * line without returning it and centres on the box midpoint, e.g. latitudes 22.0 to 22.2
     * centre at 22.1.
     */
    public static void setCameraToFitNVTLine(NvtPolyLines nvtPolyLines) {
        boolean isValidPointPad = false;
        double dis_min_lat = 99999, dis_min_lng = 99999;
        double dis_max_lat = -99999, dis_max_lng = -99999;
        NVTKitGPS tmp_pad = null;
        
        for(int i = 0; i < nvtPolyLines.size(); i++)
        {
            if(nvtPolyLines.polyline_array_list.get(i).isValid)
            {
                tmp_pad = nvtPolyLines.polyline_array_list.get(i);
                isValidPointPad = true;
                break;
            }
        }
        for(int i = 0; i < nvtPolyLines.size(); i++)
        {
            if(isValidPointPad)
            {
                if(!nvtPolyLines.polyline_array_list.get(i).isValid)
                {
                    nvtPolyLines.polyline_array_list.get(i).lat = tmp_pad.lat;
                    nvtPolyLines.polyline_array_list.get(i).lng = tmp_pad.lng;
                }
                
                if(nvtPolyLines.get(i).lat>dis_max_lat)
                {
                    dis_max_lat = nvtPolyLines.get(i).lat;
                }
                if(nvtPolyLines.get(i).lng>dis_max_lng)
                {
                    dis_max_lng = nvtPolyLines.get(i).lng;
                }
                if(nvtPolyLines.get(i).lat<dis_min_lat)
                {
                    dis_min_lat = nvtPolyLines.get(i).lat;
                }
                if(nvtPolyLines.get(i).lng<dis_min_lng)
                {
                    dis_min_lng = nvtPolyLines.get(i).lng;
                }
            }
        }
        
        google_polylines = nvtPolyLines.toGoogleLatLng();
        PolylineOptions options = new PolylineOptions().addAll(nvtPolyLines.toGoogleLatLng()).width(5).color(Color.BLUE).geodesic(false);
        google_mPolyline = google_map.addPolyline(options); 

        float[] result = new float[3];
        Location.distanceBetween(dis_min_lat, dis_min_lng, dis_max_lat, dis_max_lng, result);
        float dis = result[0];
        best_zoom = calculateZoomLevel(dis);
        LatLng center = new LatLng((dis_min_lat + dis_max_lat)/2, (dis_min_lng + dis_max_lng)/2);
        google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, best_zoom));
    }
}
