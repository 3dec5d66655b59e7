package com.tortetec.nvtkit;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tortetec.cpwb.KTApplication;
import com.tortetec.cpwb.Logger;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.util.FileItem;
import com.tortetec.util.FinishScanListener;
import com.tortetec.util.ParseResult;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's link to the dash camera. Every member is static; the constructor only re-binds the
 * context and the handler.
 *
 * Commands are HTTP GETs to http://<Util.getDeciceIP()>/?custom=1&cmd=N, with &par=X or &str=X.
 * The camera answers in XML:
 * - a plain command: <Function><Cmd>N</Cmd><Status>0</Status><Value>...</Value></Function>,
 *   Status 0 = ok, negative = error; some replies carry more leaves (takePhoto: FREEPICNUM);
 * - a list: <LIST>...</LIST>: the file list (<ALLFile><File><NAME/><FPATH/><SIZE/><TIMECODE/>
 *   <TIME/><ATTR/></File>...), the status query (<Cmd>key</Cmd><Status>value</Status> pairs), the
 *   movie size list (<Size><Index/><Name/></Size>...), the live-view links (MovieLiveViewLink,
 *   PhotoLiveViewLink), the SSID query (ssid, passphrase) and a GPS track (<GPSFMT/> then
 *   <GPS><Valid/><Lat/><Lng/></GPS>...).
 * A String call answers null when the camera did not answer or did not answer Status 0; set calls
 * answer "success" otherwise (devHeartBeat and customFunctionForCommand: see there).
 * Events arrive over the event link (SocketHBModel) and go to the listener handler and to the
 * constructor's handler (once when both are the same handler), as msg.obj Strings.
 */
public class NVTKitModel {

    private static final String TAG = "NVTKitModel";

    // Command numbers the app's own code names (settings; each is also its status key).
    public static final int CMD_PHOTO_SIZE = 1002;
    public static final int CMD_RECORD = 2001;
    public static final int CMD_MOVIE_SIZE = 2002;
    public static final int CMD_CYCLIC_REC = 2003;
    public static final int CMD_MOVIE_EV = 2005;
    public static final int CMD_MOVIE_AUDIO = 2007;
    public static final int CMD_GSENSOR_SENS = 2011;
    public static final int CMD_POWER_OFF_TIME = 3007;
    // Sent for a file URL (<file url>?custom=1&cmd=4001): the camera answers a JPEG thumbnail.
    public static final int CMD_THUMBNAIL = 4001;
    // The model's other commands.
    public static final int CMD_HEARTBEAT = 5001;
    public static final int CMD_SESSION_OPEN = 5002;
    public static final int CMD_SESSION_CLOSE = 5003;
    public static final int CMD_EVENT_LINK = 5004;
    public static final int CMD_AUTO_TEST_DONE = 5005;
    public static final int CMD_MODE_CHANGE = 5010;
    public static final int CMD_QUERY_MODE = 5011;
    public static final int CMD_QUERY_STATUS = 5012;
    public static final int CMD_CARD_STATUS = 5013;
    public static final int CMD_DISK_FREE_SPACE = 5014;
    public static final int CMD_BATTERY = 5015;
    public static final int CMD_MOVIE_SIZE_LIST = 5016;
    public static final int CMD_MAX_REC_SEC = 5017;
    public static final int CMD_MAX_PHOTO_NUM = 5018;
    public static final int CMD_CAPABILITY = 5019;
    public static final int CMD_FW_VERSION = 5020;
    public static final int CMD_LIVE_VIEW_FMT = 5021;
    public static final int CMD_TAKE_PHOTO = 5030;
    public static final int CMD_TRIGGER_RAWENC = 5031;
    public static final int CMD_TV_FORMAT = 5032;
    public static final int CMD_BRC_FW_ADJUST = 5033;
    public static final int CMD_BRC_LEVEL = 5034;
    public static final int CMD_FORMAT = 5035;
    public static final int CMD_SAVE_ALL_SETTINGS = 5036;
    public static final int CMD_SYSTEM_RESET = 5037;
    public static final int CMD_FILE_LIST = 5040;
    public static final int CMD_DELETE_FILE = 5041;
    public static final int CMD_GPS_FILE = 5042;
    public static final int CMD_SET_SSID = 5050;
    public static final int CMD_SET_PASSPHRASE = 5051;
    public static final int CMD_QUERY_SSID = 5052;
    public static final int CMD_QUERY_MAC = 5053;
    public static final int CMD_RECONNECT = 5054;
    public static final int CMD_STATION_MODE = 5055;
    public static final int CMD_HOTSPOT_SSID = 5056;
    public static final int CMD_HOTSPOT_PWD = 5057;

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 5000;
    private static final String ARP_TABLE = "/proc/net/arp";

