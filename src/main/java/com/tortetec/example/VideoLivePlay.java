/*
 * Plays one video through LibVLC onto a TextureView, picking a network or local source from the
 * intent extras, and handles play and pause, replay after the end, and an orientation toggle.
 * onCreate builds the LibVLC instance, the player and the Media but does not start playback.
 * Playback starts only in onSurfaceTextureAvailable, which hands the surface to the video output,
 * sizes the window, and then calls setMedia and play. The player's event listener drives the seek
 * bar and time labels and sets isresume at the end of the clip; the play button reads isresume to
 * reload the media before playing again.
 */
package com.tortetec.example;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.cpwb.Logger;
import com.tortetec.util.Util;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VideoLivePlay extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * Looked up with findViewById in onCreate rather than bound by ButterKnife.
     */
    private TextureView mTextureView;
    private String mUrl;
    private String mName;
    private String mStream;
    @BindView(R.id.run_time)
    TextView mRunTime;
    @BindView(R.id.seekbar)
    SeekBar mSeekbar;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.plays)
    ImageView mPlays;
    @BindView(R.id.rl_live_layout)
    RelativeLayout mRlLiveLayout;
    @BindView(R.id.video_size)
    ImageView mVideoSize;
    String VIDEO_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    /**
     * Last media length in milliseconds seen by the event listener. It starts at 0, so the first
     * differing length updates the end label and the seek bar maximum.
     */
    private long mTotalTime;
    /**
     * Set by the event listener once the shown time equals the shown length. The play button then
     * sets the media again before playing, and clears this flag.
     */
    private boolean isresume = false;
    private LibVLC mLibVLC;
    private IVLCVout mVlcVout;
    private MediaPlayer mediaPlayer;
    private Media media;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_live);
        // Must run before the click listeners below can use mPlays and the other bound fields.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mStream = bundle.getString("stream");
            mName = bundle.getString("name");
        }
        mTextureView = (TextureView) findViewById(R.id.video_live);
        ArrayList<String> options = new ArrayList<>();
        // The option list is empty, so LibVLC runs with its default options.
        mLibVLC = new LibVLC(getApplication(), options);
        mediaPlayer = new MediaPlayer(mLibVLC);
        // The video output is taken once here; the surface is attached to it later, in
        // onSurfaceTextureAvailable.
        mVlcVout = mediaPlayer.getVLCVout();
        if (mUrl.contains("http")) {
            media = new Media(mLibVLC, Uri.parse(mUrl));
        } else {
            media = new Media(mLibVLC, Uri.parse("file://" + mUrl));
        }
        // Playback waits for this listener's onSurfaceTextureAvailable, which fires once the view
        // has a surface.
        mTextureView.setSurfaceTextureListener(this);
        mediaPlayer.setEventListener(mListener);
        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Logger.i("getResources", "---dm-----" + mUrl);
        // A tap on the video only pauses and shows the play button; resuming goes through that
        // button.
        mTextureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPlays.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.play();
        }
    }

    /**
     * The player and the media are released before the LibVLC instance they were built from. The
     * fields are nulled, so the null checks in onPause and onResume skip them afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (media != null) {
            media.release();
            media = null;
        }
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int Width = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = Width;
            // Portrait keeps a 16:9 box at full width. For example, width 1080 gives 1080 * 9 / 16
            // = 607 with integer division and the aspect string "1080:607".
            lp.height = Width * 9 / 16;
            mVlcVout.setWindowSize(Width, Width * 9 / 16);
            mediaPlayer.setAspectRatio(Width + ":" + Width * 9 / 16);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRlLiveLayout.setLayoutParams(lp);
            //竖屏
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int Width = dm.widthPixels;
            int Height = dm.heightPixels;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            //横屏
            float mWidthRatio = (float) Height / (float) Width;
            float mHeightRatio = (float) Width / (float) Height;

            // Resets the scale to 1, undoing the ratios that the rotated path of
            // onSurfaceTextureAvailable may have set.
            mTextureView.setScaleX(1);
            mTextureView.setScaleY(1);
            // Landscape fills the whole display: the window size and the aspect string both equal
            // the display size, e.g. "2340:1080".
            mVlcVout.setWindowSize(Width, Height);
            mediaPlayer.setAspectRatio(Width + ":" + Height);
            mRlLiveLayout.setLayoutParams(lp);
        }
    }

    /**
     * Runs on every player event, not only on time changes, so the seek bar and time label refresh
     * on each one.
     */
    MediaPlayer.EventListener mListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            Logger.i("mediaPlayer", "--getLength--:" + mediaPlayer.getLength() + "\n"
                    + "--getPlayerState--:" + mediaPlayer.getPlayerState() + "\n"
                    + "--getSpuTracksCount--:" + mediaPlayer.getSpuTracksCount() + "\n"
                    + "--getAspectRatio--:" + mediaPlayer.getAspectRatio() + "\n"
                    + "--getPosition--:" + mediaPlayer.getPosition() + "\n"
                    + "--getSpuTracks--:" + mediaPlayer.getSpuTracks() + "\n"
                    + "--getChapter--:" + mediaPlayer.getChapter() + "\n"
                    + "--getScale--:" + mediaPlayer.getScale() + "\n"
                    + "--getTime--:" + mediaPlayer.getTime() + "\n"
                    + "--getTitles--:" + mediaPlayer.getTitles() + "\n"
                    + "--getTitle--:" + mediaPlayer.getTitle() + "\n"
                    + "--getRate--:" + mediaPlayer.getRate() + "\n"
                    + mediaPlayer.isSeekable());
            Logger.i("vlcd", "--getTimeChanged--:" + event.getTimeChanged() + "\n"
                    + "---getSeekable--:" + event.getSeekable() + "\n"
                    + "---getPositionChanged--:" + event.getPositionChanged() + "\n"
                    + "---getVoutCount--:" + event.getVoutCount() + "\n"
                    + "---getPausable--:" + event.getPausable() + "\n"
                    + "---getEsChangedID--:" + event.getEsChangedID() + "\n"
                    + "---getEsChangedType--:" + event.getEsChangedType() + "\n"
                    + "---getBuffering--:" + event.getBuffering() + "\n"
                    + "---mTotalTime--:" + mTotalTime + "\n"
                    + "   \n");
            Logger.i("vlcs", "--getLength--:" + event.getTimeChanged() + "----" + mediaPlayer.getTime() + "----" + mediaPlayer.getLength());
            // Progress is in milliseconds, the same unit as the maximum set from the length below.
            mSeekbar.setProgress((int) mediaPlayer.getTime());
            mRunTime.setText("" + Util.getTime(mediaPlayer.getTime()));
            // The length is compared on every event, and the end label and maximum change only
            // when it differs from the stored value.
            if (mTotalTime != mediaPlayer.getLength()) {
                mTotalTime = mediaPlayer.getLength();
                mEndTime.setText(Util.getTime(mTotalTime));
                mSeekbar.setMax((int) mTotalTime);
                Logger.i("vlcs", "--getLength--:" + mediaPlayer.getLength());
            }
            // The end is found by comparing formatted strings, not raw milliseconds, so any time
            // that formats like the length counts as the end. The nonzero check stops a length of
            // 0 from matching a start time of 0.
            if ((mTotalTime != 0) && (Util.getTime(mTotalTime).equals(Util.getTime(mediaPlayer.getTime())))) {
                Logger.i("vlcs", "--isresume--:");
                isresume = true;
                mPlays.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mDisplayWidth = dm.widthPixels;
            int mDisplayHeight = dm.heightPixels;
            // The surface must be set on the video output before attachViews is called near the
            // end of this method.
            mVlcVout.setVideoSurface(surface);
            Logger.i("getResources", "---dm-----" + mDisplayWidth + "----" + mDisplayHeight + "---dms---" + width + "-----" + height);
            // A URL containing "VIDEO" stays unrotated in a 16:9 box with the size toggle shown.
            // Any other source is turned 90 degrees and the toggle is hidden.
            if (mUrl.contains("VIDEO")) {
                mVideoSize.setVisibility(View.VISIBLE);
                float mWidthRatio = (float) mDisplayHeight / (float) mDisplayWidth;
                float mHeightRatio = (float) mDisplayWidth / (float) mDisplayHeight;
                float mScaleRatioX = (float) (height) / (float) width;
                float mScaleRatioY = (float) width / (float) height;
                mTextureView.setScaleX(1);
                mTextureView.setScaleY(1);
                Logger.i("getResources", "---dm-----" + mDisplayWidth + "----" + mDisplayHeight + "---dms---" + width + "-----" + height + "---" + mWidthRatio + "---------" + mHeightRatio + "----" + mScaleRatioX + "---" + mScaleRatioY);
                mVlcVout.setWindowSize(mDisplayWidth, mDisplayHeight);
                mediaPlayer.setAspectRatio(mDisplayWidth + ":" + mDisplayHeight);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.width = mDisplayWidth;
                lp.height = mDisplayWidth * 9 / 16;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mRlLiveLayout.setLayoutParams(lp);
            } else {
                mVideoSize.setVisibility(View.GONE);
                mTextureView.setRotation(90);
                float mWidthRatio = (float) mDisplayHeight / (float) mDisplayWidth;
                float mHeightRatio = (float) mDisplayWidth / (float) mDisplayHeight;
                float mScaleRatioX = (float) (height) / (float) width;
                float mScaleRatioY = (float) width / (float) height;

                // After a 90 degree turn the view's width lies along the screen's height, so X is
                // stretched by height/width and Y is squeezed by width/height. For example, a 1080
                // x 2340 display gives about 2.17 and 0.46.
                mTextureView.setScaleX(mWidthRatio);
                mTextureView.setScaleY(mHeightRatio);
                Logger.i("getResources", "---dm-----" + mDisplayWidth + "----" + mDisplayHeight + "---dms---" + width + "-----" + height + "---" + mWidthRatio + "---------" + mHeightRatio + "----" + mScaleRatioX + "---" + mScaleRatioY);
                mVlcVout.setWindowSize(mDisplayWidth, mDisplayHeight);
                mVlcVout.addCallback(new IVLCVout.Callback() {
                    @Override
                    public void onSurfacesCreated(IVLCVout vlcVout) {
                    }

                    @Override
                    public void onSurfacesDestroyed(IVLCVout vlcVout) {

                    }
                });
                mediaPlayer.setAspectRatio(mDisplayWidth + ":" + mDisplayHeight);
            }
            // A scale of 0 lets LibVLC fit the video to the window size set above.
            mediaPlayer.setScale(0);
            mVlcVout.attachViews();
            // The media is set only after the views are attached, and then play starts and the
            // play button is hidden.
            mediaPlayer.setMedia(media);
            mediaPlayer.play();
            mPlays.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * The views are detached from the surface, and returning true lets the TextureView release the
     * SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mVlcVout.detachViews();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Calls toString on msg.obj, so any message sent here needs a non-null obj.
            switch (msg.obj.toString()) {
            }
        }
    };

    @OnClick({R.id.plays, R.id.video_size})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.plays:
                Logger.i("vlcs", "--getLength--:" + mediaPlayer.isPlaying());
                // Pausing from the button hides the button, while a tap on the video shows it.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPlays.setVisibility(View.GONE);
                    Logger.i("vlcs", "--getLength--:" + 1);
                } else {
                    // After the end has been reached, the media is set again before play so that
                    // playback starts over.
                    if (isresume) {
                        Logger.i("vlcs", "--isresume--" + isresume);
                        mediaPlayer.setMedia(media);
                        mediaPlayer.play();
                        isresume = false;
                        mPlays.setVisibility(View.GONE);
                    } else {
                        mediaPlayer.play();
                        mPlays.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.video_size:
                // Requests the opposite orientation; the container and video are resized when the
                // change reaches onConfigurationChanged.
                if (this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }
}
