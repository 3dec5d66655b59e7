/*
 * Lists the files stored on the device reached over Wi-Fi and lets the user view, play, download
 * or delete them. It also shows an error dialog when the network drops or the Wi-Fi name lacks the
 * expected text. onCreate sets up the tabs, buttons and network receiver, and onResume and the two
 * kind buttons call initAllList. initAllList fetches the list on a worker thread, filters it by
 * kind and by the optional "sos" extra, sorts it, splits it into F and R lists, and hands mListAll
 * to the adapter on the UI thread. Each tap opens a dialog whose buttons start GalleryActivity,
 * VideoLivePlay, a DownloadFileFromURL task or a delete on the device. The list fields are rebuilt
 * by the worker thread and read by the tab listener, and every download reuses the progress dialog
 * built in onCreateDialog.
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
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.album.AlbumListAdapter;
import com.tortetec.album.ListItem;
import com.tortetec.album.XmlBean;
import com.tortetec.album.XmlHelper;
import com.tortetec.cpwb.DowProgressDialog;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyDialog;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.Utils.TimeComparator;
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

/**
 * The adapter starts out with no data. Lists are built off the UI thread and only reach the
 * adapter through setListData calls made on the UI thread, either after a load or when a tab is
 * selected.
 */
public class ListActivity extends BaseActivity {

    private static final String TAG = "ListActivity";

    /**
     * Action dialog for the item tapped last. Its button listeners reach it through this field to
     * dismiss it after they act, so a newer tap replaces the instance they dismiss.
     */
    private MyDialog mDialog;
    private TabLayout mTab_layout;
    /**
     * The download started most recently. The progress dialog's cancel button cancels whatever
     * task this holds, and each Download press replaces it with a new task.
     */
    private DownloadFileFromURL downloadTask;
    private LinearLayout mLl_photo;
    private LinearLayout mLl_video;
    /**
     * The kind of file last asked for, with true meaning photos. It starts false, so the first
     * load in onResume lists videos. Each later onResume reloads whichever kind the buttons chose
     * last.
     */
    private boolean isPhoto = false;
    private TextView mFile_title;
    private TextView mText_movie;
    private TextView mText_photo;
    private ImageView button_photo;
    private ImageView button_movie;
    /**
     * Optional "sos" extra. A null or empty value lists ordinary videos whose paths contain
     * neither PARK nor EMR. "sos" lists those locked paths whose names contain "P.", and "ir"
     * lists the locked paths whose names don't. Any non-null value also hides the header views in
     * onCreate.
     */
    private String mSos;
    /**
     * Delete confirmation dialog. Its save and close handlers dismiss it through this field.
     */
    private SettingDialog mEdDialog;

