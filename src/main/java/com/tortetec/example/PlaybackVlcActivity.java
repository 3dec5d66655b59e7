/*
 * Plays the video whose address arrives as the "url" intent extra through NVTKitModel's video
 * engine, and keeps a play/pause button, a percent seek bar and two mm:ss labels in step with it.
 * Playback is started again on each resume and stopped on each pause. The button either starts the
 * engine when none exists or toggles pause and resume. The static videoHandler takes the engine's
 * text messages and refreshes the UI through the static view fields, while releasing the seek bar
 * turns its percentage into an engine position.
 */
package com.tortetec.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.nvtkit.NVTKitModel;

public class PlaybackVlcActivity extends BaseActivity implements View.OnLayoutChangeListener {

    public static final String TAG = "PlaybackActivity";

    private SurfaceView mSurface;
    /**
     * These are static so the static videoHandler can reach them; each onCreate overwrites them,
     * so the handler always updates the most recently created instance's views.
     */
    private static SurfaceHolder holder;
    private static Context mContext;
    private static String videoPath;

    private long videoLength;
    private ProgressDialog psDialog;

    private static Button button_play;
    private static SeekBar seekBar_videotime;
    private static TextView textView_time;
    private static TextView textView_length;

    private  FrameLayout videoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {//页面初始化
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_vlc);   //根据资源文件R中自增长的ID加载相应的布局文件
        mContext = this;
        // Precondition: the launching intent must carry extras holding a "url" string, since
        // getExtras() is dereferenced directly.
        videoPath = getIntent().getExtras().getString("url");
        button_play = findViewById(R.id.button_play);
        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the next action: control_pause while playing, control_playing
                // while paused or stopped, matching the check made in onResume.
                if (NVTKitModel.isVideoEngineNull()) {
                    NVTKitModel.videoPlayForFile(videoPath,mContext,videoLayout,videoHandler,mSurface, PlaybackVlcActivity.this);
                    button_play.setBackgroundResource(R.drawable.control_pause);
                } else {
                    if (NVTKitModel.videoQryisPlaying()) {
                        NVTKitModel.videoPause();
                        button_play.setBackgroundResource(R.drawable.control_playing);
                    } else {
                        NVTKitModel.videoResumePlay();
                        button_play.setBackgroundResource(R.drawable.control_pause);
                    }
                }
            }
        });
        seekBar_videotime = (SeekBar) findViewById(R.id.seekBar_videotime);
        seekBar_videotime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress runs 0 to 100, so releasing at 40 on a length of 120000 seeks to 0.4 ×
                // 120000 = 48000.
                long desPlayTime = (long) ((seekBar.getProgress() / 100.0F) * NVTKitModel.videoQryLenth());
                NVTKitModel.videoSetPosition(desPlayTime);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
        textView_time = (TextView) findViewById(R.id.textView_time);
        textView_length = (TextView) findViewById(R.id.textView_length);

    }

    @Override
    //当屏幕从竖屏变为横屏时
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {//调用刷新
        super.onResume();
        // Each resume starts playback of videoPath again with the current surface and frame, and
        // onPause stops it with videoStop, so leaving and returning restarts the video.
        mSurface = (SurfaceView) findViewById(R.id.surface);
        holder = mSurface.getHolder();
        videoLayout = (FrameLayout)findViewById(R.id.video_surface_frame);
        NVTKitModel.videoPlayForFile(videoPath,mContext,videoLayout,videoHandler,mSurface, this);
        videoLength = (long) NVTKitModel.videoQryLenth();
        // The icon is set from the engine's state right after starting, instead of assuming
        // playback began.
        if(NVTKitModel.videoQryisPlaying()){
            button_play.setBackgroundResource(R.drawable.control_pause);
        }else{
            button_play.setBackgroundResource(R.drawable.control_playing);
        }
    }

    @Override
    protected void onPause() {//页面暂停
        super.onPause();
        NVTKitModel.videoStop();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any bounds change of a view this listener is attached to asks the engine to refit its
        // surfaces; the "reSize" message below triggers the same call.
        NVTKitModel.updateVideoSurfaces();
    }


    private static Handler videoHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // msg.obj must be non-null; engine codes arrive as text, so 268 and 265 are compared
            // as their decimal strings.
            String info = msg.obj.toString();
            if (info.equals(String.valueOf(268))) {// 播放进度更新

                float videoCurrentTime = NVTKitModel.videoQryCurtime();
                float videofullTime = NVTKitModel.videoQryLenth();
                // The percentage is truncated, not rounded: 30500 of 120000 gives 25.41…, shown as
                // 25.
                float temp = 100 * videoCurrentTime / videofullTime;
                int percent = (int) (temp);
                seekBar_videotime.setProgress(percent);
                int second_all = (int) (NVTKitModel.videoQryLenth() / 1000.0F);
                // Milliseconds become whole seconds and then mm:ss, with minutes not wrapped at an
                // hour: 3725 s gives "62:05", 65 s gives "01:05".
                String timeString_all = String.format("%02d", second_all / 60) + ":" + String.format("%02d", second_all % 60);
                textView_length.setText(timeString_all);
                int second_current = (int) (NVTKitModel.videoQryCurtime() / 1000.0F);
                String timeString_current = String.format("%02d", second_current / 60) + ":" + String.format("%02d", second_current % 60);
                textView_time.setText(timeString_current);

            } else if (info.equals(String.valueOf(265))) {// 播放结束
                // Bar, time label and icon return to the start state before the engine is stopped.
                seekBar_videotime.setProgress(0);
                textView_time.setText("00:00");
                button_play.setBackgroundResource(R.drawable.control_playing);
                NVTKitModel.videoStopPlay();
            }

            // Checked outside the numeric chain, so a "reSize" message reaches this branch on its
            // own.
            if(info.equals("reSize")){
                NVTKitModel.updateVideoSurfaces();
            }

        };
    };

    /**
     * Handles the text codes "6", "1" and "-9": "6" shows a dialog that cannot be cancelled, whose
     * negative button is the only way out and also finishes the activity; "1" and "-9" show short
     * toasts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            String info = msg.obj.toString();
            if (info.equals("6")) {
                psDialog = new ProgressDialog(PlaybackVlcActivity.this);
                psDialog.setMessage("APP");
                psDialog.setCancelable(false);
                psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PlaybackVlcActivity.this.finish();
                    }
                });
                psDialog.show();
            } else if (info.equals("1")) {//1是有没有检测到移动
                Toast.makeText(PlaybackVlcActivity.this, "Motion Detect!!!!!", Toast.LENGTH_SHORT).show();
            } else if (info.equals("-9")) {
                Toast.makeText(PlaybackVlcActivity.this, "Slow Card!!!!!", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