    // "The SD card can record"; screens set it from card codes and events.
    public static boolean isRecAble = true;
    // Written by MainActivity from capability bit 3; nothing in the model reads it.
    public static boolean isMacHotSpotAble;
    // true after a heartbeat that the camera answered with Status 0.
    public static boolean isHeartbeat;

    // Bound by every construction; it may be null. The phone's Wi-Fi is reached through the
    // application's context, so the activity passed in is not kept.
    private static volatile Handler mHandler;
    private static volatile Handler wifiEventHandler;

    // Set by each answered heartbeat: 0 = Status 0 (or no heartbeat answered yet), 2 = the camera
    // answered with a non-zero Status (it does not take the command), 3 = the answer is not a
    // <Function> reply (not this protocol: an unknown device). No answer leaves it unchanged.
    private static volatile int initState = 0;

    private static int network_cache = 500;

    public NVTKitModel(Context context, Handler handler) {
        mHandler = handler;
        startEventLink();
    }

    /* ---------------- session and events ---------------- */

    /**
     * "success" for Status 0; the Status for another Status, and the body for a reply that is not
     * this protocol (see initState); null when the camera did not answer, which also sends "6"
     * while a listener is set.
     */
    public static String devHeartBeat() {
        String body = httpGet(cmdUrl(CMD_HEARTBEAT, ""));
        if (body == null) {
            isHeartbeat = false;
            if (wifiEventHandler != null) {
                postEvent("6");
            }
            return null;
        }
        Reply reply = parse(body);
        if (reply == null || !"Function".equals(reply.root)) {
            initState = 3;
            isHeartbeat = false;
            return body;
        }
        if (!"0".equals(reply.get("Status"))) {
            initState = 2;
            isHeartbeat = false;
            return reply.get("Status");
        }
        initState = 0;
        isHeartbeat = true;
        return "success";
    }

    public static int getInitState() {
        return initState;
    }

    public static void devAPPSessionOpen() {
        command(CMD_SESSION_OPEN, "");
        startEventLink();
    }

    public static void devAPPSessionClose() {
        command(CMD_SESSION_CLOSE, "");
    }

    public static void autoTestDone() {
        command(CMD_AUTO_TEST_DONE, "");
    }

    public static void releaseNVTKitModel() {
        SocketHBModel.stopSocketHB();
        videoStopPlay();
    }

    public static void setWifiEventListener(Handler handler) {
        wifiEventHandler = handler;
        startEventLink();
    }

    /**
     * Clears the listener and brings the event link up again if it is down (at the current
     * address, which may have changed after a hotspot switch).
     */
    public static void resetWifiEventListener() {
        wifiEventHandler = null;
        startEventLink();
    }

    public static void removeWifiEventListener() {
        wifiEventHandler = null;
    }

    /**
     * Hands an event code to the listener and to the constructor's handler. SocketHBModel calls
     * it for every code the camera pushes.
     */
    public static void postEvent(String code) {
        Handler listener = wifiEventHandler;
        Handler handler = mHandler;
        if (listener != null) {
            listener.obtainMessage(0, code).sendToTarget();
        }
        if (handler != null && handler != listener) {
            handler.obtainMessage(0, code).sendToTarget();
        }
    }

