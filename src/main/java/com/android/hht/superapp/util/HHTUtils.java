/*
 * Static helpers used across the app: formatting byte counts for display, mapping file extensions
 * to drawable icons, reading build and package version strings, checking files and running
 * services, converting pixels to sp, running a shell command through su, sending a file-list
 * request through HHRequestProxy, and splitting backslash-separated paths. The methods share no
 * state. isEmpty guards deleteFile, getFileExtensions feeds getFileResId, and getPackageInfo feeds
 * both version getters.
 */
package com.android.hht.superapp.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HHRequestProxy;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @classDescription 工具类
 *
 */
public class HHTUtils {
	
	
	/**
	 * The thresholds 1024, 1048576 and 1073741824 (2^10, 2^20, 2^30) pick the unit. The "#.00"
	 * pattern always prints two decimals and drops a zero integer part, so 1536 gives "1.50K" and
	 * 0 gives ".00B".
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");  
          String fileSizeString = "";  
          if (fileS < 1024) {  
           fileSizeString = df.format((double) fileS) + "B";  
          } else if (fileS < 1048576) {  
          fileSizeString = df.format((double) fileS / 1024) + "K";  
         } else if (fileS < 1073741824) {  
         fileSizeString = df.format((double) fileS / 1048576) + "M";  
         } else {  
        fileSizeString = df.format((double) fileS / 1073741824) + "G";  
         }  
         return fileSizeString;  
    }
	/**
	 * Sizes show one decimal, but MB and KB values above 100 show none: 1536 gives "1.5 KB",
	 * 157286400 gives "150 MB", and anything under 1024 gives a whole number such as "512 B".
	 * String.format uses the default locale, so the decimal separator may be a comma.
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = (kb * 1024);
		long gb = (mb * 1024);
		String forMart = null;
		if (size >= gb) {
			forMart = String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			forMart = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			forMart = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else {
			forMart = String.format("%d B", size);
		}

		return forMart;
	}
	/**
	 * A null or empty path, or a missing file, does nothing. The result of delete is not reported.
	 */
	public static void deleteFile(String path){
		if(!isEmpty(path)){
			File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		}
	}

	/**
	 * Returns the incremental build version without its first character.
	 */
	@SuppressWarnings("static-access")
	public static String getBuiuldVersion(){
		String sysVersion = android.os.Build.VERSION.INCREMENTAL;
		return sysVersion.substring(1);
	}
	
	/**
	 * Takes the text after the last dot, lowercased, so "Photo.JPG" gives "jpg". A path with no
	 * dot gives "*", which matches no icon.
	 */
	private static String getFileExtensions(String path) {
		int sepIndex = path.lastIndexOf(".");
		String extensions = sepIndex >= 0 ? path.substring(sepIndex + 1, path.length()).toLowerCase() : "*";
		return extensions;
	}
	public static int getFileResId(String filePath) {
		
		int res = 0;
		String extensions = getFileExtensions(filePath);
		
		// These first five checks use contains, so "pptx", "docx" and "xlsx" also match. The
		// checks run in order and the first match wins.
		if (extensions.contains("ppt")) {
			res = R.drawable.ppt_file;
		} else if (extensions.contains("doc")) {
			res = R.drawable.doc_file;
		} else if (extensions.contains("txt")) {
			res = R.drawable.txt_file;
		} else if (extensions.contains("xls")) {
			res = R.drawable.xls_file;
		} else if (extensions.contains("hht")) {
			res = R.drawable.hht_file;
		} else if (extensions.equals("mp3") || extensions.equals("ogg") || extensions.equals("wav") || extensions.equals("wma")) {
			res = R.drawable.yinpin_file;
		} else if (extensions.equals("bmp") || extensions.equals("gif") || extensions.equals("jpg") || extensions.equals("jpeg") 
				|| extensions.equals("png") || extensions.equals("svg") || extensions.equals("ico") || extensions.equals("tif")) {
			res = R.drawable.image_file;		
		} else if(extensions.equals("mp4") || extensions.equals("3gp") || extensions.equals("avi") || extensions.equals("mpg4") 
				|| extensions.equals("mkv") || extensions.equals("asf") || extensions.equals("wmv") || extensions.equals("flv")
				|| extensions.equals("dat")) {
			res = R.drawable.video_file;
		} else {
			// Zero means no icon was found, so callers must test for it before using the result as
			// a resource id.
			res = 0;
		}
		return res;
	}
	
