/*
 * Orders list items by their time strings, newest first.
 */
package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;

import java.util.Comparator;

public class TimeComparator implements Comparator<ListItem> {

    @Override
    public int compare(ListItem o1, ListItem o2) {
        // Newest first: strip separators and compare the times as numbers

        String replaceAll = o1.getTime().replace("/", "");
        String replace = replaceAll.replace(":", "");
        String time1 = replace.replace(" ", "");


        String time2 = o2.getTime().replace("/", "").replace(":", "").replace(" ", "");
        Logger.i("split","\n"+"------listItem-22-----"+"replaceAll--"+replaceAll+"-----replace-----:"+replace.trim()+"---"+time1);
        // Removing slashes, colons and spaces leaves one digit string per item. With fixed-width
        // fields, the larger number is the later time. Any other character makes parseLong throw.
        long aLong = Long.parseLong(time1.trim());
        long bLong = Long.parseLong(time2.trim());
        return Long.compare(bLong, aLong);
    }
}
