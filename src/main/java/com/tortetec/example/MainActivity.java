/*
 * Shows a home screen with three buttons sized from the screen width, and a list of saved devices
 * rebuilt on every resume from the files in Util.device_list_path, one device per file. Tapping an
 * entry offers Connect or Delete. Delete removes the file, any matching saved Wi-Fi networks and
 * the row. Connect runs on a worker thread and may move the device onto the phone's hotspot
 * through a fixed series of NVTKitModel calls before opening VideoActivity. A polling loop, kept
 * alive by isActive, passes the current SSID to the adapter each second, and setLoading lets any
 * thread show or hide one progress dialog.
 */
package com.tortetec.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.devicelist.DeviceInfo;
import com.tortetec.devicelist.DeviceListAdapter;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.FinishScanListener;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;
import com.tortetec.util.WifiAPUtil;
import com.tortetec.util.WifiListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements WifiListener only through the empty onWpsCallback; the activity is handed over as the
 * listener when WifiAPUtil is constructed in onCreate.
 */
public class MainActivity extends Activity implements WifiListener {
    private static final String TAG = "MainActivity";
    private TextView button_device_scan;
    private Button button_help;
    private Button button_local_file;
	/**
	 * Replaced by initAllList on each resume that finds entries. The polling thread and the Delete
	 * action use it, so it stays null until a non-empty list has been shown.
	 */
	DeviceListAdapter mCustomListAdapter;
    /**
     * SSID of the entry last tapped. The Connect worker and mConnectionReceiver compare it,
     * wrapped in double quotes, with WifiInfo.getSSID().
     */
    String device;
    WifiManager mWifiManager;
    /**
     * Cleared and refilled in onResume; the adapter is built over this same list object.
     */
    ArrayList<DeviceInfo> deviceInfo_list = new ArrayList<DeviceInfo>();
    /**
     * Read and written only inside setLoading's UI-thread runnable, so a second request to show
     * the dialog while it is up is ignored.
     */
    private boolean isLoading=false;
    /**
     * Read from the device before the hotspot switch and handed to checkDeviceConnect so the
     * device can be found again on the hotspot.
     */
    String device_mac;
    private ProgressDialog pausedialog;
    /**
     * Keeps the SSID polling loop running. onPause sets it false, ending the loop after its
     * current sleep, and initAllList sets it true before starting a new loop.
     */
    private boolean isActive=true;
    /**
     * Runs once per creation: starts WifiAPUtil with this activity as listener, checks the local
     * folder through Util, asks for Wi-Fi to be turned on, and sizes and wires the three buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) { 

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Constructed only for its side effects; the reference is not kept.
        new WifiAPUtil(getApplicationContext(), this);
        Util.checkLocalFolder();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is only requested here; nothing waits for the radio to come up.
        if (!mWifiManager.isWifiEnabled()) {
            Toast.makeText(getApplicationContext(), "WIF is Disabled , Making it Enabled", Toast.LENGTH_LONG).show();
            mWifiManager.setWifiEnabled(true);
        }
        // Button sizes come from the raw screen width. On a 1080-pixel-wide screen each square
        // button is 1080/6 = 180 px, and the scan label gets 1080/25 = 43 (integer division)
        // passed to setTextSize.
        int screen_width =  Resources.getSystem().getDisplayMetrics().widthPixels;
        button_help = (Button) findViewById(R.id.button_help);
        button_help.getLayoutParams().width= screen_width/6;
        button_help.getLayoutParams().height= screen_width/6;
        button_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens MapVideoActivity with a fixed file under IPCAM/MOVIE in external storage,
                // passed as the url and name extras.
                Intent intent = new Intent(MainActivity.this, MapVideoActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putString("url", Environment.getExternalStorageDirectory().toString()+ "/IPCAM/MOVIE"+"/2017_0819_035957_002.MOV");
            	bundle.putString("name", "2017_0819_035957_002.MOV");
            	intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        button_local_file = (Button) findViewById(R.id.button_local_file);
        button_local_file.getLayoutParams().width= screen_width/6;
        button_local_file.getLayoutParams().height= screen_width/6;
        button_local_file.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, LocalFileActivity.class);
                startActivity(intent);
            }
        });
        button_device_scan = (TextView) findViewById(R.id.button_device_scan);
        button_device_scan.setTextSize(screen_width/25);
        button_device_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, DeviceScanActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the SSID polling loop started by initAllList finish at its next check.
        isActive=false;
    }

    /**
     * Rebuilds the saved-device list from disk every time the activity returns, so files added or
     * removed since the last visit are reflected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Stops the heartbeat socket each time this screen comes back to the front, before the
        // list is rebuilt.
        SocketHBModel.stopSocketHB();
        // Clearing first keeps entries from being duplicated across resumes.
        deviceInfo_list.clear();
        File dirFiles = new File(Util.device_list_path);
        // list() is null when the folder is missing or cannot be read.
        if (dirFiles.list() == null) {
        } else {
            // Each file in the folder holds one saved device

            for (String strFile: dirFiles.list()) {
                // Content is split on the separator string. For example, content "pass1qwerqwer5"
                // gives pwd "pass1" and cap "5". Content without the separator, including the ""
                // returned on a read failure, yields a single piece, so parts[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] parts= readDataFromFile(strFile).split("qwerqwer");
                // The file name itself is the SSID.
                String ssid = strFile;
                String pwd = parts[0];
                String cap = parts[1];
                // The third argument is 0 for every saved entry.
                DeviceInfo info = new DeviceInfo(ssid,pwd,0,cap);
                deviceInfo_list.add(info);
            }
            // Reached whenever the folder can be listed; with an empty folder it is still called,
            // but initAllList does nothing for an empty list.
            initAllList();
        }
    }

    /**
     * Binds the ListView to a new adapter, wires the Connect/Delete dialog to item taps, and
     * starts the SSID polling thread. It does all of this only when there is at least one entry.
     */
    private void initAllList() {
        if (!deviceInfo_list.isEmpty()) {
            final ListView listView = (ListView) findViewById(R.id.custom_list);
            mCustomListAdapter = new DeviceListAdapter(this, deviceInfo_list);
            listView.setAdapter(mCustomListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                    // Reads the tapped entry back from the ListView. It is stored in a field so
                    // that the Connect worker sees it.
                    DeviceInfo deviceInfo = (DeviceInfo) listView.getItemAtPosition(position);
                    device = deviceInfo.SSID;



                    AlertDialog.Builder editDialog = new AlertDialog.Builder(MainActivity.this);
                    editDialog.setTitle("Device = " + deviceInfo.SSID + ", Connect or Delete?");
                    editDialog.setPositiveButton("Connect", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // All Connect work runs on a new thread, and every dialog and toast
                            // inside it is posted back with runOnUiThread.
                            Thread t = new Thread(new Runnable() {
								@Override
								public void run() {

		                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		                            // getSSID() returns the name in double quotes, so device is
		                            // wrapped the same way; e.g. device MyCam matches "\"MyCam\"".
		                            // The hotspot offer appears only when the phone is already on
		                            // the device's network.
		                            if(device!=null && wifiInfo.getSSID().equals("\""+device+"\"")){
		                            	// Built on the worker and shown later through
		                            	// runOnUiThread. When the hotspot state is anything but
		                            	// disabled, the dialog is never shown and the tap has no
		                            	// further effect.
		                            	AlertDialog.Builder editDialog = new AlertDialog.Builder(MainActivity.this);
		                                // it should connect by softap .
		                                if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {

	                                    	editDialog.setTitle("Change to Hotspot Mode?");

	                                        editDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
	                                            @Override
	                                            public void onClick(DialogInterface arg0, int arg1) {
	                                            	// The progress dialog covers the whole switch. A
	                                            	// failed heartbeat and both outcomes of
	                                            	// checkDeviceConnect each call setLoading(false).
	                                            	setLoading(true);
	                                                Thread t = new Thread(new Runnable() {
													@Override
													public void run() {
														// A null reply means the device did not answer, and
														// the switch stops here with a toast.
														String ack_heartbeat = NVTKitModel.devHeartBeat();
		                                                if (ack_heartbeat == null) {
		                                                	setLoading(false);
		                                                	runOnUiThread(new Runnable() {
																@Override
																public void run() {
				                                                    Toast.makeText(MainActivity.this, "CAN NOT CONNECT!!", Toast.LENGTH_LONG).show();
																}
		                                                	});
		                                                } else {

		                                                    // A session is opened before the capability query is
		                                                    // sent.
		                                                    NVTKitModel.devAPPSessionOpen();
		                                                    String DeviceCapForTVOut = NVTKitModel.qryDeviceCapForTVOut();
		                                                    if (DeviceCapForTVOut != null) {
		                                                    	// Example: "8" is binary 1000, so (8>>3)&1 = 1 and
		                                                    	// isMacHotSpotAble becomes false; "4" gives 0 and
		                                                    	// true. A null reply leaves the flag unchanged, and
		                                                    	// non-numeric text makes parseInt throw
		                                                    	// NumberFormatException.
		                                                    	if(((Integer.parseInt(DeviceCapForTVOut) >> 3) & 0x01)==1){
		                                                    		// bit 3 set: device supports IP-based hotspot
		                                                    		NVTKitModel.isMacHotSpotAble=false;
		                                                    		Log.e("MainActivity","ip hotspot ok");
		                                                    	}else{
		                                                    		// otherwise: MAC-based hotspot
		                                                    		NVTKitModel.isMacHotSpotAble=true;
		                                                    		Log.e("MainActivity","mac hotspot ok");
		                                                    	}
		                                                    }
		                                                    // Read while the device is still reachable on its
		                                                    // own network, for use in checkDeviceConnect below.
		                                                    device_mac=NVTKitModel.getDeviceMac();

		                                                    try {
		                                                    	// The device receives the hotspot's SSID and
		                                                    	// password, then station mode, then a reconnect
		                                                    	// command, each followed by a 500 ms pause. An
		                                                    	// interrupt during any pause skips the rest of this
		                                                    	// block.
		                                                    	NVTKitModel.send_hotspot_ssid_pwd(NVTKitModel.getWifiApSSID(),NVTKitModel.getWifiApPWD());
		                                                        Thread.sleep(500);
		                                                        NVTKitModel.set_station_mode(true);
		                                                        Thread.sleep(500);

		                                                        NVTKitModel.netReConnect();

		                                                        Thread.sleep(500);

		                                                    } catch (InterruptedException e1) {
		                                                        e1.printStackTrace();
		                                                    }

		                                                    try {
		                                                        // One more 500 ms pause before the phone's hotspot
		                                                        // is turned on, making 4 × 500 = 2000 ms of pauses
		                                                        // after the credentials are sent.
		                                                        Thread.sleep(500);
		                                                    } catch (InterruptedException e1) {
		                                                        e1.printStackTrace();
		                                                    }

		                                                    // Turns on the phone's hotspot with a null
		                                                    // configuration. The result is only logged; the
		                                                    // device check below runs either way.
		                                                    boolean isSuccess = NVTKitModel.setWifiApEnabled(null, true);
		                                                    Log.e("isSuccess", "is AP Success " + isSuccess);
		                                                    // Waits up to 30 × 1000 = 30000 ms for the device
		                                                    // with device_mac. The listener gets its IP, and
		                                                    // null is handled as a timeout.
		                                                    NVTKitModel.checkDeviceConnect(device_mac, 30 * 1000, new FinishScanListener() {
		                                                        @Override
		                                                        public void onDeviceConnect(String device_ip) {
		                                                            if (device_ip == null) {
		                                                                Log.e("MainActivity","timeout!!");
		                                                                // On timeout the hotspot is turned off again and the
		                                                                // device IP falls back to Util.default_ip.
		                                                                NVTKitModel.setWifiApEnabled(null, false);
		                                                                Util.setDeciceIP(Util.default_ip);
		                                                                setLoading(false);
		                                                                runOnUiThread(new Runnable() {
																					@Override
																					public void run() {
								                                                        Toast.makeText(MainActivity.this, "SWITCH FAIL!!", Toast.LENGTH_LONG).show();
																					}
		                                                                });
		                                                            } else {
		                                                                // Stores the reported address before the session
		                                                                // calls below run.
		                                                                Util.setDeciceIP(device_ip);

		                                                                Log.e("MainActivity", "switch to AP mode, device new ip = " + device_ip);
		                                                                // The session open and heartbeat run on their own
		                                                                // thread, and join() holds this callback until they
		                                                                // return, so VideoActivity starts only after both
		                                                                // have finished.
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
																		} catch (InterruptedException e3) {
																			e3.printStackTrace();
																		}
		                                                                setLoading(false);
		                                                                Intent intent = new Intent(MainActivity.this, VideoActivity.class);
		                                                                startActivity(intent);
		                                                                        }
		                                                                }
		                                                    });
		                                                }
													}
		                                                });
										                       // The worker runs off the UI thread, so the progress dialog
										                       // shows while the device switches.
										                       t.start();
	                                            }
	                                        });
	                                        editDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
	                                            @Override
	                                            public void onClick(DialogInterface arg0, int arg1) {
	                                            	Thread t = new Thread(new Runnable() {
														@Override
														public void run() {
														}
		                                            });
										                       t.start();
										                       try {
																t.join();
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
										                    // Declining opens VideoActivity with the Living
										                    // extra set to Video and leaves the device on its
										                    // own network.
										                    Intent intent = new Intent(MainActivity.this, VideoActivity.class);
										                    intent.putExtra("Living", "Video");
	                                                        startActivity(intent);
	                                            }
	                                        });
	                                        // The dialog is built on the Connect worker, so
	                                        // showing it is posted to the UI thread.
	                                        runOnUiThread(new Runnable() {
												@Override
												public void run() {
			                                        editDialog.show();
												}
		                                    });
	                                        
		                                }

		                            } else {
		                            	// The phone is not on the tapped device's network, so the
		                            	// user gets a toast and is sent to the scan screen
		                            	// instead.
		                            	runOnUiThread(new Runnable() {
											@Override
											public void run() {
				                                Toast.makeText(MainActivity.this, "Connect Device First!!", Toast.LENGTH_SHORT).show();
				                                Intent intent = new Intent(MainActivity.this, DeviceScanActivity.class);
				                                startActivity(intent);
											}
				                        });
		                            }
								}
                            });
                            t.start();
                        }
                    });
                    editDialog.setNegativeButton("Delete",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                	        // Looks the entry up again at the same position, since the listener
                	        // captured only position.
                	        DeviceInfo deviceInfo = (DeviceInfo) listView.getItemAtPosition(position);
	                        // Deleting the file named after the SSID keeps the entry from coming
	                        // back on the next resume.
	                        File file2 = new File(Util.device_list_path+"/"+deviceInfo.SSID);
	                        file2.delete();
	             
	                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
	                        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
	                        // Removes every saved network whose SSID equals the deleted
	                        // device's, in the quoted form the saved networks use.
	                        if(wifiInfo.getSSID()!=null && list!=null) {
		                        // Every saved network whose SSID equals the deleted device's is
		                        // removed, and the configuration is saved after each removal.
		                        for( WifiConfiguration i : list ) {
		                        if(i.SSID != null && i.SSID.equals("\"" + deviceInfo.SSID + "\"")) {
		                              mWifiManager.removeNetwork(i.networkId);

		                              mWifiManager.saveConfiguration();
		                             }
		                        }
	                        }
	                        // The dialog callback already runs on the UI thread, so this removes
	                        // the row by position right away.
	                        runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
            	                    mCustomListAdapter.removeItem(position);
            	                    mCustomListAdapter.notifyDataSetChanged();
                                }
	                        });

                        }
                    });
                    editDialog.show();
               
                }
            });
            // Set before starting the loop, so a loop created after onPause has cleared the flag
            // still runs.
            isActive = true;
            Thread t =new Thread(new Runnable() {
				@Override
				public void run() {
					
			        // Each pass reads the SSID (an empty string when null), hands it to the
			        // adapter, asks the list to redraw, then sleeps 1000 ms. Every resume with
			        // entries starts another loop. The loops share isActive, so onPause ends them
			        // at their next check unless a resume has set it true again.
			        while(isActive){
			            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			            String ssid = wifiInfo.getSSID()==null ? "":wifiInfo.getSSID();
			            mCustomListAdapter.setSSID(ssid);
			            runOnUiThread(new Runnable() {
							@Override
							public void run() {
					            mCustomListAdapter.notifyDataSetChanged();
							}
			            });
			            try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			        }
				}
			});
            t.start();
        }
        
       
    }
    /**
     * On a broadcast, checks that the phone is on the tapped device's network. On a match it
     * unregisters itself and polls the link from a worker thread; otherwise it only logs the
     * mismatch.
     */
    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if(device!=null && wifiInfo.getSSID().equals("\""+device+"\"")) {

                Log.e("mConnectionReceiver", "" + wifiInfo.getSSID());
                // Unregistered at once on a match, so repeated broadcasts start no further polling
                // threads.
                unregisterReceiver(mConnectionReceiver);
                Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
                        // Polls every 500 ms. Each DISCONNECTED reading adds to fail_count, which
                        // is never reset, and the tenth such reading ends the loop with a failure
                        // toast; ten consecutive readings take about 10 × 500 = 5000 ms.
                        boolean isRun=true;
                        int fail_count = 0;
                        while(isRun){
                            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                            SupplicantState supState = wifiInfo.getSupplicantState();
                            if (supState.equals(SupplicantState.DISCONNECTED)){
                                Log.e("mConnectionReceiver",supState+ " ");
                                fail_count++;
                                if(fail_count>=10){
                                    isRun=false;
                                    runOnUiThread(new Runnable() {
										@Override
										public void run() {
			                                Toast.makeText(MainActivity.this, "WIFI connection fail", Toast.LENGTH_LONG).show();
										}
                                    });
                                }
                            }
                            // A connected or connecting network ends the loop after this pass. The
                            // heartbeat then decides between an error toast and VideoActivity.
                            if (networkInfo.isConnectedOrConnecting()) {
                                isRun=false;
                                String ack_heartbeat = NVTKitModel.devHeartBeat();
                                if (ack_heartbeat == null){
                                	runOnUiThread(new Runnable() {
										@Override
										public void run() {
                                        Toast.makeText(MainActivity.this, "WIFI connected, but NOT NVT_DEVICE!!", Toast.LENGTH_LONG).show();
										}
                                	});
                                
                                }else {
                                    // go to VideoActivity
                                    Log.e("ack_heartbeat"," OK device");
                                    Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                                    startActivity(intent);
                                }
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
					}
                });
                t.start();

            }else{
                Log.e("mConnectionReceiver",device+" not connect to "+wifiInfo.getSSID() );

            }
        }
    };
    /**
     * Joins the file's lines with no separator, so line breaks are dropped: lines "ab" and "cd"
     * give "abcd". Returns an empty string when opening or reading fails.
     */
    private String readDataFromFile(String filename) {
        File file = new File(Util.device_list_path,filename);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Posts to the UI thread so worker threads can call it. A show request is ignored while
     * isLoading is true. A hide request always clears the flag and dismisses pausedialog, so it
     * expects a dialog to have been shown before.
     */
    private void setLoading(final boolean isOpen) {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
			        if (isOpen) {
			            if (!isLoading) {
			                pausedialog = ProgressDialog.show(MainActivity.this, "Processing","Please wait...", true);
			                isLoading=true;
			            }
			        } else {
			            isLoading = false;
			            pausedialog.dismiss();        			
			        }
			    }
    	});
    }
	/**
	 * Required by WifiListener; WPS messages are ignored here.
	 */
	@Override
	public void onWpsCallback(String msg) {
		
	}
	/**
	 * With the phone's hotspot enabled, a worker removes the Wi-Fi event listener. If the device
	 * answers a heartbeat, the worker turns station mode off and sends a reconnect, with 500 ms
	 * pauses, then turns the hotspot off and restores Util.default_ip under the progress dialog.
	 * Otherwise the calling thread waits in join() while a worker closes the app session if the
	 * device answers.
	 */
	private void closeHotspot() {
	    if(NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)){
	    	setLoading(true);
	        new Thread(new Runnable() {
				@Override
				public void run() {
			        // test device 
			    	NVTKitModel.removeWifiEventListener();
			        if (NVTKitModel.devHeartBeat() == null) {
			        }
			        else{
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
			        }
			        // Runs whether or not the heartbeat answered, so the hotspot is turned off
			        // even when the device cannot be reached.
			        NVTKitModel.setWifiApEnabled(null,false);
			        Util.setDeciceIP(Util.default_ip);
			        setLoading(false);
				}
	        }).start();
	    }else{
            Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
                    if (NVTKitModel.devHeartBeat() != null) {
                        NVTKitModel.devAPPSessionClose();
                    }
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
	 * Multiplies by the display density: 10 dp at density 2.0 gives 20 px.
	 */
	public static float pxFromDp(final float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
