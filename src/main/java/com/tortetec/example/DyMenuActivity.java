/*
 * Settings screen for a recording device reached over Wi-Fi. On resume it sends a heartbeat. If
 * the device answers, initUI and then Initview bind the views and setDeviceStatus loads the
 * reported settings into labels and checkboxes. Each user change opens a list or confirm dialog,
 * sends one NVTKitModel command on a new thread and keeps the blocking dialog from setLoading up
 * while the command runs. eventHandler takes device events and "&"-separated commands and routes
 * them to the same setter helpers. A connectivity receiver and the error dialogs send the user
 * back to MainvActivity when the link is lost, and onPause asks the device to save all settings.
 */
package com.tortetec.example;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.album.XmlBean;
import com.tortetec.album.XmlHelper;
import com.tortetec.cpwb.KTApplication;
import com.tortetec.cpwb.ListDialog;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.PasswordTextWatcher;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.ShowDialog;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.FinishScanListener;
import com.tortetec.util.ParseResult;
import com.tortetec.util.ProfileItem;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Device state lives in fields and a few static fields. Most handlers follow one pattern:
 * setLoading(true), an NVTKitModel call on a new Thread, then label changes posted back with
 * runOnUiThread. setLoading posts to the UI thread itself, so worker threads may call it directly.
 * Anything that touches a view from a worker thread goes through runOnUiThread.
 */
public class DyMenuActivity extends BaseActivity {

    private static final String TAG = "DyMenuActivity";
    /**
     * Indices taken from the status reply in setDeviceStatus, under keys "3007", "2003" and
     * "5032". The final UI pass uses them to pick entries of list_auto_power_off, list_cyclic_rec
     * and list_tvformat. A key missing from the reply leaves the field at 0, so entry 0 of that
     * list is shown.
     */
    private int powerOff, cyclicRecord,tvFormat;
    private TextView mFrequency;
    private CheckBox mCheckBox_gsensor, CheckBox_audio;
    private TextView mTv_audio, mTv_gsensor, mEdtype;
    /**
     * isInitDone turns true only at the end of setDeviceStatus and gates the G-sensor and audio
     * checkbox clicks. isGsensor and isAudio hold the device state that those checkboxes toggle
     * from. isErorrshow makes mErorrDialog(true) show nothing while it is set. isProcessing keeps
     * setProcessing from opening a second init-failure dialog.
     */
    private boolean isHeartbeat = false, isInitDone = false, isProcessing = false, isErorrshow = false,
            isAutoRecord = false, isGsensor = false, isAutoGPS = false,
            isMotionDetect = false, isAudio = false, isTime = false,
            isWDR = false;
    boolean isMirror = false;
    /**
     * Starts true and is cleared by any mErorrDialog(true) call. onResume opens the init-failure
     * dialog after a missed heartbeat only while this is still true. Once the Wi-Fi error dialog
     * has been raised, the second dialog is not added on top of it.
     */
    boolean power_off = true;
    /**
     * setDeviceStatus clears these when the capability reply lacks the matching bit. isTvFormat
     * decides whether a tap on the TV format label opens its dialog and whether the label reads
     * "Not support".
     */
    private boolean isSupGsensor = true;
    private boolean isTvFormat = true;



    /**
     * True while mMyProgressDialog is up. It is read and written only inside setLoading's
     * UI-thread runnable.
     */
    private boolean isLoading = false;


    boolean mParking = false;
    boolean Motion = false;


    /**
     * Labels for the settings rows, bound in initUI and Initview. They stay null until initUI
     * runs, so setDeviceStatus has to start after initUI, as it does in onResume, StopVideo and
     * the reset handler.
     */
    private TextView textView_camera_info_SSID, textView_camera_info_pwd, textView_card_info_state,
            textView_card_format, textView_record_info_recSize, textView_card_info_space, textView_record_info_cyclicRecord,
            textView_adv_setting_auto_shotdown, textView_photo_info_photoSize,
            textView_network_cache, textView_AP_switch_button,
            textView_adv_setting_Gsensor, textView_adv_setting_TVformat,
            textView_map_choose;
    private String device_mac;
    private TextView textView_system_reset;
    private int gSensor;
    /**
     * mMyProgressDialog is the loading dialog owned by setLoading. mErorrDialog is the Wi-Fi error
     * dialog: it is created in onCreate and set to null in onDestroy, and mErorrDialog(true)
     * checks for that null.
     */
    private MyProgressDialog mMyProgressDialog,mErorrDialog;
    private SettingDialog mDialog;
    /**
     * The SettingDialogs confirm format, power-off, time sync and reset. mListDialog is rebuilt on
     * each open of a list row, while mTtimetDialog and mFrequencyDialog are built on first use and
     * reused.
     */
    private SettingDialog mSettingDialog, mPowdDialog, mSynDialog, mRestdialog;
    private ListDialog mListDialog, mTtimetDialog, mFrequencyDialog;
    private List<String> mTtime_lapselist, mFrequency_list;
    private CheckBox mMotion_det;
    private CheckBox mParking_mode;
    private ShowDialog mFwDialog;

    /**
     * Registered once through ListenerInternet and unregistered in onDestroy when present.
     */
    public NetworkConnectChangedReceiver mNetReceiver;
    private ProgressDialog InitDialog;
    private TextView mSystem_path;
    private TextView mTime_shrink, mMTtime_lapse, mFrame_shrink, mGsensor_shrink;
    /**
     * Rebuilt by each initUI call; checkDevDialog shows it after an SSID or password change.
     */
    private MyProgressDialog psDialog;
    private ProgressDialog pausedialog;
    private CheckBox mBoxMirror;

    /**
     * Set true when a heartbeat started by onResume gets a reply and false when it gets none.
     * onPause and onDestroy send their device commands (save all settings, command 8010 with "0")
     * only while it is true.
     */
    private boolean isHeart=false;
    /**
     * Resolution codes and texts from qryDeviceRecSizeList, filled by setDeviceStatus and
     * checkRecSizeList. The resolution dialog and key "2002" read ProfileItem.movie_res_infoList
     * instead.
     */
    private ArrayList<String> movie_res_indexList, movie_res_infoList;
    /**
     * List positions highlighted by the frequency, time-shrink, G-sensor-shrink and frame-shrink
     * dialogs through setItemColors. They start negative until the device status or a user pick
     * stores a real position. Because they are static, they outlive this activity and carry over
     * to the next instance in the same process.
     */
    private static int selectedFrequency = -4, selectedTimeShrink = -1, selectedGsensorShrink = -2, selectedFrameShrink = -3;


