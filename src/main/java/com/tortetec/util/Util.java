/*
 * Static helpers for an app that talks to a camera over HTTP. They build command URLs from the
 * camera host and query fragments, and hold the local folder layout under external storage, which
 * checkLocalFolder creates. Other helpers format times and sizes, read the app version and
 * resources, and delete directory trees. All state is public static fields set once at class load.
 * Helpers that need a Context take it from KTApplication through getContext.
 */
package com.tortetec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import com.tortetec.cpwb.KTApplication;
import com.tortetec.cpwb.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util{
	public static final int NVTKitPipStyle_Front = 0;
	public static final int NVTKitPipStyle_Behind = 1;
	public static final int NVTKitPipStyle_Both = 2;
	public static final int NVTKitPipStyle_Both2 = 3;

	/**
	 * The values do not follow declaration order: best fit is 0, full screen 1 and original 2.
	 */
	public static final int ASPECTRARIO_ORIGINAL = 2;
	public static final int ASPECTRARIO_BESTFIT = 0;
	public static final int ASPECTRARIO_FULLSCREEN = 1;		

	public static final int NVTKitRTSPAudio_OFF = 0;
	public static final int NVTKitRTSPAudio_ON = 1;							
	
	//blocking level (client 0~5 0:very low 1:low 2:mid 3:high 4:very high 5:ultra high)
	public static final int BLOCKING_LEVEL_VERY_LOW 	= 0;
	public static final int BLOCKING_LEVEL_LOW 			= 1;
	public static final int BLOCKING_LEVEL_MID 			= 2;
	public static final int BLOCKING_LEVEL_HIGH 		= 3;
	public static final int BLOCKING_LEVEL_VERY_HIGH 	= 4;
	public static final int BLOCKING_LEVEL_ULTRA_HIGH 	= 5;
	public static enum WIFI_AP_STATE {
		WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
	};

	/**
	 * These fragments are joined after the host as "/?custom=1" + "&cmd=" + command, optionally
	 * followed by "&par=" or "&str=" and a value.
	 */
	public static String device_cus = "/?custom=1";
	public static String device_cmd = "&cmd=";
	public static String device_post = "&par=";
	public static String device_postr = "&str=";
	/**
	 * The camera's address (host[:port]) is the system property "innovv.camera", read once here;
	 * without it, 192.168.1.254 (photo_url then on port 8192). The host is fixed here, so
	 * setDeciceIP does not change it, nor movie_url or photo_url.
	 */
	public static String device_http = "http://" + System.getProperty("innovv.camera", "192.168.1.254");
	public static String device_ip = System.getProperty("innovv.camera", "192.168.1.254");
	
	public static String default_ip = System.getProperty("innovv.camera", "192.168.1.254");
	public static String movie_url = "rtsp://" + System.getProperty("innovv.camera", "192.168.1.254") + "/xxx.mov";
	public static String photo_url = "http://" + System.getProperty("innovv.camera", "192.168.1.254:8192");
	
	/**
	 * Read once at class load from the primary external storage directory, and every path below is
	 * built from it then. Changing root_path later moves none of them, though checkLocalFolder
	 * reads root_path on each call.
	 */
	public static String root_path =  Environment.getExternalStorageDirectory().toString();
	public static String local_thumbnail_path = root_path + "/INNOVV_C5/THUMBNAIL";
	public static String local_thumbnail_nomedia_path = root_path + "/INNOVV_K2/THUMBNAIL/"+".nomedia";
	public static String local_device_thumbnail_path = root_path + "/INNOVV_C5/DEVICE_THUMBNAIL";
	public static String local_photo_path = root_path + "/INNOVV_C5/PHOTO";
	public static String local_movie_path = root_path + "/INNOVV_C5/MOVIE";
	public static String local_movie_dypath = root_path + "/INNOVV_DY/MOVIE";
	/**
	 * This folder sits inside the movie folder, and checkLocalFolder does not create it.
	 */
	public static String local_video_path = local_movie_path + "/VIDEO";
	public static String log_path = root_path + "/INNOVV_C5/LOG";
	public static String device_list_path = root_path + "/INNOVV_C5/DEVICES";
	public static String gps_list_path = root_path + "/INNOVV_C5/GPS";
	public static String hotspot_path = root_path + "/IPCAM/AP";

	public static String get_cus(){
		
		return device_cus;
		
	}
	
	public static String get_cmd(String cmd){
		
		return device_cmd+cmd;
		
	}
	
	public static String get_post(String pos){
		
		return device_post+pos;
		
	}
	
	public static String get_postr(String pos){
		
		return device_postr+pos;
		
	}
	
	public static String Set_cmd(String cmd ,String pos){
		 
		return device_http+get_cus()+get_cmd(cmd)+get_post(pos);
		
	}
	
	public static String Set_cmdStr(String cmd ,String pos){
		 
		// Same shape as Set_cmd, but the value is sent as &str= instead of &par=.
		return device_http+get_cus()+get_cmd(cmd)+get_postr(pos);
		
	}
	
	public static String Set_cmdStrs(String cmd ){
		 
		// Builds a command URL with no value parameter.
		return device_http+get_cus()+get_cmd(cmd);
		
	}
	
public static String getDeciceIP(){
		 
		return device_ip;
		
	}

	public static void setDeciceIP(String ip){
		 
		 device_ip = ip;
		
	}
	
	/**
	 * File.mkdir creates one level only, so INNOVV_C5 has to be made before its subfolders;
	 * INNOVV_DY/MOVIE is made with its parent.
	 */
	public static boolean checkLocalFolder(){

		boolean iniok = false;
		File firmFile = new File(Util.root_path+"/INNOVV_C5");
		if (!firmFile.exists()) {
			firmFile.mkdir();  
		}
		File thumb_Folder = new File(Util.root_path+"/INNOVV_C5/THUMBNAIL");
		if (!thumb_Folder.exists()) {
			thumb_Folder.mkdir();  
		}
		File dthumb_Folder = new File(Util.root_path+"/INNOVV_C5/DEVICE_THUMBNAIL");
		if (!dthumb_Folder.exists()) {
			dthumb_Folder.mkdir();  
		}		
		File photo_Folder = new File(Util.root_path+"/INNOVV_C5/PHOTO");
		if (!photo_Folder.exists()) {
			photo_Folder.mkdir();  
		}  
		File movie_Folder = new File(Util.root_path+"/INNOVV_C5/MOVIE");
		if (!movie_Folder.exists()) {
			movie_Folder.mkdir();  
		}
		File log_Folder = new File(Util.root_path+"/INNOVV_C5/LOG");
		if (!log_Folder.exists()) {
			log_Folder.mkdir();  
		}
		File devices_Folder = new File(Util.root_path+"/INNOVV_C5/DEVICES");
		if (!devices_Folder.exists()) {
			devices_Folder.mkdir();  
		}	
		File gps_Folder = new File(Util.root_path+"/INNOVV_C5/GPS");
		if (!gps_Folder.exists()) {
			gps_Folder.mkdir();  
		}
		File dy_Folder = new File(Util.root_path+"/INNOVV_DY/MOVIE");
		if (!dy_Folder.exists()) {
			dy_Folder.mkdirs();  
		}

		// A .nomedia file is the Android marker that keeps the media scanner from indexing that
		// folder. Its whole parent chain is made with mkdirs first, because createNewFile needs
		// the folder to exist.
		File nomedia = new File(Util.local_thumbnail_nomedia_path);
		if(!nomedia.exists()){
			nomedia.getParentFile().mkdirs();
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				// A failure to create the marker is only printed and does not change the return
				// value.
				e.printStackTrace();
			}
		}
		// Only these five folders decide the result; the device-thumbnail, devices and GPS folders
		// are created but not checked.
		if(thumb_Folder.exists() && photo_Folder.exists() && movie_Folder.exists() && log_Folder.exists() && dy_Folder.exists()){
			iniok = true;
		}
		
		return iniok;
	}

	public static boolean isContainExactWord(String fullString, String partWord) {
		// partWord is compiled as a regular expression and find matches anywhere, so "cam" is
		// found in "webcam1". Characters such as '.' or '(' keep their regex meaning, and an
		// invalid pattern throws PatternSyntaxException.
		Pattern p = Pattern.compile(partWord);
		Matcher m = p.matcher(fullString);
		return m.find();
	}

	  public static String GetVersion(Context context) {

	        String versionName = "Unknown";
	        try {
	            PackageManager manager = context.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
	                    0);

	            versionName = info.versionName;

	        } catch (PackageManager.NameNotFoundException e) {

	            // Falls back to "Unknown" when the package manager cannot find this app's own
	            // package.
	            return versionName;
	        }

	        return versionName;

	    }
	  
	  public static String getString(int resid){
			
			// Resolves the resource id through the application-wide context from getContext, using
			// the app's current configuration.
			return getContext().getResources().getString(resid);
			
	  }
	  
	  public static String getTime1() {
		    long time = System.currentTimeMillis();
		    // Formats the current calendar date in the default time zone as year, month and day
		    // joined by hyphens.
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		    Date d1 = new Date(time);
		    String t1 = format.format(d1);
		    Log.e("msg",t1);
		    Logger.i("syn_time","----");
		    return t1;
		}
	  
	  public static String getTime2() {
		    long time = System.currentTimeMillis();
		    // Formats the current time on a 24-hour clock in the default time zone.
		    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		    Date d1 = new Date(time);
		    String t1 = format.format(d1);
		    return t1;
		}
	  public static Context getContext() {
			return KTApplication.getContext();
		}
	  
	  public static String getTime(Long i) {
		    // The value is read as a duration in milliseconds, and UTC keeps the local offset out
		    // of it, so 125000 gives "02:05". Only minutes and seconds are shown, so 3725000 (1 h
		    // 2 min 5 s) also gives "02:05".
		    SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		    format.setTimeZone(TimeZone.getTimeZone("UTC"));
		    Date d1 = new Date(i);
		    String t1 = format.format(d1);
		    Log.e("msg",t1);
		    return t1;
		}
	
	  public static String formatSize(long target_size){
			
		  // Android's Formatter picks the unit and rounding, using the app context's locale.
		  return Formatter.formatFileSize(Util.getContext(), target_size);
			
	  }
	/**
	* Delete dir together with all files and sub dirs in it.
	*
	* @param pPath
	* Dir path of deleting.
	*/
	public static void deleteDir(String pPath) {
		File dir = new File(pPath);
		deleteDirWihtFile(dir);
	}
	
	public static void deleteDirWihtFile(File dir) {
		// Returns without doing anything on null, a missing path or a plain file, so calling
		// deleteDir on a file path deletes nothing.
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		// Works depth-first: each subfolder is emptied and removed before the loop moves on,
		// because File.delete removes a directory only when it is empty.
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete(); // 删除所有文件
			else if (file.isDirectory())
				deleteDirWihtFile(file); // 递规的方式删除文件夹
		}
		// Runs once the contents are gone. The boolean results of delete are ignored, so any entry
		// left behind keeps this folder in place without notice.
		dir.delete();// 删除目录本身
	}
}
