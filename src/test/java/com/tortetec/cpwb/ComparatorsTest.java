/*
 * Checks the three list-item orderings from Utils by sorting a fresh copy of a, b and c with each
 * comparator.
 */
package com.tortetec.cpwb;

import static org.junit.Assert.assertEquals;

import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Utils.NameComparator;
import com.tortetec.cpwb.Utils.SizeComparator;
import com.tortetec.cpwb.Utils.TimeComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {
    private static ListItem item(String name, String size, String time) {
        ListItem i = new ListItem();
        i.setName(name);
        i.setSize(size);
        i.setTime(time);
        return i;
    }

    /**
     * The items are chosen so each order is distinct. Sizes 350, 900 and 10000 sort to c, a, b as
     * numbers, but to b, c, a as strings. Newest-first time puts b (04:04:57) before a (03:59:57)
     * and c (the previous day) last.
     */
    private final ListItem a = item("2017_0819_035957_002.MOV", "900", "2017/08/19 03:59:57");
    private final ListItem b = item("2017_0819_040457_003.MOV", "10000", "2017/08/19 04:04:57");
    private final ListItem c = item("2017_0818_235959_001.JPG", "350", "2017/08/18 23:59:59");

    private List<ListItem> sorted(java.util.Comparator<ListItem> order) {
        List<ListItem> list = new ArrayList<>(Arrays.asList(a, b, c));
        list.sort(order);
        return list;
    }

    @Test
    public void nameOrdersByTheDigitsOfTheName() {
        // Names order by their digits: 0818 comes before 0819, then 035957 before 040457.
        assertEquals(Arrays.asList(c, a, b), sorted(new NameComparator()));
    }

    @Test
    public void sizeOrdersAscendingAsNumbers() {
        assertEquals(Arrays.asList(c, a, b), sorted(new SizeComparator()));
    }

    @Test
    public void timeOrdersNewestFirst() {
        assertEquals(Arrays.asList(b, a, c), sorted(new TimeComparator()));
    }
}
