/*
 * Orders list items by size, smallest first, parsing each size string as an int.
 */
package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;

import java.util.Comparator;

public class SizeComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem o1, ListItem o2) {
        return Integer.parseInt(o1.getSize())-Integer.parseInt(o2.getSize());
    }
}
