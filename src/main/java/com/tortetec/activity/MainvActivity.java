/*
 * Serves as the app's home screen: buttons open the album, the online pages or the recorder
 * screens, chosen by the name of the Wi-Fi network the phone is on. A broadcast receiver
 * registered in onCreate reads the current SSID on every Wi-Fi or connectivity broadcast and sets
 * Startintent, which decides whether the online pages open or a network prompt appears. When the
 * phone joins the recorder network, the receiver checks the heartbeat on a worker thread. If there
 * is a reply, it builds an NVTKitModel bound to the static eventHandler and runs initDatas, which
 * queries the device, may schedule one delayed recording start, and reacts to the card status.
 * Blocking device calls run on plain threads and return to the UI through runOnUiThread, and
 * setLoading shares one progress dialog between formatSD and isRecording.
 */
package com.tortetec.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.example.AlbumActivity;
import com.tortetec.example.DyMenuActivity;
import com.tortetec.example.DyVideoActivity;
import com.tortetec.example.MenuActivity;
import com.tortetec.example.VideoActivity;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.PreferenceUtils;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;
import com.tortetec.util.WifiListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The WifiListener callback onWpsCallback is implemented with an empty body, so the Wi-Fi state
 * this screen uses comes only from NetworkConnectChangedReceiver.
 */
public class MainvActivity extends BaseActivity implements View.OnClickListener, WifiListener {
    /**
     * When true, the online buttons (blog, share, shop, website) open their pages; when false they
     * show Confdialog instead. Only the network receiver and its heartbeat callback change it.
     */
    private boolean Startintent = true;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * Static, so it survives activity instances; eventHandler sets it to true on the plain message
     * "1" and to false on "2".
     */
    private static boolean ismotion = false;
    private ImageView mMain_setting, mMain_website, mMain_record, mMain_camera, mMain_potot, mMain_share, mMain_shop, mMain_blog;
    private TextView mTextView_card_info_space, mIv;
    private Intent mIntent;
    /**
     * Both start from the launching intent's extras; mIsRecording is also overwritten by the
     * delayed recordStart in StartLoopService.
     */
    private boolean mIsRecording, motion;
    private String mHeartbeat;
    /**
     * Read from the "Format" extra. While it is non-null, the receiver skips the device probe and
     * the camera button never opens VideoActivity.
     */
    private String mFormat;
    /**
     * Holds the status-map value for key "2016" from initDatas; the shown code uses it only in log
     * lines.
     */
    private Object mKeys;
    private MyProgressDialog mProgressDialog;
    private SettingDialog mPsdialog;
    private SettingDialog mSettingDialog;
    private SettingDialog mSwDialog;
    /**
     * Static and reassigned on every broadcast the receiver gets, before it reads the SSID.
     */
    private static WifiManager manager;
    private NetworkConnectChangedReceiver mReceiver;
    /**
     * Set true when the receiver is registered. ListenerInternet checks it together with mReceiver
     * == null so a second call cannot register a second receiver.
     */
    boolean mReceiverTag = false;
    /**
     * Set on the UI thread from the card status in initDatas. StartLoopService checks the static
     * NVTKitModel.isRecAble instead, not this field.
     */
    boolean isRecAble = true;
    /**
     * True while a progress dialog from setLoading is showing; it stops a second open request from
     * stacking another dialog.
     */
    private boolean isLoading=false;
    private ProgressBar mProgressBar;
    boolean isRecording=false;
    /**
     * mTimer and mTimerTask are non-null only while the single delayed recording start is pending
     * or has been scheduled since the last onPause.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before initData attaches listeners to them, and the receiver is
        // registered before the intent extras are read. mFormat is then already set when the first
        // broadcast is handled on the main thread after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainv);
        requestCodeQRCodePermissions();
        initView();
        ListenerInternet();
        initData();
        // Makes sure the download folder for the second recorder family exists under
        // Util.root_path; mkdirs also creates any missing parent folders.
        File dy_dir = new File(Util.root_path + "/INNOVV_DY" + "/MOVIE");
        if (!dy_dir.exists()) {
            dy_dir.mkdirs();
        }
        String country = getResources().getConfiguration().locale.getCountry();
        Logger.i("val", "-------getResources-------------" + NVTKitModel.getInitState());
        // The privacy dialog appears on each launch until its OK button stores true under "first".
        boolean first = PreferenceUtils.getBoolean(Util.getContext(), "first");
        if (first == false){
            privacy();
        }

    }

    /**
     * Asks for what the app needs: storage for downloads, location to read the Wi-Fi name.
     */
    private void requestCodeQRCodePermissions() {
        // Request code 1 identifies this request if a permission result is delivered to the
        // activity.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_QRCODE_PERMISSIONS);
    }

