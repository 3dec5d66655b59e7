/*
 * Lists nearby Wi-Fi networks and joins a chosen one, remembering its password per SSID in a small
 * file. While resumed, a background loop starts a scan every 5 s, and a one-shot receiver rebuilds
 * the list from each result. Tapping a network shows a password dialog prefilled from the saved
 * file. OK adds and enables a `WifiConfiguration` and registers a connection receiver, which
 * starts a polling thread that waits for the join, checks the device heartbeat and saves password
 * and security. The WPS button runs a parallel path that ends in `onWpsCallback`. The flags
 * `isReg` and `isConnReg` record receiver registration, and `setLoading` owns the progress dialog.
 */
package com.tortetec.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.maple.innovv.R;
import com.tortetec.devicelist.DeviceInfo;
import com.tortetec.devicelist.DeviceScanAdapter;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;
import com.tortetec.util.WifiAPUtil;
import com.tortetec.util.WifiListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceScanActivity extends Activity implements WifiListener {
    private static final String TAG = "MainActivity";
    Button buttonScan, buttonWps;
    WifiManager mWifiManager;
    DeviceScanAdapter mCustomListAdapter;
    private ProgressDialog pausedialog;
    /**
     * True while `pausedialog` is showing. It changes only inside `setLoading`'s UI-thread
     * runnable.
     */
    private boolean isLoading = false;
    /**
     * `isScan` keeps the `onResume` scan loop running. `isReg` and `isConnReg` let `onPause` and
     * `onDestroy` unregister only receivers that are registered.
     */
    boolean isScan = false, isReg = false, isConnReg = false;
    /**
     * `device` is the tapped SSID that the connection receiver waits for. The other three hold
     * what is written to the per-SSID file after a successful join.
     */
    String device = null, device_ssid = null, device_pwd = null, device_cap = null;
    int size = 0;
    ArrayList<DeviceInfo> deviceInfo_list = new ArrayList<>();
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // For any other action the list is not rebuilt, but `initAllList` still runs and the
            // receiver is still unregistered.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> mScanResults = mWifiManager.getScanResults();
                deviceInfo_list.clear();
                for (int i = 0; i < mScanResults.size(); i++) {
                    // Maps the raw RSSI into 5 buckets, giving a level from 0 to 4.
                    int level = WifiManager.calculateSignalLevel(mScanResults.get(i).level, 5);
                    DeviceInfo info = new DeviceInfo(mScanResults.get(i).SSID, null, level, getScanResultSecurity(mScanResults.get(i)));
                    deviceInfo_list.add(info);
                }
            }
            initAllList();
            // One delivery per registration: `wifiScan` and the scan button register again before
            // each `startScan`.
            unregisterReceiver(mWifiScanReceiver);
            isReg = false;
        }

    };

    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // `getSSID` reports the name wrapped in quotes, so the tapped SSID is quoted before
            // comparing. For example, device `cam` must match `"cam"`. A broadcast about another
            // network only logs and returns, and the receiver stays registered.
            if (device != null && wifiInfo.getSSID().equals("\"" + device + "\"")) {

                Log.e("mConnectionReceiver", "" + wifiInfo.getSSID());
                // Unregistering first stops later state-change broadcasts from starting a second
                // polling thread.
                unregisterReceiver(mConnectionReceiver);
                isConnReg = false;
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isRun = true;
                        int fail_count = 0;
                        // Polls every 500 ms. `fail_count` is never reset, so ten DISCONNECTED
                        // samples, not necessarily in a row, end the loop with a failure toast.
                        while (isRun) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                            SupplicantState supState = wifiInfo.getSupplicantState();
                            if (supState.equals(SupplicantState.DISCONNECTED)) {
                                Log.e("mConnectionReceiver", supState + " ");
                                fail_count++;
                                if (fail_count >= 10) {
                                    isRun = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DeviceScanActivity.this, "WIFI connection fail", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }

                            // Being connected ends the loop whatever the heartbeat returns. A null
                            // heartbeat means the joined network did not answer as the expected
                            // device.
                            if (networkInfo.isConnectedOrConnecting()) {
                                isRun = false;
                                String ack_heartbeat = NVTKitModel.devHeartBeat();
                                if (ack_heartbeat == null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DeviceScanActivity.this, "WIFI connected, but NOT NVT_DEVICE!!", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    Log.e("ack_heartbeat", " OK device");
                                    // Both branches write the same entry. For example, password
                                    // `abc` with `PSK` security is stored as `abcqwerqwerPSK`
                                    // under the SSID's file name.
                                    File file = deviceListFile(device_ssid);
                                    if (file != null && file.exists()) {
                                        file.delete();
                                        writeDataToFile(device_ssid, device_pwd + "qwerqwer" + device_cap);
                                    } else {
                                        writeDataToFile(device_ssid, device_pwd + "qwerqwer" + device_cap);
                                    }
                                    Log.e("ack_heartbeat", "saved " + device_ssid);
                                }
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on every way out of the loop, so the dialog opened by OK is
                        // always closed here.
                        setLoading(false);

                    }
                });
                t.start();

            } else {
                Log.e("mConnectionReceiver", device + " not connect to " + wifiInfo.getSSID());
                return;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            Toast.makeText(getApplicationContext(), "wifi is disabled.,.making it enabled", Toast.LENGTH_LONG).show();
            // Wi-Fi is switched on before any scan, since `startScan` needs it enabled.
            mWifiManager.setWifiEnabled(true);
        }

        buttonScan = (Button) findViewById(R.id.button_scan);
        buttonScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Does the same as `wifiScan`, so a manual scan goes through the same one-shot
                // receiver.
                registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                isReg = true;
                mWifiManager.startScan();
            }
        });

        buttonWps = (Button) findViewById(R.id.button_wps);
        buttonWps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the dialog, then polls `mWpsComplete` once a second up to 30 times. Only
                // on timeout does this thread stop WPS and close the dialog; otherwise
                // `onWpsCallback` handles it.
                WifiAPUtil.startWps();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(true);
                    }
                });

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        while (count < 30) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            count++;
                            if (WifiAPUtil.mWpsComplete) {
                                break;
                            }
                        }
                        if (!WifiAPUtil.mWpsComplete) {
                            WifiAPUtil.stopWps();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setLoading(false);
                                    Toast.makeText(getApplicationContext(), "WPS Timeout!!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                });
                t.start();

            }
        });
    }

    @Override
    protected void onResume() {
        // The new `WifiAPUtil` is given this activity both as a context and as the `WifiListener`
        // whose `onWpsCallback` it can call.
        new WifiAPUtil(this, this);
        super.onResume();
        isScan = true;
        // Scans immediately, then every 5 s. `onPause` clears `isScan`, so the loop exits after
        // its current sleep.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isScan) {
                    wifiScan();
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isScan = false;
        // The scan receiver clears `isReg` itself after each result, so this skips unregistering
        // when no scan is pending.
        if (isReg) {
            unregisterReceiver(mWifiScanReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A join still waiting for its network ends with the screen.
        if (isConnReg) {
            unregisterReceiver(mConnectionReceiver);
        }
        // The check avoids dismissing when no dialog was ever shown and `pausedialog` is still
        // null.
        if (isLoading) {
            pausedialog.dismiss();
        }
    }

    private void wifiScan() {
        registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        isReg = true;
        mWifiManager.startScan();
    }

    private void initAllList() {

        // An empty scan result leaves the previous adapter and click listener in place.
        if (!deviceInfo_list.isEmpty()) {
            final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            final ListView listView = (ListView) findViewById(R.id.custom_list);
            mCustomListAdapter = new DeviceScanAdapter(this, deviceInfo_list);
            listView.setAdapter(mCustomListAdapter);
            // The adapter receives the quoted SSID of the current connection.
            mCustomListAdapter.setSSID(wifiInfo.getSSID());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    final DeviceInfo deviceInfo = (DeviceInfo) listView.getItemAtPosition(position);
                    // Set on tap, before OK, so even a cancelled dialog changes which SSID the
                    // connection receiver would accept.
                    device = deviceInfo.SSID;
                    AlertDialog.Builder editDialog = new AlertDialog.Builder(DeviceScanActivity.this);
                    editDialog.setTitle("Device = " + deviceInfo.SSID + ", Enter Password");
                    final EditText editText = new EditText(DeviceScanActivity.this);
                    // stored entry is "<password>qwerqwer<security>"
                    String parts[] = readDataFromFile(device).split("qwerqwer");
                    Log.e("MainActivity", " 1 " + device);
                    String pwd = parts[0];
                    editText.setText(pwd);
                    editDialog.setView(editText);
                    editDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLoading(true);
                            device_ssid = deviceInfo.SSID;
                            // Appending an empty string turns the `Editable` into a `String`.
                            device_pwd = editText.getText() + "";
                            device_cap = deviceInfo.CAPBILITIES;

                            final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                            List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();

                            // Each saved configuration matching the currently connected SSID is
                            // removed and the list saved, so that network is forgotten before the
                            // new one is added.
                            if (wifiInfo.getSSID() != null && list != null) {
                                for (WifiConfiguration i : list) {
                                    if (i.SSID != null && i.SSID.equals(wifiInfo.getSSID())) {
                                        mWifiManager.removeNetwork(i.networkId);
                                        mWifiManager.saveConfiguration();
                                    }
                                }
                            }

                            WifiConfiguration conf = new WifiConfiguration();
                            // `WifiConfiguration` expects a plain-text SSID in double quotes.
                            conf.SSID = "\"" + deviceInfo.SSID + "\"";

                            // The cases match the three values `getScanResultSecurity` returns.
                            // PSK sets only the passphrase, and WEP uses key slot 0 with a 40-bit
                            // group cipher.
                            switch (deviceInfo.CAPBILITIES) {
                                case "WEP":
                                    Log.e("WEP", "WEP");
                                    conf.wepKeys[0] = "\"" + editText.getText() + "\"";
                                    conf.wepTxKeyIndex = 0;
                                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                                    break;
                                case "PSK":
                                    Log.e("PSK", "PSK");
                                    conf.preSharedKey = "\"" + editText.getText() + "\"";
                                    break;
                                case "Open":
                                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                    break;
                            }

                            // The receiver is registered before the network is added and enabled,
                            // so the state change caused by the join is not missed.
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                            registerReceiver(mConnectionReceiver, intentFilter);
                            isConnReg = true;
                            int netId = mWifiManager.addNetwork(conf);
                            // Passing true disables the other configured networks, so the device
                            // attempts this one. A refused network (-1) brings no state change.
                            if (netId == -1 || !mWifiManager.enableNetwork(netId, true)) {
                                // Undoes the registration and the dialog, since no state change
                                // will arrive for this attempt.
                                unregisterReceiver(mConnectionReceiver);
                                isConnReg = false;
                                setLoading(false);
                                Toast.makeText(DeviceScanActivity.this, "WIFI connection fail", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    editDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    editDialog.show();
                }
            });

        }
    }

    /**
     * Searches the array from the end, so `PSK` wins over `WEP`. For example,
     * `[WPA2-PSK-CCMP][ESS]` gives `PSK`, `[WEP][ESS]` gives `WEP`, and `[ESS]` gives `Open`.
     */
    private String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        final String[] securityModes = {"WEP", "PSK"};
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "Open";
    }

    /**
     * Runs on the UI thread, so background threads may call it. Opening while a dialog is already
     * shown does nothing, so repeated opens never stack dialogs. Closing always dismisses
     * `pausedialog`.
     */
    private void setLoading(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    if (isLoading == false) {
                        pausedialog = ProgressDialog.show(DeviceScanActivity.this, "Processing", "Please wait...", true);
                        isLoading = true;
                    }
                } else {
                    isLoading = false;
                    pausedialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns null when the name resolves outside `Util.device_list_path` or canonicalising fails.
     * For example, `cam` is accepted, while `../cam` resolves outside and is rejected.
     */
    private File deviceListFile(String filename) {
        final File file = new File(Util.device_list_path, filename);
        try {
            String basePath = new File(Util.device_list_path, ".").getCanonicalPath();
            // The trailing separator stops a sibling directory that shares the base name as a
            // prefix from passing the `startsWith` check.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When no file is allowed, nothing is written. Data is written in the platform default
     * charset, and write errors are only printed.
     */
    private void writeDataToFile(String filename, String data) {
        final File fileWithinMyDir = deviceListFile(filename);
        if (fileWithinMyDir == null) {
            return;
        }
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(fileWithinMyDir);
            fout.write(data.getBytes());
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without line breaks. A missing file, a refused name or any read error gives
     * an empty string.
     */
    private String readDataFromFile(String filename) {
        final File file = deviceListFile(filename);
        if (file == null) {
            return "";
        }
        FileInputStream fis;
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
            return "";
        }
    }

    /**
     * Three outcomes: `WPS onSucceeded` starts verification, `WPS onStarted` keeps the dialog, and
     * any other message closes it with a failure toast.
     */
    @Override
    public void onWpsCallback(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        if (msg.equals("WPS onSucceeded")) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    boolean isSuccess = true;
                    // Stops as soon as a heartbeat answers, checking once a second before giving
                    // up.
                    while (NVTKitModel.devHeartBeat() == null) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        count++;
                        if (count > (15 * 3)) {
                            isSuccess = false;
                            break;
                        }
                    }
                    if (isSuccess == false) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "WPS Fail!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.e("ack_heartbeat", " OK device");
                        // The app session is opened around the SSID query and closed after the
                        // entry is saved. The passphrase comes from the result's `passphrase` key.
                        NVTKitModel.devAPPSessionOpen();
                        Map result = NVTKitModel.qrySSID();
                        final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        // Quotes are stripped so the file name matches the unquoted scan SSID that
                        // the password dialog later reads.
                        String ssid = wifiInfo.getSSID().replaceAll("\"", "");
                        String pwd = result.get("passphrase").toString();
                        File file = deviceListFile(ssid);
                        if (file != null && file.exists()) {
                            file.delete();
                            // WPS joins are always stored with `PSK` as their security.
                            writeDataToFile(ssid, pwd + "qwerqwerPSK");
                        } else {
                            writeDataToFile(ssid, pwd + "qwerqwerPSK");
                        }
                        Log.e("ack_heartbeat", "saved " + ssid);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "WPS OK!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        NVTKitModel.devAPPSessionClose();
                    }
                    // The dialog is hidden only after saving or failure (up to about 46 s).
                    setLoading(false);
                }
            });
            t.start();
        } else if (msg.equals("WPS onStarted")) {
            //don't set Loading(false)
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                    Toast.makeText(getApplicationContext(), "WPS Fail!!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
