/*
 * Checks how Video_Adpater fills a row for an album item: the name, a size string, and a play icon
 * that is shown for videos and hidden for photos. bind creates one view holder and binds each item
 * to it in turn. This lets the last test check that a row reused from a photo still shows the icon
 * for a video.
 */
package com.tortetec.cpwb;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.album.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {
    private static ListItem item(String name, String fpath) {
        ListItem item = new ListItem();
        item.setName(name);
        item.setFpath(fpath);
        // Every item is 1000000 bytes, which the first test expects to see shown as 1.00 MB.
        item.setSize("1000000");
        return item;
    }

    /** Binds each item in turn to one row, as a recycled row is while scrolling. */
    private View bind(ListItem... items) {
        Video_Adpater adapter = new Video_Adpater(RuntimeEnvironment.getApplication(), Arrays.asList(items));
        // Any FrameLayout works as the parent, and the view type argument is 0.
        Video_Adpater.BannerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        for (int i = 0; i < items.length; i++) {
            adapter.onBindViewHolder(holder, i);
        }
        return holder.itemView;
    }

    private View bind(String name, String fpath) {
        return bind(item(name, fpath));
    }

    @Test
    public void videoRowShowsNameSizeAndPlayIcon() {
        View row = bind("2017_0819_035957_002.MOV", "A:\\MOVIE\\2017_0819_035957_002.MOV");
        assertEquals("2017_0819_035957_002.MOV", ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals("1.00 MB", ((TextView) row.findViewById(R.id.tv_video_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void photoRowHidesPlayIcon() {
        View row = bind("2017_0819_035957_002.JPG", "A:\\PHOTO\\2017_0819_035957_002.JPG");
        assertEquals(View.GONE, row.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void photoRowRecycledForVideoShowsPlayIcon() {
        // Binding the JPG first hides the icon. The later MOV bind on the same holder must make it
        // visible again instead of leaving it hidden.
        View row = bind(item("A.JPG", "A:\\PHOTO\\A.JPG"), item("B.MOV", "A:\\MOVIE\\B.MOV"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());
    }
}