    private static void startEventLink() {
        SocketHBModel.startSocketHB(Util.getDeciceIP(),
                Util.get_cus() + Util.get_cmd(String.valueOf(CMD_EVENT_LINK)));
    }

    /* ---------------- mode and queries ---------------- */

    public static String changeMode(int mode) {
        return success(command(CMD_MODE_CHANGE, par(String.valueOf(mode))));
    }

    public static String qryMode() {
        return value(command(CMD_QUERY_MODE, ""));
    }

    public static Map<String, String> qryDeviceStatus() {
        Reply reply = command(CMD_QUERY_STATUS, "");
        if (reply == null || !"LIST".equals(reply.root)) {
            return null;
        }
        Map<String, String> status = new LinkedHashMap<String, String>();
        String key = null;
        for (String[] leaf : reply.leaves) {
            if (leaf[0].equals("Cmd")) {
                key = leaf[1];
            } else if (leaf[0].equals("Status") && key != null) {
                status.put(key, leaf[1]);
            }
        }
        return status;
    }

    public static String qryCardStatus() {
        return value(command(CMD_CARD_STATUS, ""));
    }

    public static String qryDiskSpace() {
        return value(command(CMD_DISK_FREE_SPACE, ""));
    }

    public static String qryBatteryStatus() {
        return value(command(CMD_BATTERY, ""));
    }

    public static ParseResult qryDeviceRecSizeList() {
        Reply reply = command(CMD_MOVIE_SIZE_LIST, "");
        if (reply == null || !"LIST".equals(reply.root)) {
            return null;
        }
        ArrayList<String> index = new ArrayList<String>();
        ArrayList<String> info = new ArrayList<String>();
        for (String[] leaf : reply.leaves) {
            if (leaf[0].equals("Index")) {
                index.add(leaf[1]);
            } else if (leaf[0].equals("Name")) {
                info.add(leaf[1]);
            }
        }
        return new ParseResult(null, index, info);
    }

    public static String qryMaxRecSec() {
        return value(command(CMD_MAX_REC_SEC, ""));
    }

    public static String qryMaxPhotoNum() {
        return value(command(CMD_MAX_PHOTO_NUM, ""));
    }