    /**
     * The Wi-Fi error dialog is built before ListenerInternet registers the receiver, because a
     * connectivity broadcast with no active network calls mErorrDialog(true). The loading dialog
     * opened here stays up until onResume's heartbeat fails or setDeviceStatus finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dy_menu);
        mErorrDialog = new MyProgressDialog(this);
        InitDialog = new ProgressDialog(this);
        setLoading(true);

        ListenerInternet();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The heartbeat is a network call, so it runs on a worker thread and only its result goes
        // to the UI thread. A reply creates the NVTKitModel with eventHandler, registers that
        // handler for Wi-Fi events, binds the views and starts the status load. No reply closes
        // the loading dialog and, unless an earlier error dialog has cleared power_off, shows the
        // init-failure dialog through setProcessing.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String ack_heartbeat = NVTKitModel.devHeartBeat();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ack_heartbeat == null) {
                            setLoading(false);
                            isHeart=false ;
                            if (power_off) {
                                setProcessing(true);
                            }
                        } else {
                            isHeart=true ;
                            // eventHandler is passed both to the constructor and to
                            // setWifiEventListener, so it gets the device's command and event
                            // messages.
                            new NVTKitModel(DyMenuActivity.this, eventHandler);
                            NVTKitModel.setWifiEventListener(eventHandler);
                            initUI();
                            setDeviceStatus();
                        }
                    }
                });
            }
        });
        t.start();

        if (isHeart) {
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = NVTKitModel.changeMode(1);
                    if (result == null) {
                        Log.e(TAG, "mode_change fail");
                    }
                }
            });
            t1.start();

        }

    }

    /**
     * Opens the loading dialog, waits 2 s on a worker thread, then queries the device status. It
     * sends recordStop only when key "2001" reads "1"; other keys are ignored. The loading dialog
     * is closed after the loop whether or not the status query answered.
     */
    public void isRecording() {
        setLoading(true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null status reply skips the loop, and nothing is stopped.
                Map deviceStatusMap = NVTKitModel.qryDeviceStatus();
                if (deviceStatusMap != null) {
                    Iterator iter = deviceStatusMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        //设置项 key
                        String key = (String) entry.getKey();
                        //返回的值 val
                        String val = (String) entry.getValue();

                        // movie mode: stop a running recording
                        if (key.equals("2001")) {
                            if (val.equals("1")) {
                                String result = NVTKitModel.recordStop();
                                if (result != null) {
                                    Logger.i("val", "----------------recordStop()---" + result);
                                } else {
                                    Logger.i("val", "----------------recordStop()---" + "null");
                                }


                            }
                            Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + key + "------" + val);
                        }

                    }
                }
                setLoading(false);
            }
        });
        t.start();

    }

    /**
     * Built with the no-argument Handler constructor during field initialization, which happens on
     * the main thread. The handler is therefore bound to the main looper and handleMessage runs on
     * the UI thread, so the runOnUiThread calls inside it run at once. msg.obj must be non-null,
     * since toString is called on it.
     */
    private Handler eventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            // A message that Util.isContainExactWord matches with "&" is a command: cmd[0] is its
            // code and cmd[1] its value. Codes 111, 114, 130 and 160 to 162 read cmd[1], so those
            // messages need text after the "&". Codes 111, 130 and 160 to 162 also need that text
            // to be a decimal integer. Other messages are single event numbers compared as
            // strings.
            if (Util.isContainExactWord(info, "&")) {
                String[] cmd = info.split("&");
                // 100 closes this screen. 112, 113, 115 and 140 are accepted and do nothing. An
                // unlisted code gets only an autoTestDone reply, sent from a new thread.
                switch (cmd[0]) {
                    case "100":
                        finish();
                        break;
                    case "101":
                        Log.e(TAG, "Auto test SSID not implemented");
                        break;
                    case "102":
                        Log.e(TAG, "Auto test PWD not implemented");
                        break;
                    case "111":
                        // The value goes to record_info_recSize unchanged; only 13 and 14 also
                        // change the label there.
                        record_info_recSize(Integer.parseInt(cmd[1]));
                        break;
                    case "112":
                        break;
                    case "113":
                        break;
                    case "114":
                        // 114 makes the audio checkbox match cmd[1], "1" for checked and "0" for
                        // unchecked. If the box already matches, autoTestDone is sent from a
                        // worker thread. Otherwise setChecked flips the box, which fires only the
                        // empty OnCheckedChangeListener and not the click listener, so no audio
                        // command goes to the device. Any value other than "1" or "0" does
                        // nothing.
                        if (cmd[1].equals("1")) {
                            if (CheckBox_audio.isChecked()) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NVTKitModel.autoTestDone();
                                    }
                                }).start();
                            } else {
                                CheckBox_audio.setChecked(true);
                            }

                        } else if (cmd[1].equals("0")) {
                            if (!CheckBox_audio.isChecked()) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NVTKitModel.autoTestDone();
                                    }
                                }).start();
                            } else {
                                CheckBox_audio.setChecked(false);
                            }
                        }
                        break;
                    case "115":
                        break;
                    case "130":
                        // The value is used as a position in both ProfileItem capture-size lists
                        // inside photo_info_photoSize.
                        photo_info_photoSize(Integer.parseInt(cmd[1]));
                        break;
                    case "140":
                        break;
                    case "150":
                        // Formats the card with no confirmation dialog, unlike the format row in
                        // initUI.
                        card_format();
                        break;
                    case "160":
                        // 160 to 162 each use the value as a position into a ProfileItem text list
                        // and its matching index list.
                        adv_setting_auto_shotdown(Integer.parseInt(cmd[1]));
                        break;
                    case "161":
                        adv_setting_Gsensor(Integer.parseInt(cmd[1]));
                        break;
                    case "162":
                        adv_setting_TVformat(Integer.parseInt(cmd[1]));
                        break;
                    case "170":
                        // 170 and 180 both go through system_reset, which resets the device and
                        // then finishes this activity.
                        system_reset();
                        Logger.i("system_reset", "-----170-----system_reset");
                        break;
                    case "180":
                        system_reset();
                        Logger.i("system_reset", "-----180-----system_reset");
                        break;
                    default:
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.autoTestDone();
                            }
                        });
                        t1.start();
                        break;
                }

            } else if (info.equals(String.valueOf(9))) {
                //SD 卡插入
                NVTKitModel.isRecAble = true;
                // Reruns the whole status load, so the card state, free space and settings are
                // refreshed once the card is back.
                setDeviceStatus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast mToast = Toast.makeText(DyMenuActivity.this, "SD card insert!!", Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                });
            } else if (info.equals(String.valueOf(6))) {
                // Event 6 raises the Wi-Fi error dialog, which also clears power_off.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mErorrDialog(true);
                    }
                });

            } else if (info.equals(String.valueOf(10))) {
                //SD 卡移除
                NVTKitModel.isRecAble = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(DyMenuActivity.this, "SD card remove!!", Toast.LENGTH_SHORT);
                        toast.show();
                        // On removal only the state and space labels change, and isRecAble turns
                        // false, which disables the format row. No status query is made.
                        textView_card_info_state.setText("card removed");
                        textView_card_info_space.setText("");

                    }
                });
            }else  if (info.equals(String.valueOf(1))){
                // Events 1 and 2 are logged and change nothing.
                Logger.i("record","------------------------WIFIAPP_RET_RECORD_STARTED");

            }else if (info.equals(String.valueOf(2))){
                Logger.i("record","------------------------WIFIAPP_RET_RECORD_STOPPED");


            }
        }
    };

    /**
     * After a heartbeat reply, command 8010 is sent with "0" on a thread that outlives the
     * activity; setDeviceStatus sends the same command with "1". The loading and init dialogs are
     * closed and the receiver is unregistered while the activity still exists. mErorrDialog is set
     * to null so a later mErorrDialog(true) skips the dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isHeart){
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {

                    String command = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010", "0"));
                    Logger.i("record","------------command------------"+command);
                }
            });
            t1.start();

        }



        setLoading(false);
        if (InitDialog != null) {
            InitDialog.cancel();
        }
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }

        if (mErorrDialog != null) {
            mErorrDialog.dismiss();
            mErorrDialog = null;
        }
    }


    /**
     * Sends recordStop on a worker thread, waits 500 ms, then on the UI thread rebinds the views,
     * registers eventHandler again and reloads the status. Both reply branches do the same, so a
     * null or failed stop still reloads the screen.
     */
    public void StopVideo() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                final String stop = NVTKitModel.recordStop();
                Logger.i("record","------------------"+stop);
                try {
                    Thread.sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (stop != null && stop.equals("success")) {
                                initUI();
                                NVTKitModel.setWifiEventListener(eventHandler);
                                setDeviceStatus();
                            } else {
                                initUI();
                                NVTKitModel.setWifiEventListener(eventHandler);
                                setDeviceStatus();

                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        t.start();


    }

    /**
     * join makes onPause wait on the UI thread until devSaveAllSettings returns, so the save has
     * been sent before the activity is paused. An interrupt only logs and stops the wait. Without
     * a heartbeat reply nothing is sent, and the loading dialog is closed in both cases.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isHeart) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    NVTKitModel.devSaveAllSettings();
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        setLoading(false);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {

            // Back is consumed and just finishes this activity. Every
            // other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();//点击返回时结束当前Activity
                break;
            default:
                handled = super.onKeyDown(keyCode, event);


        }
        return handled;
    }

    /**
     * Binds the upper settings rows and sets their listeners. It runs again after a reset or
     * StopVideo. Each call replaces the earlier click listeners, since a view keeps only one
     * OnClickListener. It ends by calling Initview for the remaining rows.
     */
    private void initUI() {


        psDialog = new MyProgressDialog(this);
        ImageView view = (ImageView) findViewById(R.id.return_back);
        ImageView close = (ImageView) findViewById(R.id.close);

        // The close icon returns to MainvActivity and ends this activity.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DyMenuActivity.this, MainvActivity.class);
                startActivity(intent);
                finish();

            }
        });

        textView_card_info_state = (TextView) findViewById(R.id.textView_card_info_state);
        textView_card_info_space = (TextView) findViewById(R.id.textView_card_info_space);

        mTv_audio = (TextView) findViewById(R.id.tv_audio);
        mTv_gsensor = (TextView) findViewById(R.id.tv_Gsensor);

        mCheckBox_gsensor = (CheckBox) findViewById(R.id.CheckBox_Gsensor);
        CheckBox_audio = (CheckBox) findViewById(R.id.CheckBox_audio);

        textView_camera_info_SSID = (TextView) findViewById(R.id.textView_camera_info_SSID);
        textView_camera_info_SSID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SSID_Dailog();

            }
        });

        textView_camera_info_pwd = (TextView) findViewById(R.id.textView_camera_info_pwd);
        textView_camera_info_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Paw_Dailog();
            }
        });

        // Clicks before the status load has finished do nothing. The toggle reads isGsensor, the
        // device state, not the box: when it is on it sends "0", when off it sends "2", and
        // isGsensor flips once the call returns. The On/Off text is posted from isGsensor
        // afterwards, and autoTestDone is reported.
        mCheckBox_gsensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isInitDone) {

                    setLoading(true);
                    Thread t1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String result;
                            if (isGsensor) {
                                result = NVTKitModel.setMovieGSensorSens("0");
                                isGsensor = false;

                            } else {
                                result = NVTKitModel.setMovieGSensorSens("2");
                                isGsensor = true;
                            }
                            Logger.i("system_reset", "-----mCheckBox_gsensor--:" + result + "-----"+isGsensor);
                            if (result == null) {
                                Log.e(TAG, "motion_detect fail");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isGsensor) {
                                        mTv_gsensor.setText(R.string.Offs);
                                    } else {
                                        mTv_gsensor.setText(R.string.On);
                                    }
                                }
                            });
                            setLoading(false);
                            NVTKitModel.autoTestDone();
                        }
                    });
                    t1.start();
                }
            }
        });

        // Follows the G-sensor box pattern: gated by isInitDone, it toggles from isAudio through
        // setMovieAudio, posts the On/Off text from isAudio and reports autoTestDone.
        CheckBox_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInitDone) {

                    setLoading(true);
                    Thread t1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String result;
                            if (isAudio) {

                                result = NVTKitModel.setMovieAudio(false);
                                isAudio = false;
                            } else {
                                result = NVTKitModel.setMovieAudio(true);
                                isAudio = true;
                            }
                            Logger.i("system_reset", "-----CheckBox_audio--:" + result);
                            if (result == null) {
                                Log.e(TAG, "movie_audio fail");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAudio) {
                                        mTv_audio.setText(R.string.Offs);
                                    } else {
                                        mTv_audio.setText(R.string.On);
                                    }
                                }
                            });

                            setLoading(false);
                            NVTKitModel.autoTestDone();
                        }
                    });
                    t1.start();
                }
            }
        });

        CheckBox_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        textView_adv_setting_auto_shotdown = (TextView) findViewById(R.id.textView_adv_setting_auto_shotdown);
        // The adapter shows the power-off texts. A pick at position which sends
        // list_auto_power_off_index.get(which), so both lists must line up position by position.
        // The label changes before the device answers, and a null reply is only logged.
        final ArrayAdapter adapter_PowerOff = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ProfileItem.list_auto_power_off);
        textView_adv_setting_auto_shotdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog adlg = new AlertDialog.Builder(DyMenuActivity.this)
                        .setTitle("PowerOff")
                        .setAdapter(adapter_PowerOff, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, final int which) {

                                setLoading(true);
                                textView_adv_setting_auto_shotdown.setText(ProfileItem.list_auto_power_off.get(which));
                                Thread t1 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        String result = NVTKitModel.setPowerOffTime(ProfileItem.list_auto_power_off_index.get(which));

                                        if (result == null) {
                                            Log.e(TAG, "setPowerOffTime fail");
                                        }

                                        setLoading(false);
                                    }
                                });
                                t1.start();
                                dialog.dismiss();
                            }
                        }).create();
                adlg.show();
            }
        });

        textView_record_info_cyclicRecord = (TextView) findViewById(R.id.textView_record_info_cyclicRecord);
        final LinearLayout layout_loop = (LinearLayout) findViewById(R.id.layout_loop);
        layout_loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layout_loop.setClickable(true);
                // A new ListDialog over list_cyclic_rec is built on each click. The chosen
                // position maps through list_cyclic_rec_index to the value sent, and the label is
                // set before the reply.
                mListDialog = new ListDialog(DyMenuActivity.this, ProfileItem.list_cyclic_rec, R.style.ActionSheetDialogStyle);
                mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        setLoading(true);
                        textView_record_info_cyclicRecord.setText(ProfileItem.list_cyclic_rec.get(position));
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String result = NVTKitModel.setMovieCyclicRec(ProfileItem.list_cyclic_rec_index.get(position));


                                if (result == null) {
                                    Log.e(TAG, "cyclic_rec fail");
                                }
                                setLoading(false);
                            }
                        });
                        t1.start();
                    }
                });
                mListDialog.Show();
                mListDialog.setTitle(R.string.loop_video);
            }
        });

        final LinearLayout layout_res = (LinearLayout) findViewById(R.id.layout_res);
        textView_record_info_recSize = (TextView) findViewById(R.id.textView_record_info_recSize);
        // Unlike the other list settings, resolution is sent as command 2002 with the list
        // position itself, and the label is set only after the command returns. setDeviceStatus
        // reads key "2002" back as an index into the same movie_res_infoList.
        layout_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListDialog = new ListDialog(DyMenuActivity.this, ProfileItem.movie_res_infoList, R.style.ActionSheetDialogStyle);
                mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        setLoading(true);

                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand(Util.Set_cmd("2002", String.valueOf(position)));

                                setLoading(false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView_record_info_recSize.setText(ProfileItem.movie_res_infoList.get(position));
                                    }
                                });

                            }
                        });
                        t1.start();
                    }
                });
                mListDialog.Show();
                mListDialog.setTitle(R.string.video_size);
            }
        });


        textView_photo_info_photoSize = (TextView) findViewById(R.id.textView_photo_info_photoSize);
        textView_photo_info_photoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The adapter is rebuilt from list_capturesize on each click. The pick is sent
                // through list_capturesize_index, and the label is updated once the worker
                // thread's call returns, whatever its reply.
                final ArrayAdapter adapter_photoSize = new ArrayAdapter<String>(DyMenuActivity.this, android.R.layout.simple_spinner_item, ProfileItem.list_capturesize);
                AlertDialog adlg = new AlertDialog.Builder(DyMenuActivity.this)
                        .setTitle("photo size")
                        .setAdapter(adapter_photoSize, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                setLoading(true);
                                Thread t1 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String result = NVTKitModel.setPhotoSize(ProfileItem.list_capturesize_index.get(which));



                                        if (result == null) {
                                            Log.e(TAG, "capturesize fail");
                                        }
                                        setLoading(false);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(which));
                                            }
                                        });
                                    }
                                });
                                t1.start();
                                dialog.dismiss();
                            }
                        }).create();
                adlg.show();
            }
        });

        textView_adv_setting_TVformat = (TextView) findViewById(R.id.textView_adv_setting_TVformat);
        final ArrayAdapter adapter_TVformat = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ProfileItem.list_tvformat);
        textView_adv_setting_TVformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The TV format dialog opens only while isTvFormat is true. After setDeviceStatus
                // has cleared it, the click does nothing and the label reads "Not support". A pick
                // sends list_tvformat_index.get(which), and the label changes before the reply.
                if (isTvFormat) {
                    AlertDialog adlg = new AlertDialog.Builder(DyMenuActivity.this)
                            .setTitle("TV Format")
                            .setAdapter(adapter_TVformat, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    setLoading(true);
                                    textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(which));
                                    Thread t1 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final String result = NVTKitModel.setTVFormat(ProfileItem.list_tvformat_index.get(which));

                                            if (result == null) {
                                                Log.e(TAG, "tvformat fail");
                                            }
                                            setLoading(false);

                                        }
                                    });
                                    t1.start();
                                    dialog.dismiss();
                                }
                            }).create();
                    adlg.show();
                }

            }
        });

        final LinearLayout layout_format = (LinearLayout) findViewById(R.id.layout_format);
        textView_card_format = (TextView) findViewById(R.id.textView_card_format);
        layout_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Formatting is offered only while NVTKitModel.isRecAble is true; the card status
                // query and the SD events set that flag. Save runs devFormatStorage("1") on a
                // worker thread. Any reply other than "success" sends the user to MainvActivity
                // with the "Format" extra and ends this screen. Success queries the new free space
                // and then closes the dialogs.
                if (NVTKitModel.isRecAble) {
                    mSettingDialog = new SettingDialog(DyMenuActivity.this, new SettingDialog.MyListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.close:
                                    mSettingDialog.Dismiss();
                                    break;
                                case R.id.save:
                                    setLoading(true);

                                    Thread t1 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final String FormatResult = NVTKitModel.devFormatStorage("1");

                                            Logger.i("mSetting_result", "------------------" + FormatResult);
                                            /**如果格式化错误*/
                                            if (FormatResult == null || !FormatResult.equals("success")) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(DyMenuActivity.this, R.string.sd_eorr, Toast.LENGTH_LONG);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                        mSettingDialog.Dismiss();
                                                        Intent intent = new Intent(DyMenuActivity.this, MainvActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("Format", "Format");
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });

                                            } else if (FormatResult.equals("success")) {
                                                /**格式化成功*/
                                                //更新容量
                                                final String diskSpace = NVTKitModel.qryDiskSpace();
                                                Logger.i("mSetting_result", "------------------" + diskSpace);

                                                // Same byte-to-GB conversion as in setDeviceStatus.
                                                // "#.##" keeps at most two decimals and drops
                                                // trailing zeros, so 1.50 shows as "1.5 GB".
                                                // No reply leaves the space label empty.
                                                String final_value = "";
                                                if (diskSpace != null) {
                                                    Double space = Double.parseDouble(diskSpace);
                                                    Double space_in_kb = space / 1024;      //Kb
                                                    Double space_in_mb = space_in_kb / 1024;   //Mb
                                                    Double space_in_gb = space_in_mb / 1024;     //GB
                                                    if (space_in_gb < 0) {
                                                        if (space_in_mb < 0) {
                                                            final_value = new DecimalFormat("#.##").format(space_in_kb) + " KB";
                                                        } else {
                                                            final_value = new DecimalFormat("#.##").format(space_in_mb) + " MB";
                                                        }

                                                    } else {
                                                        final_value = new DecimalFormat("#.##").format(space_in_gb) + " GB";
                                                    }
                                                }
                                                final String spaceText = final_value;


                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TextView textView_card_info_space = (TextView) findViewById(R.id.textView_card_info_space);
                                                        // The space label is looked up again by id here, and
                                                        // an empty reply leaves it blank.
                                                        textView_card_info_space.setText(spaceText);

                                                        Toast toast = Toast.makeText(DyMenuActivity.this, R.string.sd_success, Toast.LENGTH_LONG);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                        mSettingDialog.Dismiss();
                                                        setLoading(false);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    t1.start();
                                    break;
                            }
                        }
                    });
                    mSettingDialog.Show();
                    mSettingDialog.msg(R.string.Formattinng_title, R.string.Formattinngmsg);
                }
            }
        });


        NVTKitModel.getWifiApState();
        textView_AP_switch_button = (TextView) findViewById(R.id.textView_AP_switch_button);
        // The AP state decides which mode the button offers and whether the SSID and password rows
        // show. A state that is neither DISABLED nor ENABLED leaves the button text from the
        // layout and both rows as they are, and a click then opens no dialog.
        if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
            textView_AP_switch_button.setText("Hotspot is OFF now.");
            textView_camera_info_SSID.setVisibility(View.VISIBLE);
            textView_camera_info_pwd.setVisibility(View.VISIBLE);
        } else if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
            textView_AP_switch_button.setText("Hotspot is ON now.");
            textView_camera_info_SSID.setVisibility(View.GONE);
            textView_camera_info_pwd.setVisibility(View.GONE);
        }
        textView_AP_switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("WifiAPUtil: ", "WifiApState: " + NVTKitModel.getWifiApState() + "\n\n");
                Log.e("WifiAPUtil: ", "WifiApConfiguration: " + NVTKitModel.getWifiApSSID() + "  " + NVTKitModel.getWifiApPWD());

                AlertDialog.Builder editDialog = new AlertDialog.Builder(DyMenuActivity.this);
                if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
                    editDialog.setTitle("Change to Hotspot Mode");
                    editDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            setLoading(true);

                            // Switch to hotspot mode. The heartbeat socket and event listener stop
                            // first, so no device events reach eventHandler during the switch. The
                            // device MAC is saved to find the device afterwards. The phone's AP
                            // SSID and password are sent, the device is set to station mode and
                            // reconnected, and the phone's AP is enabled, with 500 ms between
                            // steps.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SocketHBModel.stopSocketHB();
                                    NVTKitModel.removeWifiEventListener();
                                    device_mac = NVTKitModel.getDeviceMac();

                                    try {
                                        NVTKitModel.send_hotspot_ssid_pwd(NVTKitModel.getWifiApSSID(), NVTKitModel.getWifiApPWD());
                                        Thread.sleep(500);
                                        NVTKitModel.set_station_mode(true);
                                        Thread.sleep(500);
                                        NVTKitModel.netReConnect();
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }

                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    boolean isSuccess = NVTKitModel.setWifiApEnabled(null, true);
                                    Log.e("isSuccess", "is AP Success " + isSuccess);

                                    // The callback gets null on timeout, where it logs
                                    // "timeout!!", and otherwise the device's IP, which becomes
                                    // the address used for later commands. The MAC saved above
                                    // identifies the device to wait for.
                                    NVTKitModel.checkDeviceConnect(device_mac, 30000, new FinishScanListener() {
                                        @Override
                                        public void onDeviceConnect(String device_ip) {
                                            if (device_ip == null) {
                                                Log.e(TAG, "timeout!!");
                                                // On timeout the phone AP is turned off again, and
                                                // the loop polls every 500 ms, for up to 30 s,
                                                // until the device answers getDeviceMac. Then the
                                                // default device address is restored.
                                                NVTKitModel.setWifiApEnabled(null, false);
                                                long end = System.currentTimeMillis() + 30000;
                                                while (System.currentTimeMillis() < end) {
                                                    try {
                                                        Thread.sleep(500);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (NVTKitModel.getDeviceMac() != null) {
                                                        break;
                                                    }
                                                }

                                                Util.setDeciceIP(Util.default_ip);
                                                setLoading(false);
                                                NVTKitModel.resetWifiEventListener();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textView_AP_switch_button.setText("Hotspot is OFF now.");
                                                        textView_camera_info_SSID.setVisibility(View.VISIBLE);
                                                        textView_camera_info_pwd.setVisibility(View.VISIBLE);
                                                    }
                                                });

                                            } else {
                                                // On success the labels are set from this callback.
                                                // The session is reopened and a heartbeat sent on
                                                // one thread, and join makes the loading dialog
                                                // close only after both calls return.
                                                Util.setDeciceIP(device_ip);
                                                Log.e(TAG, "switch to AP mode, device new ip = " + device_ip);

                                                textView_AP_switch_button.setText("Hotspot is ON now.");
                                                textView_camera_info_SSID.setVisibility(View.GONE);
                                                textView_camera_info_pwd.setVisibility(View.GONE);
                                                NVTKitModel.resetWifiEventListener();
                                                Thread t = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        NVTKitModel.devAPPSessionOpen();
                                                        NVTKitModel.devHeartBeat();
                                                    }
                                                });

                                                t.start();
                                                try {
                                                    t.join();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                                setLoading(false);
                                            }
                                        }
                                    });

                                }
                            });
                            t.start();
                        }
                    });
                    editDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    editDialog.show();
                } else if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
                    editDialog.setTitle("Change to Client Mode");
                    editDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            setLoading(true);
                            // Switch back to client mode. The device leaves station mode and
                            // reconnects before the phone's AP is turned off. Only after the wait
                            // below are the default IP restored, the session reopened and the
                            // listener set again.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {


                                    SocketHBModel.stopSocketHB();
                                    NVTKitModel.removeWifiEventListener();

                                    NVTKitModel.set_station_mode(false);

                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }

                                    NVTKitModel.netReConnect();


                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }


                                    NVTKitModel.setWifiApEnabled(null, false);
                                    // Polls every 500 ms, for up to 30 s, until the device
                                    // answers again. The session is opened after that.
                                    long end = System.currentTimeMillis() + 30000;
                                    while (System.currentTimeMillis() < end) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (NVTKitModel.getDeviceMac() != null) {
                                            break;
                                        }
                                    }

                                    Util.setDeciceIP(Util.default_ip);
                                    NVTKitModel.devAPPSessionOpen();
                                    NVTKitModel.resetWifiEventListener();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            textView_AP_switch_button.setText("Hotspot is OFF now.");
                                            textView_camera_info_SSID.setVisibility(View.VISIBLE);
                                            textView_camera_info_pwd.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    setLoading(false);
                                }
                            });
                            t.start();
                        }
                    });
                    editDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    editDialog.show();
                }
            }
        });


        LinearLayout layout_system = (LinearLayout) findViewById(R.id.layout_system);
        layout_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirming starts devSysReset on a worker thread, which rebinds the views and
                // reloads the status once the call returns. The dialog, the Restore toast and the
                // loading dialog close at once, without waiting for the reset.
                mRestdialog = new SettingDialog(DyMenuActivity.this, new SettingDialog.MyListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.close:
                                mRestdialog.dismiss();
                                break;
                            case R.id.save:
                                setLoading(true);
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NVTKitModel.devSysReset();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initUI();
                                                setDeviceStatus();
                                            }
                                        });
                                    }
                                });
                                t.start();
                                mRestdialog.dismiss();
                                Toast toast = Toast.makeText(DyMenuActivity.this, R.string.Restore, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                setLoading(false);

                                break;
                        }


                    }
                });
                mRestdialog.show();
                mRestdialog.msg(R.string.Factory_Setting, R.string.Factory_msg);
                mRestdialog.but(R.string.Factory_change, R.string.setting_cancel);

            }
        });


        textView_network_cache = (TextView) findViewById(R.id.textView_network_cache);
        // The label shows NVTKitModel's current cache in ms. On OK the text is parsed with
        // Integer.valueOf. Empty, non-numeric or out-of-int-range text is logged and the old value
        // stays. The label is read back from the getter either way, so input "300" shows "300 ms"
        // if NVTKitModel keeps it.
        textView_network_cache.setText(NVTKitModel.getNetwork_cache() + " ms");
        textView_network_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder editDialog = new AlertDialog.Builder(DyMenuActivity.this);
                editDialog.setTitle("Network Cache must > 0 and format is ms");

                final EditText editText = new EditText(DyMenuActivity.this);
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                editDialog.setView(editText);
                editDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            NVTKitModel.setNetwork_cache(Integer.valueOf(editText.getText().toString()));
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "invalid network cache value");
                        }
                        textView_network_cache.setText(NVTKitModel.getNetwork_cache() + " ms");
                    }
                });
                editDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                editDialog.show();
            }
        });


        Initview();

    }


    /**
     * Binds the lower settings rows. Most of them send a numbered command with the chosen list
     * position through Util.Set_cmd and customFunctionForCommand on a worker thread. After the
     * call they post the label and, for some rows, the highlighted position. Power, time sync and
     * the edit dialog only open confirmations.
     */
    private void Initview() {

        mSystem_path = (TextView) findViewById(R.id.textView_system_path);
        // Shows the local save path from Util.local_movie_path as text.
        mSystem_path.setText("" + Util.local_movie_path);

        LinearLayout layout_time = (LinearLayout) findViewById(R.id.layout_time);
        mMTtime_lapse = (TextView) findViewById(R.id.setting_Ttime_lapse);
        mTtime_lapselist = new ArrayList<>();
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time-lapse dialog is built on the first click and reused, and its item
                // listener is replaced on each open. The position is sent as command 3040, and the
                // label shows ProfileItem.mTtime_lapselist at that position. setDeviceStatus reads
                // key "3040" back the same way.
                if (mTtimetDialog == null) {
                    mTtimetDialog = new ListDialog(DyMenuActivity.this, ProfileItem.mTtime_lapselist, R.style.ActionSheetDialogStyle);
                }
                mTtimetDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        setLoading(true);

                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("3040", String.valueOf(position)));
                                Logger.i("", "mMTtime_lapse:" + result);
                                if (result == null) {
                                    Log.e(TAG, "capturesize fail");
                                }
                                setLoading(false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMTtime_lapse.setText("" + ProfileItem.mTtime_lapselist.get(position));

                                    }
                                });
                            }
                        });
                        t1.start();
                    }
                });
                mTtimetDialog.Show();
                mTtimetDialog.setTitle(R.string.timelasp);
            }
        });

        LinearLayout layout_frequency = (LinearLayout) findViewById(R.id.layout_frequency);
        mFrequency = (TextView) findViewById(R.id.setting_frequency);
        // Kept for the key "3043" label in setDeviceStatus. The frequency dialog and key "3009"
        // read ProfileItem.getFrequency() directly.
        mFrequency_list = ProfileItem.getFrequency();
        layout_frequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFrequencyDialog == null) {
                    mFrequencyDialog = new ListDialog(DyMenuActivity.this, ProfileItem.getFrequency(), R.style.ActionSheetDialogStyle);
                }
                mFrequencyDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        setLoading(true);
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The list position goes out as the value of command 3009. Once
                                // the call returns, the label and selectedFrequency change
                                // whatever the reply, so the next open highlights this pick.
                                final String result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("3009", String.valueOf(position)));
                                Logger.i("result", "mFrequency:" + result);

                                if (result == null) {
                                    Log.e(TAG, "capturesize fail");
                                }
                                setLoading(false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrequency.setText("" + ProfileItem.getFrequency().get(position));
                                        selectedFrequency = position;
                                    }
                                });
                            }
                        });
                        t1.start();
                    }
                });
                mFrequencyDialog.Show();
                mFrequencyDialog.setTitle(R.string.frequency_);
                // The highlight uses selectedFrequency, which is updated only after a reply, in the
                // UI callback above. A dialog opened while a change is still in flight marks the old
                // choice.
                mFrequencyDialog.setItemColors(selectedFrequency);
            }
        });

        LinearLayout layout_gsensor = (LinearLayout) findViewById(R.id.layout_gsensor);
        textView_adv_setting_Gsensor = (TextView) findViewById(R.id.textView_adv_setting_Gsensor);
        layout_gsensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The list position is sent as the sensitivity value itself. The label changes
                // only when the reply is exactly "success"; a null or other reply shows a failure
                // toast and leaves the old text. The log line is written for every reply,
                // including successful ones.
                mListDialog = new ListDialog(DyMenuActivity.this, ProfileItem.mGsensorlist, R.style.ActionSheetDialogStyle);
                mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        setLoading(true);
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String result = NVTKitModel.setMovieGSensorSens(String.valueOf(position));

                                Log.e(TAG, "movie_gsensor_sens fail" + "---------" + result + "----" + position);

                                if ("success".equals(result)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            textView_adv_setting_Gsensor.setText(ProfileItem.mGsensorlist.get(position));
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DyMenuActivity.this, "gsensor_sens fail", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                setLoading(false);
                            }
                        });
                        t1.start();
                    }
                });
                mListDialog.Show();
                mListDialog.setTitle(R.string.g_sensor);
            }
        });

        LinearLayout ll__frame = (LinearLayout) findViewById(R.id.ll__frame);
        mFrame_shrink = (TextView) findViewById(R.id.frame_shrink);
        ll__frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListDialog = new ListDialog(DyMenuActivity.this, ProfileItem.getFrame_Shrink_list(), R.style.ActionSheetDialogStyle);
                mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        setLoading(true);
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Positions are sent one higher: position 0 sends "1" and position
                                // 2 sends "3". This matches setDeviceStatus, which maps key "8008"
                                // back with v - 1. The label and highlight change once the call
                                // returns, whatever the reply.
                                final String result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8008", String.valueOf(position + 1)));
                                XmlBean bean = XmlHelper.getInstance().getObject(XmlBean.class, result, "root");

                                Log.e(TAG, "movie_gsensor_sens fail" + "---------" + result + "----" + position);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrame_shrink.setText(ProfileItem.getFrame_Shrink_list().get(position));
                                        selectedFrameShrink = position;
                                    }
                                });

                                setLoading(false);
                            }
                        });
                        t1.start();
                    }
                });
                mListDialog.Show();
                mListDialog.setTitle(R.string.frame_shrink);
                mListDialog.setItemColors(selectedFrameShrink);
            }
        });
        LinearLayout ll_time_shrink = (LinearLayout) findViewById(R.id.ll_time_shrink);
        mTime_shrink = (TextView) findViewById(R.id.time_shrink);
        ll_time_shrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListDialog = new ListDialog(DyMenuActivity.this, ProfileItem.getgsensor_shrink(), R.style.ActionSheetDialogStyle);
                mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        setLoading(true);
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Time shrink and G-sensor shrink both use the getgsensor_shrink
                                // texts but send different commands, 8002 here and 8003 below,
                                // each with the raw position. setDeviceStatus reads the two keys
                                // back as positions in the same list.
                                final String result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8002", String.valueOf(position)));
                                XmlBean bean = XmlHelper.getInstance().getObject(XmlBean.class, result, "root");

                                Log.e(TAG, "movie_gsensor_sens fail" + "---------" + result + "----" + position);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTime_shrink.setText(ProfileItem.getgsensor_shrink().get(position));
                                        selectedTimeShrink = position;
                                    }
                                });
                                setLoading(false);
                            }
                        });
                        t1.start();
                    }
                });
                mListDialog.Show();
                mListDialog.setTitle(R.string.time_shrink);
                mListDialog.setItemColors(selectedTimeShrink);
            }
        });
        LinearLayout ll_gsensor_shrink = (LinearLayout) findViewById(R.id.ll_gsensor_shrink);
        mGsensor_shrink = (TextView) findViewById(R.id.gsensor_shrink);
        ll_gsensor_shrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListDialog = new ListDialog(DyMenuActivity.this, ProfileItem.getgsensor_shrink(), R.style.ActionSheetDialogStyle);
                mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
                    @Override
                    public void onItemClick(final int position) {

                        setLoading(true);
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Same flow as time shrink, with command 8003 and
                                // selectedGsensorShrink as the highlight.
                                final String result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8003", String.valueOf(position)));
                                XmlBean bean = XmlHelper.getInstance().getObject(XmlBean.class, result, "root");

                                Log.e(TAG, "movie_gsensor_sens fail" + "---------" + result + "----" + position);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGsensor_shrink.setText(ProfileItem.getgsensor_shrink().get(position));
                                        selectedGsensorShrink = position;
                                    }
                                });
                                setLoading(false);
                            }
                        });
                        t1.start();
                    }
                });
                mListDialog.Show();
                mListDialog.setTitle(R.string.gsensor_shrink);
                mListDialog.setItemColors(selectedGsensorShrink);
            }
        });


        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_power);
        TextView power_off = (TextView) findViewById(R.id.power_off);
        // Only this text view gets a listener; it opens the power-off confirmation in Powdialog.
        power_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Powdialog();
            }
        });

        LinearLayout ll_syn_tiem = (LinearLayout) findViewById(R.id.ll_syn_tiem);
        TextView view = (TextView) findViewById(R.id.syn_time);
        // Opens the time sync confirmation in Syn_time.
        ll_syn_tiem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Syn_time();
            }
        });
        LinearLayout layout_edtype = (LinearLayout) findViewById(R.id.layout_edtype);
        mEdtype = (TextView) findViewById(R.id.edtype);
        // Opens the edit dialog in Car_id_Dailog, whose input is sent with command 3041.
        layout_edtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Car_id_Dailog();
            }
        });
    }


    /**
     * Runs the whole status load on one worker thread, in this order: resolution list, command
     * 8010 with "1", changeMode(1), SSID, capability bits, the status map, card state, disk space,
     * and then the firmware and app versions. Each UI change is posted with runOnUiThread. The
     * last post closes the loading dialog, and isInitDone is then set so the checkbox clicks take
     * effect.
     */
    private void setDeviceStatus() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final ParseResult result = NVTKitModel.qryDeviceRecSizeList();
                String command = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010", "1"));
                Logger.i("record","------------command------------"+command);
                NVTKitModel.changeMode(1);


                // A null reply keeps the lists from an earlier load, and an empty index list is
                // only logged.
                if (result != null) {
                    movie_res_indexList = result.getRecIndexList();
                    movie_res_infoList = result.getRecInfoList();

                    if (movie_res_indexList.isEmpty()) {
                        Log.e(TAG, "query_movie_size fail" + String.valueOf(movie_res_indexList) + "------" + String.valueOf(movie_res_infoList));
                    }
                }
                /**
                 * 获取SSId
                 */
                final Map ssidReply = NVTKitModel.qrySSID();
                // The WifiManager is taken from the application context and read on this worker
                // thread. Only the label text is set on the UI thread.
                final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                final WifiInfo info = wifiManager.getConnectionInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ssidReply is null when the device gives no reply. A reply must contain both
                        // "ssid" and "passphrase"; a missing key makes toString throw here.
                        if (ssidReply != null) {
                            textView_camera_info_SSID.setText(ssidReply.get("ssid").toString());
                        }
                        // The label ends up showing the phone's current Wi-Fi SSID with its first
                        // and last characters cut. This strips the quotes Android puts around it,
                        // so "\"CAM_01\"" shows as CAM_01, and an unquoted "<unknown ssid>" loses
                        // its angle brackets. The password label always ends as eight asterisks.
                        textView_camera_info_SSID.setText(info.getSSID().subSequence(1,info.getSSID().length()-1));
                        if (ssidReply != null) {
                            textView_camera_info_pwd.setText(ssidReply.get("passphrase").toString());
                        }
                        textView_camera_info_pwd.setText("********");

                    }
                });
                /*feature*/
                String DeviceCapForTVOut = NVTKitModel.qryDeviceCapForTVOut();
                // The capability reply is parsed as a decimal int and tested bit by bit. Bit
                // 0x0001 clear turns TV format off, and bit 0x10 clear turns G-sensor support off.
                // For example "17" (0x11) keeps both, and "16" (0x10) disables only TV format. No
                // reply (null), which is also the answer to a non-numeric reply, keeps both.
                if (DeviceCapForTVOut != null && (Integer.parseInt(DeviceCapForTVOut) & 0x0001) == 0) {
                    isTvFormat = false;
                }
                if (DeviceCapForTVOut != null && (Integer.parseInt(DeviceCapForTVOut) & 0x10) == 0) {
                    isSupGsensor = false;
                }
                if (DeviceCapForTVOut != null && (Integer.parseInt(DeviceCapForTVOut) & 0x10) == 0) {
                }

                // Each status key is applied as it is read. Some keys only set fields for the
                // final pass below; others post their label at once. Where Integer.valueOf or
                // Integer.parseInt is used, the value must be a decimal string and a valid
                // position in the ProfileItem list it selects.
                Map deviceStatusMap = NVTKitModel.qryDeviceStatus();
                if (deviceStatusMap != null) {
                    Iterator iter = deviceStatusMap.entrySet().iterator();


                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        final String key = (String) entry.getKey();
                        final String val = (String) entry.getValue();

                        Logger.i("qryDeviceStatus", "--key::" + key + "---val-:" + val);


                        switch (key) {
                            case "2001":
                                //录像和拍照mode

                                if (val.equals("1")) {

                                    // A running recording is stopped on this thread, so the rest
                                    // of the status waits for recordStop to return.
                                    if (NVTKitModel.recordStop() != null) {
                                        Logger.i("val", "----------------recordStop()---" + result);
                                    } else {
                                        Logger.i("val", "----------------recordStop()---" + "null");
                                    }

                                }


                                break;
                            case "2002":

                                //视频分辨率
                                Log.e(TAG, "------2002---" + val);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The device value is used directly as a position in
                                        // movie_res_infoList, the same list the resolution dialog
                                        // shows.
                                        textView_record_info_recSize.setText("" + ProfileItem.movie_res_infoList.get(Integer.valueOf(val)));
                                    }
                                });

                                break;
                            // Read here and applied in the final pass as a position in
                            // list_cyclic_rec.
                            case "2003":
                                //视频循环录影时间
                                cyclicRecord = Integer.valueOf(val);
                                break;
                            case "2004":
                                if (val.equals("1")) {
                                    isWDR = true;
                                }
                                break;
                            case "2006":
                                //移动检测

                                Logger.i("val", "MOTION_DET----------------------" + val);

                                if (val.equals("1")) {
                                    isMotionDetect = true;
                                    Motion=true;

                                } else {
                                    Motion=false;
                                }
                                break;

                            // Only "1" sets isAudio; any other value leaves the field as it was
                            // before the load.
                            case "2007":
                                //音效
                                if (val.equals("1")) {
                                    isAudio = true;
                                }
                                break;
                            case "2008":
                                //延时摄影
                                if (val.equals("1")) {
                                    isTime = true;
                                }


                                break;

                            // Any value other than "0" counts as on. This matches the checkbox,
                            // which sends "2" to turn the G-sensor on and "0" to turn it off.
                            case "2011":
                                //重力检测灵敏度
                                if (val.equals("0")){
                                    isGsensor = false;
                                }else {
                                    isGsensor = true;
                                }
                                Logger.i("system_reset", "-----mCheckBox_gsensor--:" + result + "-----"+val);

                                break;
                            case "2012":

                                //自动录影
                                if (val.equals("1")) {
                                    isAutoRecord = true;
                                }
                                break;
                            case "2016":
                                if (val.equals("1")) {
                                    // Value "1" starts recordStop on its own thread, so this loop
                                    // does not wait for it, unlike key "2001".
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String stop = NVTKitModel.recordStop();
                                            Logger.i("record", "------------------" + stop);
                                        }
                                    }).start();
                                }
                                break;
                            case "3007":
                                // 自动关机
                                powerOff = Integer.valueOf(val);


                                break;
                            case "5032":
                                // TV format (NVTKitModel.CMD_TV_FORMAT, the key setTVFormat sets)
                                tvFormat = Integer.valueOf(val);


                                break;
                            // The value is a position in list_capturesize, the same list the photo
                            // size dialog and photo_info_photoSize use.
                            case "1002":

 /**
                                 * 自动拍照尺寸
                                 */
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(Integer.valueOf(val)));
                                    }});
                                break;

                            case "3040":
                                //延时拍影时间间隔
 runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The value is parsed with Integer.parseInt and used as a
                                        // position in ProfileItem.mTtime_lapselist, as in the
                                        // time-lapse dialog.
                                        mMTtime_lapse.setText("" + ProfileItem.mTtime_lapselist.get(Integer.parseInt(val)));
                                        Logger.i("qryDeviceStatus","--mTtime_lapselist::"+ProfileItem.mTtime_lapselist.size());
                                    }});
                                break;
                            // selectedFrequency is written on this thread before the post, so the
                            // next open of the frequency dialog highlights the device value even
                            // if the label post has not run yet.
                            case "3009":
                                //频率
                                selectedFrequency = Integer.valueOf(val);
 runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Logger.i("val", "MAPLE_CMD_FREQUENCY----------------------" + val);
                                        mFrequency.setText("" + ProfileItem.getFrequency().get(selectedFrequency));
                                    }
                                });



                                break;
                            case "8002":
                                //time shrink
                                selectedTimeShrink = Integer.valueOf(val);
 runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // selectedTimeShrink was set on this worker thread before
                                        // the post. The label uses it as a position in the
                                        // getgsensor_shrink texts.
                                        mTime_shrink.setText("" + ProfileItem.getgsensor_shrink().get(selectedTimeShrink));

                                    }
                                });

                                break;
                            case "8003":
                                //Gsensor shrink
                                selectedGsensorShrink = Integer.valueOf(val);
runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same as time shrink, for the G-sensor shrink label and
                                        // selectedGsensorShrink.
                                        mGsensor_shrink.setText("" + ProfileItem.getgsensor_shrink().get(selectedGsensorShrink));

                                    }
                                });


                                break;
                            case "8008":
                                //frame shrink

                                Logger.i("mFrame_shrink", "MAPLE_CMD_FRAME----------------------" + val);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Device value v maps to list position v - 1 ("3" to 2,
                                        // "2" to 1, "1" to 0). Any other value leaves
                                        // selectedFrameShrink and the label unchanged.
                                        if (val.equals("3")) {//30帧

                                            selectedFrameShrink = 2;
                                            mFrame_shrink.setText(ProfileItem.getFrame_Shrink_list().get(2));
                                        } else if (val.equals("2")) {//60帧
                                            selectedFrameShrink = 1;
                                            mFrame_shrink.setText(ProfileItem.getFrame_Shrink_list().get(1));
                                        } else if (val.equals("1")) {//120帧
                                            selectedFrameShrink = 0;
                                            mFrame_shrink.setText(ProfileItem.getFrame_Shrink_list().get(0));
                                        }

                                    }
                                });

                                break;

                            case "3042":
                                //停车监控
                                Logger.i("val", "PARKING_MODE----------------------" + val);

                                // Only "1" sets mParking; any other value clears it.
                                if (val.equals("1"))
                                    mParking = true;
                                else
                                    mParking = false;
                                break;
                            case "3043":

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Logger.i("val", "MAPLE_CMD_FREQUENCY----------------------" + val);
                                        // Key "3043" writes the same frequency label, from
                                        // mFrequency_list. When both "3009" and "3043" are
                                        // present, whichever key the map yields later sets the
                                        // final text.
                                        mFrequency.setText("" + mFrequency_list.get(Integer.valueOf(val)));
                                    }
                                });

                                break;
                            case "2023":
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.i("val", "PARKING_MODE----------------------" + val);
                                        // isMirror is set inside the posted runnable, and values
                                        // other than "1" and "0" leave it unchanged.
                                        if (val.equals("1")) {
                                            isMirror = true;
                                        } else if (val.equals("0")) {
                                            isMirror = false;
                                        }
                                    }
                                });

                                break;
                            default:
                                break;
                        }
                    }

                    // Posts from this thread run in the order they were queued, so the final pass
                    // below runs after the per-key label updates above.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Applies the collected fields: checkbox states, then the cyclic,
                            // power-off and TV format labels looked up by index. The TV format
                            // index is looked up only when the capability bit kept TV support,
                            // otherwise the label reads "Not support".
                            mCheckBox_gsensor.setChecked(isGsensor);
                            CheckBox_audio.setChecked(isAudio);
                            textView_record_info_cyclicRecord.setText(ProfileItem.list_cyclic_rec.get(cyclicRecord));
                            Logger.i("qryDeviceStatus","--ProfileItem.list_cyclic_rec.get(cyclicRecord)::"+ProfileItem.list_cyclic_rec.get(cyclicRecord));
                            textView_adv_setting_auto_shotdown.setText(ProfileItem.list_auto_power_off.get(powerOff));

                            if (!isAudio) {
                                mTv_audio.setText(R.string.Offs);
                            } else {
                                mTv_audio.setText(R.string.On);
                            }
                            if (!isGsensor) {
                                mTv_gsensor.setText(R.string.Offs);
                            } else {
                                mTv_gsensor.setText(R.string.On);
                            }

                            if (!isTvFormat) {
                                textView_adv_setting_TVformat.setText("Not support");
                            } else {
                                textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(tvFormat));
                            }
                        }
                    });
                }


                // For "0" and "1" isRecAble changes inside the posted runnable; for the other
                // codes it changes at once on this thread. "1", "3024" to "3026" and "3028" allow
                // recording and formatting. "0", "2", "3027" and "3029" do not.
                String cardStatus = NVTKitModel.qryCardStatus();
                // No reply (null) or a code not listed leaves the card label and isRecAble
                // unchanged.
                switch (cardStatus == null ? "" : cardStatus) {
                    case "0":
                        /**
                         * SD卡卸载了
                         */
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.Removed));
                                NVTKitModel.isRecAble = false;
                            }
                        });
                        break;
                    case "1":
                        /**
                         * SD卡插入
                         * */
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.Inserted));
                                NVTKitModel.isRecAble = true;

                            }
                        });
                        break;
                    case "2":
                        /**
                         * SD卡锁住  只读
                         * */
                        NVTKitModel.isRecAble = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.Locked));

                            }
                        });
                        break;
                    case "3024":
                        /**
                         * 磁盘错误
                         */
                        NVTKitModel.isRecAble = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.Disk_Error));

                            }
                        });
                        break;
                    case "3025":
                        /**
                         * 文件系统不识别
                         */
                        NVTKitModel.isRecAble = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.UnknownFormat));

                            }
                        });
                        break;
                    case "3026":
                        //未格式化的SD卡
                        NVTKitModel.isRecAble = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.Unformatted));

                            }
                        });
                        break;
                    case "3027":
                        //未初始化
                        NVTKitModel.isRecAble = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.NotInit));

                            }
                        });
                        break;
                    case "3028":
                        //初始化成功
                        NVTKitModel.isRecAble = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.InitOK));

                            }
                        });
                        break;
                    case "3029":
                        //文件数量满
                        NVTKitModel.isRecAble = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView_card_format.setText(Util.getString(R.string.NumFull));

                            }
                        });

                        break;
                }

                final String diskSpace = NVTKitModel.qryDiskSpace();
                // diskSpace must be a numeric string or null; other text throws and ends the
                // status load before the FW version is shown. For any non-negative value the GB
                // branch is taken: 32212254720 bytes gives 30 GB, and 524288000 bytes gives 0.49
                // GB.
                // No reply leaves the space label empty.
                String final_value = "";
                if (diskSpace != null) {
                    Double space = Double.parseDouble(diskSpace);
                    Double space_in_kb = space / 1024;      //Kb
                    Double space_in_mb = space_in_kb / 1024;   //Mb
                    Double space_in_gb = space_in_mb / 1024;     //GB
                    if (space_in_gb < 0) {
                        if (space_in_mb < 0) {
                            final_value = new DecimalFormat("#.##").format(space_in_kb) + " KB";
                        } else {
                            final_value = new DecimalFormat("#.##").format(space_in_mb) + " MB";
                        }


                    } else {
                        final_value = new DecimalFormat("#.##").format(space_in_gb) + " GB";

                    }
                }
                final String spaceText = final_value;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Written from the conversion above. An empty string clears the label when
                        // no reply came.
                        textView_card_info_space.setText(spaceText);
                    }
                });

                String fwReply = NVTKitModel.qryFWVersion();
                Logger.i("newConfig", "----qryFWVersion----" + fwReply);
                // Characters 3 to 10 are shown; a shorter reply is shown whole.
                if (fwReply != null && fwReply.length() >= 11) {
                    fwReply = fwReply.substring(3, 11);
                }
                final String fwVersion = fwReply;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView_system_FW_version = (TextView) findViewById(R.id.textView_system_version);
                        textView_system_FW_version.setText(fwVersion);           //设备上传下来用这个

                        TextView textView_system_APP_version = (TextView) findViewById(R.id.app_version);
                        // The app version label is a fixed prefix followed by the version from
                        // Util.GetVersion in parentheses.
                        textView_system_APP_version.setText("DY16 (" + Util.GetVersion(DyMenuActivity.this) + ")");

                        /**
                         * 初始化界面完成，关闭loading
                         * */
                        setLoading(false);


                    }
                });
                // Set once the last UI post is queued, not after it runs. From here on the
                // G-sensor and audio checkbox clicks send commands.
                isInitDone = true;
                NVTKitModel.autoTestDone();
            }
        });
        t1.start();

    }

    /**
     * Refreshes the resolution lists on a worker thread. The reply is used without a null check
     * here, so qryDeviceRecSizeList must return a result.
     */
    private void checkRecSizeList() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                ParseResult result = NVTKitModel.qryDeviceRecSizeList();
                movie_res_indexList = result.getRecIndexList();
                movie_res_infoList = result.getRecInfoList();
                if (movie_res_indexList.isEmpty()) {
                    Log.e(TAG, "query_movie_size fail");
                }
            }
        });
        t1.start();
    }

    /**
     * Posts to the UI thread so that worker threads can call it. isLoading makes a second open do
     * nothing while a dialog is up. A close dismisses the current dialog and clears the flag, so
     * the next open builds a new MyProgressDialog. Opens and closes are not counted: with two
     * commands in flight, the first to finish closes the shared dialog.
     */
    private void setLoading(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    if (!isLoading) {
                        {
                            mMyProgressDialog = new MyProgressDialog(DyMenuActivity.this);
                            mMyProgressDialog.Show();
                            mMyProgressDialog.setCancelable(false);
                            mMyProgressDialog.msg(R.string.Processing, R.string.Please_wait);
                            isLoading = true;
                        }
                    }
                } else {
                    isLoading = false;
                    if (mMyProgressDialog != null) {
                        mMyProgressDialog.Dismiss();
                    }
                }
            }
        });

    }

    /**
     * Shows psDialog after an SSID or password change, with message id and a reconnect note. Its
     * button sends a heartbeat on a worker thread; a reply first sets the Wi-Fi event listener
     * again. In both cases the dialog is dismissed and the activity finishes. psDialog is created
     * in initUI, so initUI must have run first.
     */
    private void checkDevDialog(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                psDialog.setMyListener(new MyProgressDialog.MyListener() {
                    @Override
                    public void onClick(View v) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String result = NVTKitModel.devHeartBeat();
                                if (result != null) {
                                    NVTKitModel.resetWifiEventListener();
                                    Log.e(TAG, "success");
                                    psDialog.dismiss();

                                    finish();

                                } else {
                                    psDialog.dismiss();
                                    finish();
                                }
                            }
                        });
                        t.start();
                        // The dialog is also dismissed here on the UI thread right after the
                        // heartbeat thread starts, so it closes without waiting for the reply.
                        if (psDialog != null) {
                            psDialog.Dismiss();
                        }


                    }
                });
                psDialog.show();
                psDialog.msg(id, R.string.reconnect_the_device_);
                psDialog.setbuttText(getResources().getString(R.string.ok));
                psDialog.Icon_Show();
                psDialog.MsgSize(15f, 15f);
            }

        });


    }


    /**
     * Sends which unchanged as the record size. Only 13 and 14 change the label: 13 shows
     * movie_res_infoList.get(0) and 14 shows get(1). Any other value leaves the label as it was,
     * and autoTestDone is reported once the call returns.
     */
    private void record_info_recSize(final int which) {
        setLoading(true);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                NVTKitModel.setMovieRecordSize(String.valueOf(which));
                setLoading(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (which == 13) {
                            textView_record_info_recSize.setText(ProfileItem.movie_res_infoList.get(0));
                        } else if (which == 14) {
                            textView_record_info_recSize.setText(ProfileItem.movie_res_infoList.get(1));
                        }
                    }
                });

                NVTKitModel.autoTestDone();
            }
        });
        t1.start();
    }

    /**
     * which indexes both list_capturesize_index, for the value sent, and list_capturesize, for the
     * label, so it must be in range for both lists.
     */
    private void photo_info_photoSize(final int which) {
        setLoading(true);

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = NVTKitModel.setPhotoSize(ProfileItem.list_capturesize_index.get(which));



                if (result == null) {
                    Log.e(TAG, "capturesize fail");
                }
                setLoading(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(which));
                    }
                });
                NVTKitModel.autoTestDone();
            }
        });
        t1.start();
    }

    /**
     * Remote format for command 150: formats with no confirmation, then refreshes the space label
     * and reports autoTestDone.
     */
    private void card_format() {
        setLoading(true);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                NVTKitModel.devFormatStorage("1");
                //更新容量
                String diskSpace = NVTKitModel.qryDiskSpace();
                // Same conversion as in setDeviceStatus. The format result is not checked, so
                // space is queried even after a failed format.
                // No reply leaves the space label empty.
                String final_value = "";
                if (diskSpace != null) {
                    Double space = Double.parseDouble(diskSpace);
                    Double space_in_kb = space / 1024;
                    Double space_in_mb = space_in_kb / 1024;
                    Double space_in_gb = space_in_mb / 1024;
                    if (space_in_gb < 0) {
                        if (space_in_mb < 0) {
                            final_value = new DecimalFormat("#.##").format(space_in_kb) + " KB";
                        } else {
                            final_value = new DecimalFormat("#.##").format(space_in_mb) + " MB";
                        }
                    } else {
                        final_value = new DecimalFormat("#.##").format(space_in_gb) + " GB";
                    }
                }
                final String spaceText = final_value;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView_card_info_space = (TextView) findViewById(R.id.textView_card_info_space);
                        textView_card_info_space.setText(spaceText);
                    }
                });
                setLoading(false);
                NVTKitModel.autoTestDone();
            }
        });
        t1.start();
    }

    /**
     * Remote power-off setting for command 160. The label changes at once on the UI thread, where
     * eventHandler runs, and list_auto_power_off_index.get(which) is sent afterwards on a worker
     * thread.
     */
    private void adv_setting_auto_shotdown(final int which) {
        setLoading(true);
        textView_adv_setting_auto_shotdown.setText(ProfileItem.list_auto_power_off.get(which));

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {

                String result = NVTKitModel.setPowerOffTime(ProfileItem.list_auto_power_off_index.get(which));

                if (result == null) {
                    Log.e(TAG, "setPowerOffTime fail");
                }

                setLoading(false);
                NVTKitModel.autoTestDone();
            }
        });
        t1.start();
    }

    /**
     * Remote G-sensor setting for command 161. It goes through list_movie_gsensor_sens and its
     * index list, while the in-screen G-sensor dialog sends the list position itself.
     */
    private void adv_setting_Gsensor(final int which) {
        setLoading(true);
        textView_adv_setting_Gsensor.setText(ProfileItem.list_movie_gsensor_sens.get(which));
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = NVTKitModel.setMovieGSensorSens(ProfileItem.list_movie_gsensor_sens_index.get(which));
                if (result == null) {
                    Log.e(TAG, "movie_gsensor_sens fail");
                }

                setLoading(false);
                NVTKitModel.autoTestDone();
            }
        });
        t1.start();
    }

    /**
     * Remote TV format setting for command 162. It uses the same lists as the TV format dialog,
     * but it does not check isTvFormat.
     */
    private void adv_setting_TVformat(final int which) {
        setLoading(true);
        textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(which));
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = NVTKitModel.setTVFormat(ProfileItem.list_tvformat_index.get(which));

                if (result == null) {
                    Log.e(TAG, "tvformat fail");
                }
                setLoading(false);
                NVTKitModel.autoTestDone();
            }
        });
        t1.start();
    }

    /**
     * Resets the device, posts initUI and then finishes without waiting for that post. The loading
     * dialog opened here is closed by onDestroy's setLoading(false).
     */
    private void system_reset() {
        setLoading(true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                NVTKitModel.devSysReset();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initUI();
                    }
                });
                finish();
            }
        });
        t.start();
    }

    /**
     * Edit dialog for command 3041. The trimmed input is appended to the command text after a "+",
     * so empty input still sends the command with nothing after the "+". The loading dialog and
     * this dialog close as soon as the thread starts, before any reply.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void Car_id_Dailog() {
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        View view = View.inflate(this, R.layout.car_id_layout, null);
        TextView title = (TextView) view.findViewById(gdut.bsx.share2.R.id.title);
        final EditText editText = (EditText) view.findViewById(R.id.dig_editText);
        Button save = (Button) view.findViewById(R.id.save);
        Button close = (Button) view.findViewById(R.id.close);
        dialog.setContentView(view);
        title.setText(R.string.Car_id_);
        editText.setFocusable(true);
        editText.setSelection(editText.length());
        editText.addTextChangedListener(new PasswordTextWatcher(editText) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String input = editText.getText().toString().trim();
                        String result = NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3041", "1") + "+" + input);
                        Logger.i("mEditText", "result" + result + "mEditText==:" + input);
                    }
                });
                t1.start();
                setLoading(false);
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();


        // Widens the dialog window to the full display width, after show().
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Confirming sends command 3007 with "1" on a worker thread and returns to MainvActivity at
     * once, finishing this screen without waiting for the reply. Close only dismisses the dialog.
     */
    public void Powdialog() {
        mPowdDialog = new SettingDialog(this, new SettingDialog.MyListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close:
                        mPowdDialog.Dismiss();
                        break;
                    case R.id.save:
                        setLoading(true);
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand(Util.Set_cmd("3007","1"));
                            }
                        });
                        t1.start();
                        setLoading(false);
                        mPowdDialog.dismiss();
                        Intent intent = new Intent(DyMenuActivity.this, MainvActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });
        mPowdDialog.show();
        mPowdDialog.msg(R.string.Warning, R.string.off_power);
        mPowdDialog.but(R.string.ok, R.string.Close);
    }

    /**
     * Confirming sends Util.getTime1 as command 3005 and then Util.getTime2 as 3006, in that order
     * on one thread. The Time_sync toast shows without waiting for either reply.
     */
    public void Syn_time() {
        mSynDialog = new SettingDialog(this, new SettingDialog.MyListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close:
                        mSynDialog.Dismiss();
                        break;
                    case R.id.save:
                        setLoading(true);
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3005", Util.getTime1()));
                                NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3006", Util.getTime2()));
                            }
                        });
                        t1.start();
                        setLoading(false);
                        mSynDialog.dismiss();

                        Toast toast = Toast.makeText(DyMenuActivity.this, R.string.Time_sync, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                }
            }
        });
        mSynDialog.Show();
        mSynDialog.msg(R.string.time_sync, R.string.sync_msg);
        mSynDialog.but(R.string.sync, R.string.setting_cancel);
    }

    /**
     * Keeps ListenerInternet from registering a second receiver on this instance. onDestroy does
     * not clear it.
     */
    boolean mReceiverTag = false;

    private void ListenerInternet() {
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
     * Receives Wi-Fi state, network state and connectivity broadcasts on the main thread. A
     * connectivity change with no active network raises the Wi-Fi error dialog; any other case
     * only records the SSID and logs.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getExtras();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo gives null when there is no default network. That is the
                // case treated as a lost link, and a missing ConnectivityManager counts as one
                // too.
                NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                    }
                } else {
                    Logger.i("mSetting_result", "---------mErorrDialog---------333333333");
                    mErorrDialog(true);
                }
            }

            // For every action the phone's current SSID, with quotes removed, is stored in the
            // static wifi_ssid. Connectivity broadcasts also log the Wi-Fi state and the network
            // extra.
            manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connmanager.getActiveNetworkInfo();
            wifi_ssid = manager.getConnectionInfo().getSSID().toString().replace("\"", ""); //ssid
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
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
     * Static, so the last WifiManager and SSID seen by any instance stay after it is gone.
     */
    private static WifiManager manager;
    private static String wifi_ssid;   //SSID

    /**
     * mErorrDialog(true) clears power_off every time, then shows the dialog only when it is not
     * already up and still exists. The dialog's button returns to MainvActivity with the "Format"
     * extra and finishes. mErorrDialog(false) resets the flag and cancels the dialog, so it needs
     * mErorrDialog to be non-null.
     */
    public void mErorrDialog(boolean show) {
        if (show) {
            power_off = false;
            if (!isErorrshow && mErorrDialog != null) {
                isErorrshow = true;
                mErorrDialog.Show();
                mErorrDialog.setCancelable(true);
                mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
                mErorrDialog.Icon_Show();
                // The decor view background is made transparent so only the dialog's own layout
                // shows.
                mErorrDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.prog_butt:
                                mErorrDialog.cancel();
                                Intent intent = new Intent(DyMenuActivity.this, MainvActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("Format", "Format");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                });

            }

        } else {
            isErorrshow = false;
            mErorrDialog.cancel();
        }

    }

    /**
     * Init-failure dialog shown when the first heartbeat gets no reply. It is skipped while one is
     * already up or the activity is finishing, cannot be cancelled, and both of its buttons return
     * to MainvActivity. setProcessing(false) cancels mDialog, so a dialog must have been created
     * first.
     */
    private void setProcessing(final boolean is) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (is) {
                    if (!isProcessing && !isFinishing()) {
                        isProcessing = true;
                        final Intent intent = new Intent(DyMenuActivity.this, MainvActivity.class);

                        mDialog = new SettingDialog(DyMenuActivity.this, new SettingDialog.MyListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.close:
                                        mDialog.cancel();
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case R.id.save:
                                        mDialog.cancel();
                                        startActivity(intent);
                                        finish();
                                        break;
                                }
                            }
                        });

                        mDialog.Show();
                        mDialog.msg(R.string.Warning, R.string.Init_Fail);
                        mDialog.setBG();
                        mDialog.setCancelable(false);
                    }
                } else {
                    isProcessing = false;
                    mDialog.cancel();
                }

            }
        });

    }

    /**
     * A password shorter than 8 characters only shows the Text_length toast and keeps the dialog
     * open. A valid one sets isErorrshow, so a later mErorrDialog(true), for example from the
     * receiver, shows nothing. It then removes the event listener, sends the password, waits 5 s
     * and shows checkDevDialog with Password_Changed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void Paw_Dailog() {
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        View view = View.inflate(this, R.layout.car_id_layout, null);
        TextView title = (TextView) view.findViewById(gdut.bsx.share2.R.id.title);
        final EditText editText = (EditText) view.findViewById(R.id.dig_editText);
        Button save = (Button) view.findViewById(R.id.save);
        Button close = (Button) view.findViewById(R.id.close);
        dialog.setContentView(view);
        title.setText(R.string.pass);
        editText.setFocusable(true);
        editText.setSelection(editText.length());

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.length() < 8) {
                    Toast toast = Toast.makeText(KTApplication.getContext(), "", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setText(R.string.Text_length);
                    toast.show();
                } else {
                    isErorrshow = true;
                    setLoading(true);
                    NVTKitModel.removeWifiEventListener();
                    Thread t1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String result = NVTKitModel.netSetPassword(editText.getText() + "");
                            Logger.i("result", "password length " + editText.length());

                            if (result == null) {
                                Log.e(TAG, "set_passphrase fail");
                            }
                            try {
                                // The fixed 5 s wait comes before the loading dialog closes and
                                // the reconnect dialog appears, whatever netSetPassword returned.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            setLoading(false);
                            checkDevDialog(R.string.Password_Changed);


                        }
                    });
                    t1.start();
                    dialog.dismiss();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * The new SSID is a fixed prefix plus the typed text, sent with no length check, so empty
     * input sends the prefix alone. The rest follows Paw_Dailog, except that the event listener is
     * removed on the worker thread and the reply is not checked.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void SSID_Dailog() {
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        View view = View.inflate(this, R.layout.car_id_layout, null);
        TextView title = (TextView) view.findViewById(gdut.bsx.share2.R.id.title);
        final EditText editText = (EditText) view.findViewById(R.id.dig_editText);
        Button save = (Button) view.findViewById(R.id.save);
        Button close = (Button) view.findViewById(R.id.close);
        dialog.setContentView(view);
        title.setText(R.string.ssid_rename);
        editText.setFocusable(true);
        editText.setSelection(editText.length());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                isErorrshow = true;
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NVTKitModel.removeWifiEventListener();
                        NVTKitModel.netSetSSID("DY16_" + editText.getText());
                        Logger.i("result", editText.getText() + "");
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        setLoading(false);
                        checkDevDialog(R.string.ssid_Changed);

                    }
                });
                t1.start();

                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * True while mFwDialog is up and changed only inside ShowFW's UI-thread runnable.
     */
    public boolean isfwshow = false;

    /**
     * With no dialog up, ShowFW(true) shows the firmware warning and ShowFW(false) does nothing.
     * While one is up, any call, whatever show is, clears the flag and cancels the dialog if it is
     * still showing. For example, ShowFW(true) called twice shows the dialog and then closes it.
     */
    public void ShowFW(final boolean show) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isfwshow) {

                    if (show) {
                        isfwshow = true;
                        mFwDialog = new ShowDialog(DyMenuActivity.this, new ShowDialog.MyListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.sd_full_ok:
                                        mFwDialog.dismiss();
                                        break;
                                }

                            }
                        });
                        mFwDialog.Show();
                        mFwDialog.msg(R.string.Warning, R.string.firmware);
                        mFwDialog.setSDFull();
                    }

                } else {
                    isfwshow = false;
                    if (mFwDialog != null) {
                        if (mFwDialog.isShowing()) {
                            mFwDialog.cancel();
                        }
                    }
                }


            }
        });


    }

}
