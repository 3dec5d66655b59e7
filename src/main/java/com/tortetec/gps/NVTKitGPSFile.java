/*
 * Wraps a parsed GPS file as a string-keyed map, with typed getters for its format, status and
 * point-list entries. Each getter returns null when its key is absent, and the indexed lookup also
 * returns null for an index at or past the list size.
 */
package com.tortetec.gps;

import java.util.ArrayList;
import java.util.HashMap;

public class NVTKitGPSFile extends HashMap<String,Object> {
    
    public String getGPSFormat()
    {
        return containsKey("GPSFMT")?(String)this.get("GPSFMT"):null;
    }

    public String getStatus()
    {
        return containsKey("Status")?(String)this.get("Status"):null;
    }

    public ArrayList<NVTKitGPS> getGPSDataList()
    {
        return containsKey("gps_list")?(ArrayList<NVTKitGPS>)this.get("gps_list"):null;
    }

    public NVTKitGPS qryGPSFromGPSDataList(int index)
    {
        NVTKitGPS ret=null;
        
        if (containsKey("gps_list"))
        {
            ArrayList<NVTKitGPS> tmp=(ArrayList<NVTKitGPS>)this.get("gps_list");
            if (index<tmp.size()) {
                ret=tmp.get(index);
            }
        }
        return ret;
    }
    }
