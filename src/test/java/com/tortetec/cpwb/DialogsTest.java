/*
 * Checks the app's dialog classes inside a plain activity by clicking their views and recording
 * the ids or positions that reach each dialog's listener. One test walks every button dialog in
 * turn. Another checks the download dialog's percentage and cancel, and a third checks that
 * picking a ListDialog row reports its position and closes the dialog.
 */
package com.tortetec.cpwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.maple.innovv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and an empty
     * clicked list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicked = new ArrayList<>();

    /**
     * Clicks the views in the given order, and the final comparison depends on that order.
     */
    private void click(Dialog d, int... ids) {
        for (int id : ids) {
            d.findViewById(id).performClick();
        }
    }

    @Test
    public void buttonsReachTheListener() {
        SettingDialog setting = new SettingDialog(activity, v -> clicked.add(v.getId()));
        setting.Show();
        click(setting, R.id.save, R.id.close);
        MyDialog my = new MyDialog(activity, v -> clicked.add(v.getId()));
        my.Show();
        click(my, R.id.msg_text, R.id.msg_text1, R.id.msg_text2, R.id.msg_text3);
        ShowDialog show = new ShowDialog(activity);
        // ShowDialog takes its listener through a setter and is put into its SD-full state before
        // sd_full_ok is clicked.
        show.setMyListener(v -> clicked.add(v.getId()));
        show.Show();
        show.setSDFull();
        click(show, R.id.sd_full_ok);
        StationDialog station = new StationDialog(activity, v -> clicked.add(v.getId()));
        station.Show();
        click(station, R.id.station_submit, R.id.station_cancel);
        MyProgressDialog progress = new MyProgressDialog(activity, v -> clicked.add(v.getId()));
        progress.Show();
        progress.Icon_Show();
        click(progress, R.id.prog_butt);
        // All dialogs share one list, so a listener that fires twice or not at all shifts or
        // shortens it and fails the equality.
        assertEquals(Arrays.asList(R.id.save, R.id.close, R.id.msg_text, R.id.msg_text1, R.id.msg_text2,
                R.id.msg_text3, R.id.sd_full_ok, R.id.station_submit, R.id.station_cancel, R.id.prog_butt), clicked);
    }

    @Test
    public void downloadDialogShowsProgressAndCancels() {
        DowProgressDialog dow = new DowProgressDialog(activity);
        dow.setDownloadListener(v -> clicked.add(v.getId()));
        dow.Show();
        // 42 must show as 42 %, with a space before the sign.
        dow.Progress(42);
        assertEquals("42 %", ((TextView) dow.findViewById(R.id.textView)).getText().toString());
        click(dow, R.id.cancel);
        assertEquals(Arrays.asList(R.id.cancel), clicked);
    }

    @Test
    public void listDialogItemClickReportsPositionAndCloses() {
        ListDialog list = new ListDialog(activity, Arrays.asList("1 min", "3 min", "5 min"), R.style.ActionSheetDialogStyle);
        list.setOnItemInDlgClickLinster(clicked::add);
        list.Show();
        ListView rows = (ListView) list.findViewById(R.id.dialog_listview);
        // The main looper is idled after Show, before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.getAdapter().getCount());
        // Clicks row 1, the 3 min entry. The listener must receive 1, and the dialog must have
        // dismissed itself.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(Arrays.asList(1), clicked);
        assertFalse(list.isShowing());
    }
}