	/**
	 * 
	 * @param url: URL of the file
	 * @return the content length reported by the server, or 0 on error
	 */
	public static int getFileSize(String url) {
		
		int size = 0;
		
	    URL u;
         try{
      	   u = new URL(url);
      	   HttpURLConnection uc = (HttpURLConnection) u.openConnection();
      	   // getContentLength opens the connection and returns -1 when the server sends no length.
      	   // A malformed URL or an I/O error leaves the result at 0.
      	   size = uc.getContentLength();
      	   uc.disconnect();
      	   LogUtils.d("From Service Get The File Length ==  "+size);
         }catch(MalformedURLException e){
      	   LogUtils.e("MalformedURLException == " ,e);
         }catch(IOException ep){
      	   LogUtils.e("IOException == " ,ep);
         }
		
		return size;
	}
	
	public static long getFileSizes(File f) {
		
		long size = 0;
		  try {
			  // Length comes from available() on a fresh stream. A missing file is created empty
			  // and 0 is returned. Any exception is logged and also gives 0.
			  if(f.exists()){
                  FileInputStream fis = null;
                  fis = new FileInputStream(f);
                  size = fis.available();// return the file length
                  fis.close();
             }else{
            	  f.createNewFile();
            	  LogUtils.d("The File No Exists");
             }
       } catch (Exception e) {
            LogUtils.e(e.getMessage());
       }
		return size;
	}

	/**
	 * Returns null when the package lookup throws.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}
	
	public static String getProductModel(){
		String model = android.os.Build.MODEL;
		return model.toString();
	}
	
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		// Drops the first character of the version name, so "V1.0" yields "1.0".
		return getPackageInfo(context).versionName.substring(1);
	}
	
	public static boolean isEmpty(String value){
		return (value == null || value.length() <= 0);
	}
	
	public static boolean isExistFile(String filePath){
		boolean exists = false;
		File file = new File(filePath);
		if(file.exists()){
			exists = true;
		}
		return exists;
	}
	
	public static boolean isServiceRunning(Context context ,String service){
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 40 (0x28) running services and compares each one's fully qualified
		// class name with service, returning on the first match.
		List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(0x28);
		if(list.size()>0){
			for(int i = 0 ; i < list.size() ; i++){
				ComponentName name = list.get(i).service;
				if(name.getClassName().toString().equals(service)){
                    isRunning = true;
					return isRunning;
				}
			}
		}
		return isRunning;
	}
	
	public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by the font scale and rounds half up: 31 px at a scaledDensity of 2.0 gives 15.5
        // + 0.5 = 16.0, so the result is 16.
        return (int) (pxValue / fontScale + 0.5f);
    }
	
	/**
	 * Feeds the command to a su shell and blocks until that shell exits. It returns true whenever
	 * no exception occurs, whatever the command's exit status. It returns false if su cannot start
	 * or the writes fail.
	 */
	public static boolean rootCommandA(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// Output is never read, so the shell's stdout and stderr go to /dev/null.
			os.writeBytes("exec >/dev/null 2>&1\n");
			os.writeBytes(command + "\n");
			// Ending the shell with exit is what lets waitFor return.
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			LogUtils.e("ROOT REE " + e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				LogUtils.e("Close Exception "+e.getMessage());
			}
		}
		LogUtils.d("Root SU ");
		return true;
	}
	
	public static void sendMessage(String type,int page,int size){
		// 发送交互反馈信息
				String tempInter = "{ type:\"files\",action:\"ulist\",data:{type:\"" + type + "\",page:" + page + ",size:" + size + "}}";
				HHRequestProxy.getInstance().sendMessage(tempInter);
	}
	
	/**
	 * Returns null for a null or empty url. Otherwise it splits at the last backslash:
	 * "C:\Docs\A.TXT" gives name "a.txt" and path "c:\docs".
	 */
	public static Map spliteFileName(String url){
		
		Map fileStr = null; 
		if(!TextUtils.isEmpty(url)){
			fileStr = new HashMap<String, String>();
			String name;
			String path;
			int index = url.lastIndexOf("\\");
				// A backslash at position 0, or none at all, stores the whole url as the name in
				// its original case, with no path key.
				if(index > 0 ){
					name = url.substring(index+1,url.length()).toLowerCase();
					path = url.substring(0, index).toLowerCase();
					fileStr.put("name",name);
					fileStr.put("path",path);
				}else{
                    fileStr.put("name", url);
				}
		}
		return fileStr;
		
	}
	

}