    /** The capability bit mask; null when the camera gives no reply or one that is not a decimal int. */
    public static String qryDeviceCapForTVOut() {
        String capability = value(command(CMD_CAPABILITY, ""));
        try {
            Integer.parseInt(capability);
            return capability;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String qryFWVersion() {
        return value(command(CMD_FW_VERSION, ""));
    }

    public static Map<String, String> get_liveView_FMT() {
        return listLeaves(command(CMD_LIVE_VIEW_FMT, ""));
    }

    public static String getDeviceMac() {
        return value(command(CMD_QUERY_MAC, ""));
    }

    public static Map<String, String> qrySSID() {
        return listLeaves(command(CMD_QUERY_SSID, ""));
    }

    /* ---------------- recording and capture ---------------- */

    public static String recordStart() {
        return success(command(CMD_RECORD, par("1")));
    }

    public static String recordStop() {
        return success(command(CMD_RECORD, par("0")));
    }

    public static Map<String, String> takePhoto() {
        Reply reply = command(CMD_TAKE_PHOTO, "");
        if (!isOk(reply)) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        for (String[] leaf : reply.leaves) {
            result.put(leaf[0], leaf[1]);
        }
        return result;
    }

    public static String movie_rec_trigger_rawenc() {
        return success(command(CMD_TRIGGER_RAWENC, ""));
    }

    /* ---------------- settings ---------------- */

    public static String setMovieEV(String value) {
        return success(command(CMD_MOVIE_EV, par(value)));
    }

    public static String setMovieAudio(boolean on) {
        return success(command(CMD_MOVIE_AUDIO, par(on ? "1" : "0")));
    }

    public static String setMovieGSensorSens(String value) {
        return success(command(CMD_GSENSOR_SENS, par(value)));
    }

    public static String setMovieCyclicRec(String value) {
        return success(command(CMD_CYCLIC_REC, par(value)));
    }

    public static String setMovieRecordSize(String value) {
        return success(command(CMD_MOVIE_SIZE, par(value)));
    }

    public static String setPhotoSize(String value) {
        return success(command(CMD_PHOTO_SIZE, par(value)));
    }

    public static String setPowerOffTime(String value) {
        return success(command(CMD_POWER_OFF_TIME, par(value)));
    }

    public static String setTVFormat(String value) {
        return success(command(CMD_TV_FORMAT, par(value)));
    }

    public static void setMovieBRCEnableFWAdjust(boolean on) {
        command(CMD_BRC_FW_ADJUST, par(on ? "1" : "0"));
    }

    public static void setMovieBRCLevel(int level) {
        command(CMD_BRC_LEVEL, par(String.valueOf(level)));
    }

    public static String devFormatStorage(String value) {
        return success(command(CMD_FORMAT, par(value)));
    }

    public static void devSaveAllSettings() {
        command(CMD_SAVE_ALL_SETTINGS, "");
    }

    public static void devSysReset() {
        command(CMD_SYSTEM_RESET, "");
    }

    public static int getNetwork_cache() {
        return network_cache;
    }

    public static void setNetwork_cache(int ms) {
        network_cache = ms;
    }

    /** Sends fullUrl as given; answers the raw reply body, or null when the camera did not answer. */
    public static String customFunctionForCommand(String fullUrl) {
        return httpGet(fullUrl);
    }

    /* ---------------- camera network ---------------- */

    public static void netSetSSID(String ssid) {
        command(CMD_SET_SSID, str(ssid));
    }

    public static String netSetPassword(String password) {
        return success(command(CMD_SET_PASSPHRASE, str(password)));
    }

    public static void netReConnect() {
        command(CMD_RECONNECT, "");
    }

    public static void set_station_mode(boolean on) {
        command(CMD_STATION_MODE, par(on ? "1" : "0"));
    }

    public static void send_hotspot_ssid_pwd(String ssid, String pwd) {
        command(CMD_HOTSPOT_SSID, str(ssid));
        command(CMD_HOTSPOT_PWD, str(pwd));
    }

    /* ---------------- files and GPS ---------------- */

    public static ParseResult getFileList() {
        Reply reply = command(CMD_FILE_LIST, "");
        if (reply == null || !"LIST".equals(reply.root)) {
            return null;
        }
        List<FileItem> files = new ArrayList<FileItem>();
        FileItem item = null;
        for (String[] leaf : reply.leaves) {
            if (leaf[0].equals("NAME")) {
                item = new FileItem();
                item.NAME = leaf[1];
                files.add(item);
            } else if (item != null) {
                if (leaf[0].equals("FPATH")) {
                    item.FPATH = leaf[1];
                } else if (leaf[0].equals("SIZE")) {
                    item.SIZE = leaf[1];
                } else if (leaf[0].equals("TIMECODE")) {
                    item.TIMECODE = leaf[1];
                } else if (leaf[0].equals("TIME")) {
                    item.TIME = leaf[1];
                } else if (leaf[0].equals("ATTR")) {
                    item.ATTR = leaf[1];
                }
            }
        }
        return new ParseResult(files, new ArrayList<String>(), new ArrayList<String>());
    }

    /** encodedPath is the URL-encoded FPATH (A:\DIR\NAME), sent as it is. */
    public static void delFileFromUrl(String encodedPath) {
        command(CMD_DELETE_FILE, Util.get_postr(encodedPath));
    }

    /**
     * Fetches the GPS track of the video at fileHttpUrl. Status "0" with GPSFMT and gps_list, or
     * the camera's error Status (-3 not in playback mode, -13 no GPS info, -256 no command), or
     * "-5" when the reply cannot be read. null when the camera did not answer.
     */
    public static NVTKitGPSFile GetGpsFile(String fileHttpUrl) {
        String body = httpGet(fileHttpUrl + "?custom=1" + Util.get_cmd(String.valueOf(CMD_GPS_FILE)));
        if (body == null) {
            return null;
        }
        NVTKitGPSFile file = new NVTKitGPSFile();
        Reply reply = parse(body);
        if (reply != null && "Function".equals(reply.root) && reply.get("Status") != null && !isOk(reply)) {
            file.put("Status", reply.get("Status"));
            return file;
        }
        if (reply == null || !"LIST".equals(reply.root)) {
            file.put("Status", "-5");
            return file;
        }
        ArrayList<NVTKitGPS> list = new ArrayList<NVTKitGPS>();
        NVTKitGPS gps = null;
        try {
            for (String[] leaf : reply.leaves) {
                if (leaf[0].equals("GPSFMT")) {
                    file.put("GPSFMT", leaf[1]);
                } else if (leaf[0].equals("Valid")) {
                    gps = new NVTKitGPS(leaf[1].equals("1"), 0, 0);
                    list.add(gps);
                } else if (leaf[0].equals("Lat") && gps != null) {
                    gps.lat = Double.parseDouble(leaf[1]);
                } else if (leaf[0].equals("Lng") && gps != null) {
                    gps.lng = Double.parseDouble(leaf[1]);
                }
            }
        } catch (NumberFormatException e) {
            file.clear();
            file.put("Status", "-5");
            return file;
        }
        file.put("Status", "0");
        file.put("gps_list", list);
        return file;
    }

    /**
     * Writes the track as text: "Status=..." and "GPSFMT=..." lines, then one "valid,lat,lng" line
     * per point (valid is 1 or 0).
     */
    public static void saveGPSFile(NVTKitGPSFile file, String path) {
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            out.write("Status=" + file.getStatus() + "\n");
            out.write("GPSFMT=" + file.getGPSFormat() + "\n");
            for (NVTKitGPS gps : file.getGPSDataList()) {
                out.write((gps.isValid ? "1" : "0") + "," + gps.lat + "," + gps.lng + "\n");
            }
            out.close();
        } catch (IOException e) {
            Logger.i(TAG, "saveGPSFile " + path + ": " + e);
        }
    }

    /** Reads a file written by saveGPSFile; null when it is missing or cannot be read. */
    public static NVTKitGPSFile loadGPSFile(String path) {
        File f = new File(path);
        if (!f.isFile()) {
            return null;
        }
        NVTKitGPSFile file = new NVTKitGPSFile();
        ArrayList<NVTKitGPS> list = new ArrayList<NVTKitGPS>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    file.put(line.substring(0, eq), line.substring(eq + 1));
                } else if (!line.trim().isEmpty()) {
                    String[] p = line.trim().split(",");
                    list.add(new NVTKitGPS(p[0].equals("1"), Double.parseDouble(p[1]), Double.parseDouble(p[2])));
                }
            }
            in.close();
        } catch (IOException e) {
            Logger.i(TAG, "loadGPSFile " + path + ": " + e);
            return null;
        }
        file.put("gps_list", list);
        return file;
    }

    /* ---------------- the phone's Wi-Fi hotspot (hidden WifiManager APIs, by reflection) ---------------- */

    private static WifiManager wifiManager() {
        return (WifiManager) KTApplication.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The hotspot state; DISABLED when it cannot be read or is not one of the states. */
    public static Util.WIFI_AP_STATE getWifiApState() {
        try {
            int state = (Integer) WifiManager.class.getMethod("getWifiApState").invoke(wifiManager());
            // WifiManager numbers the states 10..14 (DISABLING..FAILED), the enum's order.
            if (state < 10 || state > 14) {
                return Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED;
            }
            return Util.WIFI_AP_STATE.values()[state - 10];
        } catch (Exception e) {
            Logger.i(TAG, "getWifiApState: " + e);
            return Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED;
        }
    }

    /**
     * Turns the phone's hotspot on or off. Wi-Fi is turned off before the hotspot goes on and back
     * on after it goes off, so the phone can join the camera again.
     */
    public static boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            WifiManager wm = wifiManager();
            Method set = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            if (enabled) {
                wm.setWifiEnabled(false);
            }
            boolean done = (Boolean) set.invoke(wm, config, enabled);
            if (!enabled) {
                wm.setWifiEnabled(true);
            }
            return done;
        } catch (Exception e) {
            Logger.i(TAG, "setWifiApEnabled: " + e);
            return false;
        }
    }

    private static WifiConfiguration wifiApConfiguration() {
        try {
            return (WifiConfiguration) WifiManager.class.getMethod("getWifiApConfiguration").invoke(wifiManager());
        } catch (Exception e) {
            Logger.i(TAG, "getWifiApConfiguration: " + e);
            return null;
        }
    }

    public static String getWifiApSSID() {
        WifiConfiguration config = wifiApConfiguration();
        return config == null ? null : config.SSID;
    }

    public static String getWifiApPWD() {
        WifiConfiguration config = wifiApConfiguration();
        return config == null ? null : config.preSharedKey;
    }

    /**
     * On a worker thread, looks for mac in the ARP table until timeoutMs has passed, then calls
     * back with the camera's IP, or null.
     */
    public static void checkDeviceConnect(final String mac, final int timeoutMs, final FinishScanListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + timeoutMs;
                String ip = arpLookup(mac);
                while (ip == null && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        break;
                    }
                    ip = arpLookup(mac);
                }
                Logger.i(TAG, "checkDeviceConnect " + mac + " -> " + ip);
                listener.onDeviceConnect(ip);
            }
        }).start();
    }

    // ARP table lines: IP address, HW type, Flags, HW address, Mask, Device.
    private static String arpLookup(String mac) {
        if (mac == null) {
            return null;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(ARP_TABLE), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.trim().split("\\s+");
                    if (f.length >= 4 && f[3].equalsIgnoreCase(mac)) {
                        return f[0];
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.i(TAG, "arp: " + e);
        }
        return null;
    }

    /* ---------------- HTTP and XML ---------------- */

    private static String cmdUrl(int cmd, String param) {
        return "http://" + Util.getDeciceIP() + Util.get_cus() + Util.get_cmd(String.valueOf(cmd)) + param;
    }

    private static String par(String value) {
        return Util.get_post(value);
    }

    /** A null value (e.g. a hotspot password the phone does not give out) is sent empty. */
    private static String str(String value) {
        try {
            return Util.get_postr(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static Reply command(int cmd, String param) {
        return parse(httpGet(cmdUrl(cmd, param)));
    }

    private static boolean isOk(Reply reply) {
        return reply != null && "Function".equals(reply.root) && "0".equals(reply.get("Status"));
    }

    private static String success(Reply reply) {
        return isOk(reply) ? "success" : null;
    }

    private static String value(Reply reply) {
        return isOk(reply) ? reply.get("Value") : null;
    }

    private static Map<String, String> listLeaves(Reply reply) {
        if (reply == null || !"LIST".equals(reply.root)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String[] leaf : reply.leaves) {
            map.put(leaf[0], leaf[1]);
        }
        return map;
    }

    /** The reply body whatever the HTTP status, or null when the camera did not answer. */
    private static String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.i(TAG, "no answer from " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A reply: its outer element's name and its leaf elements (name, trimmed text) in order. */
    private static class Reply {
        String root;
        List<String[]> leaves = new ArrayList<String[]>();

        String get(String name) {
            for (String[] leaf : leaves) {
                if (leaf[0].equals(name)) {
                    return leaf[1];
                }
            }
            return null;
        }
    }

    /** null for a null or unreadable body. */
    private static Reply parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Reply reply = new Reply();
            String open = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (reply.root == null) {
                        reply.root = parser.getName();
                    }
                    open = parser.getName();
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (open != null && !open.equals(reply.root)) {
                        reply.leaves.add(new String[]{open, text.toString().trim()});
                    }
                    open = null;
                }
            }
            return reply.root == null ? null : reply;
        } catch (XmlPullParserException | IOException e) {
            Logger.i(TAG, "unreadable reply: " + e);
            return null;
        }
    }

    /* ---------------- video engine: a LibVLC player ---------------- */

    private static LibVLC libVLC;
    private static MediaPlayer player;
    private static FrameLayout videoFrame;
    private static View.OnLayoutChangeListener videoLayoutListener;

    /** Movie-mode live view: plays Util.movie_url into view. */
    public static void videoPlayForLiveView(Context context, FrameLayout frame, Handler handler, TextureView view,
                                            View.OnLayoutChangeListener listener) {
        videoPlay(Util.movie_url, context, frame, handler, view, listener);
    }

    /** Photo-mode live view: plays Util.photo_url into view. */
    public static void videoPlayForPhotoCapture(Context context, FrameLayout frame, Handler handler, TextureView view,
                                                View.OnLayoutChangeListener listener) {
        videoPlay(Util.photo_url, context, frame, handler, view, listener);
    }

    /** Plays a file (a path or a URL) into view. */
    public static void videoPlayForFile(String path, Context context, FrameLayout frame, Handler handler, SurfaceView view,
                                        View.OnLayoutChangeListener listener) {
        videoPlay(path, context, frame, handler, view, listener);
    }

    /**
     * Replaces any playing video. While it plays, handler gets "268" at each time change, "265" at
     * the end, and "reSize" once it starts, when the surfaces must be fitted to the frame. Callers
     * on a worker thread are handed over to the main thread.
     */
    private static void videoPlay(final String url, final Context context, final FrameLayout frame, final Handler handler,
                                  final View view, final View.OnLayoutChangeListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    videoPlay(url, context, frame, handler, view, listener);
                }
            });
            return;
        }
        videoStopPlay();
        ArrayList<String> options = new ArrayList<String>();
        options.add("--network-caching=" + network_cache);
        libVLC = new LibVLC(context, options);
        player = new MediaPlayer(libVLC);
        IVLCVout vout = player.getVLCVout();
        if (view instanceof TextureView) {
            vout.setVideoView((TextureView) view);
        } else {
            vout.setVideoView((SurfaceView) view);
        }
        vout.attachViews();
        videoFrame = frame;
        videoLayoutListener = listener;
        frame.addOnLayoutChangeListener(listener);
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (event.type == MediaPlayer.Event.Playing) {
                    handler.obtainMessage(0, "reSize").sendToTarget();
                } else if (event.type == MediaPlayer.Event.TimeChanged) {
                    handler.obtainMessage(0, "268").sendToTarget();
                } else if (event.type == MediaPlayer.Event.EndReached) {
                    handler.obtainMessage(0, "265").sendToTarget();
                }
            }
        });
        Uri uri = url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
        player.setMedia(new Media(libVLC, uri));
        player.play();
        Logger.i(TAG, "video play " + uri);
    }

    public static void videoStop() {
        videoStopPlay();
    }

    /** Stops and releases the player; isVideoEngineNull() is true again. */
    public static void videoStopPlay() {
        if (player == null) {
            return;
        }
        player.stop();
        player.getVLCVout().detachViews();
        player.release();
        libVLC.release();
        videoFrame.removeOnLayoutChangeListener(videoLayoutListener);
        player = null;
        libVLC = null;
    }

    public static void videoPause() {
        if (player != null) {
            player.pause();
        }
    }

    public static void videoResumePlay() {
        if (player != null) {
            player.play();
        }
    }

    public static void videoSetPosition(long ms) {
        if (player != null) {
            player.setTime(ms);
        }
    }

    /** The length in ms; 0 when unknown or nothing plays. */
    public static float videoQryLenth() {
        return player == null ? 0 : Math.max(0, player.getLength());
    }

    public static float videoQryCurtime() {
        return player == null ? 0 : player.getTime();
    }

    public static boolean videoQryisPlaying() {
        return player != null && player.isPlaying();
    }

    public static boolean isVideoEngineNull() {
        return player == null;
    }

    /** Fits the video output to the frame's current size. */
    public static void updateVideoSurfaces() {
        if (player != null) {
            player.getVLCVout().setWindowSize(videoFrame.getWidth(), videoFrame.getHeight());
        }
    }
}