    /**
     * Despite its name, this schedules one recording start, 3000 ms later, not a repeating loop.
     * The mTimer == null guard makes repeat calls no-ops while one is pending. It is synchronized
     * with onPause and onDestroy, because it is called from the initDatas worker thread while
     * those clear the same fields on the main thread.
     */
    private synchronized void StartLoopService() {
        if (mTimer==null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only starts another thread, which makes the blocking
                    // recordStart call and writes mIsRecording from there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The static flag in NVTKitModel decides this, so a card status that
                            // set this activity's isRecAble to false does not stop the start.
                            if (NVTKitModel.isRecAble) {
                                String result = NVTKitModel.recordStart();
                                // Only the exact reply "success" counts as recording. A null
                                // reply, for example when the device does not answer, sets
                                // mIsRecording to false.
                                if (result != null && result.equals("success")) {
                                    mIsRecording = true;
                                } else {
                                    mIsRecording = false;
                                }
                                Logger.i("val", "-------result---------MODE_MOVIE-33-" + result);
                            }
                        }
                    }).start();
                }
            };
            // Using schedule with a delay and no period means the task runs once. After it fires,
            // mTimer stays non-null, so no second start is scheduled until onPause clears the
            // fields.
            mTimer.schedule(mTimerTask, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected synchronized void onPause() {
        super.onPause();
        // The timer and task are cleared together so StartLoopService can schedule afresh after
        // the activity resumes. StartLoopService runs on a worker, so both hold the lock.
        if (mTimer!=null) {
            mTimer.cancel();
            mTimer=null;
        }
        if (mTimerTask!=null) {
            mTimerTask.cancel();
            mTimerTask=null;
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // mReceiverTag is cleared before unregistering, so a later ListenerInternet call on this
        // instance would not be blocked by the tag alone.
        if (mReceiver!=null||mReceiverTag==true){
            mReceiverTag=false;
            this.unregisterReceiver(mReceiver);
        }
        // mTimerTask is always assigned in the same block as mTimer and both are cleared together,
        // so a non-null mTimer means there is a task to cancel.
        if (mTimer!=null) {
            mTimerTask.cancel();
            mTimer.cancel();
            mTimer=null;
        }
        // setLoading(false) only posts the dismissal to the UI thread, so a dialog left open by
        // formatSD or isRecording is closed after this method returns.
        setLoading(false);
        // The static handler outlives this instance and the next one binds it again, so only its
        // pending messages are dropped.
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Must run before initData and the receiver callbacks, which use these view fields.
     */
    private void initView() {
        mTextView_card_info_space = (TextView) findViewById(R.id.textView_card_info_space);
        mMain_setting = (ImageView) findViewById(R.id.main_setting);
        mMain_website = (ImageView) findViewById(R.id.main_website);
        mMain_record = (ImageView) findViewById(R.id.main_record);
        mMain_camera = (ImageView) findViewById(R.id.main_camera);
        mMain_potot = (ImageView) findViewById(R.id.main_potot);
        mMain_share = (ImageView) findViewById(R.id.main_share);
        mMain_shop = (ImageView) findViewById(R.id.main_shop);
        mMain_blog = (ImageView) findViewById(R.id.main_blog);
        mProgressBar=findViewById(R.id.main_pr);
        mIv=findViewById(R.id.iv);

    }

    /**
     * Every button routes to the same onClick. The extras are read only when the launching intent
     * carries a bundle; otherwise mIsRecording and motion stay false and mFormat stays null.
     */
    private void initData() {
        mMain_setting.setOnClickListener(this);
        mMain_website.setOnClickListener(this);
        mMain_record.setOnClickListener(this);
        mMain_camera.setOnClickListener(this);
        mMain_potot.setOnClickListener(this);
        mMain_share.setOnClickListener(this);
        mMain_shop.setOnClickListener(this);
        mMain_blog.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsRecording = bundle.getBoolean("isRecording");
           motion = bundle.getBoolean("motion");
            mFormat = bundle.getString("Format");
            Logger.i("record", "----------------11--" + mIsRecording + "----" + mFormat);

        }
        // Shows the version from Util.GetVersion, prefixed with "V.".
        mIv.setText("V."+Util.GetVersion(this));
    }

    /**
     * Runs the whole device probe on one new thread in a fixed order: mode change, status map,
     * custom command, heartbeat, map scan, init-state check, mode and card queries. Only dialogs
     * and field updates for views go back to the UI thread. The network receiver calls it each
     * time the heartbeat succeeds, right after building a new NVTKitModel.
     */
    private void initDatas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NVTKitModel.changeMode(1);
                Map deviceStatusMap = NVTKitModel.qryDeviceStatus();

                // The reply to the custom "2016" command is only logged.
                String recordingState = NVTKitModel.customFunctionForCommand(
                        Util.Set_cmdStrs("2016"));
                Logger.i("record", "----------------recording-" + recordingState);
                mHeartbeat = NVTKitModel.devHeartBeat();
                if (mHeartbeat != null) {
                    if (mHeartbeat.equals("success")) {

                    }
                }
                Logger.i("resTextView", mHeartbeat + "ack_heartbeat");
                Logger.i("resTextView", deviceStatusMap + "");
                if (deviceStatusMap != null) {
                    // Each entry's key and value are cast to String. Only key "2001" changes
                    // behaviour; the other listed keys are only logged.
                    for (Iterator iter = deviceStatusMap.entrySet().iterator(); iter.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();

                        String val = (String) entry.getValue();
                        if (key.equals("2016")) {
                            mKeys = deviceStatusMap.get("2016");
                            Logger.i("val", "----------------MODE_MOVIE-33-" + String.valueOf(mKeys));
                        }
                        if (key.equals("2012")) {
                            Logger.i("val", "----------------WIFIAPP_CMD_SET_AUTO_RECORDING-33-" + String.valueOf(mKeys));
                        }
                        if (key.equals("1001")) {
                            Logger.i("val", "----------------DefineTable.PHOTO_MODE---" + key + "-----" + val);
                        }
                        // A value of "0" for key "2001", compared after trim so " 0" also matches,
                        // starts the delayed recording through StartLoopService. Any other value,
                        // for example "1", leaves the recorder alone.
                        if (key.equals("2001")) {
                            if (val.toString().trim().equals("0")) {
                                StartLoopService();
                            }
                            Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + String.valueOf(mKeys) + "------" + val);
                        }
                    }
                    if (mHeartbeat == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        // The warning dialog is shown only when the heartbeat returned something
                        // and getInitState() is 2. Its save button dismisses the dialog and closes
                        // this activity; close only dismisses it.
                        if (NVTKitModel.getInitState()==2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPsdialog = new SettingDialog(MainvActivity.this, new SettingDialog.MyListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.close:
                                                    mPsdialog.dismiss();
                                                    break;
                                                case R.id.save:
                                                    mPsdialog.dismiss();
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                                    mPsdialog.Show();
                                    mPsdialog.msg(R.string.Warning, R.string.BadCommand);
                                    mPsdialog.but(R.string.ok, R.string.setting_cancel);
                                }
                            });
                        }
                    }
                    // The mode reply is only logged. cardStatus is captured unchanged by the UI
                    // runnable below.
                    String mode = NVTKitModel.qryMode();
                    Logger.i("qryMode", "----" + mode);
                    String cardStatus = NVTKitModel.qryCardStatus();
                    Logger.i("qryCardStatus", "----" + cardStatus);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every listed code except "1" disables recording. A code not listed,
                            // or no reply, leaves isRecAble unchanged.
                            if (cardStatus == null) {
                                return;
                            }
                            switch (cardStatus) {
                                case "0":
                                    isRecAble = false;
                                    break;
                                case "1":
                                    isRecAble = true;
                                    break;
                                case "2":
                                    isRecAble = false;
                                    break;
                                case "3024":
                                    isRecAble = false;
                                    break;
                                case "3025":
                                    // Code "3025" is the only card status that opens a dialog. It
                                    // cannot be cancelled with back, so the user must choose a
                                    // button. Confirming calls formatSD, which shows its own
                                    // loading dialog before this one is dismissed.
                                    isRecAble = false;
                                    mSettingDialog = new SettingDialog(MainvActivity.this, new SettingDialog.MyListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.close:
                                                    mSettingDialog.Dismiss();
                                                    break;
                                                case R.id.save:
                                                    formatSD();
                                                    mSettingDialog.Dismiss();
                                                    break;
                                            }
                                        }
                                    });
                                    mSettingDialog.show();
                                    mSettingDialog.msg(R.string.Warning, R.string.sd_car);
                                    mSettingDialog.but(R.string.ok, R.string.setting_cancel);
                                    mSettingDialog.setCancelable(false);
                                    break;
                                case "3026":
                                    isRecAble = false;
                                    break;
                                case "3027":
                                    isRecAble = false;
                                    break;
                                case "3028":
                                    isRecAble = false;
                                    break;
                                case "3029":
                                    isRecAble = false;
                                    break;
                            }
                        }
                    });
                }


            }
        }).start();
    }

    /**
     * Listens for Wi-Fi enable/disable, Wi-Fi connection and general connectivity broadcasts, all
     * handled by one NetworkConnectChangedReceiver. Only the first call on an instance registers
     * anything.
     */
    private void ListenerInternet() {

        if (mReceiverTag == false && mReceiver == null) {
            mReceiverTag = true;
//定义一个IntentFilter对象
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); //监听wifi是连接状态广播
            mReceiver = new NetworkConnectChangedReceiver();
            MainvActivity.this.registerReceiver(mReceiver, filter);
        }

    }

    /**
     * Every branch that opens another screen also calls finish(), so this activity does not stay
     * behind it. Online buttons depend on Startintent; recorder buttons depend on which marker
     * string wifi_ssid contains.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_blog:
                if (Startintent == false) {
                    Confdialog();
                } else {
                    mIntent = new Intent(MainvActivity.this, BlogActivity.class);
                    startActivity(mIntent);
                    finish();
                }
                break;
            case R.id.main_camera:
                // The first network marker together with a null mFormat opens the live screen in
                // photo mode. The camera button gives the second marker only a "DVR" toast and
                // stays here. Anything else goes to the Wi-Fi setup screen.
                if (wifi_ssid.contains("INNOVV") && mFormat == null) {
                    Logger.i("mWifiAPUtil", "mWifiAPUtil=:--------");
                    // isRecording only starts its background check. startActivity and finish run
                    // at once and do not wait for the two-second delay or the recordStop call.
                    isRecording();
                    mIntent = new Intent(MainvActivity.this, VideoActivity.class);
                    mIntent.putExtra("Living", "Photo");
                    startActivity(mIntent);
                    finish();
                } else if (wifi_ssid.contains("DY")) {
                    Toast.makeText(MainvActivity.this, "DVR", Toast.LENGTH_LONG).show();
                } else {
                    mIntent = new Intent(MainvActivity.this, InWifiActivity.class);
                    // The Wi-Fi setup screen gets the extra "intent" with the value "mian".
                    mIntent.putExtra("intent", "mian");
                    startActivity(mIntent);
                    finish();
                }
                break;
            case R.id.main_potot:
                mIntent = new Intent(MainvActivity.this, AlbumActivity.class);
                startActivity(mIntent);
                finish();
                break;
            case R.id.main_record:
                // Unlike the camera button, this branch ignores mFormat. It opens the same live
                // screen with "Living" set to "Video", and for the second marker it opens
                // DyVideoActivity.
                if (wifi_ssid.contains("INNOVV")) {
                    Logger.i("mWifiAPUtil", "mWifiAPUtil=:--------");
                    mIntent = new Intent(MainvActivity.this, VideoActivity.class);
                    mIntent.putExtra("Living", "Video");
                    startActivity(mIntent);
                    finish();
                } else if (wifi_ssid.contains("DY")) {
                    mIntent = new Intent(MainvActivity.this, DyVideoActivity.class);
                    mIntent.putExtra("Living", "Video");
                    startActivity(mIntent);
                    finish();
                } else {
                    mIntent = new Intent(MainvActivity.this, InWifiActivity.class);
                    mIntent.putExtra("intent", "mian");
                    startActivity(mIntent);
                    finish();
                }
                break;
            // Both recorder families first run isRecording, so recording is stopped in the
            // background before the settings menu opens.
            case R.id.main_setting:
                if (wifi_ssid.contains("INNOVV")) {
                    Logger.i("mWifiAPUtil", "mWifiAPUtil=:--------");
                    isRecording();
                    mIntent = new Intent(MainvActivity.this, MenuActivity.class);
                    startActivity(mIntent);
                    finish();
                } else if (wifi_ssid.contains("DY")) {
                    isRecording();
                    mIntent = new Intent(MainvActivity.this, DyMenuActivity.class);
                    startActivity(mIntent);
                    finish();
                } else {
                    mIntent = new Intent(MainvActivity.this, InWifiActivity.class);
                    mIntent.putExtra("intent", "mian");
                    startActivity(mIntent);
                    finish();
                }
                break;
            case R.id.main_share:
                // The three log lines trace which branch was taken for the current Startintent
                // value.
                Logger.i("NetworkInfo", "Startintent-----1" + Startintent);
                if (Startintent == false) {
                    Logger.i("NetworkInfo", "Startintent-----2" + Startintent);
                    Confdialog();
                } else {
                    Logger.i("NetworkInfo", "Startintent-----3" + Startintent);
                    mIntent = new Intent(MainvActivity.this, ShareActivity.class);
                    startActivity(mIntent);
                    finish();
                }
                break;
            case R.id.main_shop:
                if (Startintent == false) {
                    Confdialog();
                } else {
                    mIntent = new Intent(MainvActivity.this, ShopActivity.class);
                    startActivity(mIntent);
                    finish();
                }
                break;
            case R.id.main_website:
                if (Startintent == false) {
                    Confdialog();
                } else {
                    mIntent = new Intent(MainvActivity.this, WebActvity.class);
                    startActivity(mIntent);
                    finish();
                }
                break;

        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onWpsCallback(String msg) {

    }

    /*
     * 监听wifi是连接状态广播
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast, of any of the three actions, refreshes wifi_ssid. The quotes are
            // stripped because Android reports a readable SSID wrapped in double quotes, and the
            // contains checks in onClick work on the bare name.
            manager = (WifiManager) MainvActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            ConnectivityManager connmanager = (ConnectivityManager) (MainvActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connmanager.getActiveNetworkInfo();
            wifi_ssid = manager.getConnectionInfo().getSSID().toString();
            wifi_ssid = wifi_ssid.replace("\"", "");//删除左右的引号
            Logger.i("mWifiAPUtil", "mWifiAPUtil=:" + wifi_ssid);
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // Only connectivity broadcasts go on to probe the device or set Startintent; the two
            // Wi-Fi actions just update the SSID.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo localNetworkInfo = localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();

                if (localNetworkInfo != null) {
                    Logger.i("resTextView", mHeartbeat + "-----1111111----" + mFormat);
                    // Connected to the recorder network with no "Format" extra, the heartbeat is
                    // tried off the main thread. Only a non-null reply builds a fresh NVTKitModel
                    // bound to eventHandler, runs initDatas and sets Startintent to false. A null
                    // reply changes nothing.
                    if (localNetworkInfo.isConnected()) {
                        if (wifi_ssid.contains("INNOVV") && mFormat == null) {
                            Logger.i("resTextView", mHeartbeat + "-----3333333333----" + mFormat);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String ack_heartbeat = NVTKitModel.devHeartBeat();
                                    if (ack_heartbeat != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new NVTKitModel(MainvActivity.this, eventHandler);
                                                initDatas();
                                                Startintent = false;

                                            }
                                        });
                                    }


                                }
                            }).start();
                        } else {
                            // Connected to any other network, or to the recorder network while
                            // mFormat is set, the online pages are allowed.
                            Logger.i("resTextView", mHeartbeat + "-----22222222222222");
                            Startintent = true;
                        }
                    }
                } else {
                    // With no active network at all, the choice depends only on whether the last
                    // SSID still contains the first marker.
                    if (wifi_ssid.contains("INNOVV")) {
                        Startintent = false;
                    } else {
                        Startintent = true;

                    }
                }
            }

            // This second check runs for the same connectivity broadcast after the block above, so
            // it has the last word on Startintent. For example, on the recorder network with
            // mFormat set, the first block sets true and this one sets it back to false. Only the
            // later heartbeat callback can change it again.
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                // 获取联网状态的NetworkInfo对象
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (wifi_ssid != null && wifi_ssid.contains("INNOVV")) {
                    Startintent = false;
                } else {
                    Startintent = true;
                }
            }
        }


    }

    /**
     * Builds a new prompt each time it is called. Both buttons just dismiss it, and Startintent is
     * left unchanged.
     */
    public void Confdialog() {//通过dialog判断网络情况


        mSwDialog = new SettingDialog(MainvActivity.this, new SettingDialog.MyListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.close:
                        mSwDialog.Dismiss();
                        break;
                    case R.id.save:

                        mSwDialog.dismiss();
                        break;
                }
            }
        });
        mSwDialog.Show();
        mSwDialog.msg(R.string.prompt,R.string.network);
        mSwDialog.but(R.string.ok,R.string.Close);

    }

    /**
     * The format request and space query block, so they run on a worker. A null or failed result
     * shows the error toast and closes the loading dialog.
     */
    public void formatSD() {
        // setLoading(true) runs on the calling thread before the worker starts, so the progress
        // dialog is posted before any result can close it.
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The "1" argument is sent to the device exactly as given. Only the reply
                // "success" leads to the free-space query.
                String result = NVTKitModel.devFormatStorage("1");

                Logger.i("mSetting_result", "------------------" + result);
                if (result == null || !result.equals("success")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainvActivity.this, R.string.sd_eorr, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    // Both the failure and the success paths end by closing the
                                    // progress dialog, so a finished format never leaves it open.
                                    setLoading(false);
                                }
                            });
                        }
                    });
                } else {
                    if (result.equals("success")) {
                        String freeSpace = NVTKitModel.qryDiskSpace();
                        Logger.i("mSetting_result", "------------------" + freeSpace);
                        // The value is treated as a byte count and divided by 1024 for each unit.
                        // 536870912 gives 0.5 GB and 512 MB, so it shows "512 MB". 1536 shows "1.5
                        // KB", and 512 shows "0.5 KB". A null or non-numeric reply leaves the shown
                        // space as it was.
                        boolean known = freeSpace != null && freeSpace.matches("\\d+(\\.\\d+)?");
                        Double space = known ? Double.parseDouble(freeSpace) : 0;
                        Double space_in_kb = space / 1024;
                        Double space_in_mb = space_in_kb / 1024;
                        Double space_in_gb = space_in_mb / 1024;

                        // Pick the largest unit that gives at least 1
                        String final_value;
                        if (space_in_gb < 1) {
                            if (space_in_mb < 1) {
                                final_value = new DecimalFormat("#.##").format(space_in_kb) + " KB";
                            } else {
                                final_value = new DecimalFormat("#.##").format(space_in_mb) + " MB";
                            }
                        } else {
                            final_value = new DecimalFormat("#.##").format(space_in_gb) + " GB";
                        }
                        String s = final_value;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (known) {
                                    // The card-space label changes only when the reply parsed as a
                                    // number. The success toast is shown either way.
                                    mTextView_card_info_space.setText(s);
                                }
                                Toast toast = Toast.makeText(MainvActivity.this, R.string.sd_success, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                setLoading(false);

                            }
                        });
                    }
                }
            }
        }).start();
    }
    /**
     * Callable from any thread because the work is posted to the UI thread. All open and close
     * requests therefore run in order on one thread, and isLoading needs no lock. An open request
     * while a dialog is showing is ignored, and the first close request dismisses the shared
     * dialog even if another caller opened it.
     */
    private void setLoading(final boolean isOpen){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOpen){
                    if (isLoading==false){
                        mProgressDialog = new MyProgressDialog(MainvActivity.this);
                        mProgressDialog.Show();
                        // The dialog cannot be dismissed with back, so it stays until a
                        // setLoading(false) call arrives.
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.msg(R.string.Processing,R.string.Please_wait);
                        isLoading = true;
                    }
                }else {
                    if (mProgressDialog!=null) {
                        mProgressDialog.Dismiss();
                        // The dialog is cleared together with the flag, so later close requests
                        // find nothing to dismiss and do nothing.
                        isLoading = false;
                        mProgressDialog = null;
                    }

                }

            }
        });
    }
    //获取录像状态0、不在录像 ，1录像中
    public void isRecording(){
        // Shows the progress dialog, waits two seconds on a worker, then reads key "2001" from the
        // device status. A value of "1" sends recordStop, and only the reply is logged. Any other
        // value sets isRecording to false.
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interruption only prints the stack trace; the status query still runs
                    // afterwards.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Map deviceStatusMap = NVTKitModel.qryDeviceStatus();
                if (deviceStatusMap != null) {
                    for (Iterator iter = deviceStatusMap.entrySet().iterator(); iter.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();

                        String val = (String) entry.getValue();
                        if (key.equals("2001")) {
                            if (val.equals("1")) {
                                String result = NVTKitModel.recordStop();

                                if (result != null) {
                                    Logger.i("val", "----------------recordStop()---" + result);
                                } else {
                                    Logger.i("val", "----------------recordStop()---" + "null");
                                }
                            } else {
                                isRecording=false;
                            }
                            Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + key + "------" + val);
                        }
                        // A close request is posted after each map entry; since setLoading ignores
                        // a close when no dialog exists, only the first one has an effect.
                        setLoading(false);
                    }
                }
            }
        }).start();
    }
    /**
     * The dialog has no title and cannot be cancelled, so the only way out is the OK area. That
     * stores the "first" flag, and the next onCreate does not show the dialog again.
     */
    public void  privacy(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        android.view.View view = android.view.View.inflate(this, R.layout.privacy, null);
        LinearLayout ok=view.findViewById(R.id.ok);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.cancel();
                PreferenceUtils.putBoolean(Util.getContext(),"first",true);
            }
        });
    }
    /**
     * Static, so the same handler outlives each activity instance and is handed to every
     * NVTKitModel built by the receiver. The lint warning about a possible leak is suppressed on
     * purpose. Each message's obj is turned into a string and matched in a fixed order: messages
     * with "&" first, then "qwer", then "SocketHBModel", then the plain codes.
     */
    @SuppressLint("HandlerLeak")
    private static Handler eventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            Logger.i("info", "-------111111111" + info);

            // For a message with "&", only the text before the first "&" counts. Codes 1, 2, 3, 5
            // and 6 are ignored, and any other code, for example "4&x", makes autoTestDone run on
            // a new thread.
            if (Util.isContainExactWord(info, "&")) {
                String[] cmd = info.split("&");
                String s = cmd[0];

                switch (s) {
                    case "5":
                    case "6":
                    case "3":
                    case "2":
                    case "1":
                        break;
                    default:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.autoTestDone();
                            }
                        }).start();
                        break;
                }
            } else if (Util.isContainExactWord(info, "qwer")) {
                // A "qwer" message stops the socket heartbeat kept by SocketHBModel.
                SocketHBModel.stopSocketHB();
            } else if (Util.isContainExactWord(info, "SocketHBModel")) {
                if (Util.isContainExactWord(info, "on")) {
                } else if (Util.isContainExactWord(info, "off")) {
                }
            } else {

                // Plain codes are compared as exact strings. "1" and "2" switch ismotion, "-9" is
                // only logged, and the remaining listed codes have no effect.
                if (info.equals(String.valueOf(6))) {



                } else if (info.equals(String.valueOf(1))) {
                    Logger.i("record", "1111111111111111111111111111111111111111111");
                    ismotion = true;

                } else if (info.equals(String.valueOf(2))) {
                    ismotion = false;
                    Logger.i("record", "22222222222222222222222222222222222222222222");

                } else if (info.equals("-9")) {
                    Logger.i("record", "3333333333333333333333333333333333333333333333");
                } else if (info.equals(String.valueOf(7))) {
                } else if (info.equals("-7")) {
                } else if (info.equals("-11")) {
                } else if (info.equals("-12")) {
                } else if (info.equals(String.valueOf(-1001))) {
                } else if (info.equals(String.valueOf(-1002))) {
                } else if (info.equals(String.valueOf(3))) {
                }
            }
        }
    };

}
