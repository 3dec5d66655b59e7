/*
 * Shows the live video stream from a Wi-Fi device driven through NVTKitModel, with controls to
 * record, take photos, switch between photo and video mode and set EV. onCreate binds the panels,
 * takes a wake lock and registers a network receiver. onResume sends a heartbeat on a worker
 * thread and, on a reply, posts onResumeTask, which changes the device mode, runs
 * checkDeviceStatus to fill the views from device queries and starts playback into the
 * TextureView. Button taps and eventHandler messages (socket events, remote commands, card events)
 * each start a worker thread that calls NVTKitModel and posts view updates back with
 * runOnUiThread. Shared fields such as mode, isRecording and NVTKitModel.isRecAble tie these paths
 * together, and the static videoHandler changes the BRC level from stream messages.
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
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 *
 * VideoActivity
 * NVTKitModel.videoPlayForLiveView() for live view
 */
public class VideoActivity extends BaseActivity implements View.OnLayoutChangeListener {


	/**
	 * Log tag shared by this activity and its two static handlers.
	 */
	public static final String TAG = "VideoActivity";

	private MyProgressDialog mErorrDialog;
	private MyProgressDialog mMyProgressDialog;
	private SettingDialog mPsdialog;
	private FrameLayout videoLayout;

	/**
	 * Static counters used only by videoHandler. brc_count counts BRC up and down messages
	 * together, brc_down_count counts only down messages, and every brc_interval-th message closes
	 * a counting window.
	 */
	static int brc_count = 0;
	static int brc_interval = 6;
	static int brc_down_count = 0;

	private ImageView mView_p;
	private ImageView mView_motion;
	private ImageView mImageView_gps;
	private ImageView mImageView_gpsl;

	private String mLiving;
	/**
	 * Filled by qryDeviceStatus in checkDeviceStatus; keys are setting ids and values are setting
	 * values, both read as strings.
	 */
	private Map deviceStatusMap;
	/**
	 * Parallel lists from qryDeviceRecSizeList: the entry at index i of the index list is the
	 * device value whose display text is the entry at index i of the info list.
	 */
	private ArrayList<String> movie_res_indexList;
	private ArrayList<String> movie_res_infoList;

	private ProgressDialog psDialog;
	private ProgressDialog pausedialog;
	private ShowDialog mfullDialog;

	String device_mac;

	/**
	 * setContentView must come before every findViewById, and the init methods must run before
	 * onResume, because onResumeTask and checkDeviceStatus use the views they bind.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from timing out while this window is shown, so the live view stays
		// visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_video);

		psDialog = new ProgressDialog(this);
		mErorrDialog = new MyProgressDialog(this);
		videoLayout = (FrameLayout) findViewById(R.id.video_surface_frame);



		Log.e("val", "NVTKitModel done1");
		// The loading dialog stays up until a later setLoading(false): after playback starts,
		// after a record or capture call returns, or in onDestroy.
		setLoading(true);
		Log.e("val", "NVTKitModel done2");

		// Overlay shown over the video while a photo or a snapshot during recording is in
		// progress.
		layout_blank = (RelativeLayout) findViewById(R.id.layout_blank);


		/*
		 * initial Layout
		 */
		initMovieLeftPanel();
		initMovieRightPanel();
		initMovieTopPanel();
		initPhotoRightPanel();


		/*
		 * initial TextureView for live view
		 */
		mTextureView = (TextureView) findViewById(R.id.mTextureView);

