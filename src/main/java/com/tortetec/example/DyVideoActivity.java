/*
 * Shows a Wi-Fi camera's live stream through LibVLC on a TextureView and drives its recording,
 * photo capture, mode switch, exposure and recording-type tabs through static NVTKitModel calls.
 * onCreate builds the panels, wake lock and network receiver, and the player is built once the
 * TextureView surface exists. onResume sends a heartbeat on a worker thread and, on a reply,
 * onResumeTask registers eventHandler, switches the camera mode, checks status and starts playback
 * and the blink timer. Device calls run on worker threads and post view changes with
 * runOnUiThread, sharing flags such as isRecording, mode and mRecmode. onPause stops playback, and
 * onDestroy releases the rest.
 */
package com.tortetec.example;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.album.XmlBean;
import com.tortetec.album.XmlHelper;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.ShowDialog;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Besides the activity lifecycle, this class implements View.OnLayoutChangeListener, and each
 * layout change it receives asks NVTKitModel to refresh its video surfaces.
 */
public class DyVideoActivity extends BaseActivity implements View.OnLayoutChangeListener {
    public static final String TAG = "VideoActivity";

    /**
     * Chronometer that shows elapsed recording time; setRecordUI restarts it from the current
     * elapsed realtime whenever recording is shown as on, and stops it when recording is shown as
     * off.
     */
    private Chronometer mTimer;
    private ProgressDialog pausedialog;
    /**
     * Created and registered once by ListenerInternet; onDestroy unregisters it only when it is
     * non-null.
     */
    public NetworkConnectChangedReceiver mNetReceiver;
    /**
     * Partial wake lock taken in onCreate through acquireWakeLock and held until releaseWakeLock
     * runs in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Daemon timer created by onResumeTask that runs a MyTimerTask every second; onPause cancels
     * it and the next resume builds a new one, since a cancelled Timer cannot be scheduled again.
     */
    Timer blinkTimer;

    private ImageView button_capture, button_MovieEV, button_back;
    /**
     * Public so eventHandler can trigger the same record toggle through callOnClick when the
     * device reports event "5&...".
     */
    public ImageView button_record;
    private Button button_changeMode;
    /**
     * Takes a still while recording; eventHandler clicks it for the event prefix "6".
     */
    public Button button_pic_on_record;

    private SurfaceView mSurface;
    private SurfaceHolder holder;
    private SurfaceTexture mSurfaceTexture;
    private FrameLayout videoLayout;
    private TextureView mTextureView;
    /**
     * layout_blank covers the screen while a photo or an in-recording snapshot is pending and is
     * hidden again once the device returns a non-null result.
     */
    private RelativeLayout layout_blank, movie_leftPanel, movie_rightPanel, photo_rightPanel, movie_topPanel;

    /**
     * Shows one of: remaining record time as HH:MM:SS, free photo count, "(Recording...)" or "card
     * removed", depending on which path last wrote it.
     */
    private TextView recordTimeTextView;
    /**
     * Shows the resolution label that checkDeviceStatus finds for the device's status key "2002".
     */
    private TextView resTextView;
    private ImageView mImageView_gpsl, mImageView_gps, mView_motion, mView_p, mVideoSize;
    private RelativeLayout mVideo_title, mRl_video_layout;

    /**
     * mDialog is the init-failure dialog opened by setProcessing; mPsdialog is the warning shown
     * by checkDeviceStatus when NVTKitModel.getInitState() returns 2.
     */
    private SettingDialog mDialog, mPsdialog;
    /**
     * Wi-Fi error dialog built by mErorrDialog(); onDestroy cancels it and clears the field.
     */
    private MyProgressDialog mErorrDialog;
    /**
     * Loading dialog owned by setLoading; isLoading records whether one is showing so repeated
     * open calls do not stack dialogs.
     */
    private MyProgressDialog mMyProgressDialog;

    /**
     * Replaced by a new non-cancelable dialog for the socket and connect timeout events and for an
     * unknown device (init state 3).
     */
    private ProgressDialog psDialog;
    /**
     * Number of BRC events after which videoHandler closes a counting window; with 6, the sixth,
     * twelfth and so on event checks and resets the counters.
     */
    static int brc_interval = 6;
    /**
     * Counts BRC up and down events in the current window; reset to 0 when a window closes.
     */
    static int brc_count;
    /**
     * Counts BRC down events in the current window; a second one triggers setMovieBRCLevel(-3).
     */
    static int brc_down_count;
    String device_mac;
    int screen_width;

    /**
     * Video output of the current mediaPlayer, set in openMediaPlayer and reused by
     * checkDeviceStatus and onConfigurationChanged to change the window size.
     */
    private IVLCVout mVlcVout;
    /**
     * Static, so one player is shared by all instances of this activity; openMediaPlayer replaces
     * it and onDestroy stops, releases and clears it.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Engine paired with mediaPlayer; it is always released in the same block that releases the
     * player.
     */
    private static LibVLC mLibVLC;
    /**
     * Holds three recording-type tabs; RemoveTabs rebuilds them and the selected position becomes
     * mRecmode.
     */
    private TabLayout mTabLayout;

    /**
     * mLl_tab is shown while not recording; mLl_time is shown only while recording and istime is
     * true.
     */
    private LinearLayout mLl_time, mLl_tab;

    /**
     * Set true by checkDeviceStatus once a heartbeat is answered and the init state is neither 2
     * nor 3; it gates the card, battery and status queries in that method and is never set back to
     * false here.
     */
    private boolean isHeartbeat = false;

    /**
     * Static Wi-Fi manager and SSID, refreshed by NetworkConnectChangedReceiver on every broadcast
     * it receives; the SSID is stored with its quotes removed.
     */
    private static WifiManager manager;
    private static String wifi_ssid;

    /**
     * EV slider with positions 0 to 12; on release, position p is sent to the device as EV value
     * 12 - p.
     */
    private SeekBar seekBar_MovieEV;
    /**
     * Last EV value computed from the slider, sent as a string by setMovieEV.
     */
    private int mSeek;
    /**
     * Camera mode as this screen sees it: 1 after switching for video, 0 after switching for
     * photo. checkDeviceStatus uses it to pick which status keys to show and whether to print
     * record time or photo count.
     */
    private int mode = 1;
    /**
     * Screen size in pixels captured once in onCreate; onConfigurationChanged's portrait branch
     * sizes the video box from mDisplayWidth rather than the current width.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * Free photo count as text, from qryMaxPhotoNum or from the "FREEPICNUM" entry of a takePhoto
     * result.
     */
    private String free_capture_num;
    /**
     * Maximum record time in seconds as text from qryMaxRecSec; checkDeviceStatus parses it to an
     * int and formats it as HH:MM:SS, so it must be numeric.
     */
    private String max_rec_time;

    boolean isRecAble = true;
    /**
     * This screen's view of whether the camera is recording. Events "1" and "2", the record button
     * after a device reply, and status keys "2016" and "2001" write it; setRecordUI, MyTimerTask
     * and the tab listener read it from different threads.
     */
    public boolean isRecording = false;
    /**
     * When false, setRecordUI hides the elapsed-time row while recording; status key "2016" with
     * value "1" clears it and event "2" sets it again.
     */
    public boolean istime = true;
    /**
     * Parallel lists from qryDeviceRecSizeList: entry i of movie_res_indexList is a value the
     * device reports and entry i of movie_res_infoList is its display text.
     */
    private ArrayList<String> movie_res_indexList;
    private ArrayList<String> movie_res_infoList;
    private boolean hidePanel = true;
    /**
     * True while the EV slider is hidden; button_MovieEV toggles it and swaps the button image.
     */
    private boolean hideEV = true;
    /**
     * Recording indicator; setRecordUI shows or hides it and MyTimerTask blinks it while
     * recording.
     */
    public ImageView image_record;
    /**
     * videoHandler acts on BRC events only while this is true; onPause sets it false.
     */
    private static boolean isBRC = false;

    boolean state = true;
    int style = 0;
    /**
     * Raw key-to-value map from qryDeviceStatus; checkDeviceStatus casts keys and values to String
     * and compares them against fixed key strings.
     */
    private Map deviceStatusMap;
    private String mFwversion;