    /**
     * Built once in onCreateDialog and shown again for every later download. onProgressUpdate
     * writes the percentage into it.
     */
    private DowProgressDialog mProgressDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog. onCreateDialog builds the progress dialog
     * only for this value and returns null for any other id.
     */
    public static final int progress_bar_type = 0;
    /**
     * Full list from the last load, sorted by TimeComparator. Each load assigns a new list rather
     * than clearing this one, so the adapter keeps its old list until setListData is called again.
     */
    private ArrayList<ListItem> mListAll;
    private ListView mListView;
    AlbumListAdapter mCustomListAdapter;
    /**
     * Static, so it is shared by every instance of this activity. The receiver fetches it again on
     * each broadcast before reading the SSID.
     */
    private static WifiManager manager;
    /**
     * One-shot latch for the Wi-Fi error dialog. Both checks in the receiver clear it before
     * calling mErorrDialog(), so later broadcasts to this instance don't open a second dialog.
     */
    public boolean power_off = true;
    /**
     * SSID of the current Wi-Fi connection with its quotes stripped. The receiver refreshes it on
     * every broadcast and tests it against the expected name.
     */
    private static String wifi_ssid;
    /**
     * The Wi-Fi error dialog. mErorrDialog() creates it, and onDestroy cancels it and drops the
     * reference.
     */
    private MyProgressDialog mErorrDialog;
    public NetworkConnectChangedReceiver mNetReceiver;
    /**
     * Keeps ListenerInternet from registering a second receiver when it is called again.
     */
    boolean mReceiverTag = false;   //广播接受者标识
    private ProgressDialog pDialog;
    /**
     * Entries of mListAll whose name contains "F". The split checks F first, so a name containing
     * both F and R lands only here.
     */
    ArrayList<ListItem> mListF = new ArrayList<ListItem>();
    /**
     * Entries of mListAll whose name contains "R" but not "F". A name with neither letter appears
     * only under the All tab.
     */
    ArrayList<ListItem> mListR = new ArrayList<ListItem>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_list);
            // The download, GPS and thumbnail folders must exist before anything is saved.
            Util.checkLocalFolder();
            // Extras are optional. With none, mSos stays null and the normal video list is shown.
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null)
            {
                mSos = bundle.getString("sos");
            }
            ImageView mReturn_back;
            mReturn_back = (ImageView) findViewById(R.id.return_back);
            LinearLayout LinearLayout1;
            ImageView hx;
            LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
            hx = (ImageView) findViewById(R.id.hx);
            // Any non-null mSos hides these two views, even an empty one. The filter in
            // initAllList, however, treats an empty mSos like null.
            if(mSos!=null)
            {
                LinearLayout1.setVisibility(View.GONE);
                hx.setVisibility(View.GONE);
            }
            mFile_title = (TextView) findViewById(R.id.file_title);
            mText_movie = (TextView) findViewById(R.id.text_movie);
            mText_photo = (TextView) findViewById(R.id.text_photo);
            mFile_title.setText(R.string.list_title);
            mTab_layout = (TabLayout) findViewById(R.id.tab_layout);
            // Tab positions 0, 1 and 2 match the cases in the listener below, which pick mListAll,
            // mListF and mListR. Only "All" starts out selected.
            mTab_layout.addTab(mTab_layout.newTab().setText(("All")),0,true);
            mTab_layout.addTab(mTab_layout.newTab().setText(("F")),1,false);
            mTab_layout.addTab(mTab_layout.newTab().setText(("R")),2,false);

        mListView = (ListView) findViewById(R.id.custom_list);
        // mListAll is still null here; the adapter gets real data through setListData once
        // initAllList finishes.
        mCustomListAdapter = new AlbumListAdapter(this, mListAll);
            mListView.setAdapter(mCustomListAdapter);
            // The listener reads the list fields at the moment a tab is chosen, so it always shows
            // the lists from the most recent load.
            mTab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()){
                        case 0:
                            mCustomListAdapter.setListData(mListAll);
                            break;
                        case 1:
                            mCustomListAdapter.setListData(mListF);
                            break;
                        case 2:
                            mCustomListAdapter.setListData(mListR);
                            break;
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Back opens RecoedingActivity and finishes this screen, so it does not stay on the
            // back stack.
            mReturn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListActivity.this, RecoedingActivity.class);
                    startActivity(intent);
                    ListActivity.this.finish();
                }
            });
            // Query the recording state and stop recording if needed
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread because the device command blocks. The reply is
                    // parsed as XML with root "root", and recordStop is sent only when the reply
                    // echoes cmd 2016 with status "0". A null reply, an unparsed reply or any
                    // other status skips straight to autoTestDone, which runs in every case.
                    String xmlStr = Util.Set_cmdStrs("2016");
                    String result = NVTKitModel.customFunctionForCommand(xmlStr);
                    if (result != null) {
                        Logger.i("record", "xmlBean-----" + result);
                        XmlBean xmlBean = XmlHelper.getInstance().getObject(XmlBean.class, result, "root");
                        if (xmlBean != null && xmlBean.getCmd().equals("2016") && xmlBean.getStatus().equals("0")) {
                            NVTKitModel.recordStop();
                            Logger.i("record", "xmlBean-----" + xmlBean.getCmd() + "--gps--" + xmlBean.getStatus()
                                    + "---" + xmlBean.getValue());
                        }
                    }
                    //关闭测试状态
                    NVTKitModel.autoTestDone();
                }
            }).start();
            button_photo = (ImageView) findViewById(R.id.button_photo);
            mLl_photo = (LinearLayout) findViewById(R.id.ll_photo);
            mLl_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // This sets the field, not only the argument, so a later onResume reloads
                    // photos as well.
                    isPhoto = true;
                    initAllList(isPhoto);
                }
            });

            button_movie = (ImageView) findViewById(R.id.button_movie);
            mLl_video = (LinearLayout) findViewById(R.id.ll_video);
            mLl_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The field flips back to videos here, so onResume keeps listing videos after
                    // this.
                    isPhoto = false;
                    initAllList(isPhoto);
                }
            });
            // ListenerInternet checks mReceiverTag first, so only one receiver is ever registered
            // per instance.
            ListenerInternet();
    }
    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }
    /**
     * Listens for Wi-Fi state, network state and connectivity broadcasts. The receiver decides
     * from those whether to show the error dialog, and onDestroy unregisters it.
     */
    private void ListenerInternet() {
        if (!mReceiverTag) {
            mReceiverTag = true;
            //注册广播接收者
            mNetReceiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, filter);
        }
    }
    @Override
    protected void onResume() {
            super.onResume();
            // onCreate never loads the list itself. This call makes the first load and reloads
            // each time the activity comes back to the front, for example from GalleryActivity or
            // VideoLivePlay.
            initAllList(isPhoto);
    }
    @Override
    protected void onDestroy() {
            super.onDestroy();
            // Unregisters only when a receiver was created. The error dialog is then cancelled and
            // its reference cleared.
            if (mNetReceiver != null) {
                unregisterReceiver(mNetReceiver);
            }
            if (mErorrDialog != null) {
                mErorrDialog.cancel();
                mErorrDialog = null;
            }
    }

    /**
     * The isPhoto parameter shadows the field, and every inner handler captures this argument.
     * That keeps each list's tap dialogs matched to the kind that was loaded. The device calls run
     * on a new thread, and all view work is posted back with runOnUiThread.
     */
    private void initAllList(final boolean isPhoto) {
        // The panel is shown here on the calling UI thread. The runOnUiThread block hides it once
        // the list is ready.
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
            // changeMode runs before getFileList on the same thread, so the list is requested only
            // after the mode change call has returned.
            NVTKitModel.changeMode(2);
            ParseResult Pr = NVTKitModel.getFileList();
                mListAll = new ArrayList<ListItem>();
                List<String> lockedNames = new ArrayList<>();
                //获取文件列表
                if (Pr != null && Pr.getFileItemList() != null) {
                    for (int i = 0; i < Pr.getFileItemList().size(); i++) {
                        if (isPhoto) {
                            ListItem newsData = new ListItem();
                            // The photo list keeps only names that match JPG by
                            // Util.isContainExactWord. The video branch keeps every other name,
                            // subject to the path checks below.
                            if (Util.isContainExactWord(Pr.getFileItemList().get(i).NAME, "JPG")) {
                                String url = Pr.getFileItemList().get(i).FPATH;
                                String url2 = url.replace("A:", "http://" + Util.getDeciceIP()).replace("\\", "/");
                                newsData.setUrl(url2);
                                newsData.setName(Pr.getFileItemList().get(i).NAME);
                                newsData.setFpath(Pr.getFileItemList().get(i).FPATH);
                                newsData.setTime(Pr.getFileItemList().get(i).TIME);
                                mListAll.add(newsData);
                            }
                        } else {
                            ListItem newsData = new ListItem();
                            if (!Util.isContainExactWord(Pr.getFileItemList().get(i).NAME, "JPG")) {
                                String url = Pr.getFileItemList().get(i).FPATH;
                                String url2 = url.replace("A:", "http://" + Util.getDeciceIP()).replace("\\", "/");
                                newsData.setUrl(url2);
                                // Paths without PARK and EMR are ordinary files and are kept only
                                // when no usable mSos was given. Paths containing either word are
                                // kept only for the "sos" or "ir" values handled below.
                                if(!url2.contains("PARK") && !url2.contains("EMR")) {
                                    if (mSos == null || mSos.equals("")) {
                                        newsData.setUrl(url2);
                                        newsData.setName(Pr.getFileItemList().get(i).NAME);
                                        newsData.setFpath(Pr.getFileItemList().get(i).FPATH);
                                        newsData.setTime(Pr.getFileItemList().get(i).TIME);
                                        mListAll.add(newsData);
                                    }
                                } else {
                                    String name = Pr.getFileItemList().get(i).NAME;
                                    // Example: a path containing EMR with name X_P.MP4 is kept
                                    // when mSos is "sos". A name without "P." is kept only when
                                    // mSos is "ir". Any other mSos value drops both.
                                    if (mSos != null && mSos.equals("sos")) {
                                        if (name.contains("P.")) {
                                            newsData.setUrl(url2);
                                            Logger.i("url2", "------url2----------------------pp-----1----------" + url2 + "---------" + name);
                                            newsData.setName(Pr.getFileItemList().get(i).NAME);
                                            newsData.setFpath(Pr.getFileItemList().get(i).FPATH);
                                            newsData.setTime(Pr.getFileItemList().get(i).TIME);
                                            mListAll.add(newsData);
                                            lockedNames.add(Pr.getFileItemList().get(i).NAME);
                                            // The same growing list is passed on every match, so
                                            // ListItem ends up holding the names of all such
                                            // entries kept in this pass.
                                            ListItem.setmList(lockedNames);
                                        }
                                    }else if(!name.contains("P.")&&mSos != null && mSos.equals("ir")){
                                        newsData.setUrl(url2);
                                        Logger.i("url2", "------url2----------------------pp-------2--------" + url2 + "---------" + name);
                                        newsData.setName(Pr.getFileItemList().get(i).NAME);
                                        newsData.setFpath(Pr.getFileItemList().get(i).FPATH);
                                        newsData.setTime(Pr.getFileItemList().get(i).TIME);
                                        mListAll.add(newsData);
                                        lockedNames.add(Pr.getFileItemList().get(i).NAME);
                                        ListItem.setmList(lockedNames);
                                    }
                                }
                            }
                        }
                    }
                }
                // TimeComparator fixes the order before the split, so mListF and mListR keep that
                // same order.
                Collections.sort(mListAll, new TimeComparator());
                mListF = new ArrayList<ListItem>();
                mListR = new ArrayList<ListItem>();
                // The test is a plain substring check on the whole name. A_F.MP4 goes to F,
                // A_R.MP4 goes to R, and a name holding both letters goes to F only.
                for (int i = 0; i < mListAll.size(); i++) {
                    if(mListAll.get(i).getName().contains("F")){
                        mListF.add(mListAll.get(i));
                    }else if(mListAll.get(i).getName().contains("R")){
                        mListR.add(mListAll.get(i));
                    }
                }
                runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // Everything below touches views, so it runs on the UI thread after the
                        // worker has finished building all three lists.
                        setLoading(false);
                        if (isPhoto) {
                            // An alpha of 255 is fully opaque and 100 is dimmed, so the button for
                            // the kind just listed stands out.
                            button_photo.getBackground().setAlpha(255);
                            button_movie.getBackground().setAlpha(100);
                        } else {
                            button_photo.getBackground().setAlpha(100);
                            button_movie.getBackground().setAlpha(255);
                        }
                        // Every load ends by showing mListAll. The F and R lists appear only when
                        // their tab is selected afterwards.
                        mCustomListAdapter.setListData(mListAll);
                        // The listener is replaced on each load, so its handlers always see the
                        // isPhoto argument of the latest load.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // The item comes from whatever list the adapter holds now, so the
                                // selected tab decides what the position points to. The delete
                                // handlers pass the same position to removeItem.
                                final ListItem newsData = (ListItem) mListView.getItemAtPosition(position);

                                Log.e(TAG, "seName : " + newsData.getName());
                                Log.e(TAG, "setUrl : " + newsData.getUrl());
                                Log.e(TAG, "setFpath : " + newsData.getFpath());
                                Log.e(TAG, "setTime : " + newsData.getTime());
                                if (isPhoto) {
                                    mDialog = new MyDialog(ListActivity.this,
                                            new MyDialog.MyListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.msg_text:
                                                            // Passes the name, the URL and the tapped position
                                                            // to GalleryActivity, then closes the action dialog.
                                                            Intent intent = new Intent(ListActivity.this,
                                                                    GalleryActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("name", newsData.getName());
                                                            bundle.putString("url", newsData.getUrl());
                                                            bundle.putInt("position", position);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            mDialog.dismiss();
                                                            break;
                                                        case R.id.msg_text1:
                                                            // Both branches start the same task with URL and
                                                            // name. DownloadFileFromURL chooses the photo or
                                                            // movie folder from the name itself.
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
                                                            mDialog.dismiss();
                                                            break;
                                                        case R.id.msg_text3:
                                                            // Opens a confirmation prompt. Nothing is deleted
                                                            // until its save button is pressed, and close only
                                                            // dismisses it.
                                                            mEdDialog = new SettingDialog(ListActivity.this,
                                                                    new SettingDialog.MyListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            switch (v.getId()) {
                                                                                case R.id.close:
                                                                                    mEdDialog.Dismiss();
                                                                                    break;
                                                                                case R.id.save:
                                                                                    // Paths containing PARK or EMR are refused with the
                                                                                    // Lock_file toast, and no request is sent. Any other
                                                                                    // path is deleted on a worker thread, because the
                                                                                    // device call blocks.
                                                                                    final String deurl = newsData.getFpath().toString();
                                                                                    Logger.i("encodedurl", "------" + deurl);
                                                                                    if(deurl.contains("PARK")||deurl.contains("EMR")) {
                                                                                        Logger.i("encodedurl", "-----11111-");
                                                                                        Toast.makeText(Util.getContext(), Util.getString(R.string.Lock_file), Toast.LENGTH_LONG).show();
                                                                                    }else{
                                                                                        Logger.i("encodedurl", "-----2222-");
                                                                                        new Thread(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                String encodedurl = null;
                                                                                                try {
                                                                                                    // FPATH is percent-encoded as ISO-8859-1 before it
                                                                                                    // is sent. For example, A:\DIR\A.JPG becomes
                                                                                                    // A%3A%5CDIR%5CA.JPG.
                                                                                                    encodedurl = URLEncoder.encode(deurl, "ISO-8859-1");
                                                                                                } catch (UnsupportedEncodingException e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                                Logger.i("encodedurl", "------" + encodedurl);

                                                                                                // The adapter row is removed on the UI thread after
                                                                                                // delFileFromUrl returns. It uses the position
                                                                                                // captured when the item was tapped.
                                                                                                NVTKitModel.delFileFromUrl(encodedurl);
                                                                                                runOnUiThread(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        mCustomListAdapter.removeItem(position);
                                                                                                        mCustomListAdapter.notifyDataSetChanged();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }).start();
                                                                                    }
                                                                                    // The prompt closes right after save is pressed,
                                                                                    // while the delete thread may still be running.
                                                                                    mEdDialog.Dismiss();
                                                                                    break;

                                                                            }
                                                                        }
                                                                    });
                                                            // The prompt is shown first and then given its title
                                                            // and message. The action dialog is closed so that
                                                            // only the prompt stays on screen.
                                                            mEdDialog.Show();
                                                            mEdDialog.msg(R.string.prompt, R.string.Delete_file);
                                                            mDialog.dismiss();
                                                            break;
                                                    }

                                                }
                                            });
                                    // The button labels are set only after show(), and the window
                                    // is then centred.
                                    mDialog.show();
                                    mDialog.setSharemsg(R.string.View);
                                    mDialog.msg(R.string.Download, R.string.Cancel, R.string.Delete);
                                    Window dialogWindow = mDialog.getWindow();
                                    dialogWindow.setGravity(Gravity.CENTER);
                                } else {
                                    mDialog = new MyDialog(ListActivity.this,
                                            new MyDialog.MyListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        // Button ids act differently in the two dialogs.
                                                        // Here msg_text opens the delete prompt, msg_text1
                                                        // plays and msg_text3 downloads. In the photo dialog
                                                        // msg_text views, msg_text1 downloads and msg_text3
                                                        // deletes.
                                                        case R.id.msg_text:
                                                            // This is the same delete flow as the msg_text3
                                                            // branch of the photo dialog, including the refusal
                                                            // for PARK and EMR paths.
                                                            mEdDialog = new SettingDialog(ListActivity.this,
                                                                    new SettingDialog.MyListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            switch (v.getId()) {
                                                                                case R.id.close:
                                                                                    mEdDialog.Dismiss();
                                                                                    break;
                                                                                case R.id.save:
                                                                                    final String deurl = newsData.getFpath().toString();
                                                                                    Logger.i("encodedurl", "------" + deurl);
                                                                                    if(deurl.contains("PARK")||deurl.contains("EMR")) {
                                                                                        Logger.i("encodedurl", "-----11111-");
                                                                                        Toast.makeText(Util.getContext(), Util.getString(R.string.Lock_file), Toast.LENGTH_LONG).show();
                                                                                    }else{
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
                                                                                                        mCustomListAdapter.removeItem(position);
                                                                                                        mCustomListAdapter.notifyDataSetChanged();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }).start();
                                                                                    }
                                                                                    mEdDialog.Dismiss();
                                                                                    break;

                                                                            }
                                                                        }
                                                                    });
                                                            mEdDialog.Show();
                                                            mEdDialog.msg(R.string.prompt, R.string.Delete_file);
                                                            mDialog.dismiss();
                                                            break;
                                                        case R.id.msg_text1:
                                                            // A JPG name here opens GalleryActivity just as the
                                                            // photo dialog does. Every other name goes on to the
                                                            // video player.
                                                            if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                                                Intent intent = new Intent(ListActivity.this,
                                                                        GalleryActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("name", newsData.getName());
                                                                bundle.putString("url", newsData.getUrl());
                                                                bundle.putInt("position", position);
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                            } else {
                                                                // A file saved under the item's name in
                                                                // gps_list_path means this video's track was fetched
                                                                // before. In that case the player starts at once,
                                                                // without contacting the device.
                                                                File gps_dir = new File(Util.gps_list_path + "/" + newsData.getName());
                                                                final Runnable play = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Intent intent = new Intent(ListActivity.this,
                                                                                VideoLivePlay.class);
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("url", newsData.getUrl());
                                                                        bundle.putString("name", newsData.getName());
                                                                        bundle.putString("stream", "stream");
                                                                        intent.putExtras(bundle);
                                                                        startActivity(intent);
                                                                    }
                                                                };
                                                                if (gps_dir.exists()) {
                                                                    Log.e(TAG, "GPSFile exist, passing.");
                                                                    play.run();
                                                                } else {
                                                                    // Fetching the GPS track blocks, so it runs on a
                                                                    // worker thread. The player is posted back to the UI
                                                                    // thread whatever the fetch returned.
                                                                    final Thread t = new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            NVTKitGPSFile gps_file = NVTKitModel.GetGpsFile(newsData.getUrl());
                                                                            // The name becomes part of the save path, so it must
                                                                            // be a bare file name. A name like DIR/A.MP4 or ..
                                                                            // skips saving, but the player still starts.
                                                                            if (gps_file != null && isPlainFileName(newsData.getName())) {
                                                                                // Only status "0" saves the track. The other listed
                                                                                // codes and any unlisted status are only logged, and
                                                                                // playback goes on without a GPS file.
                                                                                switch (gps_file.getStatus()) {
                                                                                    case "-13":
                                                                                        Log.e(TAG, "This video not has gps info.");
                                                                                        break;
                                                                                    case "-256":
                                                                                        Log.e(TAG, "No command");
                                                                                        break;
                                                                                    case "-5":
                                                                                        Log.e(TAG, "Parsing Fail.");
                                                                                        break;
                                                                                    case "-3":
                                                                                        Log.e(TAG, "Must in PlayBack Mode");
                                                                                        break;
                                                                                    case "0":
                                                                                        // Saves the track, loads it back and logs each
                                                                                        // point's lat and lng. The next play of this item
                                                                                        // then finds gps_dir and skips the fetch.
                                                                                        NVTKitModel.saveGPSFile(gps_file, Util.gps_list_path + "/" + newsData.getName());
                                                                                        NVTKitGPSFile tmp = NVTKitModel.loadGPSFile(Util.gps_list_path + "/" + newsData.getName());
                                                                                        Log.e(TAG, "NVTKitGPSFile = " + tmp.getStatus() + " " + tmp.getGPSFormat());
                                                                                        ArrayList<NVTKitGPS> gpsDataList = tmp.getGPSDataList();
                                                                                        for (int i = 0; i < gpsDataList.size(); i++) {
                                                                                            Log.e(TAG, "list = " + tmp.qryGPSFromGPSDataList(i).lat + " " + tmp.qryGPSFromGPSDataList(i).lng);
                                                                                        }
                                                                                        break;
                                                                                }
                                                                            }
                                                                            // The player starts once the GPS file is written
                                                                            // or the fetch has ended, without the UI thread
                                                                            // waiting on the device.
                                                                            runOnUiThread(play);
                                                                        }
                                                                    });
                                                                    t.start();
                                                                }
                                                            }
                                                            mDialog.dismiss();
                                                            break;
                                                        case R.id.msg_text2:
                                                            mDialog.dismiss();
                                                            break;
                                                        case R.id.msg_text3:
                                                            if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                                                // As in the photo dialog, both branches start the
                                                                // same download. The task places the file by its
                                                                // name.
                                                                downloadTask = new DownloadFileFromURL();
                                                                downloadTask.execute(newsData.getUrl(), newsData.getName());
                                                            } else {
                                                                File gps_dir = new File(Util.gps_list_path + "/" + newsData.getName());
                                                                downloadTask = new DownloadFileFromURL();
                                                                downloadTask.execute(newsData.getUrl(), newsData.getName());
                                                            }
                                                            mDialog.dismiss();
                                                            break;

                                                    }

                                                }
                                            });
                                    mDialog.show();
                                    // In this dialog the labels read Delete, Play, Cancel and
                                    // Download, which fits the id mapping noted in the comment
                                    // above.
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
        }).start();
    }

    /**
     * Showing Dialog
     * */

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog calls this for an id that has no dialog yet and then shows whatever
        // it returns. Every id other than progress_bar_type gets null.
        switch (id) {
            case progress_bar_type: // we set this to 0
                if (mProgressDialog == null) {
                    mProgressDialog = new DowProgressDialog(this);
                    // Back can't close it, so its own cancel button is the only way to stop a
                    // download before it ends.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.Show();
                    mProgressDialog.setTitle(R.string.Downloadin);
                    mProgressDialog.setCancel(R.string.Cancel);
                    // cancel(true) interrupts the running task. AsyncTask then calls onCancelled
                    // instead of onPostExecute, so the dialog is dismissed here directly.
                    mProgressDialog.setDownloadListener(new DowProgressDialog.DownloadListener() {
                        @Override
                        public void DowOnClick(View v) {
                            if (downloadTask != null) {
                                downloadTask.cancel(true);
                            }
                            mProgressDialog.dismiss();
                        }
                    });
                }
                // Later calls return the same instance, so a single dialog serves every download
                // in this activity.
                return mProgressDialog;

            default:
                return null;
        }
    }

    /**
     * Shows or hides loadingPanel. It touches a view, so it must run on the UI thread, and
     * initAllList calls it there both times.
     */
    private void setLoading(boolean isOpen) {
        if(isOpen) {
            findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }
    }

    private void writeHashMap(String path) {

    }

    /**
     * Accepts only a bare name. A.MP4 passes, while null, an empty string, ".", ".." and anything
     * with a backslash fail. DIR/A.MP4 also fails, because File.getName returns only A.MP4 and
     * that no longer equals the input.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * Shows the Wi-Fi error dialog
     * */
    public void mErorrDialog() {
        // Each call builds a new dialog. The receiver calls this only while power_off is still
        // true, which limits it to once per instance.
        mErorrDialog = new MyProgressDialog(this);
        // 判断当前的Activity是否已经完成了，否则弹出UI界面会报错
        if (!ListActivity.this.isFinishing()) {
            mErorrDialog.Show();
        }
        mErorrDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
        mErorrDialog.Icon_Show();
        mErorrDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // prog_butt closes the dialog, opens MainvActivity with a "Format" extra and
                    // finishes this activity. No other button id is handled.
                    case R.id.prog_butt:
                        mErorrDialog.dismiss();
                        mErorrDialog.cancel();

                        Intent intent = new Intent(ListActivity.this, MainvActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Format", "Format");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        ListActivity.this.finish();
                        break;

                }
            }
        });

    }
    /*****
     * 广播接受者，监听WiFi状态
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The receiver is registered without a handler, so onReceive runs on the main thread
            // and can show the dialog directly. Both checks below share power_off, so together
            // they open the error dialog at most once.
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // A connectivity broadcast with no active network opens the error dialog. A connected
            // network triggers nothing in this block.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();

                if (activeNetInfo != null) {
                    if (activeNetInfo.isConnected()) {//网络连接
                    }
                } else {
                    Logger.i("mSetting_result","---------mErorrDialog---------55555555555555");
                    if (power_off) {

                        power_off = false;
                        mErorrDialog();
                    }
                }
            }
            // This part runs for all three registered actions. getSSID wraps the name in double
            // quotes, and they are stripped here, so "CAM" with quotes becomes CAM.
            manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            NetworkInfo info;
            ConnectivityManager connmanager = (ConnectivityManager) ListActivity.this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            info = connmanager.getActiveNetworkInfo();
            wifi_ssid = manager.getConnectionInfo().getSSID().toString().replace("\"", "");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // For connectivity broadcasts, the NetworkInfo carried in the intent replaces the
                // active one. The SSID check runs only when that extra is present.
                info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (info != null) {
                    int wifiState = manager.getWifiState();
                    String infoname = info.getExtraInfo();
                    NetworkInfo.State state = info.getState();
                    String name = state.name();
                    Logger.i("manager", "getParcelableExtra--------------" + wifiState);
                    Logger.i("manager", "getParcelableExtra--------------" + infoname);
                    Logger.i("manager", "getParcelableExtra--------------" + state + "----" + name);
                   // An SSID without the expected name fragment opens the error dialog, unless the
                   // latch has already been used.
                   if(!wifi_ssid.contains("INNOVV_C5")){
                            Logger.i("mSetting_result","---------mErorrDialog---------55555555555555");

                               if (power_off) {

                                    power_off = false;
                                    mErorrDialog();
                               }
                    }
                }
            }
        }
    }
    /**
     * Takes two strings, the URL and then the file name. It appends into the photo or movie folder
     * and resumes from the length already on disk. It returns the saved path, or null on any
     * failure, and publishes progress as a whole-percent string.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground before the name check, so deleteFile later looks for the same copy
         * that was written.
         */
        private  String fileName;
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog goes through onCreateDialog, which builds the shared progress dialog the
            // first time it is needed.
            showDialog(progress_bar_type);
        }

        /**
         * Deletes the local copy of the downloaded file
         */
        public void deleteFile(){
            // Uses the same folder choice as doInBackground: JPG names go to local_photo_path and
            // all others to local_movie_path. A null or non-plain name deletes nothing.
            if (!isPlainFileName(fileName)) {
                return;
            }
            if(Util.isContainExactWord(fileName, "JPG")){
                File f = new File(Util.local_photo_path + "/" + fileName);
                if (f.exists()) {
                    f.delete();
                }
            }else{
                File f = new File(Util.local_movie_path + "/" + fileName);
                if (f.exists()) {
                    f.delete();
                }
            }

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the URL and params[1] is the file name, in the order passed by
                // every execute call above.
                String file_name = params[1];
                fileName = file_name;
                // The name is joined into a local path, so a name with a separator or ".." is
                // refused. That sends the task to the catch block with a null result.
                if (!isPlainFileName(file_name)) {
                    throw new IOException("Invalid file name: " + file_name);
                }
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();

                String path;
                // JPG names go to the photo folder and all other names to the movie folder.
                // deleteFile relies on the same rule.
                if(Util.isContainExactWord(file_name, "JPG")){
                    path = Util.local_photo_path + "/" + file_name;
                }else{
                    path = Util.local_movie_path + "/" + file_name;
                }
                File fileThatExists = new File(path);
                // Opened in append mode, which creates a missing file. The Range start below is
                // therefore 0 for a new download and the current local length otherwise.
                OutputStream output = new FileOutputStream(path, true);
                // The header must be set before connect(). For example, 300 bytes already on disk
                // sends bytes=300-.
                connection.setRequestProperty("Range", "bytes=" + fileThatExists.length() + "-");
                // this will be useful so that you can show a tipical 0-100% progress bar
                connection.connect();
                // The cast holds for the http URLs built in initAllList. getResponseCode sends the
                // request if it hasn't been sent already.
                int code = ((HttpURLConnection) connection).getResponseCode();
                // A server that ignores the Range header answers 200 with the whole file, which
                // then replaces the partial copy instead of following it.
                if (code == HttpURLConnection.HTTP_OK) {
                    output.close();
                    output = new FileOutputStream(path);
                }
                // 416: nothing lies past the local copy's length, so it is already whole.
                if (code == 416) {
                    output.close();
                    return path;
                }
                // After a 206 reply this is the length of the remaining part only, which is why
                // the local length is added below.
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(connection.getInputStream());
                byte data[] = new byte[1024];

                long total = 0;
                // After a 200 reply the file was truncated above, so this reads 0 and the
                // percentage counts from the start of the file.
                total += fileThatExists.length();
                // The whole file's length, taken before the loop because the local file grows
                // with every write below.
                long whole = lenghtOfFile + total;
                int progress = 0;
                int count;
                // Example: 300 bytes on disk and a 206 reply of 700 bytes give whole = 1000. After
                // 200 more bytes, total is 500 and "50" is published. total is a long, so total *
                // 100 stays exact for large files.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / whole));

                    // writing data to file
                    output.write(data, 0, count);
                    // progress only keeps the highest percent for logging. publishProgress above
                    // still runs on every read, even when the percent hasn't changed.
                    if (progress < (int) ((total * 100) / whole)) {
                        progress = (int) ((total * 100) / whole);
                        Log.e("progress",progress+"");
                    }

                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // The path is returned after both streams are closed. onPostExecute uses it only
                // to choose the success toast.
                return path;
            } catch (Exception e) {
                // Every failure ends here, and doInBackground returns null. So onPostExecute
                // runs on the failure path too, showing the failure toast and dismissing the
                // dialog. Only cancel() leads to onCancelled instead.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            mProgressDialog.Progress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         */
        @Override
        protected void onPostExecute(String file_url) {

            // file_url is the saved file's path, or null when the download failed.
            Toast.makeText(ListActivity.this,file_url != null ? R.string.downloaded : R.string.download_failed, Toast.LENGTH_LONG).show();
           // Hides the shared dialog without removing it, so the next showDialog call shows the
           // same instance again.
           dismissDialog(progress_bar_type);
            Log.e("onPostExecute","onPostExecute");

        }
        @Override
        protected void onCancelled() {
            // Runs after cancel(true) in place of onPostExecute. The cancel button has already
            // dismissed the dialog. Any partial file stays on disk, so a later download of the
            // same name resumes from its length.
            super.onCancelled();
            Log.e("onPostExecute","onCancelled");


        }
    }

}