		/*
		 * prevent device sleep
		 */
		acquireWakeLock();
		// Registers the network receiver once; onDestroy unregisters it.
		ListenerInternet();
	}

	/**
	 * Held from onCreate to onDestroy. The partial lock keeps the CPU running, and
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken.
	 */
	private PowerManager.WakeLock mWakeLock; // 唤醒锁

	/**
	 * Creates and acquires the lock only when none is held, so a second call does not stack
	 * another acquire.
	 */
	private void acquireWakeLock() {
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass()
					.getCanonicalName());
			mWakeLock.acquire();
		}
	}

	/**
	 * Clears the field after release, so a second call does nothing and acquireWakeLock can take a
	 * fresh lock.
	 */
	private void releaseWakeLock() {
		if (null != mWakeLock) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * onResume task
	 */

	private void onResumeTask() {
		/*
		 * Singleton get NVTKitModel instance, must be called first, only once.
		 */
		new NVTKitModel(this, videoHandler);
		// onResumeTask runs on the UI thread, posted from onResume after a heartbeat reply. The
		// constructor call above sets up NVTKitModel with videoHandler, and the listener reset
		// comes before the new listener is set below. The method then branches on the phone's own
		// hotspot state: disabled means the phone joined the device network and the Living extra
		// picks photo or video; enabled always uses video. Any other state does nothing, and each
		// branch runs its device queries on a new thread.
		NVTKitModel.resetWifiEventListener();

		final Intent intent = getIntent();
		// Only the values "Video" and "Photo" lead to a mode change and playback in the
		// hotspot-off branch.
		mLiving = intent.getStringExtra("Living");

		// The EV slider starts hidden on each resume.
		hidePanel = true;
		seekBar_MovieEV.setVisibility(View.GONE);

		if (NVTKitModel.getWifiApState().equals(
				Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
			setLoading(true);
			NVTKitModel.setWifiEventListener(eventHandler);
			// The phone clock is sent to the device only in the hotspot-off branch.
			Syn_time();
			Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_DISABLED");

			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// mode must be set before checkDeviceStatus, which reads it to choose which
					// status keys to show and whether the top text is a photo count or a record
					// time. For example, "Photo" gives 0 and "Video" gives 1.
					mode = "Photo".equals(mLiving) ? 0 : 1;

					/*
					 * Important, checkDeviceStatus function check all devices
					 * status, include battery, recording, movie_size, device model,
					 * sd card...etc
					 */
					if (checkDeviceStatus()) {

						if (mLiving.equals("Video")) {
							Logger.i("checkDeviceStatus", "--------------MODE_MOVIE");
							// A null reply means the device did not answer; the thread returns
							// without starting playback or the blink timer.
							String result = NVTKitModel
									.changeMode(1);

							if (result == null) {
								Log.e(TAG, "mode_change fail");
								return;
							} else {
								// View changes and playback start are posted, because this code
								// runs on the worker thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										button_capture.setVisibility(View.GONE);
										button_record.setVisibility(View.VISIBLE);
										image_record.setVisibility(View.VISIBLE);
										
										NVTKitModel.videoPlayForLiveView(
												VideoActivity.this, videoLayout,
												videoHandler, mTextureView, VideoActivity.this);

										setLoading(false);
									}
								});
								// A daemon timer, so it does not keep the process alive;
								// MyTimerTask blinks the recording mark every second, and onPause
								// cancels the timer.
								blinkTimer = new Timer(true);
								blinkTimer.schedule(new MyTimerTask(), 1000,
										1000);
							}
						} else if (mLiving.equals("Photo")) {
							Logger.i("checkDeviceStatus", "--------------MODE_PHOTO");
							String result = NVTKitModel
									.changeMode(0);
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
										
										// Photo mode uses the photo-capture player and starts no
										// blink timer.
										NVTKitModel.videoPlayForPhotoCapture(
												VideoActivity.this, videoLayout,
												videoHandler, mTextureView, VideoActivity.this);

										setLoading(false);
									}
								});
							}
						}
						/* 
						 * Important, notify test process done, must call this function after checkDeviceStatus() success 
						 */
						
						NVTKitModel.autoTestDone();
						/*
						 * for query device mode now
						 */
						String qryMode = NVTKitModel.qryMode();
						Logger.i("qryMode", "----"+qryMode);

					}

				}
			});
			t.start();
		} else if (NVTKitModel.getWifiApState().equals(
				Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
			// In the hotspot-on branch the Living extra is ignored and video mode is always used.
			NVTKitModel.setWifiEventListener(eventHandler);
			Logger.i("checkDeviceStatus", "--------------WIFI_AP_STATE_ENABLED");
			mode = 1;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (checkDeviceStatus()) {
						String result = NVTKitModel
								.changeMode(1);
						if (result == null) {
							Log.e(TAG, "mode_change fail");
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									NVTKitModel.videoPlayForLiveView(
											VideoActivity.this, videoLayout,
											videoHandler, mTextureView,VideoActivity.this);
								}
							});
							
							NVTKitModel.autoTestDone(); 
						}
					}
				}
			}).start();

			// Scheduled on the UI thread as soon as the query thread starts, whether or not that
			// thread succeeds.
			blinkTimer = new Timer(true);
			blinkTimer.schedule(new MyTimerTask(), 1000, 1000);

		}
	}

	/**
	 * Starts false and is only ever set to true, in checkDeviceStatus, so once set it stays true
	 * for the life of the activity and lets later checks run the card and status queries.
	 */
	private boolean isHeartbeat = false;

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		// The heartbeat runs on a worker thread because it is a network call. On a reply the
		// thread sets isHeart and posts onResumeTask. On no reply it sets isHeart false and, while
		// power_off is still true (the network error dialog has not been shown), opens the
		// init-failure dialog through setProcessing.
		super.onResume();
		if (NVTKitModel.isHeartbeat) {
		}

		new Thread(new Runnable() {
			
			@Override
			public void run() {

					String ack_heartbeat = NVTKitModel.devHeartBeat();
					if (ack_heartbeat == null) {
						Log.e(TAG, "heartbeat no response");
						/*
						 * normally, System will call Disconnect() after
						 * heartbeat timeout, Which will cause ConnectivityManager change and
						 * eventHandler will receive SOCKET_MSG_CMD_ERROR to show
						 * erorrDialog, In this case , just show ErorrDialog
						 * manually
						 */
						Log.e(TAG, Util.device_ip);
						isHeart = false;

						if(power_off==true){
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
		
		// isHeart is the flag the heartbeat threads set. When it is true, firmware BRC adjustment
		// is switched on, and join makes onResume wait for that call to return.
		if (isHeart) {
			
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

	/**
	 * Static gate for both BRC cases in videoHandler; onPause clears it.
	 */
	private static boolean isBRC = false;

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {

		// Turns firmware BRC adjustment off on a worker thread without waiting, then stops
		// playback. onResume turns it back on.
		if (isHeart) {
			isBRC = false;
			Thread t2 = new Thread(new Runnable() {

				@Override
				public void run() {
					NVTKitModel.setMovieBRCEnableFWAdjust(false);
				}
			});

			t2.start();
		}

		super.onPause();


		// Stops the playback started by a videoPlayFor call; the next resume starts it again
		// through onResumeTask.
		NVTKitModel.videoStop();
		// Each resume schedules a new blink timer, so this one ends here.
		if (blinkTimer != null) {
			blinkTimer.cancel();
		}
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Cleanup order: the wake lock, then the receiver, then NVTKitModel, then the error dialog
		// and the Wi-Fi listener.
		super.onDestroy();
		setLoading(false);
		releaseWakeLock();
		
		// mNetReceiver is only non-null after ListenerInternet ran in onCreate.
		if(mNetReceiver != null)
	     {
	    	 unregisterReceiver(mNetReceiver);
	     }

		// Pairs with the NVTKitModel created in onResumeTask.
		NVTKitModel.releaseNVTKitModel();
		if (null != mErorrDialog) {
			mErorrDialog.cancel();
			mErorrDialog = null;
		}
		NVTKitModel.removeWifiEventListener();
		// Drops the handler reference after its listener has been removed from NVTKitModel.
		if (null != eventHandler) {
			eventHandler = null;
		}
	}

	/**
	 * Seconds of recording left, as text from qryMaxRecSec; shown as hh:mm:ss in video mode.
	 */
	private String max_rec_time;
	/**
	 * Photos left, as text from qryMaxPhotoNum, and after each capture from the FREEPICNUM entry
	 * of takePhoto's map.
	 */
	private String free_capture_num;
	/**
	 * Set by the heartbeat threads in onResume; read by onResume and onPause to decide whether to
	 * change firmware BRC adjustment.
	 */
	private boolean isHeart = false;
	/**
	 * Keeps mErorrDialog from being shown twice; cleared when the dialog is hidden.
	 */
	private boolean isErorrshow = false;

	/**
	 * The left panel stays invisible while recording, whatever value is passed.
	 */
	private void setMovieVisible(int visible) {
		movie_leftPanel.setVisibility(visible);
		if (isRecording) {
			movie_leftPanel.setVisibility(View.INVISIBLE);
		}
		movie_rightPanel.setVisibility(visible);
	}

	private void setPhotoVisible(int visible) {
		movie_leftPanel.setVisibility(visible);
		photo_rightPanel.setVisibility(visible);
	}

	int screen_width;

	@SuppressWarnings("static-access")
	private boolean checkDeviceStatus() {
		
		// Runs on a worker thread, because every NVTKitModel query is a network call. All view
		// changes are posted with runOnUiThread. Returns false on no heartbeat, or on a null card,
		// disk space, battery, size list, status, record time or photo count reply. Returns true otherwise,
		// including after the init state 2 or 3 dialogs.
		String ack_heartbeat = NVTKitModel.devHeartBeat();
		if (ack_heartbeat == null) {
			Log.e(TAG, "heartbeat no response");
			/*
			 * normally, System will call call Disconnect() after heartbeat
			 * timeout, Which will cause ConnectivityManager change and
			 * eventHandler will receive SOCKET_MSG_CMD_ERROR to show
			 * erorrDialog, In this case , just show ErorrDialog manually
			 */
			Log.e(TAG, Util.device_ip);

			// power_off is true until the network error dialog has been shown, so a failed
			// heartbeat opens the init-failure dialog only when that dialog is not already up.
			if(power_off==true){
				setProcessing(true);
			}		
			
			return false;
		} else {

			// Init state 2 shows a warning whose OK button opens MainvActivity and finishes this
			// activity; state 3 shows a non-cancelable dialog whose Close button finishes it.
			// Neither sets isHeartbeat, so the queries below run only if an earlier check already
			// set it.
			if (NVTKitModel.getInitState() == 2) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPsdialog = new SettingDialog(VideoActivity.this,
								new SettingDialog.MyListener() {
									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.save:
											mPsdialog.dismiss();
											Intent intent = new Intent(
													VideoActivity.this,
													MainvActivity.class);
											startActivity(intent);
											finish();
											
											break;
										case R.id.close:
											mPsdialog.dismiss();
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

						psDialog = new ProgressDialog(VideoActivity.this); 
						
						psDialog.setMessage("Unknown Device!!");

						psDialog.setCancelable(false);
						
						psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								});
						psDialog.show();
					}
				});
			} else {
				isHeartbeat = true;

				if (NVTKitModel.getWifiApState().equals(
						Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {

					// The MAC is saved only when the phone's own hotspot is off, that is, when the
					// phone has joined the device's network.
					SharedPreferences sp = getSharedPreferences(
							"device_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
					editor.putString("device_mac", NVTKitModel.getDeviceMac());
					editor.commit(); // 提交修改
				}
			}

			// Every query from here on is skipped, and the method still returns true, until a
			// check has passed the init-state test.
			if (isHeartbeat) {
				
				/**
				 * query SD card status from device; if no usable card is
				 * inserted, recording is not possible
				 */
					
				String card_status_result = NVTKitModel.qryCardStatus();
								


				if (card_status_result == null) {
					return false;
				} else {
					if (card_status_result.equals("0")) {
						
						NVTKitModel.isRecAble = false;
						
						
					} else if (card_status_result.equals("1")) {
						NVTKitModel.isRecAble = true;

						String avail_space_in_byte = NVTKitModel.qryDiskSpace() ;
						if (avail_space_in_byte == null) {
							Log.e(TAG, "disk space no response");
							return false;
						}

						// The byte count must be a numeric string: Double.parseDouble throws on
						// text.
						Double avail_space_in_KB = Double.parseDouble(avail_space_in_byte) / 1024;
						Double avail_space_in_MB = avail_space_in_KB / 1024;
						Double avail_space_in_GB = avail_space_in_MB / 1024;
						Logger.i("space", "space--:" + avail_space_in_GB);
						
						
						

						// Under 0.03 GB (about 30.7 MB) the card-full dialog is posted, but
						// isRecAble stays true and the method goes on.
						if (avail_space_in_GB < 0.03) {
							
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Sd_full();

									}
								});
					
							
						}

					} else if (card_status_result.equals("2")) {
						NVTKitModel.isRecAble= false;
						
					} else if (card_status_result.equals("3024")) {
						NVTKitModel.isRecAble= false;
						
					} else if (card_status_result.equals("3025")) {
						NVTKitModel.isRecAble= false;
						

					} else if (card_status_result.equals("3026")) {
						NVTKitModel.isRecAble= false;
						
					} else if (card_status_result.equals("3027")) {
						NVTKitModel.isRecAble= false;
						
					} else if (card_status_result.equals("3028")) {
							NVTKitModel.isRecAble= false;
					
					} else if (card_status_result.equals("3029")) {
						NVTKitModel.isRecAble= false;
					}
				}
				
				// The toast also shows when an unlisted card code left isRecAble false from an
				// earlier call.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!NVTKitModel.isRecAble) {

							Toast.makeText(VideoActivity.this,
									"SD card ERROR!! Cant't REC!!",
									Toast.LENGTH_SHORT).show();

						}
					}
				});

				/*
				 * To Play video of "LiveView", must be called first
				 */
				
				Map map = NVTKitModel.get_liveView_FMT();

				// The links go into static Util fields that the playback calls use; a missing map
				// or key keeps the previous value.
				if (null != map) {
					if (null != map.get("MovieLiveViewLink")) {
						Util.movie_url = map.get("MovieLiveViewLink").toString();
					}
				}

				if (null != map) {
					if (null != map.get("PhotoLiveViewLink")) {
						Util.photo_url = map.get("PhotoLiveViewLink").toString();
					}
				}

				/*
				 * get battery_level from device use qry_battery_status
				 */
				String battery_status = NVTKitModel.qryBatteryStatus();
				// The battery reply is only checked for null; its value is not used.
				if (battery_status == null) {
					Log.e(TAG, "battery no response");
					return false;
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}

				ParseResult result = NVTKitModel.qryDeviceRecSizeList();
				
				if(result == null){
					
					return false;

				}
				

				movie_res_indexList = result.getRecIndexList();
				movie_res_infoList = result.getRecInfoList();

				// An empty size list is treated as a failed query, because the resolution lookup
				// below needs it.
				if (movie_res_indexList.isEmpty()) {
					Log.e(TAG, "query_movie_size fail");
					return false;
				}

			
				/*
				 * get parameter from device use query_device_status
				 * will return two value, id_value and set_value
				 */

				deviceStatusMap = NVTKitModel.qryDeviceStatus();
				Logger.i("qryDeviceStatus", "qryDeviceStatus-----"
						+ deviceStatusMap);
				if (deviceStatusMap == null) {
					return false;
				}

				// Each entry is checked against several keys in turn. Which keys take effect
				// depends on mode, so mode must already be set for the current device mode.
				Iterator iter = deviceStatusMap.entrySet().iterator();

				while (iter.hasNext()) {

					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String val = (String) entry.getValue();

					// Looks up the device value in the index list and shows the matching text. For
					// example, value "3" with index list ["1","2","3"] matches at index 2 and
					// shows info entry 2. With no match the text is left unchanged.
					if (key.equals("2002")
							&& mode == 1) {
						for (int i = 0; i < movie_res_indexList.size(); i++) {
							if (val.equals(movie_res_indexList.get(i))) {
								// A final copy of the loop index, so the posted Runnable can read
								// it.
								final int index = i;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
									
										resTextView.setText(movie_res_infoList
												.get(index));

									}
								});
								break;
							}
						}
					}

					if (key.equals("2005")) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
									// The device value is used directly as the slider position,
									// and Integer.valueOf throws if it is not a number.
									seekBar_MovieEV.setProgress(Integer
									.valueOf(val));
							
								
							}
						});

					}
					if (key.equals("8003")) {
						// Any value other than "0" sends a follow-up "8004" command and parses the
						// XML reply under the "root" element; the parsed fields are only logged.
						if (val.equals("0")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									
									
								}
							});
						} else {

							String gps = NVTKitModel
									.customFunctionForCommand(Util
											.Set_cmdStrs("8004"));

							XmlBean xmlBean = XmlHelper.getInstance().getObject(
									XmlBean.class, gps, "root");
							
							Logger.i("xmlBean", "xmlBean-----"+xmlBean.getCmd()+"--gps--"+xmlBean.getStatus()+"---"+xmlBean.getValue());
							

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
								
						}
					}
					if (key.equals("1002")
							&& mode == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {


							}
						});
					}

					if (key.equals("3042")
							&& mode == 1) {
					}

					if (key.equals("2006")
							&& mode == 1) {
					}

					if (key.equals("2012")) {
					}

					// "1" sets isRecording true and any other value sets it false; setRecordUI
					// posts its own work, so it can be called from this worker thread.
					if (key.equals("2001")) {
						if (val.equals("1")) {
							isRecording = true;
							Logger.i("val", "----------------isRecording-true");
							setRecordUI();

						} else {
							Logger.i("val", "----------------isRecording-false");
							isRecording = false;
							setRecordUI();
						}

						Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + key + "------"+ val);
					}

				}

				// Record time and photo count are queried only when a card is usable; a null reply
				// to either fails the whole check.
				if (NVTKitModel.isRecAble) {
					
					/*
					 * query max record time
					 */

					max_rec_time = NVTKitModel.qryMaxRecSec();

					if (max_rec_time == null) {
						return false;
					}

					/*
					 * query max free picture number
					 */

					free_capture_num = NVTKitModel.qryMaxPhotoNum();
					if (free_capture_num == null) {
						return false;
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						setRecordUI();

						if (NVTKitModel.isRecAble) {
							if (mode == 0) {
								recordTimeTextView.setText(free_capture_num);
							} else if (mode == 1) {

								// Splits seconds into hours, minutes and seconds: "3725" gives
								// 01:02:05. Hours take more than two digits from 360000 seconds
								// up.
								int sec = Integer.valueOf(max_rec_time);
								recordTimeTextView.setText(String.format("%02d",
										sec / 3600)
										+ ":"
										+ String.format("%02d", (sec / 60) % 60)
										+ ":" + String.format("%02d", sec % 60));
							}
						}
					}
				});

			}
			return true;
		}
	}


	private ImageView button_back;
	private ImageView button_MovieEV;
	public ImageView button_record;
	public ImageView image_record;
	private ImageView button_capture;
	public Button button_pic_on_record;
	private Button button_changeMode;
	private SeekBar seekBar_MovieEV;
	private RelativeLayout layout_blank;
	private ImageView imageView_battery;
	private RelativeLayout mVideo_title;

	private RelativeLayout movie_leftPanel;
	private RelativeLayout movie_rightPanel;
	private RelativeLayout movie_topPanel;
	private RelativeLayout photo_rightPanel;

	private TextView recordTimeTextView;
	private TextView resTextView;

	/**
	 * Binds the back button, the mode switch, the EV toggle and the EV slider; every listener
	 * reads mode, isRecording or hideEV.
	 */
	private void initMovieLeftPanel() {

		movie_leftPanel = (RelativeLayout) findViewById(R.id.layout_left);
		image_record = (ImageView) findViewById(R.id.image_onRecord);

		button_back = (ImageView) findViewById(R.id.return_back);
		button_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Opens MainvActivity and finishes this activity, so back does not return here.
				Intent intent = new Intent(VideoActivity.this,MainvActivity.class);
				startActivity(intent);
				finish();
			}
		});

		button_changeMode = (Button) findViewById(R.id.button_mode_switch);
		button_changeMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips between video (1) and photo (0); changeMode also swaps the button image.
				if (mode == 1) {
					changeMode(0);
				} else {
					changeMode(1);
				}
			}
		});

		button_MovieEV = (ImageView) findViewById(R.id.button_MovieEV);
		button_MovieEV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// EV can only be shown or hidden while not recording; hideEV is true while the
				// slider is hidden.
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

		// Reset before the slider listener is set, so mSeek has a value before the first change.
		mSeek = 0;

		seekBar_MovieEV = (SeekBar) findViewById(R.id.seekBar_MovieEV);
		seekBar_MovieEV.setVisibility(View.GONE);
		button_MovieEV.setBackgroundResource(R.mipmap.ev_off);

		seekBar_MovieEV
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

				// While recording, releasing the slider sends nothing and shows a toast instead.
				if (!isRecording) {
					new Thread(new Runnable() {

						@Override
						public void run() {

							// the slider position maps to the device EV index in reverse order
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
							// mSeek is 12 minus the slider position for positions 0 to 12:
							// position 3 sends "9". Any other position keeps the last mSeek. The
							// reply is not checked.
							String ack = NVTKitModel.setMovieEV(String
									.valueOf(mSeek));

							Log.e("seekBar",
									"seekBar_MovieEV=====" + mSeek);

						}
					}).start();
					} else {
						Toast.makeText(VideoActivity.this,
								R.string.Unable_to_get_the_brightness,
								Toast.LENGTH_SHORT).show();
					}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

	}

	/**
	 * Screen size in pixels, read in onConfigurationChanged when the screen turns to portrait.
	 */
	private int mDisplayWidth;
	private int mDisplayHeight;

	/**
	 * Binds the status icons, the fullscreen button, the record button and the
	 * snapshot-while-recording button.
	 */
	private void initMovieRightPanel() {
		movie_rightPanel = (RelativeLayout) findViewById(R.id.layout_right);
		mImageView_gpsl = (ImageView) findViewById(R.id.imageView_gpsl);
		mImageView_gps = (ImageView) findViewById(R.id.imageView_gps);
		mView_motion = (ImageView) findViewById(R.id.imageView_motion);
		mView_p = (ImageView) findViewById(R.id.imageView_p);
		// The motion and "p" icons start invisible.
		mView_motion.setVisibility(View.INVISIBLE);
		mView_p.setVisibility(View.INVISIBLE);

		mVideo_title = (RelativeLayout) findViewById(R.id.Video_title);

		ImageView mVideo_size = (ImageView) findViewById(R.id.video_size);

		mVideo_size.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Each tap requests the other orientation.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
			}
		});

		button_record = (ImageView) findViewById(R.id.button_record);
		button_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps do nothing but show a toast unless a card is usable. The worker thread
				// starts or stops recording, depending on isRecording, and after a successful call
				// it restarts the live view and reports autoTestDone.
				if (NVTKitModel.isRecAble) {
					setLoading(true);
					new Thread(new Runnable() {
						@Override
						public void run() {

							String result;
							if (!isRecording) {
								result = NVTKitModel.recordStart();
								Logger.i("val", "----------------recordStart-" + result);
								// On a null start reply the thread hides the loading dialog, shows
								// a timeout toast and returns without restarting playback.
								if (result == null) {
									setLoading(false);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(VideoActivity.this,"Rrquest time out!!",Toast.LENGTH_SHORT).show();
										}
									});

									return;
								} else {
									isRecording = true;
									setRecordUI();
								}
							} else {
								result = NVTKitModel.recordStop();
								Logger.i("val", "----------------recordStop-" + result);
								if (result == null) {
									setLoading(false);
									return;
								} else {
									isRecording = false;
								}
								// After a stop, checkDeviceStatus refreshes the remaining time and
								// card state; if it fails, the thread returns before restarting
								// the live view.
								if (!checkDeviceStatus()) {
									setLoading(false);
									return;
								} else {

									setRecordUI();
								}
							}
							setLoading(false);

							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							NVTKitModel.videoPlayForLiveView(
									VideoActivity.this, videoLayout,videoHandler,
											mTextureView,
											VideoActivity.this);
							NVTKitModel.autoTestDone();
						}

						
					}).start();

				} else {
					Toast.makeText(VideoActivity.this, "SD card ERROR!!",Toast.LENGTH_SHORT).show();
				
				}
			}
		});

		button_pic_on_record = (Button) findViewById(R.id.button_pic_on_record);
		button_pic_on_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only works while recording. The overlay covers the video during the trigger call
				// and is hidden only when the device replies; the loading dialog is hidden in both
				// cases.
				if (isRecording) {

					setLoading(true);
					layout_blank.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {

						@Override
						public void run() {

							String result;
							result = NVTKitModel.movie_rec_trigger_rawenc();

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
					Toast.makeText(VideoActivity.this, "Not in REC!!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Portrait shows the title bar and sizes the video frame to the full screen width and a fixed
	 * 810 pixels high. Landscape hides the title and makes the frame fill its parent. These
	 * RelativeLayout params need videoLayout to sit in a RelativeLayout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					
			mVideo_title.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        mDisplayWidth = dm.widthPixels;
	        mDisplayHeight = dm.heightPixels;
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = mDisplayWidth;
			lp.height = 810;
			videoLayout.setLayoutParams(lp);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			mVideo_title.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0,0,0,0);
			videoLayout.setLayoutParams(lp);
		
	}
}

	/**
	 * These two views show the current resolution and either the record time or the photo count.
	 */
	private void initMovieTopPanel() {

		resTextView = (TextView) findViewById(R.id.textView_top_resolution);
		recordTimeTextView = (TextView) findViewById(R.id.textView_top_max_record_time);

	}

	/**
	 * The capture button starts hidden; onResumeTask shows it only in photo mode.
	 */
	private void initPhotoRightPanel() {
		

		photo_rightPanel = (RelativeLayout) findViewById(R.id.photo_layout_right);
		button_capture = (ImageView) findViewById(R.id.button_capture);
		button_capture.setVisibility(View.GONE);
		button_capture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Needs a usable card. A non-null takePhoto map hides the overlay and shows the
				// photo count it returns; a null map only hides the loading dialog.
				if (NVTKitModel.isRecAble) {

					setLoading(true);
					layout_blank.setVisibility(View.VISIBLE);

					new Thread(new Runnable() {

						@Override
						public void run() {

							final Map result = NVTKitModel.takePhoto();

							if (result == null) {
								setLoading(false);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										layout_blank.setVisibility(View.GONE);
										free_capture_num = (String) result
												.get("FREEPICNUM");
										recordTimeTextView
												.setText(free_capture_num);

									}
								});
								setLoading(false);
							}
						}
					}).start();
				} else {
					Toast.makeText(VideoActivity.this, "SD card ERROR!!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Sets the field mode right away, so checkDeviceStatus in the thread filters status keys for
	 * the new mode. After the device replies, the thread waits a second, starts the player for
	 * that mode, hides the loading dialog and refreshes the status. The button image changes as
	 * soon as the thread starts.
	 */
	private void changeMode(final int mode) {
		// The parameter hides the field, so this.mode is needed to write the field.
		this.mode = mode;
		setLoading(true);
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				String ack = NVTKitModel.changeMode(mode);
				if (ack != null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (mode == 0) {
						NVTKitModel.videoPlayForPhotoCapture(
												VideoActivity.this, videoLayout,
												videoHandler, mTextureView,VideoActivity.this);
					} else if (mode == 1) {
						NVTKitModel.videoPlayForLiveView(
												VideoActivity.this, videoLayout,
												videoHandler, mTextureView,VideoActivity.this);

					}
					setLoading(false);
					
					// autoTestDone is reported only when the status refresh after the mode change
					// succeeds.
					if(checkDeviceStatus()){						
						NVTKitModel.autoTestDone();

					}
					

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(VideoActivity.this, "changeMode fail!!!",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

		if (mode == 1) {

			button_changeMode.setBackgroundResource(R.drawable.mode_changeto_still);
		} else {

			button_changeMode.setBackgroundResource(R.drawable.mode_changeto_video);
		}

	}

	private boolean hidePanel = true;
	private boolean hideEV = true;

	boolean state = true;

	

	int style = 0;

	/**
	 * True until mErorrDialog(true) sets it false; while true, a failed heartbeat opens the
	 * init-failure dialog.
	 */
	boolean power_off = true;

	/*
	 * handler for receive message from stream, netlink
	 */
	public static Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A static handler created when the class loads, so it is shared by every instance.
			// msg.obj is read as a string. For an up message, every brc_interval-th message in the
			// window raises the level by 1, but only if there was no down message, and then both
			// counters reset. For example, six ups in a row send +1 on the sixth.
			String info = msg.obj.toString();

			switch (info) {
			case "BRC_LEVEL_UP":
				if (isBRC) {
					brc_count++;

					if (brc_count % brc_interval == 0) {
						if (brc_down_count == 0) {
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
						brc_count =0;
					}
				}
				break;

			// A second down message within the same window sends -3, and each later down does too,
			// because this branch does not reset the counters. With one down, the window ends, and
			// both counters reset, when brc_count reaches a multiple of brc_interval. For example,
			// up, down, down sends -3 on the third message. join makes the handler wait for the
			// call.
			case "BRC_LEVEL_DOWN":

				if (isBRC) {
					brc_count++;
					brc_down_count++;
					if (brc_down_count >1) {
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {
								NVTKitModel.setMovieBRCLevel(-3);
							}
						});
						t.start();
						try {
							t.join();
							break;
	    				} catch (InterruptedException e) {
								e.printStackTrace();
								break;
    					}
					} else {
						if (brc_count % brc_interval == 0) {
							brc_down_count = 0;
							brc_count =0;
						}
					}
				}
				break;

			// Asks NVTKitModel to refresh the video surfaces after a size change.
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
	 * what 0 only logs the text. what 1 expects two "name:value" pairs split by a comma, for
	 * example "lat:25.03,lng:121.5", and logs the part after each colon.
	 */
	private static Handler gpsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = msg.obj.toString();
			switch (msg.what) {
			case 0:

				Log.e(TAG, "GPS_INVALID , info = " + info);

				break;

			case 1:
				String[] temp = info.split(",");
				String[] lati = temp[0].split(":");
				String[] longi = temp[1].split(":");

				Log.e(TAG, "GPS_VALID" + " lati=" + lati[1] + ", " + "longi="
						+ longi[1]);
				
				
				break;

			default:
				break;
			}

		}

	};
	
	
	
	/**
	 * 0 is photo mode, which plays through videoPlayForPhotoCapture; 1 is video mode, which plays
	 * through videoPlayForLiveView.
	 */
	private int mode = 1;
	boolean isRecAble = true;
	/**
	 * Written from worker threads, the UI thread, eventHandler and the network receiver, and read
	 * by MyTimerTask on the timer thread.
	 */
	public boolean isRecording = false;

	/*
	 * handler for receive message from socket, call system function
	 * for Wi-Fi event listen
	 */

	private SurfaceHolder holder;
	private SurfaceView mSurface;
	private TextureView mTextureView;
	private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		}
	};
	/**
	 * isProcessing keeps the init-failure dialog from opening twice; isLoading keeps a second
	 * loading dialog from opening.
	 */
	private boolean isProcessing = false;
	private boolean isLoading = false;
	/**
	 * Receives messages from NVTKitModel after setWifiEventListener. Text with "&" is a remote
	 * command of the form "id&arg". Text with "qwer" is shown as a toast, and "SocketHBModel" with
	 * on or off shows or hides the loading dialog. Any other text is a numeric event code.
	 */
	private Handler eventHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			int code = 0;

			String info = msg.obj.toString();

			Logger.i("record", "------msg.obj------" + info);

			if (Util.isContainExactWord(info, "&")) {

				String cmd[] =  info.split("&");
				Logger.i("record", "------cmd------" + info);

			
				// The command id is mapped to a local code: "1" switches mode, "2" sets EV, "3"
				// does nothing, "5" toggles recording and "6" takes a snapshot while recording.
				// Any other id only reports autoTestDone.
				switch (cmd[0]) {
				
				case "1": {
					code =0;
					break;
				}
				case "2":

					code = 1;
					break;
				case "3":
					code = 2;
					break;
				case "5":
					code = 3;
					break;
				case "6":
					code = 4;
					break;
				default:
					code = -1;
				
					break;
				}

				switch (code) {
				case 0:
					// callOnClick runs the same listener as a tap, so the same isRecAble and
					// isRecording checks apply.
					button_changeMode.callOnClick();
					break;
				case 1:
					
					// "2&4" sets EV to "4". A value must follow the "&", because split drops a
					// trailing empty part and cmd[1] would then be out of range.
					setEV(cmd[1]);
					break;
				case 2:

					break;

				case 3:
					button_record.callOnClick();
					break;
				case 4:
					button_pic_on_record.callOnClick();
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
				Toast.makeText(VideoActivity.this, info, Toast.LENGTH_SHORT).show();

			} else if (Util.isContainExactWord(info, "SocketHBModel")) {
				if (Util.isContainExactWord(info, "on")) {
					setLoading(true);
				} else if (Util.isContainExactWord(info, "off")) {
					setLoading(false);
				}

			} else {
				Logger.i("record", "------info------" + info);
			// Plain codes: "6" shows the network error dialog and "1"/"2" mark recording started
			// or stopped. "-9" and "7" are ignored, and "-7", "-11" and "-12" show the card-full
			// dialog and block recording. "-1001" and "-1002" offer to close the activity, "8"
			// restarts the live view, and "9" and "10" handle card insert and removal.
			if (info.equals(String.valueOf(6))) {
				
				
				mErorrDialog(true);
			


			} else if (info.equals(String.valueOf(1))) {

				isRecording = true;
				setRecordUI();
				Logger.i("record", "WIFIAPP_RET_RECORD_STARTED");

			} else if (info.equals(String.valueOf(2))) {
				Logger.i("record", "WIFIAPP_RET_RECORD_STOPPED");
				isRecording = false;
				setRecordUI();
			
			
			} else if (info.equals("-9") || info.equals(String.valueOf(7))) {

			} else if (info.equals(String.valueOf(-7))) {
				
				Logger.i("mSetting_result",
						"---------mErorrDialog---------44444444444444444");

				// With isRecAble false, later record and capture taps only show a toast.
				Sd_full();
				NVTKitModel.isRecAble= false;
				isRecording = false;
				setRecordUI();
				
				
			} else if (info.equals(String.valueOf(-11))) {
				Sd_full();
				NVTKitModel.isRecAble= false;
				isRecording = false;
				setRecordUI();
			} else if (info.equals(String.valueOf(-12))) {
				Sd_full();
				NVTKitModel.isRecAble= false;
				isRecording = false;
				setRecordUI();

			} else if (info.equals(String.valueOf(-1001))) {

				Toast.makeText(VideoActivity.this,"WIFIAPP_RET_CMD_SOCKET_TIMEOUT", Toast.LENGTH_SHORT).show();
				
				psDialog = new ProgressDialog(VideoActivity.this);
				psDialog.setMessage("WIFIAPP_RET_CMD_SOCKET_TIMEOUT!!! Close APP");

				psDialog.setCancelable(false);
				
				psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
				// The dialog window is only shown while the activity is not finishing, after its
				// message and button are set up (a button set on a shown dialog does not appear).
				if (!isFinishing()) {
					psDialog.show();
				}
			} else if (info.equals(String.valueOf(-1002))) {
				Toast.makeText(VideoActivity.this,"WIFIAPP_RET_CMD_CONNECT_TIMEOUT", Toast.LENGTH_SHORT).show();
				
				psDialog = new ProgressDialog(VideoActivity.this);
				psDialog.setMessage("WIFIAPP_RET_CMD_CONNECT_TIMEOUT!!! Close APP");

				psDialog.setCancelable(false);
				
				psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
				if (!isFinishing()) {
					psDialog.show();
				}
			

			} else if (info.equals(String.valueOf(8))) {

				
				Thread t = new Thread(new Runnable() {			
					@Override
					public void run() {
						Map map = NVTKitModel.get_liveView_FMT();

						if (null != map) {
							if (null != map.get("MovieLiveViewLink")) {
								Util.movie_url = map.get("MovieLiveViewLink").toString();
								// The photo link is read only when the movie link is present.
								Util.photo_url = map.get("PhotoLiveViewLink").toString();
							}
						}

					
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								NVTKitModel.videoPlayForLiveView(
										VideoActivity.this, videoLayout,
										videoHandler, mTextureView,VideoActivity.this);
							}
						});
						
						
					
					}
				});
				t.start();
				
				

			} else if (info.equals(String.valueOf(9))) {
				// Set true before the check; checkDeviceStatus then sets it again from the card
				// status. join keeps the handler waiting until every query has finished, so the
				// toast comes after the refresh.
				NVTKitModel.isRecAble = true;
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {

						checkDeviceStatus();
						
					}
				});

				t.start();

				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {

				@Override
				public void run() {
						Toast.makeText(VideoActivity.this, "SD card insert!!",Toast.LENGTH_SHORT).show();
					}
					});
				
			} else if (info.equals(String.valueOf(10))) {
					// Clears both flags, so the record button and remote commands are refused
					// until a card is inserted again.
					NVTKitModel.isRecAble = false;
					
					isRecording = false;

				runOnUiThread(new Runnable() {

				@Override
				public void run() {
						Toast.makeText(VideoActivity.this, "SD card remove!!",Toast.LENGTH_SHORT).show();
						setRecordUI();
						recordTimeTextView.setText("card removed");
					}
					});
				}	
			}
		}
	};

	/**
	 * Posts itself to the UI thread, so it can be called from worker threads and handlers alike.
	 * Not recording shows the start image and hides the mark. Recording shows the stop image, the
	 * mark and "(Recording...)" in place of the time.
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
	        	} else {
	        		image_record.setVisibility(View.VISIBLE);
	        		button_record.setImageResource(R.mipmap.shutter_rec_stop);
	        		recordTimeTextView.setText("(Recording...)");
	        		hidePanel = true;
	        	}
			}
		});
	}

	/**
	 * Runs every second on the timer thread and toggles the recording mark while recording with a
	 * usable card. isOn belongs to each task, and every new timer gets a new task. When not
	 * recording it leaves the mark as setRecordUI set it.
	 */
	public class MyTimerTask extends TimerTask {
		boolean isOn = true;

		@Override
		public void run() {
		
			if (isRecording&&NVTKitModel.isRecAble) {				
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



	/**
	 * Sets the background of the changed view and refreshes the video surfaces; the activity
	 * passes itself as the last argument of each videoPlayFor call.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		v.setBackgroundResource(R.mipmap.bg);
		NVTKitModel.updateVideoSurfaces();
		
	}

	/**
	 * Posted to the UI thread, so it can be called from any thread. isLoading makes repeated show
	 * calls create only one dialog, and hiding does nothing before a dialog has been created.
	 */
	private void setLoading(final boolean isOpen) {

		runOnUiThread(new Runnable() {
	
			@Override
			public void run() {
	
				if (isOpen) {
	
					if (!isLoading) {
						mMyProgressDialog = new MyProgressDialog(VideoActivity.this);
						mMyProgressDialog.show();
	
						mMyProgressDialog.setCancelable(true);
						mMyProgressDialog.msg(R.string.Loading, R.string.Please_wait);
						mMyProgressDialog.getWindow().getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
						isLoading = true;
					}
	
				} else {
	
					if (null != mMyProgressDialog) {
						isLoading = false;
						mMyProgressDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Turns input on or off for every control together.
	 */
	private void setClickable(boolean isClickable) {

		button_record.setClickable(isClickable);
		button_pic_on_record.setClickable(isClickable);
		button_changeMode.setClickable(isClickable);
		button_MovieEV.setClickable(isClickable);
		seekBar_MovieEV.setClickable(isClickable);
		button_capture.setClickable(isClickable);
	}

	private SettingDialog mDialog;
	/**
	 * Shows the init-failure dialog at most once, and not while the activity is finishing. Both of
	 * its buttons open MainvActivity and finish this activity. Hiding it needs a dialog to have
	 * been created.
	 */
	private void setProcessing(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					if (!isProcessing) {
						if (!isFinishing()) {
							isProcessing = true;

							final Intent intent = new Intent(VideoActivity.this,MainvActivity.class);
							
							
							mDialog = new SettingDialog(VideoActivity.this,new SettingDialog.MyListener() {

								@Override
								public void onClick(View v) {

									switch (v.getId()) {
									case R.id.save:
										mDialog.cancel();
										startActivity(intent);
										finish();
										break;
									case R.id.close:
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
					}
				} else {
					isProcessing = false;
					mDialog.cancel();
				}
			}
		});
	}

	private int mSeek;

	/**
	 * Used for the remote EV command; autoTestDone is reported only when the device replies.
	 */
	private void setEV(final String which) {
		 new Thread(new Runnable() {
             @Override
             public void run() {

                     String ack = NVTKitModel.setMovieEV(which);

                     if (ack != null) {

                             NVTKitModel.autoTestDone();

                     } 
             }
     }).start();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);


	}

	/**
	 * Writes the bitmap as PNG to "test.png" in Util.local_photo_path and replaces any earlier
	 * file. PNG is lossless, so the quality of 90 has no effect.
	 */
	private void saveBitmap(Bitmap image) {

		final File pictureFile = new File(Util.local_photo_path + "/test.png");

		if (pictureFile == null) {
			Log.d(TAG,
					"Error creating media file, check storage permissions: ");
			return;
		}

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
	
	
	
	/**
	 * Created in onResumeTask and cancelled in onPause.
	 */
	Timer blinkTimer;
	/**
	 * Showing sets power_off false, so heartbeat failures no longer open the init-failure dialog.
	 * isErorrshow stops it from being shown twice. Its button opens MainvActivity with a "Format"
	 * extra and finishes this activity. Hiding clears the flag and cancels the dialog.
	 */
	public void mErorrDialog(boolean show) {

		if (show) {
			power_off=false;
			if ((!isErorrshow)&&mErorrDialog!=null) {
				isErorrshow = true;

				mErorrDialog.Show();
				mErorrDialog.setCancelable(true);
				mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
				mErorrDialog.Icon_Show();
				mErorrDialog.getWindow().getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
				mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.prog_butt:
							mErorrDialog.cancel();
							Intent intent = new Intent(VideoActivity.this,
									MainvActivity.class);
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
	 * Each call creates and shows a new card-full dialog, whose OK button dismisses it.
	 */
	public void Sd_full()
	{
		mfullDialog = new ShowDialog(VideoActivity.this,	new ShowDialog.MyListener() {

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
	 * Keeps ListenerInternet from registering a second receiver.
	 */
	boolean mReceiverTag = false;  
	public NetworkConnectChangedReceiver mNetReceiver;
	 private void ListenerInternet(){
		 if(!mReceiverTag){
		        mReceiverTag = true;
		        mNetReceiver = new NetworkConnectChangedReceiver();
		        IntentFilter filter = new IntentFilter();
		        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		        filter.addAction("android.net.wifi.STATE_CHANGE");
		        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		        registerReceiver(mNetReceiver, filter);
		    }      
	   }  
	  private static WifiManager manager;
	  private static String wifi_ssid ;
	        /**
	         * On a connectivity change with no active network, it marks recording stopped and
	         * shows the network error dialog. Every broadcast then reads the current SSID, and a
	         * connectivity broadcast that carries network info shows the same dialog when the SSID
	         * lacks the expected prefix.
	         */
	        public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	        	
	
			@Override
	        public void onReceive(Context context, Intent intent) { 
	 
				 String action = intent.getAction();
			        Bundle bundle = intent.getExtras();
			        
			        if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			            ConnectivityManager localConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			            NetworkInfo localNetworkInfo = localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();
			            if(localNetworkInfo != null) {
			                if(localNetworkInfo.isConnected()) {
								
								
							}
			                
			            }else{
			            	// Only the flag is cleared; the record buttons are not redrawn here.
			            	isRecording=false;
			            	Logger.i("mSetting_result", "---------mErorrDialog---------55555555555555");	
			            	mErorrDialog(true);
			            }
			        }  
			        
	        	manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                ConnectivityManager connmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info2 = connmanager.getActiveNetworkInfo();
                // getSSID wraps UTF-8 names in double quotes, so they are removed before the
                // prefix check.
                wifi_ssid = manager.getConnectionInfo().getSSID().toString().replace("\"","");
			            
              if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(info != null){
                int wifiState = manager.getWifiState();
                String infoname = info.getExtraInfo();
                NetworkInfo.State state = info.getState();
                String name = state.name();
                Logger.i("manager", "getParcelableExtra--------------" + wifiState);
                Logger.i("manager", "getParcelableExtra--------------" + infoname);
                Logger.i("manager", "getParcelableExtra--------------" + state + "----" + name);
                if(!wifi_ssid.contains("INNOVV_")){
                	Logger.i("mSetting_result", "---------mErorrDialog---------55555555555555");	
                	mErorrDialog(true);
                }
                
               
              } 
              }
	        }
	     }
     /**
      * Sends two custom commands, "3005" and "3006", built from Util.getTime1 and Util.getTime2,
      * on a worker thread; the replies are only logged.
      */
     public void Syn_time()
 	 	{
	    	new Thread(new Runnable() {
				
					@Override
					public void run() {
						Calendar c = Calendar.getInstance();
			    	    int year = c.get(Calendar.YEAR);
			    	    int month = (c.get(Calendar.MONTH)+1);
			    	    int day = c.get(Calendar.DAY_OF_MONTH);
			    	    int hour = c.get(Calendar.HOUR);
			    	    int minute = c.get(Calendar.MINUTE);
			    	    int second = c.get(Calendar.SECOND);
			    	    String time1 = NVTKitModel.customFunctionForCommand(
			    	    		Util.Set_cmdStr("3005", Util.getTime1()));
			    	    String time2 = NVTKitModel.customFunctionForCommand(
			    	    		Util.Set_cmdStr("3006", Util.getTime2()));
			    	    Logger.i("syn_time","----"+Util.getTime1()+"----"+Util.getTime2()+time1+"--"+time2);
					}
				}).start();
 	 	}
	    
}
