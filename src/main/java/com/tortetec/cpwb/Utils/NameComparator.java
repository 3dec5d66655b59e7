/*
 * Orders list items by the number in their name before the first dot, after underscores are
 * removed. For example, 12_34.MP4 gives 1234. A name without such a number makes parseLong throw.
 */
package com.tortetec.cpwb.Utils;

import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;

import java.util.Comparator;

public class NameComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem o1, ListItem o2) {
        String[] split = o1.getName().replace("_", "").split("\\.");
        String[] split1 = o2.getName().replace("_", "").split("\\.");

        Logger.i("NameComparator","\n"+"-----"+split[0]);

        long aLong = Long.parseLong(split[0]);
        long bLong = Long.parseLong(split1[0]);
        return Long.compare(aLong, bLong);
    }
}
