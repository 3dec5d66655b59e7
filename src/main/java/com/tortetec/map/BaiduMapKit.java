/*
 * Drives a single Baidu MapView through static methods and static state shared by every call. init
 * must run first: it builds the view inside the given layout and routes taps and long presses to
 * the caller's MapClickListener. Callers pass WGS84 coordinates, which are converted to BD09
 * before markers or the camera use them. A drawn track is kept in baidu_polylines, and moveCar
 * walks the most recently added marker along it. One shared MapStatus.Builder carries the target
 * and zoom from one camera call to the next. releaseMap destroys the view, so init has to run
 * again before the map can be used.
 */
package com.tortetec.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.tortetec.gps.NVTKitGPS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMapKit {

    private static String TAG = "BaiduMapKit";
    /**
     * Set by init; the overlay, camera and zoom methods dereference it without any check.
     */
    private static BaiduMap mBaiduMap;
    private static MapView baidu_map_view;
    private static MapClickListener mapClickListener;
    /**
     * setMinMaxZoomLevel sets both values, and setZoomLevel widens them to take in any zoom it is
     * given.
     */
    private static float max_zoom, min_zoom;
    private static int best_zoom;
    /**
     * Shared by the camera methods, so a target or zoom set in one call stays in the status that
     * later calls build from it.
     */
    private static MapStatus.Builder builder = new MapStatus.Builder();

    static FrameLayout mlayout;
    private static LatLng b_startPoint, b_endPoint;
    /**
     * Points of the last track drawn by addPolylines or setCameraToFitNVTLine; moveCar indexes
     * into it.
     */
    private static List<LatLng> baidu_polylines = new ArrayList<>();
    private static Polyline baidu_mPolyline;
    private static List<Location> baidu_mLocations = new ArrayList<>();
    private static float route_angle = 0f;
    /**
     * Upper limit, in metres, on the nearest distance that baidu_sortLocations accepts; at its
     * value of 0 only a distance of exactly 0 passes.
     */
    private static double max_distance = 0;
    /**
     * The marker that addMarker added most recently; moveCar repositions this one.
     */
    private static Marker baidu_mMoveMarker;
    /**
     * When true, moveCar recentres the camera on each new point.
     */
    private static boolean isFollow = true;

	/**
	 * All three handlers are empty; moveCar calls onMapStatusChange directly after each step, and
	 * the call does nothing with the status it receives.
	 */
	private static BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
		}
	};

	/**
	 * Passes the tapped position to the listener given to init, as the map reports it and with no
	 * conversion back to WGS84; returning false leaves POI taps unhandled.
	 */
	private static BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng point) {
			mapClickListener.onMapClick(point.latitude, point.longitude);
		}

		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}
	};

	/**
	 * Passes long presses on the same way as taps, without converting the coordinates.
	 */
	private static BaiduMap.OnMapLongClickListener mOnMapLongClickListener = new BaiduMap.OnMapLongClickListener() {

        @Override
        public void onMapLongClick(LatLng point) {
            mapClickListener.onMapLongClick(point.latitude, point.longitude);
        }
    };

	/**
	 * The SDK is initialised with context, while the MapView is built on appContext with the
	 * compass enabled and rotate gestures disabled. The method always returns true.
	 */
	public static boolean init(Context context, Context appContext,
                               FrameLayout bdmap_layout, MapClickListener mc) {
        mapClickListener = mc;
		SDKInitializer.initialize(context);

		BaiduMapOptions bdmap_op = new BaiduMapOptions();
		bdmap_op.compassEnabled(true);
		baidu_map_view = new MapView(appContext, bdmap_op);
		bdmap_layout.addView(baidu_map_view);
		mlayout = bdmap_layout;
		mBaiduMap = baidu_map_view.getMap();
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		mBaiduMap.setOnMapClickListener(mOnMapClickListener);
                mBaiduMap.setOnMapLongClickListener(mOnMapLongClickListener);
		mBaiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);

		return true;
	}

	/*
	在百度地圖 增加一個標註 (圖標與文字)
	 img_resource_id==-1 時不使用
	 title == null 時，不使用
	 */
    public static Object addMarker(double lat, double lng,  String title, int img_resource_id) {
		// Input is WGS84 and is converted to BD09 before placing. The 0.5/0.5 anchor centres the
		// icon on the point. The Marker is returned as Object; pass it back to removeMarker,
		// moveMarker or rotateMarker, which cast it to Marker. The marker added last is the one
		// moveCar moves.
		LatLng pos = null;
        Marker ret = null;

		pos = new LatLng(lat, lng);
		pos = BaiduMapKit.convert_WGS84_to_BD09(pos);
		BitmapDescriptor bm = null;
		if (img_resource_id != -1) {
			bm = BitmapDescriptorFactory.fromResource(img_resource_id);
		}

		MarkerOptions mo = new MarkerOptions();

		mo.position(pos).anchor(0.5f, 0.5f);

		if (title != null) {
			mo.title(title);
		}

		if (bm != null) {
			mo.icon(bm);
		}

		ret = (Marker) mBaiduMap.addOverlay(mo);
		baidu_mMoveMarker = ret;

		return ret;
	}

	/**
	 * The argument is cast back to Marker, so it must be an object that addMarker returned.
	 */
	public static void removeMarker(Object obj_marker) {
        Marker marker = (Marker)obj_marker;
        marker.remove();
	}

	/*
 	移動標註 到指定的座標
	 */
    public static void moveMarker(Object obj_marker, NVTKitGPS gps) {
		// A null marker is ignored; gps is WGS84 and is converted before the move.
		if (obj_marker != null) {
			LatLng pos = new LatLng(gps.lat, gps.lng);
			LatLng bpos = convert_WGS84_to_BD09(pos);

			Marker marker = (Marker) obj_marker;
			marker.setPosition(bpos);
		}

		return;
	}

	/*
      旋轉標註  from_gps ==> to_gps 之間的角度
    */
    public static void rotateMarker(Object obj_marker, NVTKitGPS from_gps, NVTKitGPS to_gps) {
		// Unlike moveMarker, this uses the two positions as given, without BD09 conversion, to
		// work out the heading.
		if (obj_marker != null) {
			LatLng from_pos = new LatLng(from_gps.lat, from_gps.lng);
			LatLng to_pos = new LatLng(to_gps.lat, to_gps.lng);

			double angle = baidu_getAngle(from_pos, to_pos);
			Marker marker = (Marker) obj_marker;
			marker.setRotate((float) angle);
		}
		return;
	}

	/**
	 在地圖上 畫一條線
	 */
    public static Object addPolylines(NvtPolyLines nvt_polylines, int width, int color) {
		// The starting values lie outside any real latitude or longitude, so the first point
		// checked replaces them.
		double min_lat = 99999, min_lng = 99999, max_lat = -99999, max_lng = -99999;
		boolean is_find_valid_gps = false;
		NVTKitGPS first_valid_gps = null;

		// Finds the first valid point; if there is none, every point is skipped below and the
		// bounds keep their starting values.
		for (int i = 0; i < nvt_polylines.size(); i++) {
			if (nvt_polylines.polyline_array_list.get(i).isValid) {
				first_valid_gps = nvt_polylines.polyline_array_list.get(i);
				is_find_valid_gps = true;
				break;
			}
		}

		// Invalid points are overwritten in the caller's list, so they count toward the bounds at
		// the first valid point's position.
		for (int i = 0; i < nvt_polylines.size(); i++) {
			if (is_find_valid_gps) { // 檢查 gps 是否每一筆都有效
				if (!nvt_polylines.polyline_array_list.get(i).isValid) {
					// 如果某筆資料無效，則填入第一筆有效的 gps. 無效的資料還是要在陳列中，以便下次很速找到該時間點的資料
					nvt_polylines.polyline_array_list.get(i).lat = first_valid_gps.lat;
					nvt_polylines.polyline_array_list.get(i).lng = first_valid_gps.lng;
				}

				// 為了地圖 標註到最大與最小的點
				if (nvt_polylines.get(i).lat > max_lat) {
					max_lat = nvt_polylines.get(i).lat;
				}
				if (nvt_polylines.get(i).lng > max_lng) {
					max_lng = nvt_polylines.get(i).lng;
				}
				if (nvt_polylines.get(i).lat < min_lat) {
					min_lat = nvt_polylines.get(i).lat;
				}
				if (nvt_polylines.get(i).lng < min_lng) {
					min_lng = nvt_polylines.get(i).lng;
				}
			}
		}

        // The line is stored for moveCar and drawn as an overlay; the returned Polyline is also
        // kept in baidu_mPolyline.
        baidu_polylines = nvt_polylines.toBaiduLatLng();
        PolylineOptions polyline = new PolylineOptions().points(nvt_polylines.toBaiduLatLng()).width(width).color(color);
        baidu_mPolyline = (Polyline) mBaiduMap.addOverlay(polyline);

		// The zoom comes from the diagonal of the bounding box, but the camera is centred on the
		// first track point, not on the box centre.
		best_zoom = getZoom(max_lat, min_lat, max_lng, min_lng);

		builder.target(new LatLng(nvt_polylines.toBaiduLatLng().get(0).latitude, nvt_polylines.toBaiduLatLng().get(0).longitude));
		builder.zoom(best_zoom);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

		return baidu_mPolyline;
	}

	/**
	 * Parameters are two latitudes followed by two longitudes. Location.distanceBetween measures
	 * the diagonal in metres, and the method returns 22 minus the index of the first scale larger
	 * than it. For example, a 3,000 m diagonal first fits under 5000 at index 6, which gives zoom
	 * 16. A diagonal of 2,000,000 m or more returns 0.
	 */
	private static int getZoom(double lat1, double lat2, double lon1, double lon2) {

		int[] scales = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};

		LatLng p1 = new LatLng(lat1, lon1);
		LatLng p2 = new LatLng(lat2, lon2);
        float results[] = new float[3];
        android.location.Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, results);
        Float distance = results[0];
        Log.e("asdfasdf", distance + "  ");
        int i = 0;
        int size = scales.length;
        
        for (; i < size; i++) {
            if (scales[i] - distance > 0) {
                return 18 - i + 4;
            }
        }
        return 0;
    }

	/**
	 移除線
	 */
    public static void removePolylines(Object obj_polyline) {
        // The argument must be an object that addPolylines returned, because it is cast to
        // Polyline.
        Polyline poly = (Polyline)obj_polyline;
        poly.remove();
    }

	/**
	 設定地圖鏡頭，將地圖移到指定的中心點。
	 */
	public static void setCameraToCoordinate(double lat, double lng) {
		// Only the target changes; the zoom last stored in the shared builder is reused.
		builder.target(BaiduMapKit.convert_WGS84_to_BD09(new LatLng(lat, lng)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	/**
	 設定地圖鏡頭，將地圖移到指定的中心點與縮放大小。
	 */
	public static void setCameraToCoordinate(double lat, double lng, float zoom) {
		// A zoom of 0 or below keeps the builder's earlier zoom.
		if (zoom <= 0) {
			builder.target(BaiduMapKit.convert_WGS84_to_BD09(new LatLng(lat, lng)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		} else {
			builder.target(BaiduMapKit.convert_WGS84_to_BD09(new LatLng(lat, lng)));
			builder.zoom(zoom);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
	}

	/*
		將 mMoveMarker GPS 更新到指定的時間點
	 */
	public static void moveCar(int cur) {

		// For 0 < cur < size, the marker moves to point cur and the heading runs from point cur-1;
		// cur 5 uses points 4 and 5. route_angle is only stored, and the marker is not rotated
		// here.
		if (cur > 0 && cur < baidu_polylines.size()) {
			b_startPoint = baidu_polylines.get(cur - 1);
			b_endPoint = baidu_polylines.get(cur);
			baidu_mMoveMarker.setPosition(b_endPoint);
			route_angle = (float) baidu_getAngle(b_startPoint, b_endPoint);
			mOnMapStatusChangeListener.onMapStatusChange(mBaiduMap.getMapStatus());
			if (isFollow) {
				// A fresh builder holding only the target is used, so the shared builder's zoom
				// plays no part in this update.
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(b_endPoint);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
        } else if (cur == 0 && baidu_polylines.size() > 1) {
			// Only the heading is updated here; the marker is not moved.
			b_startPoint = baidu_polylines.get(0);
			b_endPoint = baidu_polylines.get(1);
			route_angle = (float) baidu_getAngle(b_startPoint, b_endPoint);
			mOnMapStatusChangeListener.onMapStatusChange(mBaiduMap.getMapStatus());
		} else if (cur == baidu_polylines.size() && cur > 1) {
			b_startPoint = baidu_polylines.get(baidu_polylines.size() - 2);
			b_endPoint = baidu_polylines.get(baidu_polylines.size() - 1);
			route_angle = (float) baidu_getAngle(b_startPoint, b_endPoint);
			mOnMapStatusChangeListener.onMapStatusChange(mBaiduMap.getMapStatus());
		} else {
			if (!baidu_polylines.isEmpty()) {
				// A negative cur, one greater than the size, or a track of one point snaps the
				// marker back to the first point.
				baidu_mMoveMarker.setPosition(baidu_polylines.get(0));
			}
		}
	}

	/*
		清除 layout 後重新加入百度地圖 view 並恢復顯示
	 */
	public static void enableBaiduMap() {
        // Needs a view from init that releaseMap has not yet destroyed, because baidu_map_view is
        // added back without a null check.
        mlayout.removeAllViews();
        mlayout.addView(baidu_map_view);
		baidu_map_view.onResume();
	}
	
	/**
	 移除地圖 view 並清除路線與定位資料
	 */
	public static void releaseMap() {
        // Overlays on the map and mBaiduMap itself are left in place; mlayout is null until init
        // has run. The map view is destroyed; init builds a new one.
        if (mlayout != null) {
            mlayout.removeAllViews();
		}
        if (baidu_map_view != null) {
            baidu_map_view.onDestroy();
            baidu_map_view = null;
        }

        baidu_polylines.clear();
		baidu_mLocations.clear();
	}

	/**
	 * Heading from point startIndex to the next point of the drawn polyline; an index with no
	 * following point throws.
	 */
	private static double baidu_getAngle(int startIndex) {

		if ((startIndex + 1) >= baidu_mPolyline.getPoints().size()) {
			throw new RuntimeException("index out of bonds");
		}

		LatLng startPoint = baidu_mPolyline.getPoints().get(startIndex);
		LatLng endPoint = baidu_mPolyline.getPoints().get(startIndex + 1);

		return baidu_getAngle(startPoint, endPoint);
	}

	/**
	 * Returns degrees with 0 for north, 180 for south, -90 for east and 90 for west. For example,
	 * due east gives slope 0, atan 0 and 0-90 = -90, while due west gives 0+180-90 = 90. Latitude
	 * and longitude degrees are used directly as plane coordinates.
	 */
	private static double baidu_getAngle(LatLng fromPoint, LatLng toPoint) {

		double slope = baidu_getSlope(fromPoint, toPoint);

		// Equal longitudes mean straight north or south; two identical points fall to 180.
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
		return angle;
	}

	private static double baidu_getSlope(LatLng fromPoint, LatLng toPoint) {

		// Double.MAX_VALUE marks a vertical segment so the division by a zero longitude change is
		// skipped.
		if (toPoint.longitude == fromPoint.longitude) {
			return Double.MAX_VALUE;
		}
		double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));

		return slope;
	}

	/*
	WGS84 (原始 GPS 座標) 轉 BD09
	 */
	private static LatLng convert_WGS84_to_BD09(LatLng ori) {

		CoordinateConverter converter = new CoordinateConverter();
		// CoordType.GPS declares the input as raw WGS84; a new converter is created on every call.
		converter.from(CoordinateConverter.CoordType.GPS);

		// sourceLatLng待転換坐標
		converter.coord(ori);

		LatLng desLatLng = converter.convert();

		return desLatLng;
	}

	/*
	GCJ02 (COMMON) 轉 BD09
	 */
	private static LatLng convert_GCJ02_to_BD09(LatLng ori) {

		CoordinateConverter converter = new CoordinateConverter();
		// CoordType.COMMON declares the input as GCJ02.
		converter.from(CoordinateConverter.CoordType.COMMON);

		// sourceLatLng待転換坐標
		converter.coord(ori);

		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	private static long baidu_sortLocations(List<Location> locations,
			final double myLatitude, final double myLongitude) {

		// Sorts the caller's list in place by distance from the given point, recomputing both
		// distances on every comparison. Returns the nearest location's time if it lies within
		// max_distance metres, and -1 otherwise.
		Comparator comp = new Comparator<Location>() {

			@Override
			public int compare(Location o, Location o2) {

				float a[] = new float[3];
				android.location.Location.distanceBetween(myLatitude,
						myLongitude, o.getLatitude(), o.getLongitude(), a);
				Float oDistance = a[0];
				float b[] = new float[3];
				android.location.Location.distanceBetween(myLatitude,
						myLongitude, o2.getLatitude(), o2.getLongitude(), b);
				Float o2Distance = b[0];

				return oDistance.compareTo(o2Distance);
			}
		};

		Collections.sort(locations, comp);
		float c[] = new float[3];
		android.location.Location.distanceBetween(locations.get(0).getLatitude(),
				locations.get(0).getLongitude(), myLatitude, myLongitude, c);
		Float minDistance = c[0];
		return minDistance <= max_distance ? locations.get(0).getTime() : -1;
	}

	/*
	取得目前地圖鏡頭中心的座標
	 */
	public static NVTKitGPS getCameraCoordinate()
	{
		// The target is returned as the map holds it, without converting back to WGS84.
		NVTKitGPS gps_item = new NVTKitGPS(true, mBaiduMap.getMapStatus().target.latitude, mBaiduMap.getMapStatus().target.longitude); 
		return gps_item;
	}

	/*
	取得地圖 Zoom level
	 */
	public static float getZoomLevel()
	{
		return mBaiduMap.getMapStatus().zoom;
	}

	/*
	設定地圖 Zoom level
	 */
	public static void setZoomLevel(float zoom) {
		// Only the recorded bounds widen; the map's own limits set through setMaxAndMinZoomLevel
		// stay unchanged.
		if(zoom > max_zoom) max_zoom = zoom;
		if(zoom < min_zoom) min_zoom = zoom;

        builder.zoom(zoom);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	/*
	設定地圖最小與最大 Zoom level
	 */
	public static void setMinMaxZoomLevel(float minzoom, float maxzoom) {
		min_zoom = minzoom; max_zoom = maxzoom;
        // The SDK call takes the maximum first and the minimum second.
        mBaiduMap.setMaxAndMinZoomLevel(maxzoom, minzoom);
	}
	
	/*
 	  畫出航線並將航線滿版
	 */
	public static void setCameraToFitNVTLine(NvtPolyLines ppl_array_list)
	{
		// Same validity patching and bounds as addPolylines, but it draws a fixed blue line of
		// width 5 and centres the camera on the middle of the box.
		double min_lat = 99999, min_lng = 99999, max_lat = -99999, max_lng = -99999;
		boolean is_find_valid_gps = false;
		NVTKitGPS first_valid_gps = null;

		for (int i = 0; i < ppl_array_list.size(); i++) {
			if (ppl_array_list.polyline_array_list.get(i).isValid) {
				first_valid_gps = ppl_array_list.polyline_array_list.get(i);
				is_find_valid_gps = true;
				break;
			}
		}

       	for (int i = 0; i < ppl_array_list.size(); i++) {
			if (is_find_valid_gps) { // 檢查 gps 是否每一筆都有效
				if (!ppl_array_list.polyline_array_list.get(i).isValid) {
					// 如果某筆資料無效，則填入第一筆有效的 gps. 無效的資料還是要在陳列中，以便下次很速找到該時間點的資料
					ppl_array_list.polyline_array_list.get(i).lat = first_valid_gps.lat;
					ppl_array_list.polyline_array_list.get(i).lng = first_valid_gps.lng;
				}

				// 為了地圖 標註到最大與最小的點
				if (ppl_array_list.get(i).lat > max_lat) {
					max_lat = ppl_array_list.get(i).lat;
				}
				if (ppl_array_list.get(i).lng > max_lng) {
					max_lng = ppl_array_list.get(i).lng;
				}
				if (ppl_array_list.get(i).lat < min_lat) {
					min_lat = ppl_array_list.get(i).lat;
				}
				if (ppl_array_list.get(i).lng < min_lng) {
					min_lng = ppl_array_list.get(i).lng;
				}
			}
		}

        baidu_polylines = ppl_array_list.toBaiduLatLng();
        PolylineOptions polyline = new PolylineOptions().points(ppl_array_list.toBaiduLatLng()).width(5).color(Color.BLUE);
        baidu_mPolyline = (Polyline) mBaiduMap.addOverlay(polyline);

		best_zoom = getZoom(max_lat, min_lat, max_lng, min_lng);
		// Midpoint of the bounds, used without coordinate conversion; latitudes 30 and 32 give 31.
		LatLng cen_pt = new LatLng((min_lat + max_lat)/2, (min_lng + max_lng)/2);

		builder.target(cen_pt);
		builder.zoom(best_zoom);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }

	/*
		去除目前在地圖上所有的自訂 Overlay ,include Marker , Circle , Polyline, Polygon
	 */
	public static void clearAllOverlay() {
        // Removes overlays from the map only; baidu_polylines, baidu_mMoveMarker and
        // baidu_mPolyline keep their references.
        mBaiduMap.clear();
	}

    /**
     * 說明：軟體處理 WGS84 轉 BD09 的座標
     * @param gps_file 原始的 WGS84 的經緯度
     * @return 新的 百度 BD09 的經緯度
     */
    public static NVTKitGPS convertGPS(NVTKitGPS gps_file)
    {
        NVTKitGPS baidu_pos;
        LatLng ori, baidu_latlng;

        // Builds a new NVTKitGPS from the converted point and leaves the input unchanged.
        ori =new LatLng(gps_file.lat, gps_file.lng);
        baidu_latlng = BaiduMapKit.convert_WGS84_to_BD09(ori);
        baidu_pos = new NVTKitGPS(true, baidu_latlng.latitude, baidu_latlng.longitude);

        return baidu_pos;
    }

    /**
     * 說明：軟體處理 GCJ02 轉 BD09 的座標
     * @param gps_file 原始的 GCJ02 的經緯度
     * @return 新的 百度 BD09 的經緯度
     */
    public static NVTKitGPS convertCOMMON(NVTKitGPS gps_file)
    {
        NVTKitGPS baidu_pos;
        LatLng ori, baidu_latlng;

        // Same as convertGPS, but the input is treated as GCJ02.
        ori =new LatLng(gps_file.lat, gps_file.lng);
        baidu_latlng = BaiduMapKit.convert_GCJ02_to_BD09(ori);
        baidu_pos = new NVTKitGPS(true, baidu_latlng.latitude, baidu_latlng.longitude);

        return baidu_pos;
    }
}
