/*
 * Lists the files stored on the device in a three-column grid, split into photos and videos, and
 * lets the user sort, view, play, download or delete them. Each load runs on a worker thread that
 * puts the device into mode 2, fetches the file list, turns every device path into an HTTP URL and
 * gives a time-sorted list to a new adapter on the UI thread. After that, the tab listener sorts
 * that same list in place. Tapping an item opens a dialog whose buttons start the gallery or the
 * player, a resumable download task with a progress dialog, or a delete request on its own thread.
 * For videos with no stored GPS file, the GPS data is fetched and saved before playing or
 * downloading. A connectivity receiver registered in onCreate opens an error dialog when the
 * network is lost, and onDestroy unregisters it and sends a mode change and a custom command to
 * the device.
 */
package com.tortetec.example;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.album.ListItem;
import com.tortetec.cpwb.DowProgressDialog;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyDialog;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.Utils.NameComparator;
import com.tortetec.cpwb.Utils.SizeComparator;
import com.tortetec.cpwb.Utils.TimeComparator;
import com.tortetec.cpwb.Video_Adpater;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DyListActivity extends BaseActivity {
    private final static String TAG = "ListActivity";
    private RecyclerView mListView;
    /**
     * Static, so every instance of this activity shares these two fields. The receiver writes both
     * of them on each broadcast it gets, whatever the action.
     */
    private static WifiManager manager;
    private static String wifi_ssid;
    private MyDialog mDialog;
    private SettingDialog mEdDialog;
    private MyProgressDialog mErorrDialog;
    private SettingDialog mWarningDialog;
    /**
     * This is the list object that the current adapter was built from and that the click handlers
     * index. It stays null until the first load finishes, so the tab listener does nothing before
     * then.
     */
    private ArrayList<ListItem> mListMockData;
    private Video_Adpater mVideo_adpater;
    private TextView mText_movie, mText_photo;
    private ImageView button_movie, button_photo;
    private LinearLayout mLl_video, mLl_photo;
    /**
     * Chooses which part of the device list is shown. True keeps the entries whose NAME passes the
     * JPG word check, and false keeps all the others. The field outlives onResume, so a return to
     * this screen reloads in the mode last chosen.
     */
    private boolean isPhoto = false;
    private TextView mFile_title;
    /**
     * While this is true, the first broadcast that finds no active network opens the error dialog
     * and clears the flag. Later broadcasts therefore do not open a second dialog, and nothing in
     * this class sets the flag back to true.
     */
    public boolean power_off = true;
    /**
     * Set when the receiver is registered, so that ListenerInternet registers it only once for
     * each instance.
     */
    boolean mReceiverTag = false;   //广播接受者标识
    /**
     * The order matters: tab positions 0, 1 and 2 take their text from these entries, and the tab
     * listener maps those same positions to time, size and name sorting.
     */
    public static final String[] sTitle = {Util.getString(R.string.time), Util.getString(R.string.size), Util.getString(R.string.name)};
    private TabLayout mTabLayout;
    /**
     * GridView显示
     */
    private GridLayoutManager mManager;
    /**
     * Stays null until ListenerInternet registers it. onDestroy unregisters it only when it has
     * been set.
     */
    public NetworkConnectChangedReceiver mNetReceiver;
    private ProgressDialog pDialog;
    private DowProgressDialog mProgressDialog;
    /**
     * The dialog id given to showDialog and dismissDialog. onCreateDialog builds the download
     * progress dialog for this id and returns null for any other id.
     */
    public final static int progress_bar_type = 0;
    /**
     * Holds the download started most recently. Each new download replaces it, and the progress
     * dialog's cancel button cancels whichever task this field holds at the moment of the click.
     */
    private DownloadFileFromURL downloadTask;

    /**
     * Wires up the views, the mode buttons and the sort tabs, then registers the network receiver.
     * The file list is not loaded here: onResume, which runs after onCreate, starts the first
     * load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dy_list);
        // The photo and GPS folders must exist before anything is saved.
        Util.checkLocalFolder();
        ImageView mReturn_back = (ImageView) findViewById(R.id.return_back);
        mFile_title = (TextView) findViewById(R.id.file_title);
        mText_movie = (TextView) findViewById(R.id.text_movie);
        mText_photo = (TextView) findViewById(R.id.text_photo);
        mFile_title.setText(R.string.list_title);
        mListView = (RecyclerView) findViewById(R.id.custom_list);
        mManager = new GridLayoutManager(this, 3); //3列

        mListView.setLayoutManager(mManager);
        // The back arrow opens AlbumActivity and finishes this activity, instead of popping the
        // back stack the way onBackPressed does.
        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DyListActivity.this, AlbumActivity.class);
                startActivity(intent);
                finish();
            }
        });
        button_photo = (ImageView) findViewById(R.id.button_photo);
        mLl_photo = (LinearLayout) findViewById(R.id.ll_photo);
        // Each mode button stores the mode in the field before reloading, so a later onResume
        // reloads the same mode. A tap always starts a new load, even when the mode is already
        // selected.
        mLl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPhoto = true;
                initAllList(isPhoto);
            }
        });
        button_movie = (ImageView) findViewById(R.id.button_movie);
        mLl_video = (LinearLayout) findViewById(R.id.ll_video);
        mLl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPhoto = false;
                initAllList(isPhoto);
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs are added before the listener is attached, so the first tab, which TabLayout
        // selects as it is added, fires no sort. Only selections the user makes later reach
        // onTabSelected.
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[2]));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each branch sorts mListMockData in place, and that is the same object the
                // adapter and the click handlers hold. After setData and notifyDataSetChanged, a
                // tapped position still maps to the item drawn there. Position 0 sorts by time, 1
                // by size and 2 by name. A reload through initAllList sorts by time, whatever tab
                // is selected at that moment.
                int mTabs = tab.getPosition();
                if (null != mListMockData) {
                    for (ListItem listItem : mListMockData) {
                        Logger.i("listItem", "------listItem-11---" + listItem.getName()+"---"+listItem.getSize());
                    }
                    if (mTabs == 0) {
                        Collections.sort(mListMockData, new TimeComparator()); //按时间排序
                        mVideo_adpater.setData(mListMockData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListMockData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() +"--Size--"+listItem.getSize()+ "--getTime--" + listItem.getTime());
                        }
                    }else if (mTabs == 1) {
                        Collections.sort(mListMockData, new SizeComparator()); //按大小排序
                        mVideo_adpater.setData(mListMockData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListMockData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() +"--Size--"+listItem.getSize()+ "--getTime--" + listItem.getTime());
                        }
                    }else if (mTabs == 2) {
                        Collections.sort(mListMockData, new NameComparator()); //按名称排序
                        mVideo_adpater.setData(mListMockData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListMockData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() +"--Size--"+listItem.getSize()+ "--getTime--" + listItem.getTime());
                        }
                    }


                }
            }
            // Only onTabSelected acts. Unselecting a tab does nothing, and tapping the tab that is
            // already selected does not sort again.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        /**
         * 监听wifi状态是否已经断开
         */
        ListenerInternet();
    }

    /**
     * Keeps setProcessing from stacking warning dialogs. It is read and written only inside
     * setProcessing's UI-thread runnable.
     */
    private boolean isProcessing = false;

    /**
     * The work always runs on the UI thread, whatever thread calls this method. With true, it
     * opens the warning dialog only if none is open and the activity is not finishing. Both of
     * that dialog's buttons open MainvActivity and finish this activity. With false, it clears the
     * flag and cancels mDialog, so mDialog must already have been created before such a call.
     */
    private void setProcessing(final boolean is) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (is == true) {
                    if (!isProcessing && !DyListActivity.this.isFinishing()) {
                        isProcessing = true;
                        final Intent intent = new Intent(DyListActivity.this, MainvActivity.class);
                        mWarningDialog = new SettingDialog(DyListActivity.this, new SettingDialog.MyListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.close:
                                        mWarningDialog.cancel();
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case R.id.save:
                                        mWarningDialog.cancel();
                                        startActivity(intent);
                                        finish();
                                        break;
                                }
                            }
                        });
                        mWarningDialog.Show();
                        mWarningDialog.msg(R.string.Warning, R.string.Init_Fail);
                        mWarningDialog.setBG();
                        // Because the dialog cannot be cancelled, the back key cannot dismiss the
                        // warning, and the user has to pick one of the two buttons, both of which
                        // leave this screen.
                        mWarningDialog.setCancelable(false);
                    }
                } else {
                    isProcessing = false;
                    mDialog.cancel();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * region 是否断网
     */
    private void ListenerInternet() {
        if (!mReceiverTag)   //避免重复注册
        {
            mReceiverTag = true;
            mNetReceiver = new NetworkConnectChangedReceiver();
            // These are the platform's Wi-Fi state, Wi-Fi network state and connectivity
            // broadcasts. onReceive opens the error dialog only for the connectivity one, but it
            // refreshes the Wi-Fi manager and the SSID for all three.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // The receiver is registered on the activity context, so it has to be unregistered
            // before the activity is gone, which onDestroy does.
            registerReceiver(mNetReceiver, filter);
        }
    }

    /**
     * Every resume builds a new NVTKitModel with this activity's handler, resets the Wi-Fi event
     * listener and reloads the list. Coming back from the player, the gallery or another screen
     * therefore fetches the list again in the mode last chosen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new NVTKitModel(this, mHandler);  //初始化
        NVTKitModel.resetWifiEventListener();
        initAllList(isPhoto);
    }

    /**
     * Returns false for every message, so no message is marked as handled here, and the Handler
     * falls back to its own handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * The mode change to 1 and the custom command run on a plain thread started here, so they can
     * still be running after the activity is gone. Nothing waits for them, and the reply is only
     * logged. The receiver is unregistered and the error dialog cancelled on the calling thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Thread modeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                NVTKitModel.changeMode(1);
                String command = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010", "0"));
                Logger.i("record", "------------command------------" + command);
            }
        });
        modeThread.start();//开线程

        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        if (mErorrDialog != null) {
            mErorrDialog.cancel();
            mErorrDialog = null;
        }
    }


    /**
     * region 获取列表数据根据加载进行页面展示
     */
    private void initAllList(final boolean isPhoto) {
        // Shows the spinner on the calling thread, which has to be the UI thread because the call
        // changes a view. Every caller here is onResume or a click handler. The spinner is hidden
        // again only inside the UI-thread runnable at the end of the load.
        setLoading(true);//true：界面显示转圈
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The device is put into mode 2 before the list request. onDestroy puts it back
                // into mode 1 when the activity ends.
                NVTKitModel.changeMode(2);
                ParseResult result = NVTKitModel.getFileList();
                // A new list is built on the worker thread at every load. The field takes it only
                // on the UI thread, together with its adapter, so a tab never sorts a list that is
                // still being filled.
                final ArrayList<ListItem> listData = new ArrayList<>();
                // A null result, or a result with a null item list, leaves listData empty. The
                // grid is then replaced by an empty adapter rather than kept as it was.
                Logger.i("getFileList", result + "---" + (result != null ? result.getFileItemList() : null));
                // Collects the names of the videos whose URL contains PARK, EMR or RO. The whole
                // list is passed to ListItem.setmList after each addition, so a load that finds no
                // such video never calls setmList.
                List<String> list1 = new ArrayList<String>();
                if (result != null && result.getFileItemList() != null) {
                    for (int i = 0; i < result.getFileItemList().size(); i++) {
                        Logger.i("getFileList", "" + result.getFileItemList().get(i).FPATH);

                        if (isPhoto) { //是照片
                            ListItem newsData = new ListItem();
                            // Photo mode keeps only the entries whose NAME passes the JPG word
                            // check. Each other entry makes a ListItem that is never added to the
                            // list.
                            if (Util.isContainExactWord(result.getFileItemList().get(i).NAME, "JPG")) {

                                String url = result.getFileItemList().get(i).FPATH;
                                String url1 = url.replace("A:", "http://" + Util.getDeciceIP());
                                String url2 = url1.replace("\\", "/");
                                Logger.i("getFileList", "--url1--" + url1 + "----url2----" + url2);
                                newsData.setUrl(url2);

                                newsData.setName(result.getFileItemList().get(i).NAME);
                                newsData.setFpath(result.getFileItemList().get(i).FPATH);
                                newsData.setTime(result.getFileItemList().get(i).TIME);
                                newsData.setSize(result.getFileItemList().get(i).SIZE);
                                Logger.i("listItem", "------.get(i).SIZE----" + result.getFileItemList().get(i).SIZE);
                                listData.add(newsData);
                            }
                        } else {  //是录像
                            ListItem newsData = new ListItem();
                            // Video mode keeps every entry that fails the JPG check, so anything
                            // that is not matched as JPG shows up as a video.
                            if (!Util.isContainExactWord(result.getFileItemList().get(i).NAME, "JPG")) {

                                String url = result.getFileItemList().get(i).FPATH;
                                String url1 = url.replace("A:", "http://" + Util.getDeciceIP());
                                String url2 = url1.replace("\\", "/");

                                Logger.i("getFileList", "--url1--" + url1 + "----url2----" + url2);

                                newsData.setUrl(url2);
                                // These are plain substring tests on the whole URL string, made
                                // after the device address has been put in.
                                if (url2.contains("PARK") || url2.contains("EMR") || url2.contains("RO")) {
                                    list1.add(result.getFileItemList().get(i).NAME);
                                    ListItem.setmList(list1);
                                }
                                newsData.setName(result.getFileItemList().get(i).NAME);
                                newsData.setFpath(result.getFileItemList().get(i).FPATH);
                                newsData.setTime(result.getFileItemList().get(i).TIME);
                                newsData.setSize(result.getFileItemList().get(i).SIZE);
                                listData.add(newsData);
                            }
                        }
                    }
                }

/**
 * Desc   按时间排序
 */
                Collections.sort(listData, new TimeComparator());

                // The click handlers index listData, not the field. It is the same list object
                // that the tab handler sorts in place, so a position from the adapter maps to the
                // item shown after any later sort.
                runOnUiThread(new Runnable() {
                    // Everything that touches views or the adapter happens in this runnable. The
                    // active mode's button gets alpha 255 and the other gets 100, on the 0 to 255
                    // scale that setAlpha takes.
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void run() {
                        setLoading(false); //数据加载完成隐藏界面转圈加载。

                        if (isPhoto == true) {
                            button_photo.getBackground().setAlpha(255);
                            button_movie.getBackground().setAlpha(100);

                        } else {
                            button_photo.getBackground().setAlpha(100);
                            button_movie.getBackground().setAlpha(255);
                        }
                        mListMockData = listData;
                        // A new adapter is built on each load instead of the old one being
                        // updated, so the click listener from an earlier load goes away together
                        // with its adapter.
                        mVideo_adpater = new Video_Adpater(DyListActivity.this, listData);
                        mListView.setAdapter(mVideo_adpater);
                        mVideo_adpater.setOnItemOclickListener(new Video_Adpater.onItemClickListener() {
                            @Override
                            public void click(int position) {

                            }

                            @Override
                            public void onItemlick(int position) {
                                // newsData is final, so every dialog button below acts on the item
                                // that was tapped, even if a tab sorts the list while the dialog
                                // is open.
                                final ListItem newsData = listData.get(position);
                                Log.e(TAG, "seName : " + newsData.getName());
                                Log.e(TAG, "setUrl : " + newsData.getUrl());
                                Log.e(TAG, "setFpath : " + newsData.getFpath());
                                Log.e(TAG, "setTime : " + newsData.getTime());

                                // This isPhoto is the load's parameter, captured when the load
                                // started, and not the field. The dialog therefore always matches
                                // the kind of list this adapter shows.
                                if (isPhoto) {

/**
 * 列表单击照片事件
 */
                                    mDialog = new MyDialog(DyListActivity.this, new MyDialog.MyListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // In the photo dialog, msg_text opens the item,
                                            // msg_text1 downloads it, msg_text2 closes the dialog
                                            // and msg_text3 asks whether to delete it.
                                            switch (v.getId()) {
                                                case R.id.msg_text:   //查看
                                                    // The gallery receives the name, the HTTP URL and
                                                    // the tapped grid position as extras.
                                                    Intent intent = new Intent(DyListActivity.this, GalleryActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("name", newsData.getName());
                                                    bundle.putString("url", newsData.getUrl());
                                                    bundle.putInt("position", position);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text1:   //下载到APP

                                                    if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                                        downloadTask = new DownloadFileFromURL();
                                                        downloadTask.execute(newsData.getUrl(), newsData.getName());
                                                    } else {
                                                        downloadTask = new DownloadFileFromURL();
                                                        downloadTask.execute(newsData.getUrl(), newsData.getName());
                                                    }
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text2:
                                                    //取消
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text3:
                                                    //删除
                                                    mEdDialog = new SettingDialog(DyListActivity.this, new SettingDialog.MyListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            switch (v.getId()) {
                                                                case R.id.close:
                                                                    //取消
                                                                    mEdDialog.Dismiss();
                                                                    break;
                                                                case R.id.save:
                                                                    //删除
                                                                    final String deurl = newsData.getFpath().toString();
                                                                    Logger.i("encodedurl", "------" + deurl);
                                                                    // A path that contains PARK or EMR is refused with
                                                                    // the Lock_file toast, and no request is sent. Any
                                                                    // other path is handled on a new thread, because the
                                                                    // request is network work and Android does not allow
                                                                    // that on the UI thread.
                                                                    if (!deurl.contains("PARK") && !deurl.contains("EMR")) {
                                                                        Logger.i("encodedurl", "-----2222-");
                                                                        new Thread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                String encodedurl = null;
                                                                                try {
                                                                                    // URLEncoder turns the device path into a single
                                                                                    // query-safe token. For example, A:\DIR\F.JPG
                                                                                    // becomes A%3A%5CDIR%5CF.JPG, since the colon and
                                                                                    // the backslash are percent-encoded while letters,
                                                                                    // digits and dots stay as they are.
                                                                                    encodedurl = URLEncoder.encode(deurl, "ISO-8859-1");
                                                                                } catch (UnsupportedEncodingException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                Logger.i("encodedurl", "------" + encodedurl);
                                                                                NVTKitModel.delFileFromUrl(encodedurl);

                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        // position is the value captured when the item was
                                                                                        // tapped. removeItem and notifyDataSetChanged are
                                                                                        // posted to the UI thread because they change what
                                                                                        // the RecyclerView shows.
                                                                                        mVideo_adpater.removeItem(position);
                                                                                        mVideo_adpater.notifyDataSetChanged();
                                                                                    }
                                                                                });
                                                                            }
                                                                        }).start();
                                                                    } else {
                                                                        Logger.i("encodedurl", "-----11111-");
                                                                        Toast.makeText(Util.getContext(), Util.getString(R.string.Lock_file), Toast.LENGTH_LONG).show();
                                                                    }
                                                                    // The confirm dialog closes at once in both
                                                                    // outcomes, while the delete thread may still be
                                                                    // running.
                                                                    mEdDialog.Dismiss();
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                    mEdDialog.Show();
                                                    mEdDialog.msg(R.string.prompt, R.string.Delete_file);
                                                    // The action dialog is dismissed as soon as the
                                                    // confirm dialog is shown, so only the confirm
                                                    // dialog stays on screen.
                                                    mDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                                    // The labels are set after show(). Their order, View, then
                                    // Download, Cancel and Delete, matches msg_text, msg_text1,
                                    // msg_text2 and msg_text3 in the switch above.
                                    mDialog.show();
                                    mDialog.setSharemsg(R.string.View);
                                    mDialog.msg(R.string.Download, R.string.Cancel, R.string.Delete);
                                    Window dialogWindow = mDialog.getWindow();
                                    dialogWindow.setGravity(Gravity.CENTER);
                                } else {
/**
 * 列表单击事件
 */
                                    mDialog = new MyDialog(DyListActivity.this, new MyDialog.MyListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The video dialog maps the same ids differently:
                                            // msg_text deletes, msg_text1 plays, msg_text2 closes
                                            // the dialog and msg_text3 downloads.
                                            switch (v.getId()) {

                                                case R.id.msg_text:   //删除
                                                    // The delete path is the same as in the photo
                                                    // dialog: a confirm dialog, the PARK and EMR
                                                    // refusal, the encoded request on its own thread,
                                                    // and the adapter item removed afterwards. Only the
                                                    // prompt text differs.
                                                    mEdDialog = new SettingDialog(DyListActivity.this, new SettingDialog.MyListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            switch (v.getId()) {

                                                                case R.id.close:
                                                                    //取消
                                                                    mEdDialog.Dismiss();
                                                                    break;

                                                                case R.id.save:
                                                                    //删除
                                                                    final String deurl = newsData.getFpath().toString();
                                                                    Logger.i("encodedurl", "------" + deurl);
                                                                    if (!deurl.contains("PARK") && !deurl.contains("EMR")) {
                                                                        Logger.i("encodedurl", "-----2222-");
                                                                        new Thread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                String encodedurl = null;
                                                                                try {
                                                                                    encodedurl = URLEncoder.encode(deurl, "ISO-8859-1");
                                                                                } catch (UnsupportedEncodingException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                Logger.i("encodedurl", "------" + encodedurl);
                                                                                NVTKitModel.delFileFromUrl(encodedurl);

                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        mVideo_adpater.removeItem(position);
                                                                                        mVideo_adpater.notifyDataSetChanged();
                                                                                    }
                                                                                });
                                                                            }
                                                                        }).start();
                                                                    } else {
                                                                        Logger.i("encodedurl", "-----11111-");
                                                                        Toast.makeText(Util.getContext(), Util.getString(R.string.Lock_file), Toast.LENGTH_LONG).show();
                                                                    }
                                                                    // This is the last case of the switch, so control
                                                                    // leaves the switch here even without a break.
                                                                    mEdDialog.Dismiss();
                                                            }
                                                        }
                                                    });
                                                    mEdDialog.Show();
                                                    mEdDialog.msg(R.string.delete_video, R.string.delete_content);

                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text1:   //播放
                                                    // Entries that pass the JPG check open in the
                                                    // gallery. Every other entry goes through the GPS
                                                    // step and then the player.
                                                    if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                                        Intent intent = new Intent(DyListActivity.this, GalleryActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("name", newsData.getName());
                                                        bundle.putString("url", newsData.getUrl());
                                                        bundle.putInt("position", position);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    } else {

                                                        // If a GPS file for this name is already stored
                                                        // under Util.gps_list_path, the fetch is skipped and
                                                        // the player starts at once on the UI thread.
                                                        File saved_gps = new File(Util.gps_list_path + "/" + newsData.getName());
                                                        // The player opens on the UI thread once the GPS fetch below has ended,
                                                        // so any GPS file is saved before it starts and the UI never waits.
                                                        final Runnable play = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The player receives the HTTP URL, the name and a
                                                                // fixed "stream" extra.
                                                                Intent intent = new Intent(DyListActivity.this, VideoLivePlay.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("url", newsData.getUrl());
                                                                bundle.putString("name", newsData.getName());
                                                                bundle.putString("stream", "stream");
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                            }
                                                        };
                                                        if (saved_gps.exists()) {
                                                            Log.e(TAG, "GPSFile exist, passing.");
                                                            play.run();
                                                        } else {
                                                            Thread t = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // GetGpsFile is a request to the device, which is
                                                                    // why it runs on this worker thread and not on the
                                                                    // UI thread.
                                                                    NVTKitGPSFile gps_file = NVTKitModel.GetGpsFile(newsData.getUrl());
                                                                    // null means the device did not answer, and nothing is saved.
                                                                    switch (gps_file == null ? "" : gps_file.getStatus()) {
                                                                        case "0":
                                                                            // Sucess

                                                                            if (!isInsideFolder(Util.gps_list_path, Util.gps_list_path + "/" + newsData.getName())) {
                                                                                Log.e(TAG, "Invalid file name.");
                                                                                break;
                                                                            }
                                                                            NVTKitModel.saveGPSFile(gps_file, Util.gps_list_path + "/" + newsData.getName());
                                                                            // The saved file is read back from disk and each of
                                                                            // its points is logged. This read only feeds the log
                                                                            // and does not change what gets played.
                                                                            NVTKitGPSFile tmp = NVTKitModel.loadGPSFile(Util.gps_list_path + "/" + newsData.getName());
                                                                            Log.e(TAG, "NVTKitGPSFile = " + tmp.getStatus() + " " + tmp.getGPSFormat());
                                                                            ArrayList<NVTKitGPS> gpsDataList = tmp.getGPSDataList();
                                                                            for (int i = 0; i < gpsDataList.size(); i++) {
                                                                                Log.e(TAG, "list = " + tmp.qryGPSFromGPSDataList(i).lat + " " + tmp.qryGPSFromGPSDataList(i).lng);
                                                                            }
                                                                            break;

                                                                        case "-3":
                                                                            // Must in PlayBack Mode
                                                                            Log.e(TAG, "Must in PlayBack Mode");
                                                                            break;

                                                                        case "-5":
                                                                            // Parsing Fail
                                                                            Log.e(TAG, "Parsing Fail.");
                                                                            break;

                                                                        case "-13":
                                                                            // No gps info
                                                                            Log.e(TAG, "This video not has gps info.");
                                                                            break;

                                                                        case "-256":
                                                                            // No command
                                                                            Log.e(TAG, "No command");
                                                                            break;
                                                                    }
                                                                    runOnUiThread(play);
                                                                }
                                                            });
                                                            t.start();
                                                        }
                                                    }
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text2:
                                                    //取消
                                                    mDialog.dismiss();
                                                    break;
                                                case R.id.msg_text3:
                                                    //下载
                                                    if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                                        downloadTask = new DownloadFileFromURL();
                                                        downloadTask.execute(newsData.getUrl(), newsData.getName());
                                                    } else {
                                                        // The same GPS step runs before a video download as
                                                        // before playing one. A stored file for this name
                                                        // lets the download start at once.
                                                        File saved_gps = new File(Util.gps_list_path + "/" + newsData.getName());
                                                        // The download starts on the UI thread once the GPS fetch below has
                                                        // ended, so the device handles the two requests one after the other
                                                        // and the UI never waits.
                                                        final Runnable download = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                downloadTask = new DownloadFileFromURL();
                                                                downloadTask.execute(newsData.getUrl(), newsData.getName());
                                                            }
                                                        };
                                                        if (saved_gps.exists()) {
                                                            Log.e(TAG, "GPSFile exist, passing.");
                                                            download.run();
                                                        } else {
                                                            Thread t = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // This worker thread does the same status handling
                                                                    // as the play path: only status 0 saves a file,
                                                                    // after the same folder check.
                                                                    NVTKitGPSFile gps_file = NVTKitModel.GetGpsFile(newsData.getUrl());
                                                                    // null means the device did not answer, and nothing is saved.
                                                                    switch (gps_file == null ? "" : gps_file.getStatus()) {
                                                                        case "0": // Sucess
                                                                            if (!isInsideFolder(Util.gps_list_path, Util.gps_list_path + "/" + newsData.getName())) {
                                                                                Log.e(TAG, "Invalid file name.");
                                                                                break;
                                                                            }
                                                                            NVTKitModel.saveGPSFile(gps_file, Util.gps_list_path + "/" + newsData.getName());
                                                                            NVTKitGPSFile tmp = NVTKitModel.loadGPSFile(Util.gps_list_path + "/" + newsData.getName());
                                                                            Log.e(TAG, "NVTKitGPSFile = " + tmp.getStatus() + " " + tmp.getGPSFormat());
                                                                            ArrayList<NVTKitGPS> gpsDataList = tmp.getGPSDataList();
                                                                            for (int i = 0; i < gpsDataList.size(); i++) {
                                                                                Log.e(TAG, "list = " + tmp.qryGPSFromGPSDataList(i).lat + " " + tmp.qryGPSFromGPSDataList(i).lng);
                                                                            }
                                                                            break;

                                                                        case "-3":
                                                                            // Must in PlayBack Mode
                                                                            Log.e(TAG, "Must in PlayBack Mode");
                                                                            break;

                                                                        case "-5":
                                                                            // Parsing Fail
                                                                            Log.e(TAG, "Parsing Fail.");
                                                                            break;

                                                                        case "-13":
                                                                            // No gps info
                                                                            Log.e(TAG, "This video not has gps info.");
                                                                            break;

                                                                        case "-256":
                                                                            // No command
                                                                            Log.e(TAG, "No command");
                                                                            break;
                                                                    }
                                                                    // Runs whatever the status was, so the download
                                                                    // starts after any GPS outcome, including a failed
                                                                    // fetch or a null reply.
                                                                    runOnUiThread(download);
                                                                }
                                                            });
                                                            t.start();
                                                        }
                                                    }
                                                    mDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                                    mDialog.show();
                                    // The label order here, Delete, then Play, Cancel and
                                    // Download, matches msg_text, msg_text1, msg_text2 and
                                    // msg_text3 in the video switch.
                                    mDialog.setSharemsg(R.string.Delete);
                                    mDialog.msg(R.string.Play, R.string.Cancel, R.string.Download);
                                    Window dialogWindow = mDialog.getWindow();
                                    dialogWindow.setGravity(Gravity.CENTER);
                                }

                            }
                        });
                    }
                });
            }
        });
        // Each call starts its own thread, so two quick taps can run two loads at the same time.
        // Whichever finishes last sets the adapter.
        loadThread.start();
    }

    /**
     * showDialog calls this only the first time a given id is shown. The activity keeps the
     * returned dialog and reuses it for later downloads, so this listener is built once and reads
     * downloadTask only when the button is clicked.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                mProgressDialog = new DowProgressDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.Show();
                mProgressDialog.setDownloadListener(new DowProgressDialog.DownloadListener() {
                    @Override
                    public void DowOnClick(View v) {
                        // cancel(true) makes isCancelled return true, which the copy loop checks,
                        // and asks for the worker thread to be interrupted. The dialog is
                        // dismissed right here because after a cancel the task does not reach
                        // onPostExecute.
                        downloadTask.cancel(true);   //取消任务
                        mProgressDialog.dismiss();
                    }
                });
                return mProgressDialog;
            default:
                return null;
        }
    }

    /**
     * region 下载文件实体
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Set from the second execute argument inside doInBackground and null until then.
         * deleteFile builds its path from this field.
         */
        private String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the progress dialog is
            // on screen before the first byte is read.
            DyListActivity.this.showDialog(progress_bar_type);
        }

        /**
         * Removes the local copy from the photo folder or the movie folder, chosen by the same JPG
         * check that doInBackground uses. It deletes only when the file exists and its canonical
         * path lies inside that folder.
         */
        public void deleteFile() {
            if (Util.isContainExactWord(fileName, "JPG")) {
                File f = new File(Util.local_photo_path + "/" + fileName);
                if (f.exists() && isInsideFolder(Util.local_photo_path, f.getPath())) {
                    f.delete();
                }
            } else {
                File f = new File(Util.local_movie_dypath + "/" + fileName);
                if (f.exists() && isInsideFolder(Util.local_movie_dypath, f.getPath())) {
                    f.delete();
                }
            }
        }

        @Override
        protected String doInBackground(String... f_url) {

            try {
                // execute must receive the URL first and the file name second. A missing argument
                // throws, and the catch below turns that into a null result.
                String file_name = f_url[1];
                fileName = file_name;
                URL url = new URL(f_url[0]);

                URLConnection connection = url.openConnection();
                String PATH = "";
                String baseDir;

                // A name that passes the JPG check is saved under the photo folder. Every other
                // name goes to the movie folder, and both branches of the VIDEO test below build
                // the same path.
                if (Util.isContainExactWord(file_name, "JPG")) {
                    baseDir = Util.local_photo_path;
                    PATH = Util.local_photo_path + "/" + file_name;
                } else {
                    Logger.i("getResources", "---doInBackground-----" + url);
                    baseDir = Util.local_movie_dypath;
                    if (url.toString().contains("VIDEO")) {
                        PATH = Util.local_movie_dypath + "/" + file_name;
                    } else {
                        PATH = Util.local_movie_dypath + "/" + file_name;
                    }
                }

                // The check happens before any file is opened, so a name such as ../../x never
                // creates or appends to a file outside baseDir.
                if (!isInsideFolder(baseDir, PATH)) {
                    throw new IOException("Invalid file name: " + file_name);
                }

                File fileThatExists = new File(PATH);
                // Append mode creates an empty file when none exists, so fileThatExists.length()
                // gives 0 for a new download and the size of the partial file for a resumed one.
                OutputStream output = new FileOutputStream(PATH, true);

                // 断点续传：从本地已有长度处继续下载
                connection.setRequestProperty("Range", "bytes=" + fileThatExists.length() + "-");
                // The Range header has to be set before connect(). A 400-byte partial file sends
                // bytes=400-, and a new file sends bytes=0-.
                connection.connect();
                int code = ((HttpURLConnection) connection).getResponseCode();
                // A server that ignores the Range answers 200 with the whole file, so the bytes on
                // disk are dropped and the file is written from its start.
                if (code == HttpURLConnection.HTTP_OK) {
                    output.close();
                    output = new FileOutputStream(PATH);
                }
                // 416 (range not satisfiable): the bytes on disk already reach the end of the
                // file, so there is nothing left to fetch.
                if (code == 416) {
                    output.close();
                    return PATH;
                }
                // For a 206 answer this is the length of the part still to come, which is why the
                // bytes already on disk are added to it to get whole.
                int lenghtOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                // The copy loop reads at most 1024 bytes at a time, and each read is written to
                // the file before the next one.
                byte data[] = new byte[1024];
                long total = 0;
                total += fileThatExists.length();
                // The whole file's length, taken before the loop because the local file grows
                // with every write below.
                long whole = lenghtOfFile + total;
                int count;
                int progress = 0;
                // A cancel from the progress dialog ends the loop after the read in progress.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    // With 400 bytes on disk and a 206 answer of 600 bytes, whole is 1000. After a
                    // first read of 100 bytes, total is 500, and 50 is published.
                    total += count;
                    // total is a long, so total * 100 is computed in long and cannot overflow int
                    // on large videos.
                    publishProgress("" + (int) ((total * 100) / whole));
                    output.write(data, 0, count);
                    // progress only rises here. It is used just for logging.
                    if (progress < (int) ((total * 100) / whole)) {
                        progress = (int) ((total * 100) / whole);
                        Log.e("progress", progress + "");
                    }
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // The local path is returned only after the streams are flushed and closed, and
                // onPostExecute treats that as success.
                return PATH;

            } catch (Exception e) {
                // Any failure, including an invalid file name, ends here and returns null.
                // Bytes already written stay in the file and become the resume point for the next
                // download of the same name.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the string published above. parseInt turns it back into
            // the integer percentage that the dialog shows.
            mProgressDialog.Progress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // This runs after both a completed download and a caught exception, and file_url is
            // null only after an exception. It does not run after cancel.
            dismissDialog(progress_bar_type);
            Log.e("onPostExecute", "onPostExecute");
            // A non-null path shows the fixed success text. null shows the download_failed string.
            Toast.makeText(DyListActivity.this, file_url != null ? "视频已下载" : Util.getString(R.string.download_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * region 设置是否需要Loading
     */
    private void setLoading(boolean mIsLoading) {
        // Has to run on the UI thread because it changes a view. initAllList calls it with true
        // before starting its worker, and with false inside runOnUiThread.
        if (mIsLoading) {
            //显示 loading
            findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        } else {
            //隐藏 loading
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }
    }

    private void writeHashMap(String path) {
    }

    /**
     * Compares canonical paths, so .. and symbolic links are resolved before the test. With base
     * /data/x, the path /data/x/../y/a is read as /data/y/a and does not start with /data/x/, so
     * the result is false. The added separator keeps /data/xy/a from matching base /data/x. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base + "/").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * region 弹出窗口Dialog
     */
    public void mErorrDialog() {
        // The dialog is built even while the activity is finishing, but it is shown only when it
        // is not. The setup after Show() runs in both cases. Its single button opens MainvActivity
        // with a Format extra and finishes this activity.
        mErorrDialog = new MyProgressDialog(this);
        if (!isFinishing()) {
            mErorrDialog.Show();
        }
        mErorrDialog.setCancelable(true);
        mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
        mErorrDialog.Icon_Show();
        mErorrDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.prog_butt:
                        mErorrDialog.dismiss();
                        mErorrDialog.cancel();
                        Intent intent = new Intent(DyListActivity.this, MainvActivity.class);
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

    /**
     * wifi网络监听广播
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        /**
         * Registered without a handler, so this runs on the main thread for every action in the
         * filter, which is why it can open a dialog directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getExtras();

            // CONNECTIVITY_ACTION is the same action string as the
            // android.net.conn.CONNECTIVITY_CHANGE literal added to the filter.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                NetworkInfo localNetworkInfo = localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();
                // A null active network means the device has no connection at all, and only that
                // case leads to the error dialog. A connected network does nothing here.
                if (localNetworkInfo != null) {
                    if (localNetworkInfo.isConnected()) {
                        /** wifi连接成功 */
                    }
                } else {
                    /** wifi 未连接 */
                    Logger.i("mSetting_result", "---------mErorrDialog---------55555555555555");
                    if (power_off == true) {
                        power_off = false;
                        mErorrDialog();
                    }
                }
            }
            // These lines run for every action, not only connectivity. The Wi-Fi manager is taken
            // from the application context, and the SSID is stored with its quotes removed, so
            // "MyNet" becomes MyNet.
            manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connmanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            connmanager.getActiveNetworkInfo();

            wifi_ssid = manager.getConnectionInfo().getSSID().toString().replace("\"", "");

            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // The network info carried by the connectivity broadcast is only logged, together
                // with the current Wi-Fi state. It changes no field.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != info) {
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
}
