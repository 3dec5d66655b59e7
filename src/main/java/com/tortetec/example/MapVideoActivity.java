/*
 * Plays a local video on a TextureView next to a map showing the GPS track stored for the same
 * file. onCreate reads the "url" and "name" extras and wires the map and video controls. onResume
 * loads the GPS file, creates the map, and draws the track line and a marker. When the
 * TextureView's surface becomes available, a MediaPlayer is created and prepared asynchronously.
 * Once playback starts, videoHandler re-posts itself every POSITION_INTERVAL ms while playing,
 * updating the seek bars, time labels and the marker. A portrait control set and a rotated _90f
 * set share state, and setFullScreen switches between them.
 */
package com.tortetec.example;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.map.MapClickListener;
import com.tortetec.map.NvtMapKit;
import com.tortetec.map.NvtPolyLines;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import java.io.File;

/**
 * Implements SurfaceTextureListener so the player follows the TextureView's surface: it is created
 * when the surface appears and released when the surface is destroyed.
 */
public class MapVideoActivity extends FragmentActivity implements TextureView.SurfaceTextureListener{

    private String TAG = "MapVideoActivity";
    /**
     * Chooses which control set a tap on the video toggles; only setFullScreen changes it.
     */
    private boolean isFullScreen = false;
    /**
     * Flipped on each tap on the video; setFullScreen shows panels directly without resetting it.
     */
    private boolean isPanelHide = false;
    /**
     * Parsed GPS points, read by videoHandler as one point per playback second; null when no GPS
     * file was found or it failed to load, and both readers check for that.
     */
    NvtPolyLines track;
    /**
     * Handles returned by NvtMapKit.addLine and addMarker, passed back unchanged to remove, move
     * or rotate what they refer to.
     */
    Object polylines;
    Object marker;
    private TextureView mVideoView;
    private RelativeLayout control_relativeLayout,control_relativeLayout_90f;
    private RelativeLayout seekbar_relativeLayout,seekbar_relativeLayout_90f;
    private RelativeLayout map_relativeLayout,mTitle_play;
    private ImageView button_fullscreen,button_fullscreen_90f,button_play,button_play_90f,button_follow;
    private Button button_baidu,button_google;
    /**
     * Screen size in pixels captured once in onCreate; width sizes the fullscreen buttons.
     */
    private int width, height;
    /**
     * Kept so onResume can hand it to map creation.
     */
    private Bundle savedInstanceState;
    private Surface mSurface;
    /**
     * Set in onResume from whether the GPS file exists; gates marker and camera updates in
     * videoHandler.
     */
    private boolean isGpsExist =  false;

    //播放器相关
    private MediaPlayer mMediaPlayer  = null;
    /**
     * Duration in ms, -1 until onPrepared sets it from getDuration. Progress-to-time conversions
     * scale by it, so they rely on preparation having finished.
     */
    private int mDuration = -1;