    /**
     * Set to 4 by event "-7"; when recording is not allowed, the record button then shows the
     * full-card dialog instead of the generic card error toast.
     */
    private int isfull;

    private ShowDialog mfullDialog;

    /**
     * One-shot guard: the first Wi-Fi loss (event "6" or no active network) clears it and opens
     * mErorrDialog, and later losses open nothing. onResume also opens the init-failure dialog on
     * a missing heartbeat only while it is still true.
     */
    boolean power_off = true;
    /**
     * True while setProcessing's init-failure dialog is up, so repeated failures open only one.
     */
    private boolean isProcessing = false;

    private boolean isLoading = false;

    private ImageView imageView_battery;

    /**
     * Value of the "Living" extra from the launching intent; onResumeTask compares it with "Video"
     * and "Photo" to choose the first camera mode.
     */
    private String mLiving;

    /**
     * Position of the selected recording-type tab, 0 to 2; the record button picks its start and
     * stop commands from it, and the default 1 uses recordStart and recordStop.
     */
    public int mRecmode = 1;
    public int mtabmode = 1;

    /**
     * Builds the views but starts no device traffic; the heartbeat and mode switch happen in
     * onResume, and the player is built when the TextureView surface becomes available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this window is visible, in addition to the partial wake lock
        // taken below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dyvideo);

        psDialog = new ProgressDialog(this);
        videoLayout = (FrameLayout) findViewById(R.id.video_surface_frame);

        Log.e("val", "NVTKitModel done1");

        // The loading dialog stays up until onResumeTask finishes a mode switch or eventHandler
        // receives a "SocketHBModel" message containing "off".
        setLoading(true);

        Log.e("val", "NVTKitModel done2");

        // The panels must be set up before any handler or worker thread touches their views;
        // setRecordUI, checkDeviceStatus and eventHandler all dereference fields assigned here.
        initMovieLeftPanel();
        initMovieRightPanel();
        initMovieTopPanel();
        initPhotoRightPanel();

        layout_blank = (RelativeLayout) findViewById(R.id.layout_blank);

        imageView_battery = (ImageView) findViewById(R.id.iv_battery);

        mTextureView = (TextureView) findViewById(R.id.mTextureView);
        mTimer = (Chronometer) findViewById(R.id.timer);
        mLl_time = (LinearLayout) findViewById(R.id.ll_time);
        mLl_tab = (LinearLayout) findViewById(R.id.ll_tab);
        // The elapsed-time row stays hidden until setRecordUI shows it for a recording with istime
        // true.
        mLl_time.setVisibility(View.GONE);
        acquireWakeLock();
        ListenerInternet();

        // The player is built from this listener, so openMediaPlayer runs only after the
        // TextureView is laid out and has a SurfaceTexture to draw into.
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        // Screen size is measured once here; later orientation handling reads these values rather
        // than measuring again.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
    }

    /**
     * Only surface availability does work: it builds the player for the new SurfaceTexture. The
     * other callbacks only log or read a timestamp.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            openMediaPlayer(surfaceTexture, width, height);
            Logger.i("newConfig", "----onSurfaceTextureAvailable----");
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            Logger.i("newConfig", "----onSurfaceTextureSizeChanged----");
        }

        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Logger.i("newConfig", "----onSurfaceTextureDestroyed----");
            return false;
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            surfaceTexture.getTimestamp();
        }
    };

    // Dispatches events reported by the camera's Wi-Fi event listener
    private Handler eventHandler = new Handler() {
        // Events arrive as text in msg.obj, which must be non-null. Text containing "&" is read as
        // "code&argument", other text is matched in turn against "qwer", "SocketHBModel" and then
        // a plain code.
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            Logger.i("record", "------msg.obj------:" + info);
            // The part before the first "&" chooses the action and only code "2" reads cmd[1]; for
            // example "2&5" calls setEV("5"), while "1&x" clicks the mode switch just as a user
            // tap would.
            if (Util.isContainExactWord(info, "&")) {
                String[] cmd = info.split("&");
                Logger.i("record", "------cmd------:" + cmd);
                switch (cmd[0]) {
                    case "1":
                        button_changeMode.callOnClick();
                        break;
                    case "2":
                        setEV(cmd[1]);
                        break;
                    case "3":
                        break;
                    case "5":
                        button_record.callOnClick();
                        break;
                    case "6":
                        button_pic_on_record.callOnClick();
                        break;
                    default:
                        // Any other prefix only reports completion; autoTestDone runs on a new
                        // thread because it talks to the device.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.autoTestDone();
                            }
                        }).start();
                        break;
                }
            } else if (Util.isContainExactWord(info, "qwer")) {
                Toast.makeText(DyVideoActivity.this, info, Toast.LENGTH_SHORT).show();
            } else if (Util.isContainExactWord(info, "SocketHBModel")) {
                if (Util.isContainExactWord(info, "on")) {
                    setLoading(true);
                } else if (Util.isContainExactWord(info, "off")) {
                    setLoading(false);
                }
            } else {
                Logger.i("record", "------info------" + info);
                // Code "6" opens the Wi-Fi error dialog only the first time, guarded by power_off.
                if (info.equals("6")) {
                    if (power_off) {
                        power_off = false;
                        mErorrDialog();
                    }
                } else if (info.equals("1")) {
                    isRecording = true;
                    setRecordUI();
                    Logger.i("record", "WIFIAPP_RET_RECORD_STARTED");
                    setTabLayoutCanClick(false);
                } else if (info.equals("2")) {
                    Logger.i("record", "WIFIAPP_RET_RECORD_STOPPED");
                    isRecording = false;
                    setRecordUI();
                    istime = true;
                    setTabLayoutCanClick(true);
                } else if (info.equals("-9") || info.equals("7")) {
                    // ignored
                } else if (info.equals("-7")) {
                    Logger.i("mSetting_result", "---------mErorrDialog---------44444444444444444");
                    Sd_full();
                    isfull = 4;
                    NVTKitModel.isRecAble = true;
                    isRecording = false;
                    setRecordUI();
                } else if (info.equals("-11")) {
                    Sd_full();
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    setRecordUI();
                } else if (info.equals("-12")) {
                    Sd_full();
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    setRecordUI();
                } else if (info.equals("-1001")) {
                    Toast.makeText(DyVideoActivity.this, "WIFIAPP_RET_CMD_SOCKET_TIMEOUT", Toast.LENGTH_SHORT).show();
                    psDialog = new ProgressDialog(DyVideoActivity.this);
                    psDialog.setMessage("WIFIAPP_RET_CMD_SOCKET_TIMEOUT!!! Close APP");
                    psDialog.setCancelable(false);
                    psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DyVideoActivity.this.finish();
                        }
                    });
                    if (!isFinishing()) {
                        psDialog.show();
                    }
                } else if (info.equals("-1002")) {
                    Toast.makeText(DyVideoActivity.this, "WIFIAPP_RET_CMD_CONNECT_TIMEOUT", Toast.LENGTH_SHORT).show();
                    psDialog = new ProgressDialog(DyVideoActivity.this);
                    psDialog.setMessage("WIFIAPP_RET_CMD_CONNECT_TIMEOUT!!! Close APP");
                    psDialog.setCancelable(false);
                    psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DyVideoActivity.this.finish();
                        }
                    });
                    if (!isFinishing()) {
                        psDialog.show();
                    }
                } else if (info.equals("8")) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map map = NVTKitModel.get_liveView_FMT();
                            if ((map != null) && (map.get("MovieLiveViewLink") != null)) {
                                Util.movie_url = map.get("MovieLiveViewLink").toString();
                                Util.photo_url = map.get("PhotoLiveViewLink").toString();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mediaPlayer.play();
                                    Logger.i("play", "play-------------55555");
                                }
                            });
                        }
                    });
                    t.start();
                } else if (info.equals("9")) {
                    NVTKitModel.isRecAble = true;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkDeviceStatus();
                        }
                    });
                    t.start();
                    // The status check runs on its own; the toast does not wait for it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DyVideoActivity.this, R.string.SD_card_insert, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (info.equals("10")) {
                    NVTKitModel.isRecAble = false;
                    isRecording = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DyVideoActivity.this, "SD card remove!!", Toast.LENGTH_SHORT).show();
                            setRecordUI();
                            recordTimeTextView.setText("card removed");
                        }
                    });
                } else if (info.equals("1112")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String ack_battery = NVTKitModel.qryBatteryStatus();
                            if (ack_battery == null) {
                                Log.e("ack_battery", "battery no response");
                            } else {
                                Log.e("play", "----" + ack_battery + "------fwversion-----:" + mFwversion);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (ack_battery) {
                                            case "0":
                                                imageView_battery.setImageResource(R.drawable.battery_full);
                                                break;
                                            case "1":
                                                imageView_battery.setImageResource(R.drawable.battery_75);
                                                break;
                                            case "2":
                                                imageView_battery.setImageResource(R.drawable.battery_half);
                                                break;
                                            case "3":
                                                imageView_battery.setImageResource(R.drawable.battery_zero);
                                                break;
                                            case "4":
                                                imageView_battery.setImageResource(R.drawable.battery_25);
                                                break;
                                            case "5":
                                                imageView_battery.setImageResource(R.drawable.battery_charging);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                } else if (info.equals("-82")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String command = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8009"));
                            Logger.i("record", "WIFIAPP_RET_CARD_WIFI" + command);
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Builds a new LibVLC and player for the given surface but does not start playback; play() is
     * called after a mode change succeeds. A previous player is stopped and released with its
     * engine. Exceptions are logged, and the static mediaPlayer may then stay unset.
     */
    private void openMediaPlayer(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // An empty option list gives LibVLC its default settings.
            ArrayList<String> options = new ArrayList<>();
            // The new engine is created before the old player is torn down; the old engine is
            // reached through mLibVLC, so the two are released together below.
            LibVLC libVLC = new LibVLC(getApplication(), options);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            int displayHeight = dm.heightPixels;
            // Teardown order is stop, detach the video output, release the player, release its
            // engine; the static field is cleared before the replacement is assigned.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.getVLCVout().detachViews();
                mediaPlayer.release();
                mLibVLC.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer(libVLC);
            mLibVLC = libVLC;
            mVlcVout = mediaPlayer.getVLCVout();
            // Video is rendered into the TextureView's SurfaceTexture; attachViews must follow
            // setVideoSurface for output to start.
            mVlcVout.setVideoSurface(surfaceTexture);
            Logger.i("getResources", "---dm-----" + displayWidth + "----" + displayHeight + "---dms---" + width + "-----" + height);
            mVlcVout.attachViews();
            Logger.i("commands", "commands-----22222");
            // The view is turned 90 degrees, so its scales are swapped display ratios: on a 1080
            // by 1920 display, X is scaled by 1920/1080, about 1.78, and Y by 1080/1920, 0.5625. x
            // and y are only logged.
            mTextureView.setRotation(90.0f);
            float x = (float) height / width;
            float y = (float) width / height;
            float w = (float) displayHeight / displayWidth;
            float h = (float) displayWidth / displayHeight;
            Logger.i("newConfig", "----x----" + x + "-----" + mTextureView.getScaleX() + "-----y-----" + y + "----"
                                  + mTextureView.getScaleY());
            mTextureView.setScaleX(w);
            mTextureView.setScaleY(h);
            Logger.i("getResources", "---dm-----" + displayWidth + "----" + displayHeight + "---dms---" + width + "-----" + height
                                     + "---" + w + "---------" + h + "----" + x + "---" + y);
            // The LibVLC window and aspect ratio follow the surface size, for example "1080:1920";
            // scale 0 lets LibVLC fit the video to that window.
            mVlcVout.setWindowSize(width, height);
            mediaPlayer.setAspectRatio(width + ":" + height);
            mediaPlayer.setScale(0.0f);
            // The stream URL is read from Util.photo_url at build time, so later changes to it
            // take effect only when a new player is built.
            Media media = new Media(libVLC, Uri.parse(Util.photo_url));
            mediaPlayer.setMedia(media);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and acquires the lock only once; acquire() without a timeout holds it until
     * releaseWakeLock.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getCanonicalName());
            this.mWakeLock.acquire();
        }
    }

    /**
     * Clearing the field after release lets acquireWakeLock create a fresh lock if it runs again.
     */
    private void releaseWakeLock() {
        if (this.mWakeLock != null) {
            this.mWakeLock.release();
            this.mWakeLock = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        return super.onTouchEvent(event);
    }

    /**
     * Runs on the UI thread after onResume gets a heartbeat reply. The NVTKitModel instance made
     * here is not kept; the model is used through static calls, and eventHandler is registered
     * after the listener reset so device events reach this activity.
     */
    private void onResumeTask(){
        Intent intent = getIntent();
        mLiving = intent.getStringExtra("Living");
        Logger.i("mLiving", "--------------" + mLiving);
        hidePanel = true;
        new NVTKitModel(this, videoHandler);
        NVTKitModel.resetWifiEventListener();
        NVTKitModel.setWifiEventListener(eventHandler);

        // The EV slider is hidden again on every resume.
        seekBar_MovieEV.setVisibility(View.GONE);

        // Two start-up paths depending on the Wi-Fi AP state: in DISABLED the clock is synced and
        // the mode follows mLiving; in ENABLED the camera is always switched with changeMode(1).
        if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
            setLoading(true);
            // Time sync runs on its own thread and is not awaited before the commands below.
            Syn_time();
            Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_DISABLED");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Sends the custom command built from "8010" and "0" before the status check;
                    // the reply is only logged.
                    String str = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010","0"));
                    Logger.i("Command", "-------NVTKitModel-------" + str);

                    // mode is set to 1 before checkDeviceStatus, so the status check reads the
                    // movie-mode keys and formats the record time.
                    mode = 1;

                    if (checkDeviceStatus()) {
                        // The launching intent must carry the "Living" extra; a null mLiving
                        // throws here on the worker thread.
                        if (mLiving.equals("Video")) {
                            Logger.i("checkDeviceStatus", "--------------MODE_MOVIE");
                            // A null reply from changeMode ends the task with only a log line; on
                            // success the player starts on the UI thread, which needs
                            // openMediaPlayer to have run already.
                            String result = NVTKitModel.changeMode(1);
                            if (result == null) {
                                Log.e(TAG, "mode_change fail");
                                return;
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaPlayer.play();
                                        button_capture.setVisibility(View.GONE);
                                        button_record.setVisibility(View.VISIBLE);
                                        image_record.setVisibility(View.VISIBLE);
                                        Logger.i("play", "play-------------2222");
                                        setLoading(false);
                                    }
                                });

                                // The first blink comes one second after the mode switch and then
                                // every second; Timer(true) runs on a daemon thread.
                                blinkTimer = new Timer(true);
                                blinkTimer.schedule(new MyTimerTask(), 1 * 1000, 1 * 1000);

                            }

                        } else if (mLiving.equals("Photo")) {

                            Logger.i("checkDeviceStatus", "--------------MODE_PHOTO");
                             // Photo start: the camera is switched with changeMode(0) and the
                             // capture button replaces the record button; playback is not started
                             // in this branch.
                             String result = NVTKitModel.changeMode(0);
                             if (result == null) {
                             Log.e(TAG, "mode_change fail");
                             return;
                             } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        button_capture.setVisibility(View.VISIBLE);
                                        button_record.setVisibility(View.GONE);
                                        image_record.setVisibility(View.INVISIBLE);
                                        setLoading(false);
                                    }
                                });

                             }
                        }
                            // Reached after either branch, including when mLiving is neither
                            // "Video" nor "Photo"; the queried mode is only logged.
                            NVTKitModel.autoTestDone();

                            String qryMode = NVTKitModel.qryMode();
                            Logger.i("qryMode", "----" + qryMode);
                    }

                }
            });
            t.start();

        } else if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
            NVTKitModel.setWifiEventListener(eventHandler);
            Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_ENABLED");

            mode = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (checkDeviceStatus()) {

                        String result = NVTKitModel.changeMode(1);
                        if (result == null) {
                            Log.e(TAG, "mode_change fail");
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mediaPlayer.play();
                                    Logger.i("play", "play-------------33333");
                                }
                            });
                            NVTKitModel.autoTestDone();
                        }

                    }
                }
            }).start();

            blinkTimer = new Timer(true);
            blinkTimer.schedule(new MyTimerTask(), 1 * 1000, 1 * 1000);

        }

    }

    /**
     * Set by onResume's heartbeat thread; onPause reads it to decide whether to turn BRC
     * adjustment off.
     */
    private boolean isHeart = false;

    /**
     * Device work runs on a worker thread because network calls cannot run on the UI thread;
     * onResumeTask is posted back only when the heartbeat is answered.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (NVTKitModel.isHeartbeat) {

        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String ack_heartbeat = NVTKitModel.devHeartBeat();
                // No reply opens the init-failure dialog, whose buttons go to MainvActivity, but
                // only while power_off is still true.
                if (ack_heartbeat == null) {
                    Log.e(TAG, "heartbeat no response");
                    Log.e(TAG, Util.device_ip);
                    isHeart = false;
                    if (power_off) {
                        setProcessing(true);
                    }

                } else {
                    isHeart = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onResumeTask();
                        }
                    });

                }
            }
        }).start();

        // isHeart is read here without waiting for the heartbeat thread started above. When true,
        // join makes the UI thread wait until setMovieBRCEnableFWAdjust(true) returns.
        if(isHeart){
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    NVTKitModel.setMovieBRCEnableFWAdjust(true);
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // BRC events are ignored from here on; videoHandler checks this flag before counting.
        isBRC = false ;

        // When the last heartbeat succeeded, BRC adjustment is switched off on a thread that is
        // not joined, so onPause does not wait for the reply.
        if(isHeart){
            isBRC = false ;
            Thread t2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    NVTKitModel.setMovieBRCEnableFWAdjust(false);
                }
            });
            t2.start();
        }
        // The player is stopped but kept; onResumeTask calls play() again on the next resume.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // onResumeTask starts a new blink timer on the next resume.
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        super.onPause();
        // The device-side video stop runs after super.onPause.
        NVTKitModel.videoStop();

    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only when one was registered, matching ListenerInternet's
        // one-time registration.
        super.onDestroy();
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }

        // The model and its event listener are released before eventHandler is cleared.
        NVTKitModel.releaseNVTKitModel();
        NVTKitModel.removeWifiEventListener();
        if (eventHandler != null) {
            eventHandler = null;

        }

        if (mErorrDialog != null) {
            mErorrDialog.cancel();
            mErorrDialog = null;
        }
        // Stops and releases the static player, its video output and its engine, then clears it.
        if (mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.getVLCVout().detachViews();
            mediaPlayer.release();
            mLibVLC.release();
            mediaPlayer = null;
        }
        // setLoading posts the dismissal to the UI thread; the wake lock is then released so the
        // device may sleep.
        setLoading(false);
        releaseWakeLock();

    }

    /**
     * Back finishes the activity directly, unlike button_back, which first opens MainvActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The right panel always takes the requested visibility; the left panel is forced invisible
     * while recording whatever value is passed.
     */
    private void setMovieVisible(int visible) {
        movie_leftPanel.setVisibility(visible);
        if(isRecording){
            movie_leftPanel.setVisibility(View.INVISIBLE);
        }

        movie_rightPanel.setVisibility(visible);

    }

    /**
     * Applies the same visibility to the left panel and the photo right panel, with no recording
     * check.
     */
    private void setPhotoVisible(int visible) {
        movie_leftPanel.setVisibility(visible);

        photo_rightPanel.setVisibility(visible);

    }

    // Queries heartbeat, card, battery, resolution list and device status and updates the UI
    private boolean checkDeviceStatus() {
        // Must run off the UI thread: each query waits for the device and view changes are posted.
        // It returns false when the heartbeat or any required query gets no reply; for init states
        // 2 and 3 it only posts a dialog and, unless an earlier call set isHeartbeat, returns true
        // without querying anything.
        String ack_heartbeat = NVTKitModel.devHeartBeat();
        if (ack_heartbeat == null) {
            Log.e(TAG, "heartbeat no response");
            Log.e(TAG, Util.device_ip);
            setProcessing(true);
            return false;
        } else if (NVTKitModel.getInitState() == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPsdialog = new SettingDialog(DyVideoActivity.this, new SettingDialog.MyListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.close:
                                    mPsdialog.dismiss();
                                    break;
                                case R.id.save:
                                    mPsdialog.dismiss();
                                    Intent intent2 = new Intent(DyVideoActivity.this, MainvActivity.class);
                                    startActivity(intent2);
                                    DyVideoActivity.this.finish();
                                    break;
                            }
                        }
                    });

                    mPsdialog.Show();
                    mPsdialog.msg(R.string.Warning, R.string.BadCommand);
                    mPsdialog.but(R.string.ok, R.string.setting_cancel);
                }
            });
        } else if (NVTKitModel.getInitState() == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    psDialog = new ProgressDialog(DyVideoActivity.this);
                    psDialog.setMessage("Unknown Device!!");
                    psDialog.setCancelable(false);
                    psDialog.setButton(psDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DyVideoActivity.this.finish();
                        }
                    });

                    psDialog.show();
                }
            });
        } else {
            isHeartbeat = true;
            if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {

                final SharedPreferences sp = getSharedPreferences("device_info", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("device_mac", NVTKitModel.getDeviceMac());
                editor.commit();

            }
        }

        if (isHeartbeat) {
            String card_status_result = NVTKitModel.qryCardStatus();
            if (card_status_result == null) {
                return false;
            }
            // Card status "1" allows recording and checks free space; each other listed code
            // blocks recording, and any unlisted code leaves NVTKitModel.isRecAble unchanged.
            switch (card_status_result) {
                case "1":
                    NVTKitModel.isRecAble = true;
                    Double space_in_gb;
                    String disk_space = NVTKitModel.qryDiskSpace();
                    if (disk_space == null) {
                        return false;
                    }
                    // Converts bytes to GiB by dividing by 1024 three times. disk_space must be a
                    // numeric string: other text throws NumberFormatException.
                    space_in_gb = Double.parseDouble(disk_space) / 1024 / 1024 / 1024;
                    Logger.i("space", "space--:" + space_in_gb);

                    // 0.03 GiB is about 32,212,254 bytes; for example a reply of "20000000" gives
                    // about 0.0186 GiB, so the full-card dialog is posted while the rest of the
                    // check continues.
                    if (space_in_gb < 0.03) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Sd_full();
                            }
                        });
                    }

                    break;
                case "0":
                    NVTKitModel.isRecAble = false;
                    break;
                case "2":
                    NVTKitModel.isRecAble = false;
                    break;
                case "3026":
                    NVTKitModel.isRecAble = false;
                    break;
                case "3024":
                    NVTKitModel.isRecAble = false;
                    break;
                case "3025":
                    NVTKitModel.isRecAble = false;
                    break;
                case "3027":
                    NVTKitModel.isRecAble = false;
                    break;
                case "3028":
                    NVTKitModel.isRecAble = false;
                    break;
                case "3029":
                    NVTKitModel.isRecAble = false;
                    break;
            }

            // The card error toast is posted whenever recording ends up blocked, whichever status
            // code caused it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!NVTKitModel.isRecAble) {
                        Toast.makeText(DyVideoActivity.this, R.string.SD_card_ERROR, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Each live-view URL is replaced only when its own entry is present, so a partial
            // reply keeps the older value of the missing link.
            Map map = NVTKitModel.get_liveView_FMT();
            if ((map != null) && (map.get("MovieLiveViewLink") != null)) {
                Util.movie_url = map.get("MovieLiveViewLink").toString();
            }
            if ((map != null) && (map.get("PhotoLiveViewLink") != null)) {
                Util.photo_url = map.get("PhotoLiveViewLink").toString();
            }

            // A missing battery reply ends the check with false before the resolution and status
            // queries run.
            final String ack_battery = NVTKitModel.qryBatteryStatus();
            if (ack_battery == null) {
                Log.e("ack_battery", "battery no response");
                return false;
            }

            Log.e("play", "----" + ack_battery + "------fwversion-----:" + mFwversion);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Battery reply table: "0" full, "1" 75, "2" half, "3" zero, "4" 25, "5"
                    // charging; other replies leave the current icon.
                    switch (ack_battery) {

                        case "0":
                            imageView_battery.setImageResource(R.drawable.battery_full);

                            break;
                        case "1":
                            imageView_battery.setImageResource(R.drawable.battery_75);
                            break;
                        case "2":
                            imageView_battery.setImageResource(R.drawable.battery_half);
                            break;
                        case "3":
                            imageView_battery.setImageResource(R.drawable.battery_zero);
                            break;
                        case "4":
                            imageView_battery.setImageResource(R.drawable.battery_25);
                            break;
                        case "5":
                            imageView_battery.setImageResource(R.drawable.battery_charging);
                            break;

                        default:
                            break;
                    }
                }
            });

            // The resolution list must be present and non-empty, since the "2002" status lookup
            // below searches it by index.
            ParseResult result = NVTKitModel.qryDeviceRecSizeList();
            if (result == null) {
                return false;
            }
            movie_res_indexList = result.getRecIndexList();
            movie_res_infoList = result.getRecInfoList();
            if (movie_res_indexList.isEmpty()) {
                Log.e(TAG, "query_movie_size fail");
                return false;
            }

            // The status map is fetched here but only tested for null after the custom commands,
            // so those commands are sent even when it is null.
            deviceStatusMap = NVTKitModel.qryDeviceStatus();

            Logger.i("qryDeviceStatus", "qryDeviceStatus-----" + deviceStatusMap);

            // Replies to the custom commands built from "8006" and "8012" are XML strings that
            // XmlHelper maps to XmlBean using the root element "root".
            String command = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8006"));

            final String coms = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("8012"));
            Logger.i("commands", "commands-----" + command);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null "8012" reply with value "1" shows the size button and switches to
                    // an unrotated 16:9 box: on a 1080-pixel-wide screen, height is 1080 * 9 / 16
                    // = 607, and the LibVLC window and aspect ratio become 1080 by 607.
                    if (coms != null) {
                        final XmlBean xmlcoms = XmlHelper.getInstance().getObject(XmlBean.class, coms, "root");
                        String xmlcomsStatus = xmlcoms.getValue();
                        if (xmlcomsStatus != null && xmlcomsStatus.equals("1")) {
                            mVideoSize.setVisibility(View.VISIBLE);
                            mTextureView.setRotation(0.0f);
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int DisplayWidth = dm.widthPixels;
                            int heightPixels = dm.heightPixels;
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            lp.width = DisplayWidth;
                            lp.height = (DisplayWidth * 9) / 16;
                            mTextureView.setScaleX(1);
                            mTextureView.setScaleY(1);
                            mVlcVout.setWindowSize(DisplayWidth, (DisplayWidth * 9) / 16);
                            mediaPlayer.setAspectRatio(DisplayWidth + ":" + (DisplayWidth * 9) / 16);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            Logger.i("newConfig", "setLayoutParams1----Width----" + mDisplayWidth
                                                  + "-----Height-----" + (mDisplayWidth * 9) / 8);
                            videoLayout.setLayoutParams(lp);
                        } else {
                            mVideoSize.setVisibility(View.GONE);
                        }
                    }

                }
            });

            // With no reply, or a reply without a value, status is "" and the tabs stay as they are.
            final XmlBean xmlcommand = XmlHelper.getInstance().getObject(XmlBean.class, command, "root");
            final String status = xmlcommand == null || xmlcommand.getValue() == null ? "" : xmlcommand.getValue();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // RemoveTabs' argument picks the selected tab: statuses "0" and "2" select the
                    // middle tab, "1" the first and "3" the third; any other value keeps the
                    // current tabs.
                    switch (status) {
                        case "0":
                            RemoveTabs(0);
                            break;
                        case "1":
                            RemoveTabs(1);
                            break;
                        case "2":
                            RemoveTabs(0);
                            break;
                        case "3":
                            RemoveTabs(3);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The reply to the custom command built from "3020" is only logged.
            String commands = NVTKitModel.customFunctionForCommand(Util.Set_cmdStrs("3020"));
            Logger.i("command", "command-----" + command + "-----" + commands);

            if (deviceStatusMap == null) {
                return false;
            }

            // Entries are walked in the map's own order; several keys call setRecordUI, which
            // posts each change to the UI thread in turn.
            Iterator iter = deviceStatusMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();

                // In movie mode, key "2002" is matched against movie_res_indexList and the label
                // at the same index is shown; for example, value "3" found at index 2 shows
                // movie_res_infoList.get(2). An unmatched value leaves the label unchanged.
                if (key.equals("2002") && mode == 1) {
                    for (int i = 0; i < movie_res_indexList.size(); i++) {
                        if (val.equals(movie_res_indexList.get(i))) {
                            final int index = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resTextView.setText(movie_res_infoList.get(index));
                                }
                            });

                            break;
                        }
                    }

                }
                // The raw value is parsed with Integer.valueOf on the UI thread and used directly
                // as the slider progress, so it must be numeric.
                if (key.equals("2005")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seekBar_MovieEV.setProgress(Integer.valueOf(val));
                        }
                    });

                }
                if (key.equals("1002") && mode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                }
                if (key.equals("3042") && mode == 1) {

                }
                if (key.equals("2006") && mode == 1) {

                }
                if (key.equals("2012")) {

                }
                // Key "2016" sets the recording flag and also istime, so a "1" here shows
                // recording without the elapsed-time row.
                if (key.equals("2016")) {
                    if (val.equals("1")) {
                        isRecording = true;
                        istime = false;
                        Logger.i("val", "----------------isRecording" + "-true");
                        setRecordUI();
                    } else {
                        Logger.i("val", "----------------isRecording" + "-false");
                        isRecording = false;
                        istime = true;
                        setRecordUI();
                    }
                }
                // Key "2001" sets only the recording flag and leaves istime as it was.
                if (key.equals("2001")) {
                    if (val.equals("1")) {
                        isRecording = true;
                        Logger.i("val", "----------------isRecording" + "-true");
                        setRecordUI();
                    } else {
                        Logger.i("val", "----------------isRecording" + "-false");
                        isRecording = false;
                        setRecordUI();
                    }

                    Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + key + "------" + val);
                }
            }
            // The limits are queried only while recording is allowed, and a missing reply ends the
            // check with false before the final UI update.
            if (NVTKitModel.isRecAble) {
                max_rec_time = NVTKitModel.qryMaxRecSec();
                if (max_rec_time == null) {
                    return false;
                }
                free_capture_num = NVTKitModel.qryMaxPhotoNum();
                if (free_capture_num == null) {
                    return false;
                }

            }

            // In movie mode the seconds are split into hours, minutes and seconds: "3725" gives
            // 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 % 60 = 5, shown as "01:02:05". In photo
            // mode the free photo count is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRecordUI();
                    if (NVTKitModel.isRecAble) {
                        if (mode == 0) {
                            recordTimeTextView.setText(free_capture_num);
                        } else if (mode == 1) {
                            int sec = Integer.valueOf(max_rec_time);
                            recordTimeTextView.setText(String.format("%02d", sec / 3600) + ":" + String.format("%02d", sec / 60 % 60) + ":"
                                                       + String.format("%02d", sec % 60));
                        }
                    }
                }
            });
        }

        return true;
    }

    /**
     * Clears the tabs and adds all three again with sTitle text; 0 selects the middle tab, 1 the
     * first and 3 the third. Any other argument leaves the layout empty. Adding a tab with
     * selection true fires onTabSelected, which sets mRecmode when not recording.
     */
    private void RemoveTabs(int selectedTab) {
        mTabLayout.removeAllTabs();
        switch (selectedTab) {
            case 0:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dot), true);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[2]).setIcon(R.drawable.tab_dots), false);
                break;
            case 1:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dot), true);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[2]).setIcon(R.drawable.tab_dots), false);
                break;
            case 3:
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]).setIcon(R.drawable.tab_dots), false);
                mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[2]).setIcon(R.drawable.tab_dot), true);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates item_view without a parent and fills its tab_text and tab_icon views; the caller
     * must attach the returned view.
     */
    private View tab_icon(String name, int iconID) {
        View newtab = LayoutInflater.from(this).inflate(R.layout.item_view, null);

        TextView tv = (TextView) newtab.findViewById(R.id.tab_text);

        tv.setText(name);

        ImageView im = (ImageView) newtab.findViewById(R.id.tab_icon);
        im.setImageResource(iconID);
        return newtab;
    }

    /**
     * Tab titles in tab order; the tab position taken from this order becomes mRecmode.
     */
    public static final String[] sTitle = { Util.getString(R.string.Time_lapse_video), Util.getString(R.string.Normal_mode), Util.getString(R.string.Zoom_recording) };

    /**
     * Movie left panel
     */
    private void initMovieLeftPanel() {
        // Sets up the left panel: tabs, back, mode switch and EV controls, all of which must exist
        // before eventHandler can click them.
        mTabLayout = (TabLayout) findViewById(R.id.video_tab_layout);

        mRl_video_layout = (RelativeLayout) findViewById(R.id.rl_video_layout);

        // Clicking the tab layout itself only shows the stop-recording toast.
        mTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DyVideoActivity.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When not recording, the selected tab gets the filled dot, red text, and its
                // position 0 to 2 becomes mRecmode. While recording only a toast appears.
                if (!isRecording) {
                    tab.setIcon(R.drawable.tab_dot);
                    // Unselected tab text is white and the selected tab is red.
                    mTabLayout.setTabTextColors(Color.WHITE, Color.RED);
                    int position = tab.getPosition();
                    switch (position) {
                        case 0:
                            mRecmode = position;
                            break;
                        case 1:
                            mRecmode = position;
                            break;
                        case 2:
                            mRecmode = position;
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(DyVideoActivity.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout calls onTabUnselected before onTabSelected, so the all-white colours
                // set here are followed by the white and red pair from the new selection.
                if (!isRecording) {
                    tab.setIcon(R.drawable.tab_dots);
                    mTabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
                } else {
                    Toast.makeText(DyVideoActivity.this, R.string.Please_stop_recording, Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        movie_leftPanel = (RelativeLayout) findViewById(R.id.layout_left);

        image_record = (ImageView) findViewById(R.id.image_onRecord);

        button_back = (ImageView) findViewById(R.id.return_back);
        // Opens MainvActivity and then finishes this screen, so leaving this way goes through
        // onPause and onDestroy.
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DyVideoActivity.this, MainvActivity.class);
                startActivity(intent);
                DyVideoActivity.this.finish();
            }
        });

        button_changeMode = (Button) findViewById(R.id.button_mode_switch);
        // Playback stops before the switch; changeMode toggles between 1 and 0 and restarts
        // playback only after the device acknowledges.
        button_changeMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mediaPlayer.stop();
                Logger.i("button_changeMode", "----------" + mode);

                if (mode == 1) {
                    changeMode(0);
                } else {
                    changeMode(1);
                }
            }
        });

        button_MovieEV = (ImageView) findViewById(R.id.button_MovieEV);
        // The EV button toggles the slider only while not recording; during recording taps do
        // nothing.
        button_MovieEV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isRecording) {
                    if (hideEV) {
                        hideEV = false;
                        seekBar_MovieEV.setVisibility(View.VISIBLE);
                        button_MovieEV.setBackgroundResource(R.mipmap.ev_adjust);
                    } else {
                        hideEV = true;
                        seekBar_MovieEV.setVisibility(View.GONE);
                        button_MovieEV.setBackgroundResource(R.mipmap.ev_off);
                    }

                }
            }
        });

        mSeek = 0;
        seekBar_MovieEV = (SeekBar) findViewById(R.id.seekBar_MovieEV);
        seekBar_MovieEV.setVisibility(View.GONE);
        button_MovieEV.setBackgroundResource(R.mipmap.ev_off);
        // Only the release of the slider sends a value. On a worker thread, progress p becomes 12
        // - p (progress 3 sends "9"); a progress outside 0 to 12 resends the previous mSeek.
        // During recording only a toast is shown.
        seekBar_MovieEV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!isRecording) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            switch (seekBar_MovieEV.getProgress()) {
                                case 0:
                                    mSeek = 12;
                                    break;
                                case 1:
                                    mSeek = 11;
                                    break;
                                case 2:
                                    mSeek = 10;
                                    break;
                                case 3:
                                    mSeek = 9;
                                    break;
                                case 4:
                                    mSeek = 8;
                                    break;
                                case 5:
                                    mSeek = 7;
                                    break;
                                case 6:
                                    mSeek = 6;
                                    break;
                                case 7:
                                    mSeek = 5;
                                    break;
                                case 8:
                                    mSeek = 4;
                                    break;
                                case 9:
                                    mSeek = 3;
                                    break;
                                case 10:
                                    mSeek = 2;
                                    break;
                                case 11:
                                    mSeek = 1;
                                    break;
                                case 12:
                                    mSeek = 0;
                                    break;
                            }

                            NVTKitModel.setMovieEV(String.valueOf(mSeek));
                            Log.e("seekBar", "seekBar_MovieEV=====" + mSeek);
                        }
                    }).start();

                } else {
                    Toast.makeText(DyVideoActivity.this, R.string.Unable_to_get_the_brightness, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Movie right panel
     */
    private void initMovieRightPanel() {
        // Sets up the right panel: status icons, the size toggle, the record button and the
        // in-recording still button.
        movie_rightPanel = (RelativeLayout) findViewById(R.id.layout_right);

        mImageView_gpsl = (ImageView) findViewById(R.id.imageView_gpsl);
        mImageView_gps = (ImageView) findViewById(R.id.imageView_gps);
        mView_motion = (ImageView) findViewById(R.id.imageView_motion);
        mView_p = (ImageView) findViewById(R.id.imageView_p);
        mView_motion.setVisibility(View.INVISIBLE);
        mView_p.setVisibility(View.INVISIBLE);

        mVideo_title = (RelativeLayout) findViewById(R.id.Video_title);

        mVideoSize = (ImageView) findViewById(R.id.video_size);

        mVideoSize.setVisibility(View.GONE);
        // Flips the requested orientation between portrait and landscape; any other orientation
        // value changes nothing.
        mVideoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        button_record = (ImageView) findViewById(R.id.button_record);
        // Works only while recording is allowed. On a worker thread mRecmode picks the command: 0
        // and 2 send custom commands built from "8004" and "8005" with "1" to start or "0" to
        // stop, and 1 uses recordStart or recordStop. For any other mRecmode the result stays ""
        // and is handled as a reply.
        button_record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.i("val", "----------------recordStart" + "-" + mRecmode);
                if (NVTKitModel.isRecAble) {
                    setLoading(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result;
                            if (!isRecording) {

                                result = "";

                                if(mRecmode == 0) {

                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8004", "1"));
                                } else if(mRecmode == 1) {

                                    result = NVTKitModel.recordStart();
                                }else if(mRecmode == 2) {

                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8005", "1"));
                                }

                                Logger.i("val", "----------------recordStart" + "-" + result);

                                // A start without reply shows the timeout toast; a stop without
                                // reply only closes the loading dialog and keeps the recording
                                // state.
                                if (result == null) {
                                    setLoading(false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DyVideoActivity.this, R.string.time_out, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                setTabLayoutCanClick(false);
                                isRecording = true;
                                setRecordUI();
                            } else {
                                result = "";

                                if(mRecmode == 0) {

                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8004", "0"));
                                } else if(mRecmode == 1) {

                                    result = NVTKitModel.recordStop();
                                }else if(mRecmode == 2) {

                                    result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8005", "0"));
                                }

                                Logger.i("val", "----------------recordStop" + "-" + result);
                                if (result == null) {
                                    setLoading(false);
                                    return;
                                }
                                setTabLayoutCanClick(true);
                                isRecording = false;

                                setRecordUI();
                            }
                            setLoading(false);
                            // A 100 ms pause follows a successful start or stop before
                            // autoTestDone reports completion.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            NVTKitModel.autoTestDone();
                        }
                    }).start();
                } else {
                    // With recording blocked, isfull 4 shows the full-card dialog; any other value
                    // shows the card error toast.
                    if (isfull == 4) {
                        Sd_full();
                    } else {
                        Toast.makeText(DyVideoActivity.this, R.string.sd_error, Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        button_pic_on_record = (Button) findViewById(R.id.button_pic_on_record);
        // Only while recording: the blank overlay covers the view and a snapshot is requested on a
        // worker thread; the overlay is removed only when the reply is non-null.
        button_pic_on_record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isRecording) {
                    setLoading(true);
                    layout_blank.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            String result = NVTKitModel.movie_rec_trigger_rawenc();
                            if (result != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_blank.setVisibility(View.GONE);
                                    }
                                });
                                setLoading(false);
                                NVTKitModel.autoTestDone();
                            } else {
                                setLoading(false);
                            }

                        }
                    }).start();
                } else {
                    Toast.makeText(DyVideoActivity.this, "Not in REC!!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Reads the TabLayout's first child as the strip that holds one view per tab and sets each
     * view's clickability; it touches views directly, with no post to the UI thread.
     */
    public void setTabLayoutCanClick(boolean canClick) {
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(canClick);
            }
        }
    }

    /**
     * Portrait: a centred 16:9 box whose size comes from mDisplayWidth captured in onCreate, for
     * example 1080 by 607; the LibVLC window takes the current width with that height. Landscape:
     * rotation and scale reset and the window and aspect ratio follow the full screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int Width = dm.widthPixels;
            int Height = dm.heightPixels;
            Logger.i("newConfig", "----Width----" + mDisplayWidth + "-----Height-----" + mDisplayHeight);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            lp.width = mDisplayWidth;
            lp.height = (mDisplayWidth * 9) / 16;
            mVlcVout.setWindowSize(Width, (mDisplayWidth * 9) / 16);
            mediaPlayer.setAspectRatio(Width+":"+(mDisplayWidth * 9) / 16);

            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoLayout.setLayoutParams(lp);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int Width = dm.widthPixels;
            int Height = dm.heightPixels;

            mTextureView.setRotation(0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);

            float x = (float) Height / Width;
            float y = (float) Width / Height;
            mTextureView.setScaleX(1);
            mTextureView.setScaleY(1);

            mVlcVout.setWindowSize(Width, Height);
            mediaPlayer.setAspectRatio(Width+":"+Height);

            videoLayout.setLayoutParams(lp);

            Logger.i("newConfig", "----Width----" + Width + "-----Height-----" + Height
                                  + "--mTextureView.getWidth()--" + mTextureView.getWidth()
                                  + "--mTextureView.getHeight()---" + mTextureView.getHeight()
                                  + "--mRl_video_layout.getWidth()--" + mRl_video_layout.getWidth()
                                  + "--mRl_video_layout.getHeight()---" + mRl_video_layout.getHeight());
        }

    }

    /**
     * Movie top panel
     */
    private void initMovieTopPanel() {
        // Binds the resolution and record-time labels that checkDeviceStatus and setRecordUI
        // write.
        resTextView = (TextView) findViewById(R.id.textView_top_resolution);
        recordTimeTextView = (TextView) findViewById(R.id.textView_top_max_record_time);
    }

    /**
     * Photo Panel
     */
    private void initPhotoRightPanel() {

        // The capture button starts hidden and appears when onResumeTask switches the camera to
        // photo.
        photo_rightPanel = (RelativeLayout) findViewById(R.id.photo_layout_right);

        button_capture = (ImageView) findViewById(R.id.button_capture);
        button_capture.setVisibility(View.GONE);
        button_capture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Works only while recording is allowed. takePhoto runs on a worker thread; on a
                // non-null map the overlay is removed and the "FREEPICNUM" entry replaces the
                // shown count, and on null only the loading dialog closes.
                if (NVTKitModel.isRecAble) {
                    setLoading(true);
                    layout_blank.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Map result;

                            result = NVTKitModel.takePhoto();

                            if (result == null) {
                                setLoading(false);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_blank.setVisibility(View.GONE);
                                        free_capture_num = (String) result.get("FREEPICNUM");
                                        recordTimeTextView.setText(free_capture_num);
                                    }
                                });
                                setLoading(false);
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(DyVideoActivity.this, R.string.sd_card_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the field before the device answers, so the status check reads the new mode. The worker
     * captures the parameter mode, not the field. After an acknowledgement it waits one second,
     * restarts playback, closes the loading dialog and reruns the full status check; without one
     * it only toasts.
     */
    private void changeMode(int mode) {
        this.mode = mode;
        setLoading(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String ack = NVTKitModel.changeMode(mode);
                if (ack != null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mode == 0) {

                        mediaPlayer.play();
                    } else if (mode == 1) {

                        mediaPlayer.play();
                        Logger.i("play", "play-------------44444");

                    }

                    setLoading(false);

                    if (checkDeviceStatus()) {
                        NVTKitModel.autoTestDone();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DyVideoActivity.this, "changeMode fail!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
        // The button image changes at once, before the device replies: mode 1 shows the
        // switch-to-still image and any other mode the switch-to-video image.
        if (mode == 1) {
            button_changeMode.setBackgroundResource(R.drawable.mode_changeto_still);
        } else
            button_changeMode.setBackgroundResource(R.drawable.mode_changeto_video);
    }

    /**
     * Posts to the UI thread, so worker threads can call it. Each call while recording resets the
     * chronometer base to now, so the shown time counts from zero after every call.
     */
    public void setRecordUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("record", "setRecordUI:" + isRecording);
                if (!isRecording) {

                    image_record.setVisibility(View.INVISIBLE);
                    button_record.setImageResource(R.mipmap.shutter_rec_start);
                    hidePanel = true;
                    mTimer.stop();
                    mLl_tab.setVisibility(View.VISIBLE);
                    mLl_time.setVisibility(View.GONE);

                } else {
                    mTimer.setBase(SystemClock.elapsedRealtime());
                    mTimer.start();
                    mLl_tab.setVisibility(View.GONE);
                    if(istime) {
                        mLl_time.setVisibility(View.VISIBLE);
                    } else {
                        mLl_time.setVisibility(View.GONE);
                    }

                    image_record.setVisibility(View.VISIBLE);
                    button_record.setImageResource(R.mipmap.shutter_rec_stop);
                    recordTimeTextView.setText("(Recording...)");
                    hidePanel = true;
                }
            }
        });
    }

    /**
     * Each layout change asks NVTKitModel to update its video surfaces.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        NVTKitModel.updateVideoSurfaces();
    }

    /**
     * Static handler for video-stream events. BRC_LEVEL_UP counts events, and on every sixth one
     * raises the level by 1 if no down event came in that window, then resets both counters. A
     * second BRC_LEVEL_DOWN in a window sets the level to -3 without resetting. For example UP,
     * UP, DOWN, DOWN sets -3 on the fourth event.
     */
    public static Handler videoHandler = new Handler() {
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            switch (info) {
                case "BRC_LEVEL_UP":
                    if (isBRC) {
                        brc_count++;
                        if (brc_count % brc_interval == 0) {
                            if (brc_down_count == 0) {
                                // The device call runs on a new thread but join blocks this
                                // handler's thread until it returns.
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NVTKitModel.setMovieBRCLevel(1);
                                    }
                                });
                                t.start();
                                try {
                                    t.join();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            brc_down_count = 0;
                            brc_count = 0;
                        }
                    }
                    break;
                case "BRC_LEVEL_DOWN":
                    if (isBRC) {
                        brc_count++;
                        brc_down_count++;
                        // Two down events in one window send -3 and leave; a first down event
                        // keeps counting and, if it closes a window (count a multiple of 6),
                        // resets both counters before falling through.
                        if (brc_down_count > 1) {
                            Thread t1 = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    NVTKitModel.setMovieBRCLevel(-3);
                                }
                            });
                            t1.start();
                            try {
                                t1.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            if ((brc_count % brc_interval) == 0) {
                                brc_down_count = 0;
                                brc_count = 0;
                            }
                        }
                    }
                    // falls through to reSize
                case "reSize":
                    Log.e(TAG, "reSize");
                    NVTKitModel.updateVideoSurfaces();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts to the UI thread, so any thread may call it. Opening creates a dialog only when none
     * is showing, so two open calls still give one dialog; closing dismisses the current one if it
     * exists.
     */
    private void setLoading(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    if (!isLoading) {
                        mMyProgressDialog = new MyProgressDialog(DyVideoActivity.this);
                        mMyProgressDialog.show();
                        mMyProgressDialog.setCancelable(true);
                        mMyProgressDialog.msg(R.string.Loading, R.string.Please_wait);
                        mMyProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        isLoading = true;
                    }
                } else {
                    if (mMyProgressDialog != null) {
                        isLoading = false;
                        mMyProgressDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Sets the same clickability on the six main controls in one call.
     */
    private void setClickable(boolean isClickable) {
        button_record.setClickable(isClickable);
        button_pic_on_record.setClickable(isClickable);
        button_changeMode.setClickable(isClickable);
        button_MovieEV.setClickable(isClickable);
        seekBar_MovieEV.setClickable(isClickable);
        button_capture.setClickable(isClickable);
    }

    /**
     * Opening shows a non-cancelable init-failure dialog once, and only while the activity is not
     * finishing; both of its buttons open MainvActivity and finish. Closing cancels mDialog, so a
     * close needs an earlier open to have created it.
     */
    private void setProcessing(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    if (!isProcessing) {
                        if (!DyVideoActivity.this.isFinishing()) {
                            isProcessing = true;
                            final Intent intent = new Intent(DyVideoActivity.this, MainvActivity.class);
                            mDialog = new SettingDialog(DyVideoActivity.this, new SettingDialog.MyListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.close:
                                            mDialog.cancel();
                                            startActivity(intent);
                                            DyVideoActivity.this.finish();
                                            break;
                                        case R.id.save:
                                            mDialog.cancel();
                                            startActivity(intent);
                                            DyVideoActivity.this.finish();
                                            break;
                                    }
                                }
                            });
                            mDialog.Show();
                            mDialog.msg(R.string.Warning, R.string.Init_Fail);
                            mDialog.setBG();
                            mDialog.setCancelable(false);
                        }
                    }
                } else {
                    isProcessing = false;
                    mDialog.cancel();
                }

            }
        });

    }

    /**
     * Sends the EV string on a worker thread and reports completion only when the device replies.
     */
    private void setEV(final String ev) {

        new Thread(new Runnable() {
                       @Override
                       public void run() {
                           String ack;
                           ack = NVTKitModel.setMovieEV(ev);
                           if (ack != null) {
                               NVTKitModel.autoTestDone();
                           }
                       }
                   }
                  ).start();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Writes the bitmap as test.png under Util.local_photo_path, replacing an earlier file; PNG is
     * lossless, so the quality value 90 has no effect. Write errors are only logged.
     */
    private void saveBitmap(Bitmap image) {
        File pictureFile = new File(Util.local_photo_path + "/test.png");
        if (pictureFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                image.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }
        }
    }

    /**
     * what 0 only logs the text. what 1 expects "label:value,label:value" and logs the part after
     * each colon, so "a:1.5,b:2.5" logs 1.5 and 2.5; text without a comma or a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Handler gpsHandler = new Handler() {
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "GPS_INVALID , info = " + info);
                    break;
                case 1:

                    String[] parts = info.split(",");

                    String[] lati = parts[0].split(":");
                    String[] longi = parts[1].split(":");
                    Log.e(TAG, "GPS_VALID lati=" + lati[1] + ", longi=" + longi[1]);
                    break;
            }
        }
    };

    /**
     * Receives the three actions registered by ListenerInternet. A connectivity broadcast with no
     * active network marks recording off and opens the Wi-Fi error dialog once via power_off.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null) {
                    if (netInfo.isConnected()) {
                    }
                }
                else {
                    isRecording = false;
                    Logger.i("mSetting_result", "---------mErorrDialog---------" + "55555555555555");

                    if (power_off) {
                        power_off = false;
                        mErorrDialog();
                    }
                }
            }
            // Runs for every broadcast: refreshes the static Wi-Fi manager and SSID, removing the
            // quotes Android puts around UTF-8 SSIDs.
            manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            ConnectivityManager connmanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connmanager.getActiveNetworkInfo();
            wifi_ssid = manager.getConnectionInfo().getSSID().toString().replace("\"", "");
            // For connectivity broadcasts the network info extra is read only for logging its
            // Wi-Fi state, extra info and connection state.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    int wifiState = manager.getWifiState();
                    String infoname = info.getExtraInfo();
                    NetworkInfo.State state = info.getState();
                    String name = state.name();

                    Logger.i("manager", "getParcelableExtra--------------" + wifiState);
                    Logger.i("manager", "getParcelableExtra--------------" + infoname);
                    Logger.i("manager", "getParcelableExtra--------------" + state + "----" + name);

                }
            }
        }
    }

    /**
     * Builds a new dialog on each call and shows it only while the activity is not finishing. Its
     * button cancels it, opens MainvActivity with a "Format" extra and finishes this screen.
     */
    public void mErorrDialog() {
        mErorrDialog = new MyProgressDialog(DyVideoActivity.this);
        if (!DyVideoActivity.this.isFinishing() && !mErorrDialog.isShowing()) {
            mErorrDialog.Show();
            mErorrDialog.setCancelable(true);
            mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
            mErorrDialog.Icon_Show();
            mErorrDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.prog_butt:
                            mErorrDialog.cancel();
                            Intent intent = new Intent(DyVideoActivity.this, MainvActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Format", "Format");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            DyVideoActivity.this.finish();
                            break;

                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * Builds and shows a new full-card dialog on each call, so repeated calls can show several;
     * each OK button dismisses only its own dialog.
     */
    public void Sd_full() {
        mfullDialog = new ShowDialog(DyVideoActivity.this, new ShowDialog.MyListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sd_full_ok:
                        mfullDialog.Dismiss();
                        break;
                }
            }
        });
        mfullDialog.Show();
        mfullDialog.msg(R.string.Warning, R.string.SD_full);
        mfullDialog.setSDFull();

    }

    /**
     * Stays true after the first registration, so ListenerInternet registers at most one receiver
     * for this instance.
     */
    boolean mReceiverTag = false;

    // Registers the receiver for Wi-Fi and connectivity changes once
    private void ListenerInternet() {
        // The filter takes Wi-Fi state, Wi-Fi network state and connectivity changes; all three
        // reach NetworkConnectChangedReceiver.
        if (!mReceiverTag) {
            mReceiverTag = true;
            mNetReceiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, filter);
        }
    }

    /**
     * Sends two custom commands built from "3005" and "3006" with values from Util.getTime1 and
     * Util.getTime2 on a worker thread; the replies are only logged and the caller does not wait.
     */
    public void Syn_time() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Calendar c = Calendar.getInstance();
                int now_year = c.get(Calendar.YEAR);
                int now_month = c.get(Calendar.MONTH) + 1;
                int now_day = c.get(Calendar.DAY_OF_MONTH);
                int now_hour = c.get(Calendar.HOUR);
                int now_minu = c.get(Calendar.MINUTE);
                int now_sec = c.get(Calendar.SECOND);
                String time1 = NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3005",Util.getTime1()));
                String time2 = NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3006", Util.getTime2()));

                Logger.i("syn_time", "----" + Util.getTime1() + "----" + Util.getTime2() + time1 + "--" + time2);

            }
        }).start();

    }

    /**
     * Each one-second tick flips image_record between visible and invisible while recording is on
     * and allowed, which makes it blink. Once recording stops, the icon keeps its last state until
     * setRecordUI hides it.
     */
    public class MyTimerTask extends TimerTask {
        /**
         * Starts true, so the first tick of a recording hides the icon and the next one shows it
         * again.
         */
        boolean isOn = true;

        @Override
        public void run() {
            if (isRecording && NVTKitModel.isRecAble) {
                if (isOn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image_record.setVisibility(View.INVISIBLE);
                        }
                    });
                    isOn = false;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image_record.setVisibility(View.VISIBLE);
                        }
                    });
                    isOn = true;
                }
            }
        }
    }

}
