/*
 * Fills the activity's annotated view fields and routes clicks on the play button and the size
 * toggle to onViewClicked. unbind undoes both and clears the stored views.
 */
package com.tortetec.example;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maple.innovv.R;

public class VideoLivePlay_ViewBinding implements Unbinder {
  private VideoLivePlay target;

  private View viewPlays;

  private View viewVideoSize;

  @UiThread
  public VideoLivePlay_ViewBinding(VideoLivePlay target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoLivePlay_ViewBinding(final VideoLivePlay target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing or the view has another type, and the field name is put in the
    // message.
    target.mRunTime = Utils.findRequiredViewAsType(source, R.id.run_time, "field 'mRunTime'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", SeekBar.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plays, "field 'mPlays' and method 'onViewClicked'");
    target.mPlays = Utils.castView(view, R.id.plays, "field 'mPlays'", ImageView.class);
    // Kept so that unbind can remove this view's listener.
    viewPlays = view;
    // A DebouncingOnClickListener drops repeat taps that arrive before the first one is handled,
    // so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlLiveLayout = Utils.findRequiredViewAsType(source, R.id.rl_live_layout, "field 'mRlLiveLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.video_size, "field 'mVideoSize' and method 'onViewClicked'");
    target.mVideoSize = Utils.castView(view, R.id.video_size, "field 'mVideoSize'", ImageView.class);
    viewVideoSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoLivePlay target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRunTime = null;
    target.mSeekbar = null;
    target.mEndTime = null;
    target.mPlays = null;
    target.mRlLiveLayout = null;
    target.mVideoSize = null;

    // Listeners are cleared so the views no longer hold the binding and, through it, the activity.
    viewPlays.setOnClickListener(null);
    viewPlays = null;
    viewVideoSize.setOnClickListener(null);
    viewVideoSize = null;
  }
}
