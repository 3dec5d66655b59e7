/*
 * Lists the files of a local photo folder or video folder and offers a per-file action dialog to
 * share, view or play, or delete each one. The isPhoto field and an "isPhoto" extra on the
 * activity's own intent record which tab is shown. The tab handlers and onResume both call
 * initAllList, which rebuilds the adapter from disk and highlights the matching tab button. Each
 * row tap opens a MyDialog whose buttons share the file through Share2, open GalleryActivity,
 * VideoLivePlay or (through Confdialog) MapVideoActivity, or delete the file after a SettingDialog
 * confirmation.
 */
package com.tortetec.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import com.tortetec.album.AlbumListAdapter;
import com.tortetec.album.ListItem;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyDialog;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.util.Util;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;

public class LocalFileActivity extends BaseActivity {
	private static final String TAG = "ListActivity";
	private TextView mFile_title;
	private TextView mText_movie,mText_photo;
	private SettingDialog mEdDialog, mSwDialog;
	private LinearLayout mLl_photo, mLl_video;
	ImageView button_photo, button_movie;
	private MyDialog mDialog;
	/**
	 * True while the photo tab is shown. The tab clicks and onResume set it before each
	 * initAllList call.
	 */
	private boolean isPhoto = false;
	private ProgressDialog pausedialog;
	private String device_mac;
	boolean isDevConnected = true;

	/**
	 * Replaced with a new adapter on every initAllList call. The delete handler removes rows from
	 * whichever adapter was current when the list was built.
	 */
	private AlbumListAdapter mCustomListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		ImageView mReturn_back = (ImageView) findViewById(R.id.return_back);
		mFile_title = (TextView) findViewById(R.id.file_title);
		mText_movie = (TextView) findViewById(R.id.text_movie);
		mText_photo = (TextView) findViewById(R.id.text_photo);

