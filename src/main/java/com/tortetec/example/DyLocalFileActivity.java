/*
 * Lists local video or photo files in a three-column grid and lets the user share, open, play or
 * delete each one. onResume picks the folder from the "isPhoto" extra and calls initAllList.
 * initAllList empties the shared Data list, fills it through the recursive getFile walk, sorts it
 * by the selected tab and binds a fresh Video_Adpater; the two folder buttons reload the grid the
 * same way. Tab changes re-sort that same list in place and push it to the adapter. Clicking an
 * item opens a MyDialog whose buttons lead to sharing, GalleryActivity, VideoLivePlay, Confdialog
 * or a delete confirmation.
 */
package com.tortetec.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.Utils.NameComparator;
import com.tortetec.cpwb.Utils.SizeComparator;
import com.tortetec.cpwb.Utils.TimeComparator;
import com.tortetec.cpwb.Video_Adpater;
import com.tortetec.util.Util;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class DyLocalFileActivity extends BaseActivity {
    private  static final String TAG = "ListActivity";
    /**
     * Tab titles in position order: index 0 is time, 1 is size and 2 is name, the same indexes
     * that onTabSelected and initAllList map to TimeComparator, SizeComparator and NameComparator.
     * The array is built once, when the class loads, through Util.getString.
     */
    public static final String[] sTitle = new String[] {Util.getString(R.string.time), Util.getString(R.string.size),    Util.getString(R.string.name)};
    private TextView mFile_title;
    private TextView mText_photo, mText_movie;
    ImageView button_movie, button_photo;
    /**
     * True while the photo folder is shown; it is set before each initAllList call and read again
     * in the item dialog to choose between the View and Play labels.
     */
    private boolean isPhoto = false;
    private LinearLayout mLl_photo, mLl_video;
    private Video_Adpater mVideo_adpater;
    private ProgressDialog pausedialog;
    private MyDialog mDialog;
    private SettingDialog mEdDialog;
    private TabLayout mTabLayout;
    private SettingDialog mSwDialog;
    boolean isDevConnected = true;
    private String device_mac;

    /**
     * After a load this refers to the same list object as Data, so sorting it reorders the list
     * the adapter was given. It stays null until the first initAllList, which is why the tab
     * listener checks it.
     */
    private ArrayList<ListItem> mListMockData;
    /**
     * Accumulator for getFile: every recursion level appends to this field, whatever list it was
     * passed.
     */
    private ArrayList<ListItem> Data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dy_list);
        ImageView mReturn_back = (ImageView) findViewById(R.id.return_back);
        this.mFile_title = (TextView) findViewById(R.id.file_title);
        this.mText_movie = (TextView) findViewById(R.id.text_movie);
        this.mText_photo = (TextView) findViewById(R.id.text_photo);
        this.mFile_title.setText(R.string.loca_title);
        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to AlbumActivity and finishes this screen, so this screen is not left
                // on the back stack.
                Intent intent = new Intent(DyLocalFileActivity.this, AlbumActivity.class);
                startActivity(intent);
                finish();
            }
        });
        button_photo = (ImageView) this.findViewById(R.id.button_photo);
        this.mLl_photo = (LinearLayout) this.findViewById(R.id.ll_photo);

        // Each folder button sets isPhoto and reloads the grid from that folder with the current
        // tab order.
        this.mLl_photo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View arg0) {
                isPhoto = true;
                initAllList(isPhoto);
            }
        });
        button_movie = (ImageView) this.findViewById(R.id.button_movie);
        this.mLl_video = (LinearLayout) this.findViewById(R.id.ll_video);
        this.mLl_video.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View arg0) {
                isPhoto = false;
                initAllList(isPhoto);
            }
        });

        // The first tab added is selected by default, so initAllList sorts by time until another
        // tab is chosen.
        this.mTabLayout = (TabLayout) this.findViewById(R.id.tab_layout);
        this.mTabLayout.addTab(this.mTabLayout.newTab().setText(sTitle[0]));
        this.mTabLayout.addTab(this.mTabLayout.newTab().setText(sTitle[1]));
        this.mTabLayout.addTab(this.mTabLayout.newTab().setText(sTitle[2]));
        // The listener is attached only after the three tabs are added, so the automatic selection
        // of the first tab does not fire it.
        this.mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabs = tab.getPosition();
                // Before the first load the list is null and a tab change does nothing. Each
                // branch sorts the list in place, hands it to the adapter again and redraws; the
                // loops only log the resulting order.
                if (mListMockData != null) {

                    for (ListItem listItem : mListMockData) {
                        Logger.i("listItem", "------listItem-11---" + listItem.getName() + "---" + listItem.getSize());
                    }
                    if (tabs == 0) {// 时间
                        Collections.sort(mListMockData, new TimeComparator());
                        mVideo_adpater.setData(mListMockData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListMockData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() + "--Size--" + listItem.getSize() + "--getTime--" + listItem.getTime());
                        }
                    } else if (tabs == 1) {//大小
                        Collections.sort(mListMockData, new SizeComparator());
                        mVideo_adpater.setData(mListMockData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListMockData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() + "--Size--" + listItem.getSize() + "--getTime--" + listItem.getTime());
                        }
                    } else if (tabs == 2) {//名字
                        Collections.sort(mListMockData, new NameComparator());
                        mVideo_adpater.setData(mListMockData);
                        mVideo_adpater.notifyDataSetChanged();
                        for (ListItem listItem : mListMockData) {
                            Logger.i("listItem", "\n------listItem-22---" + listItem.getName() + "--Size--" + listItem.getSize() + "--getTime--" + listItem.getTime());
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Runs on every resume, so coming back from playback or another screen rescans the folder. Any
     * non-null "isPhoto" string extra selects photos, whatever its value; a missing extra or no
     * extras at all selects videos.
     */
    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String Photo = bundle.getString("isPhoto");
            if (Photo != null) {
                isPhoto = true;
                initAllList(isPhoto);
            } else {
                isPhoto = false;
                initAllList(isPhoto);
            }
        } else {
            isPhoto = false;
            initAllList(isPhoto);
        }

    }

    /**
     * Walks folder recursively; the filter callback does all the work and the array listFiles
     * returns is discarded. Subdirectories recurse with the field Data rather than data, so nested
     * matches land in Data; from initAllList the two are the same list. A file matches when its
     * name ends in "mp4" or contains "MP4" or "JPG", so "a.mp4" and "IMG.JPG" are taken but
     * "b.jpg" is not. If folder is missing or not a directory, listFiles returns null, which is
     * ignored, and data comes back unchanged.
     */
    public ArrayList<ListItem> getFile(File folder, ArrayList<ListItem> data) {
        folder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File path = new File(dir, name);
                if (path.isDirectory()) {
                    getFile(path, Data);
                    // Returning false keeps directories out of the discarded array; they are only
                    // descended into.
                    return false;
                } else {
                    if (path.isFile() && (name.endsWith("mp4") || name.contains("MP4") || name.contains("JPG"))) {
                        ListItem newsData = new ListItem();
                        newsData.setUrl("");
                        newsData.setName(path.getName());
                        newsData.setFpath(path.getPath());
                        // Time and size are stored as decimal strings of the lastModified
                        // milliseconds and the byte length; a 2048-byte file gets size "2048".
                        newsData.setTime("" + path.lastModified());
                        newsData.setSize("" + path.length());
                        data.add(newsData);
                        Logger.i("list", "--getPath--" + path.getPath() + "--lastModified--" + path.lastModified() + "--length--" + path.length()
                                + "--setName--" + path.getName());
                    }
                    return true;
                }
            }
        });

        return data;
    }
    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    private void initAllList(boolean isPhoto) {
        String path;
        if(isPhoto){
            path = Util.local_photo_path ;
        }else {
            path = Util.local_movie_dypath ;
        }
        File folder = new File(path);
        folder.list();
        // The shared buffer is cleared once per load, so files collected from one subdirectory
        // stay when the walk enters the next.
        Data.clear();
        mListMockData = getFile(folder,Data);
        // The order follows the selected tab, time by default.
        int tab = mTabLayout.getSelectedTabPosition();
        // getSelectedTabPosition gives 1 for size and 2 for name; 0, or -1 when no tab is
        // selected, falls through to time.
        Collections.sort(mListMockData, tab == 1 ? new SizeComparator() : tab == 2 ? new NameComparator() : new TimeComparator());
        // The click handlers below capture this list, and the positions they receive index into
        // it.
        final ArrayList<ListItem> listData = mListMockData;
        RecyclerView listView = (RecyclerView) this.findViewById(R.id.custom_list);
        mVideo_adpater = new Video_Adpater(this, listData); // 自定义的适配器
        // Three items per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        listView.setLayoutManager(manager);
        listView.setAdapter(mVideo_adpater);
        mVideo_adpater.setOnItemOclickListener(new Video_Adpater.onItemClickListener() {
            @Override
            public void click(int position) {
            }

            @Override
            public void onItemlick(final int position) {
                // The item is read at click time, and every dialog button below acts on this same
                // entry.
                final ListItem newsData = listData.get(position);
                mDialog = new MyDialog(DyLocalFileActivity.this, new MyDialog.MyListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.msg_text:

                                // The action is chosen from the file name: names containing "JPG"
                                // are treated as images and everything else as video. Both share
                                // the item's own file, which may lie in a subdirectory. Video
                                // shares go through Share2 with a file URI.
                                if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/*");
                                    share.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(DyLocalFileActivity.this, "image/*", new File(newsData.getFpath())));
                                    startActivity(Intent.createChooser(share, Util.getString(R.string.Share_image)));
                                    mDialog.Dismiss();
                                } else {
                                    new Share2.Builder(DyLocalFileActivity.this)
                                            .setContentType("video/*")
                                            .setShareFileUri(FileUtil.getFileUri(DyLocalFileActivity.this, "video/*", new File(newsData.getFpath())))
                                            .setTitle("Share File")
                                            .build()
                                            .shareBySystem();
                                    mDialog.Dismiss();

                                }
                                break;
                            // Cancel only closes the item dialog.
                            case R.id.msg_text2:
                                mDialog.dismiss();
                                break;
                            // View or Play: names containing "JPG" open GalleryActivity with the
                            // path, the list position and loc "locp", and this screen finishes;
                            // for that loc GalleryActivity's back button starts LocalFileActivity.
                            // Other files play in VideoLivePlay, unless a file of the same name
                            // exists under Util.gps_list_path, in which case Confdialog asks
                            // first.
                            case R.id.msg_text1:
                                if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                    Intent intent = new Intent(DyLocalFileActivity.this, GalleryActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", newsData.getName());
                                    bundle.putString("url", newsData.getFpath());
                                    bundle.putInt("position", position);
                                    bundle.putString("loc", "locp");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    File saved_gps = new File(Util.gps_list_path + "/" + newsData.getName());
                                    if (saved_gps.exists()) {
                                        Confdialog(newsData);
                                    } else {
                                        Intent intent = new Intent(DyLocalFileActivity.this, VideoLivePlay.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", newsData.getFpath());
                                        bundle.putString("name", newsData.getName());
                                        bundle.putString("loc", "locp");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                                mDialog.dismiss();
                                break;
                            // Delete opens a confirmation SettingDialog and closes the item
                            // dialog. On save, the file at the clicked position is deleted if it
                            // exists, photos and videos alike, then that entry is removed from the
                            // adapter and the grid is redrawn.
                            case R.id.msg_text3:
                                mEdDialog = new SettingDialog(DyLocalFileActivity.this, new SettingDialog.MyListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.close:
                                                mEdDialog.Dismiss();
                                                break;
                                            case R.id.save:
                                                if (Util.isContainExactWord(newsData.getName(), "JPG")) {
                                                    File f = new File(listData.get(position).getFpath());
                                                    if (f.exists()) {
                                                        f.delete();
                                                    }
                                                } else {

                                                    File f = new File(listData.get(position).getFpath());
                                                    if (f.exists()) {
                                                        f.delete();
                                                    }

                                                }
                                                // The click already arrives on the UI thread, so
                                                // runOnUiThread runs the removal at once.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mVideo_adpater.removeItem(position);
                                                        mVideo_adpater.notifyDataSetChanged();
                                                    }
                                                });
                                                mEdDialog.Dismiss();
                                                break;
                                        }
                                    }
                                });
                                mEdDialog.Show();
                                mEdDialog.msg(R.string.prompt, R.string.Delete_file);
                                mDialog.dismiss();
                                break;
                        }
                    }
                });

                // Both branches show the dialog the same way and differ only in the first button's
                // label: View for photos, Play for videos.
                if (isPhoto) {
                    mDialog.show();
                    mDialog.setSharemsg(R.string.share);
                    mDialog.msg(R.string.View, R.string.Cancel, R.string.Delete);
                    Window dialogWindow = mDialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                } else {
                    mDialog.show();
                    mDialog.setSharemsg(R.string.share);
                    mDialog.msg(R.string.Play, R.string.Cancel, R.string.Delete);
                    Window dialogWindow = mDialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                }
            }
        });
        // Highlights the chosen folder button: the selected one at full opacity 255, the other at
        // 100 of 255, about 39%.
        if (isPhoto) {
            this.button_photo.getBackground().setAlpha(255);
            this.button_movie.getBackground().setAlpha(100);
        } else {
            this.button_photo.getBackground().setAlpha(100);
            this.button_movie.getBackground().setAlpha(255);
        }
    }

    /**
     * Shown for a video that has a saved GPS file. Close only dismisses. On save it reads the
     * current Wi-Fi SSID; when that contains "DY16" only a toast appears and the dialog stays
     * open, otherwise MapVideoActivity opens with the video's path and name and this screen
     * finishes.
     */
    public void Confdialog(final ListItem  newsData) {
        mSwDialog = new SettingDialog(this, new SettingDialog.MyListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close:
                        mSwDialog.Dismiss();
                        break;
                    case R.id.save:
                        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        ConnectivityManager connmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        connmanager.getActiveNetworkInfo();
                        // getSSID can return the name wrapped in double quotes, so they are
                        // stripped before the match.
                        wifi_ssid = (manager.getConnectionInfo().getSSID().toString().replace("\"", ""));

                        if (wifi_ssid != null && wifi_ssid.contains("DY16")) {
                            Toast.makeText(DyLocalFileActivity.this, R.string.network, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(DyLocalFileActivity.this, MapVideoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", newsData.getFpath());
                            bundle.putString("name", newsData.getName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            mSwDialog.dismiss();
                            finish();
                        }
                        break;
                }
            }
        });
        mSwDialog.Show();
        mSwDialog.msg(R.string.prompt, R.string.network);
        mSwDialog.but(R.string.ok, R.string.Close);
    }

    /**
     * True shows an indeterminate ProgressDialog and keeps it in pausedialog; false dismisses that
     * dialog on the UI thread, so a true call must come first or the field is still null.
     */
    private void setLoading(boolean flag) {
        if (flag) {
            pausedialog = ProgressDialog.show(DyLocalFileActivity.this, "Processing", "Please wait...", true);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pausedialog.dismiss();
                }
            });
        }
    }

}
