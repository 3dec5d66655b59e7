/*
 * Holds a GPS track as a list of NVTKitGPS points and converts it to Google or Baidu map
 * coordinates. readFromArray loads the points from a GPS file. getMaxDistance finds the longest
 * step between neighbouring points. sortLocations finds the track point nearest a given position
 * and accepts it only within ten times a distance the caller passes. In Baidu mode sortLocations
 * reads the list cached by toBaiduLatLng, so that method must run after the track last changes.
 */
package com.tortetec.map;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;

import java.util.ArrayList;
import java.util.List;

public class NvtPolyLines {
    
    public List<NVTKitGPS> polyline_array_list;
    private double max_distance = 0;  
    /**
     * Last result of toBaiduLatLng; it is null until that method runs, and add, remove, clear and
     * readFromArray leave it unchanged.
     */
    private ArrayList<LatLng> baidu_array_list;
        
    public NvtPolyLines(){
        this.polyline_array_list = new ArrayList<>();
    }
        
    /**
     * Keeps the caller's list object itself, so later changes by either side are seen by both.
     */
    public NvtPolyLines(ArrayList<NVTKitGPS> polyline_array_list){
        this.polyline_array_list = polyline_array_list;
    }
    
    public NVTKitGPS get(int index) {
        return this.polyline_array_list.get(index);
    }
 
    public void add(NVTKitGPS latLng){
        this.polyline_array_list.add(latLng);
    }
    
    public int size(){
        return this.polyline_array_list.size();
    }
    
    public int indexOf(NVTKitGPS latLng){
        return this.polyline_array_list.indexOf(latLng);
    }
    
    public boolean isEmpty(){
        return this.polyline_array_list.isEmpty();
    }
    
    public void remove(NVTKitGPS latLng){
        this.polyline_array_list.remove(latLng);      
    }
    
    public void remove(int index){
        this.polyline_array_list.remove(index);   
    }
    
    public void clear(){
        this.polyline_array_list.clear();
    }
    
    public ArrayList<com.google.android.gms.maps.model.LatLng> toGoogleLatLng(){
        ArrayList<com.google.android.gms.maps.model.LatLng> temp = new ArrayList<>();
        for(int i = 0 ; i < this.polyline_array_list.size() ; i++)
             temp.add(new com.google.android.gms.maps.model.LatLng(this.polyline_array_list.get(i).lat, this.polyline_array_list.get(i).lng));
        return temp;
    }
     
    public ArrayList<LatLng> toBaiduLatLng(){
        ArrayList<LatLng> temp = new ArrayList<>();
        LatLng tmp;
        for(int i = 0 ; i < this.polyline_array_list.size() ; i++){
            tmp = new LatLng(this.polyline_array_list.get(i).lat, this.polyline_array_list.get(i).lng);
            temp.add(convertGPS(tmp));
        }
        // Cached so that sortLocations can measure against the converted points in Baidu mode.
        baidu_array_list = temp;
        return temp;
    }
    
    /**
     * Builds a new converter on each call, set to read raw GPS coordinates and return Baidu map
     * coordinates.
     */
    private static LatLng convertGPS(LatLng ori){
        LatLng desLatLng;
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(ori);
        desLatLng = converter.convert();
        return desLatLng;
    }
    
    public List<NVTKitGPS> readFromArray(NVTKitGPSFile gps_file){
         // An empty list from the file makes the get(size-1) below throw
         // IndexOutOfBoundsException.
         polyline_array_list = gps_file.getGPSDataList();
         // repeat the last point at the end of the track
         polyline_array_list.add(polyline_array_list.get(polyline_array_list.size()-1));
         return polyline_array_list;
    }
    
    /**
     * Measures each neighbouring pair in meters through result[0]. For example, steps of 5 m and
     * 12 m give 12. With fewer than two points the result is 0.
     */
    public double getMaxDistance(){
        max_distance = 0;
        for(int index = 0 ; index < this.polyline_array_list.size() ; index++){
            float[] result = new float[3];
            if(index > 0){
                android.location.Location.distanceBetween(polyline_array_list.get(index-1).lat,polyline_array_list.get(index-1).lng,polyline_array_list.get(index).lat,polyline_array_list.get(index).lng,result);
                Float distance = result[0];
                if(distance >= max_distance)
                    max_distance = distance;
            }
        }
        return max_distance;
    }
    
    /**
     * Returns the index of the nearest point, or -1 when that distance in whole meters is not
     * below ten times max_distance. For example, max_distance 20 accepts a nearest point up to 199
     * m away. Ties keep the earlier index because the comparison is strict.
     */
    public int sortLocations(double myLatitude , double myLongitude, double max_distance){
        int min_index = 0;
        List<Float> dist = new ArrayList<Float>();
        // Starting minimum of about 10,000 km, so on an empty track it stays and the method
        // normally returns -1.
        Float min_dist = new Float(9.999999E06F);
        for (int i = 0; i < polyline_array_list.size(); i++){
            float[] result = new float[3];
            // With MAP_TYPE BAIDU the Baidu-converted points are measured, so toBaiduLatLng must run
            // first and still match polyline_array_list in size.
            if(NvtMapKit.MAP_TYPE==NvtMapKit.GOOGLE)
                android.location.Location.distanceBetween(myLatitude,myLongitude,polyline_array_list.get(i).lat,polyline_array_list.get(i).lng,result);
            else if(NvtMapKit.MAP_TYPE==NvtMapKit.BAIDU)
                android.location.Location.distanceBetween(myLatitude,myLongitude,baidu_array_list.get(i).latitude,baidu_array_list.get(i).longitude,result);
            Float distance = result[0];
            dist.add(distance);
            // distances are compared as whole meters
            if(distance.longValue() < min_dist.longValue()){
                min_dist = distance;
                    min_index = i;
            }
        }
        if(min_dist.longValue() < 10.0*max_distance)
            return min_index;
        else
            return -1;
       
    }
}