		mFile_title.setText(R.string.loca_title);
		// Back opens AlbumActivity explicitly and finishes this screen instead of relying on the
		// back stack.
		mReturn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocalFileActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				finish();
			}
		});

		button_photo = (ImageView) findViewById(R.id.button_photo);
		mLl_photo = (LinearLayout) findViewById(R.id.ll_photo);
		mLl_photo.setOnClickListener(new View.OnClickListener() {

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onClick(View arg0) {

				isPhoto = true;
				// Only the presence of this extra matters to onResume, not its value.
				getIntent().putExtra("isPhoto", "isPhoto");
				initAllList(isPhoto);

				
			}

		});

		button_movie = (ImageView) findViewById(R.id.button_movie);
		mLl_video = (LinearLayout) findViewById(R.id.ll_video);
		mLl_video.setOnClickListener(new View.OnClickListener() {

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onClick(View arg0) {

				isPhoto = false;
				getIntent().removeExtra("isPhoto");
				initAllList(isPhoto);

			}

		});

	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onResume() {
		super.onResume();
		// Any non-null "isPhoto" extra selects the photo list whatever its value; a missing extra
		// or no extras at all shows videos. The list is rebuilt from disk on every resume. The tab
		// buttons set or remove the extra, so a resume keeps the tab the user chose.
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

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void initAllList(boolean isPhoto) {
		String path;
		if (isPhoto) {
			path = Util.local_photo_path;
		} else {
			path = Util.local_movie_path;
		}
		File folder = new File(path);
		// File.list returns null when the folder is missing or unreadable, which leaves the list
		// empty. It also returns subfolder names, and its order is not guaranteed.
		String[] list = folder.list();
		final ArrayList<ListItem> listData = new ArrayList<>();

		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (folder.getPath() != null && !"".equals(folder.getPath())) {
					// Each row stores only the file name and the shared folder path; url and time
					// stay empty.
					ListItem newsData = new ListItem();
					newsData.setUrl("");
					newsData.setName(list[i]);
					newsData.setFpath(folder.getPath());
					newsData.setTime("");
					listData.add(newsData);
				}
			}

		}

		final ListView listView = (ListView) findViewById(R.id.custom_list);
		mCustomListAdapter = new AlbumListAdapter(this, listData);
		listView.setAdapter(mCustomListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position,
					long id) {
				final ListItem newsData = (ListItem) listView.getItemAtPosition(position);
				mDialog = new MyDialog(LocalFileActivity.this,
						new MyDialog.MyListener() {
							@Override
							public void onClick(View v) {
								// The listener handles four button ids: msg_text shares, msg_text1
								// opens or plays, msg_text2 cancels, and msg_text3 asks to delete.
								switch (v.getId()) {
								case R.id.msg_text:
									// Joins the folder and name, so folder ".../photo" and name
									// "a.JPG" give ".../photo/a.JPG".
									String url = newsData.getFpath() + "/"
											+ newsData.getName();
									// A name that Util.isContainExactWord matches against "JPG" is
									// shared as an image; every other name is shared with a video
									// MIME type.
									if (Util.isContainExactWord(newsData.getName(), "JPG")) {
										Logger.i("list", "--getPath--" + url);
										new Share2.Builder(LocalFileActivity.this)
												.setContentType("image/*")
												.setShareFileUri(FileUtil.getFileUri(LocalFileActivity.this, "image/*",
                                                        new File(url)))
												.setTitle(Util
														.getString(R.string.Share_image))
												.build().shareBySystem();
										mDialog.Dismiss();
									} else {

										Logger.i("list", "--getPath--" + url);
										new Share2.Builder(LocalFileActivity.this)
												.setContentType("video/*")
												.setShareFileUri(FileUtil.getFileUri(LocalFileActivity.this, "video/*",
                                                        new File(url)))
												.setTitle(Util
														.getString(R.string.Share_video))
												.build().shareBySystem();
										mDialog.Dismiss();

									}

									break;
								case R.id.msg_text1:
									if (Util.isContainExactWord(newsData.getName(), "JPG")) {

										Intent intent = new Intent(
												LocalFileActivity.this,
												GalleryActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("name", newsData.getName());
										// The path is rebuilt from the fixed photo folder rather
										// than from the row's stored path. The position passed is
										// the row's index in this list.
										bundle.putString("url",Util.local_photo_path + "/" + newsData.getName());
										bundle.putInt("position", position);
										bundle.putString("loc", "locp");
										intent.putExtras(bundle);
										startActivity(intent);
										finish();

									} else {

										// For video "x.MP4" this checks gps_list_path + "/x.MP4".
										// If that file exists, Confdialog offers the map view
										// instead of plain playback.
										String file = Util.gps_list_path + "/"
												+ newsData.getName();
										File gps_dir = new File(file);

										if (gps_dir.exists()) {
											Confdialog(newsData);
										} else {

											Intent intent = new Intent(LocalFileActivity.this,
													VideoLivePlay.class);
											Bundle bundle = new Bundle();
											bundle.putString("url",Util.local_movie_path + "/" + newsData.getName());
											bundle.putString("loc", "locp");
											intent.putExtras(bundle);
											startActivity(intent);
											finish();

										}

									}
									
									// Runs after both view and play branches; the share branch
									// dismisses its dialog itself.
									mDialog.dismiss();

									break;
								case R.id.msg_text2:
									mDialog.dismiss();
									break;
								case R.id.msg_text3:
									// Deletion waits for the confirmation dialog's save button;
									// close only dismisses it.
									mEdDialog = new SettingDialog(LocalFileActivity.this, new SettingDialog.MyListener() {

										@Override
										public void onClick(View v) {
											switch (v.getId()) {
												case R.id.close:
													mEdDialog.Dismiss();
													break;
												case R.id.save:
													// The folder is chosen again from the name, like the
													// share branch, so the photo folder holds the
													// deleted file only for names matching "JPG".
													if (Util.isContainExactWord(newsData.getName(), "JPG")) {
														File f = new File(Util.local_photo_path + "/" + newsData.getName());
														if (f.exists()) {
															// The result of delete is ignored, so the row below
															// is removed even if the file stays on disk.
															f.delete();
														}
													} else {
														File f = new File(Util.local_movie_path + "/" + newsData.getName());
														if (f.exists()) {
															f.delete();
														}

													}
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															// Uses the position captured when the dialog opened.
															// Since the adapter is the one built with this list,
															// indexes match until a row is removed.
															mCustomListAdapter.removeItem(position);
															mCustomListAdapter.notifyDataSetChanged();
														}
													});
													mEdDialog.Dismiss();
													break;
												default:
											}

										}
									});
									mEdDialog.Show();
									mEdDialog.msg(R.string.prompt, R.string.Delete_file);
									// Closes the item dialog while the confirmation dialog stays
									// open.
									mDialog.dismiss();
									break;
								default:
									break;
								}
							}
						});
				// This isPhoto is initAllList's parameter, captured when the list was built, not
				// the field. It picks the View or Play label.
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
		// Alpha 255 shows the selected tab's button fully opaque, and 100 dims the other.
		if (isPhoto) {

			button_photo.getBackground().setAlpha(255);
			button_movie.getBackground().setAlpha(100);

		} else {

			button_photo.getBackground().setAlpha(100);
			button_movie.getBackground().setAlpha(255);

		}

	}

	/**
	 * Shown only for videos with a matching GPS file. OK checks the current Wi-Fi network before
	 * opening MapVideoActivity with the video path and name; Close only dismisses.
	 */
	public void Confdialog(final ListItem newsData) {

		mSwDialog = new SettingDialog(this,new SettingDialog.MyListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
					case R.id.close:

						mSwDialog.Dismiss();
						break;
					case R.id.save:
						WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						// Strips the quotes Android puts around SSIDs, so "\"Home\"" becomes Home.
						wifi_ssid = manager.getConnectionInfo().getSSID().toString().replace("\"", "");

						// The map view needs internet access, so refuse while still on the camera's Wi-Fi
						if (wifi_ssid != null && (wifi_ssid.contains("INNOVV"))) {

							Toast.makeText(LocalFileActivity.this, R.string.network, Toast.LENGTH_SHORT).show();

						} else {
							Intent intent = new Intent(LocalFileActivity.this,MapVideoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", Util.local_movie_path + "/" + newsData.getName());
							bundle.putString("name", newsData.getName());
							intent.putExtras(bundle);
							startActivity(intent);
							mSwDialog.dismiss();
							// Finishing means returning from the map view does not come back to
							// this list.
							finish();
						}


						break;
					default:
						break;
				}

			}
		});
		mSwDialog.Show();
		mSwDialog.msg(R.string.prompt, R.string.network);
		// Relabels the two confirmation buttons as OK and Close.
		mSwDialog.but(R.string.ok, R.string.Close);
	}

	/**
	 * True shows an indeterminate ProgressDialog and keeps it in pausedialog; false dismisses that
	 * stored dialog on the UI thread.
	 */
	private void setLoading(boolean isLoading) {
		if (isLoading)
			pausedialog = ProgressDialog.show(this, "Processing",
					"Please wait...", true);
		else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pausedialog.dismiss();
				}
			});

		}
	}

}
