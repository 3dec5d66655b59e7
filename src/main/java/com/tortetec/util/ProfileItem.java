package com.tortetec.util;

import java.util.Collections;
import java.util.List;

/**
 * The settings' option lists. A label list holds the text shown; its "_index" list holds, at the
 * same position, the value sent to the camera. The lists without an "_index" list send the
 * position itself. They are ProfileArrayLists, so a value past the end reads "out of index".
 */
public class ProfileItem {

    public static List<String> list_auto_power_off = list("Off", "1 min", "3 min", "5 min", "10 min");
    public static List<String> list_auto_power_off_index = list("0", "1", "2", "3", "4");

    public static List<String> list_cyclic_rec = list("Off", "1 min", "3 min", "5 min", "10 min");
    public static List<String> list_cyclic_rec_index = list("0", "1", "2", "3", "4");

    public static List<String> list_capturesize = list("12M", "8M", "5M", "3M");
    public static List<String> list_capturesize_index = list("0", "1", "2", "3");

    public static List<String> list_tvformat = list("NTSC", "PAL");
    public static List<String> list_tvformat_index = list("0", "1");

    public static List<String> list_movie_gsensor_sens = list("Off", "Low", "Medium", "High");
    public static List<String> list_movie_gsensor_sens_index = list("0", "1", "2", "3");

    public static List<String> movie_res_infoList = list("1920x1080 30fps", "1280x720 30fps");

    public static List<String> mGsensorlist = list("Off", "Low", "Medium", "High");

    public static List<String> mTtime_lapselist = list("1 s", "2 s", "5 s", "10 s", "30 s", "60 s");

    private static List<String> frequency = list("50 Hz", "60 Hz");

    private static List<String> gsensor_shrink = list("Off", "On");

    // Positions 0, 1, 2 are the camera's frame values 1, 2, 3.
    private static List<String> frame_shrink = list("120 fps", "60 fps", "30 fps");

    /** The lists are static and fixed; constructing one changes nothing. */
    public ProfileItem() {
    }

    public static List<String> getFrequency() {
        return frequency;
    }

    public static List<String> getgsensor_shrink() {
        return gsensor_shrink;
    }

    public static List<String> getFrame_Shrink_list() {
        return frame_shrink;
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(String... items) {
        List<String> list = new ProfileArrayList<String>();
        Collections.addAll(list, items);
        return list;
    }
}