    /**
     * Static, so these are shared by every instance of the activity; onCreate overwrites the path
     * and name from each new intent.
     */
    private static String videoPath,videoName;
    private static SeekBar seekBar_videotime,seekBar_videotime_90f;
    private static TextView textView_length,textView_time,textView_length_90f,textView_time_90f;
    /**
     * Delay in ms between refresh messages while playing, about five updates a second.
     */
    private final int POSITION_INTERVAL = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_video);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        Bundle bundle = getIntent().getExtras();
        videoPath = bundle.getString("url");
        videoName = bundle.getString("name");
        this.savedInstanceState = savedInstanceState;
        init_Map();
        init_Video();
    }

    /**
     * Binds the title bar, the back button and the follow toggle.
     */
    private void init_Map() {
        map_relativeLayout = (RelativeLayout) findViewById(R.id.map_relativeLayout);
        mTitle_play = (RelativeLayout) findViewById(R.id.title_play);
        ImageView mReturn_back = (ImageView) findViewById(R.id.return_back);
        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back explicitly opens LocalFileActivity and finishes this activity, rather than
                // relying on the back stack.
                Intent intent = new Intent();
                intent.setClass(MapVideoActivity.this, LocalFileActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button_follow = (ImageView) findViewById(R.id.button_is_follow);
        // isFollow's initializer has already run, so it is true here. This pass flips it to false
        // and shows autocenter_on, so camera follow starts switched off.
        if (isFollow) {
            button_follow.setImageResource(R.drawable.autocenter_on_1x);
            isFollow = false;
        } else {
            button_follow.setImageResource(R.drawable.autocenter_off_1x);
            isFollow = true;
        }
        // Same flip on each tap: autocenter_on is shown whenever isFollow becomes false, and
        // autocenter_off whenever it becomes true. The map drag listener uses the same pairing.
        button_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFollow) {
                    button_follow.setImageResource(R.drawable.autocenter_on_1x);
                    isFollow = false;
                } else {
                    button_follow.setImageResource(R.drawable.autocenter_off_1x);
                    isFollow = true;
                }
            }
        });
    }

    /**
     * When true, videoHandler recentres the camera on the current track point at every refresh.
     */
    private boolean isFollow = true;
    /**
     * Handed to map creation in onResume; a tap seeks the video to the time of the matching track
     * point.
     */
    private MapClickListener mapClickListener = new MapClickListener() {
        @Override
        public void onMapClick(double latitude, double longitude) {
            Log.e(TAG, latitude+"  "+longitude);
            if(track!=null) {
                // A result above -1 is used as a track index, and index N is playback second N.
                // For example, pos 42 seeks to 42000 ms.
                int pos = track.sortLocations(latitude, longitude,track.getMaxDistance());
                if (pos > -1) {
                    mMediaPlayer.seekTo(pos*1000);
                    // Posts an immediate refresh so the seek bars, labels and marker reflect the
                    // seek. If the player is paused, the handler does not reschedule after this
                    // one update.
                    Message msg = videoHandler.obtainMessage(1,Integer.valueOf(268));
                    videoHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onMapLongClick(double latitude, double longitude) {

        }
    };

    /**
     * Copies a checkbox's state straight into isFollow without touching the follow icon.
     */
    CompoundButton.OnCheckedChangeListener follow_checkBoxOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isFollow = isChecked;
        }
    };

    /**
     * INVISIBLE keeps the panels' layout space, unlike the GONE used by setFullScreen.
     */
    private void hidePanel(boolean Hide){
        if(Hide) {
            control_relativeLayout.setVisibility(View.INVISIBLE);
            seekbar_relativeLayout.setVisibility(View.INVISIBLE);
        }else{
            control_relativeLayout.setVisibility(View.VISIBLE);
            seekbar_relativeLayout.setVisibility(View.VISIBLE);
        }

    }

    private void hidePanel_90f(boolean Hide){
        if(Hide) {
            control_relativeLayout_90f.setVisibility(View.INVISIBLE);
            seekbar_relativeLayout_90f.setVisibility(View.INVISIBLE);
        }else{
            control_relativeLayout_90f.setVisibility(View.VISIBLE);
            seekbar_relativeLayout_90f.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the video view, both control sets, both seek bars and the time labels, and sizes the
     * fullscreen buttons from the screen width.
     */
    private void init_Video(){
        mVideoView = (TextureView) findViewById(R.id.mVideoView);
        mVideoView.setSurfaceTextureListener(this);
        mVideoView.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In fullscreen a tap can only reveal the rotated panels, and the portrait
                        // ones stay hidden; outside fullscreen it is the reverse. Every tap flips
                        // isPanelHide.
                        if(isFullScreen){
                            if(isPanelHide){
                                hidePanel_90f(false);
                                hidePanel(true);
                                isPanelHide = false;
                            }else{
                                hidePanel_90f(true);
                                hidePanel(true);
                                isPanelHide = true;
                            }
                        }else {
                            if (isPanelHide) {
                                hidePanel(false);
                                hidePanel_90f(true);
                                isPanelHide = false;
                            } else {
                                hidePanel(true);
                                hidePanel_90f(true);
                                isPanelHide = true;
                            }
                        }
                    }
                }
        );
        control_relativeLayout = (RelativeLayout) findViewById(R.id.control_relativeLayout);
        control_relativeLayout_90f = (RelativeLayout) findViewById(R.id.control_relativeLayout_90f);
        seekbar_relativeLayout = (RelativeLayout) findViewById(R.id.seekbar_relativeLayout);
        seekbar_relativeLayout_90f = (RelativeLayout) findViewById(R.id.seekbar_relativeLayout_90f);
        button_baidu = (Button) findViewById(R.id.button_baidu);
        button_google = (Button) findViewById(R.id.button_google);
        // The map-type buttons are hidden but still get the shared listener below.
        button_baidu.setVisibility(View.INVISIBLE);
        button_google.setVisibility(View.INVISIBLE);
        button_fullscreen = (ImageView) findViewById(R.id.button_fullscreen);
        button_fullscreen_90f = (ImageView) findViewById(R.id.button_fullscreen_90f);
        button_play = (ImageView) findViewById(R.id.button_play);
        button_play_90f = (ImageView) findViewById(R.id.button_play_90f);
        // One listener for all six buttons, dispatching on which view was clicked.
        View.OnClickListener cl = new View.OnClickListener() {
            public void onClick(View view) {
                if (view.equals(button_baidu)) {
                    // The old line and marker are removed before switching map type, then redrawn
                    // on the new map. This needs track to be non-null with at least one point.
                    NvtMapKit.removeLine(polylines);
                    NvtMapKit.removeMarker(marker);
                    NvtMapKit.switchMapType(NvtMapKit.BAIDU);//Switch to Baidu Map
                    polylines = NvtMapKit.addLine(track);
                    marker = NvtMapKit.addMarker(track.get(0).lat,track.get(0).lng,"test",R.drawable.arrow);//here add the marker
                } else if (view.equals(button_google)) {
                    NvtMapKit.removeLine(polylines);
                    NvtMapKit.removeMarker(marker);
                    NvtMapKit.switchMapType(NvtMapKit.GOOGLE);//Switch to Google Map
                    polylines = NvtMapKit.addLine(track);
                    marker = NvtMapKit.addMarker(track.get(0).lat,track.get(0).lng,"test",R.drawable.arrow);//here add the marker
                } else if (view.equals(button_fullscreen)) {
                    if (isFullScreen) {
                        setFullScreen(false);
                    } else {
                        setFullScreen(true);
                    }
                } else if (view.equals(button_fullscreen_90f)) {
                    if (isFullScreen) {
                        setFullScreen(false);
                    } else {
                        setFullScreen(true);
                    }
                } else if (view.equals(button_play)) {
                    // With no player yet, only the icons change; playback begins when the surface
                    // becomes available.
                    if (mMediaPlayer == null) {
                        button_play.setImageResource(R.drawable.control_pause);
                        button_play_90f.setImageResource(R.drawable.control_pause_90f);
                    } else if (mMediaPlayer.isPlaying()) {
                        if (mMediaPlayer != null)
                            mMediaPlayer.pause();
                        button_play.setImageResource(R.drawable.control_playing);
                        button_play_90f.setImageResource(R.drawable.control_playing_90f);
                    } else {
                        if (mMediaPlayer != null) {
                            // The refresh loop stopped while paused, so it is restarted alongside
                            // playback.
                            mMediaPlayer.start();
                            Message msg = videoHandler.obtainMessage(1,Integer.valueOf(268));
                            videoHandler.sendMessage(msg);
                        }

                        button_play.setImageResource(R.drawable.control_pause);
                        button_play_90f.setImageResource(R.drawable.control_pause_90f);
                    }
                } else if (view.equals(button_play_90f)) {
                    if (mMediaPlayer == null) {
                        button_play.setImageResource(R.drawable.control_pause);
                        button_play_90f.setImageResource(R.drawable.control_pause_90f);
                    } else if (mMediaPlayer.isPlaying()) {
                        if (mMediaPlayer != null)
                            mMediaPlayer.pause();
                        button_play.setImageResource(R.drawable.control_playing);
                        button_play_90f.setImageResource(R.drawable.control_playing_90f);
                    } else {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                            Message msg = videoHandler.obtainMessage(1,Integer.valueOf(268));
                            videoHandler.sendMessage(msg);
                        }

                        button_play.setImageResource(R.drawable.control_pause);
                        button_play_90f.setImageResource(R.drawable.control_pause_90f);
                    }
                }
            }
        };
        button_baidu.setOnClickListener(cl);
        button_google.setOnClickListener(cl);
        button_fullscreen.setOnClickListener(cl);
        button_fullscreen_90f.setOnClickListener(cl);
        button_play.setOnClickListener(cl);
        button_play_90f.setOnClickListener(cl);
        // Sized from the screen width: on a 1080 px wide screen the normal button is 108 px and
        // the rotated one 135 px. Margins are raw pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)button_fullscreen.getLayoutParams();
        params.width = width/10;
        params.height= width/10;
        params.setMargins(16,16,16,16);
        button_fullscreen.setLayoutParams(params);
        LinearLayout.LayoutParams params90f = (LinearLayout.LayoutParams)button_fullscreen_90f.getLayoutParams();
        params90f.width = width/8;
        params90f.height= width/8;
        params90f.setMargins(16,16,16,16);
        button_fullscreen_90f.setLayoutParams(params90f);
        seekBar_videotime =  (SeekBar) findViewById(R.id.seekBar_videotime);
        seekBar_videotime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as a percent of the duration. For example, 25 with mDuration
                // 200000 seeks to 50000 ms. The fromUser check keeps the handler's own setProgress
                // calls from triggering seeks.
                if(fromUser)
                    mMediaPlayer.seekTo((int) (((float)progress / 100) * (float)mDuration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once more to the final thumb position when the touch ends.
                float progress = seekBar.getProgress();
                mMediaPlayer.seekTo((int) ((progress / 100) * (float)mDuration));
            }
        });
        seekBar_videotime_90f = (SeekBar) findViewById(R.id.seekBar_videotime_90f);
        seekBar_videotime_90f.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser)
                    mMediaPlayer.seekTo((int) (((float)progress / 100) * (float)mDuration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same release-time seek for the rotated seek bar.
                float progress = seekBar.getProgress();
                mMediaPlayer.seekTo((int) ((progress / 100) * (float)mDuration));
            }
        });
        textView_time = (TextView) findViewById(R.id.textView_time);
        textView_length = (TextView) findViewById(R.id.textView_length);
        textView_time_90f = (TextView) findViewById(R.id.textView_time_90f);
        textView_length_90f = (TextView) findViewById(R.id.textView_length_90f);

    }

    @Override
    protected void onResume(){
        super.onResume();
        // The GPS file has the same name as the video, inside Util.gps_list_path.
        File file = new File(Util.gps_list_path + "/" +videoName);
        Log.e(TAG,""+file.toString());
        if(file.exists()) {
            isGpsExist = true;
            FrameLayout fl = (FrameLayout)findViewById(R.id.map_container);
            // Any drag event delivered to the map container switches follow off and shows the
            // matching autocenter_on icon, so the camera stops recentring.
            fl.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    isFollow = false;
                    button_follow.setImageResource(R.drawable.autocenter_on_1x);
                    return false;
                }
            });
            getSharedPreferences("MAP", MODE_PRIVATE).getInt("type", 0);
            // The map is created on every resume because onPause releases it.
            NvtMapKit.creatGoogleMap(getApplicationContext(), this, fl, mapClickListener, savedInstanceState);
        }else {
            isGpsExist = false;
            Log.e(TAG,"GPSFile not exist,  ");
        }

        // Every resume returns to the normal, unrotated layout.
        setFullScreen(false);
        if(isGpsExist) {
            //here load the gps file from specified path.
            NVTKitGPSFile gpsFile = NVTKitModel.loadGPSFile(Util.gps_list_path + "/" + videoName);
            if (gpsFile != null) {
                track = new NvtPolyLines();
                track.readFromArray(gpsFile);//parse the gps file to NvtPolyLines.

                polylines = NvtMapKit.addLine(track);//here add the polylines
                marker = NvtMapKit.addMarker(track.get(0).lat, track.get(0).lng, "", R.drawable.icon_center_point);//here add the marker
            }
        }

        //update the play buttons to the current playing state
        if(mMediaPlayer!=null){
            // onPause paused the player, so after a resume this normally shows the play icon;
            // playback continues only from the play button.
            if(mMediaPlayer.isPlaying()){
                button_play.setImageResource(R.drawable.control_pause);
                button_play_90f.setImageResource(R.drawable.control_pause_90f);
            }else{
                button_play.setImageResource(R.drawable.control_playing);
                button_play_90f.setImageResource(R.drawable.control_playing_90f);
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Releases the map here so that onResume can create it again.
        NvtMapKit.releaseMap();
        if(mMediaPlayer!=null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Both the player and the surface are null-checked and nulled, so nothing is released
        // twice if onSurfaceTextureDestroyed already did it.
        releaseMediaPlayer();

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Created during activity construction, so it handles messages on the main thread. Senders
     * pass an Integer object that is compared as a string: 268 triggers a refresh and 265 a reset
     * to the start.
     */
    @SuppressLint("HandlerLeak")
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be non-null; every sender in this class supplies an Integer.
            String message = msg.obj.toString();
            if(message.equals(String.valueOf(268))) {
                if (mMediaPlayer != null) {
                    // Computed in int arithmetic before the float conversion. For example, 45300
                    // ms of 180000 gives 4530000 / 180000 = 25.
                    float percent = mMediaPlayer.getCurrentPosition() * 100 / mDuration;
                    seekBar_videotime.setProgress((int) percent);
                    seekBar_videotime_90f.setProgress((int) percent);
                    // Whole seconds are formatted as mm:ss, so 185 s becomes "03:05".
                    int max = mDuration / 1000;
                    textView_length.setText(String.format("%02d", max / 60) + ":" + String.format("%02d", max % 60));
                    textView_length_90f.setText(String.format("%02d", max / 60) + ":" + String.format("%02d", max % 60));
                    int current = mMediaPlayer.getCurrentPosition() / 1000;
                    textView_time.setText(String.format("%02d", current / 60) + ":" + String.format("%02d", current % 60));
                    textView_time_90f.setText(String.format("%02d", current / 60) + ":" + String.format("%02d", current % 60));
                    // Self-rescheduling only while playing; pause or completion ends the loop, and
                    // start, a seek or a map tap posts a new message.
                    if (mMediaPlayer.isPlaying()) {
                        Message msg1 = obtainMessage(1, Integer.valueOf(268));
                        sendMessageDelayed(msg1, POSITION_INTERVAL);
                    }

                    if (isGpsExist) {
                        if (track != null) {
                            // The track is indexed by whole playback seconds: second N of the
                            // video uses point N of track. A video longer than the track stays on
                            // its last point.
                            int point = Math.min(current, track.size() - 1);
                            NvtMapKit.moveMarker(marker, track.get(point));
                            if (isFollow) {
                                NvtMapKit.setCameraToCoordinate(track.get(point).lat, track.get(point).lng, 0F);
                            }
                            // Second 0 has no previous point, so the heading runs from point 0 to
                            // point 1. This needs at least two points.
                            if (point == 0)
                                NvtMapKit.rotateMarker(marker, track.get(0), track.get(1));
                            else if (point > 0) {
                                // Elsewhere the heading runs from the previous point to the
                                // current one.
                                NvtMapKit.rotateMarker(marker, track.get(point - 1), track.get(point));
                            }
                        }
                    }
                }
            }else if(message.equals(String.valueOf(265))) {
                // Completion resets the time labels and shows the play icon; the seek bars keep
                // their last progress.
                textView_time.setText("00:00");
                textView_time_90f.setText("00:00");
                button_play.setImageResource(R.drawable.control_playing);
                button_play_90f.setImageResource(R.drawable.control_playing_90f);
            }

        }
    };

    /**
     * Requires mMediaPlayer to be non-null. reset returns the player to idle so a new data source
     * can be set. prepareAsync returns at once, and the listeners are attached before preparation
     * can call back. Any exception is only logged, which leaves the player unprepared and
     * mDuration at -1.
     */
    private void playVideo(String videoFile){
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setDataSource(videoFile);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setScreenOnWhilePlaying(true);

        } catch (Exception e) {
            Log.w(TAG, "Media load failed");
        }
    }

    MediaPlayer.OnPreparedListener mPreparedListener = new  MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            // The duration is stored before start so the first refresh can scale position against
            // it.
            mDuration = mMediaPlayer.getDuration();
            mMediaPlayer.start();
            Message msg = videoHandler.obtainMessage(1,Integer.valueOf(268));
            videoHandler.sendMessage(msg);
        }
    };
    MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaplayer) {
                    // Posts the reset message, then rewinds to 0 so the next start plays from the
                    // beginning.
                    Message msg = videoHandler.obtainMessage(1,Integer.valueOf(265));
                    videoHandler.sendMessage(msg);
                    mMediaPlayer.seekTo(0);
                }
            };

    MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            };


    /**
     * Detaches the surface before releasing the player, then nulls the field so every later null
     * check skips the player.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new player is created each time the surface appears, so returning to this view replays
        // the video from the start.
        mSurface = new Surface(surface);
        if(surface != null){
            mMediaPlayer = new MediaPlayer();
            playVideo(videoPath);
            button_play.setImageResource(R.drawable.control_pause);
            button_play_90f.setImageResource(R.drawable.control_pause_90f);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is released first because it renders into this surface. Returning true lets
        // the TextureView release the SurfaceTexture itself.
        if (mSurface != null) {
            releaseMediaPlayer();
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Fullscreen rotates the video view 90 degrees and swaps its dimensions. On a 1080x1920 screen
     * the view becomes 1920 wide by 1080 high, with scaleX 1920/1080, about 1.78. The map and
     * title are hidden, and the rotated controls are shown.
     */
    private void setFullScreen(boolean is){
        if(is){
            map_relativeLayout.setVisibility(View.GONE);
            mVideoView.setRotation(90);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.heightPixels, dm.widthPixels);

            params.width=dm.heightPixels;
            params.height=dm.widthPixels;

            mVideoView.setScaleX((float) dm.heightPixels/ (float) dm.widthPixels);
            // Centring keeps the rotated view's pivot at the screen centre.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mVideoView.setLayoutParams(params);
            isFullScreen=true;
            mTitle_play.setVisibility(View.GONE);
            control_relativeLayout.setVisibility(View.GONE);
            control_relativeLayout_90f.setVisibility(View.VISIBLE);
            seekbar_relativeLayout.setVisibility(View.GONE);
            seekbar_relativeLayout_90f.setVisibility(View.VISIBLE);


        }else{
            map_relativeLayout.setVisibility(View.VISIBLE);
            mVideoView.setRotation(0);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            params.width=dm.widthPixels;
            // The normal layout uses a 4:3 box, so a 1080 px wide screen gives an 810 px high
            // view. Both scales are reset to undo the fullscreen stretch.
            params.height=dm.widthPixels*12/16;
            mVideoView.setScaleX(1f);
            mVideoView.setScaleY(1f);
            mVideoView.setLayoutParams(params);
            isFullScreen=false;
            mTitle_play.setVisibility(View.VISIBLE);
            // Shows the portrait control set and hides the rotated one, the reverse of the
            // fullscreen branch.
            control_relativeLayout.setVisibility(View.VISIBLE);
            control_relativeLayout_90f.setVisibility(View.GONE);
            seekbar_relativeLayout.setVisibility(View.VISIBLE);
            seekbar_relativeLayout_90f.setVisibility(View.GONE);

        }

    }
}
