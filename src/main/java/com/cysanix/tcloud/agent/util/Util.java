/*
 * Static helpers for the agent: package and version lookups, network state checks, duration and
 * yyyyMMddHHmmss date conversions, bitmap rotation, down-scaling and JPEG saving, folder scans,
 * directory setup and removal, launching activities from services through PendingIntents, and a
 * notification raised when runtime permissions are missing. The class keeps no mutable state of
 * its own. checkPermission calls setNotification, which takes its icon from getNotiIcon. Each
 * folder-scan method drives a FileBrowser through start, hasNext and next. makeAgentDirectory
 * initialises SystemService with the context before it reads any TcloudDirectoryPath path.
 */
package com.cysanix.tcloud.agent.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public final class Util {
	
	public static final String TCLOUD_AGENT_APP_PACKAGE_NAME = "com.cysanix.tcloud.agent";
	
	/**
	 * Returns the versionName of the running package, or "0.0" when the package lookup throws; a
	 * package without a versionName yields null.
	 */
	public static String getClientVersion(Context ctx) {
		String version = "0.0";
		
		try{
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			
			if( info != null )
				version = info.versionName;
		}catch( PackageManager.NameNotFoundException nnfe){
			// nop
		}
		
		return version;
	}
	
	/**
	 * Stream -> byte array 
	 * 
	 * @param is InputStream
	 * @return byte[]
	 */
	public static byte[] inputStreamToBytes(InputStream is) {
		// 1024 is only the starting capacity; the output grows as chunks are appended, and the
		// same read buffer is reused for every chunk.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		boolean failed = false;
		
		try {
			while (true) {
				// On an IOException null is returned, not the bytes read so far. The stream is
				// closed here either way, so callers must not reuse it.
				int len = is.read(buffer);
				// read returns -1 only at end of stream; a read of 0 bytes just loops again.
				if (len < 0) {
					break;
				}
				baos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}
		
		// Closing happens after the loop, so the input is closed whether reading finished or
		// failed.
		try {
			is.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return failed ? null : baos.toByteArray();
	}
	
	/**
	 * Checks whether the mobile network is roaming.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isRoaming(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null where there is no mobile network type, which the null check
		// turns into false.
		NetworkInfo ni = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		return ni != null && ni.isRoaming();
	}
	
	public static TimeStamp startSpeedCheck(){
		return null;
	}
	
	public static void stopSpeedCheck(TimeStamp stamp, String extendInfo){
	}
	
	/**
	 * Converts milliseconds to a time string.
	 * @param duration
	 * @return
	 */
	public static String getDuration(long duration) {
		// Example: 3725000 ms gives totalSeconds 3725, hour 1, minute 125 / 60 = 2, seconds 5, so
		// "01:02:05"; 65000 ms gives hour 0 and "01:05". Hours are not capped, so 100 hours prints
		// as "100:00:00".
		long totalSeconds = duration / 1000;
		long minute = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		long hour = totalSeconds / 3600;
		String resultDuration = null;
		
		if(hour <= 0) {
			resultDuration = String.format("%02d:%02d", minute, seconds); // mm:ss
		} else {
			resultDuration = String.format("%02d:%02d:%02d", hour, minute, seconds); // hh:mm:ss
		}
		
		return resultDuration;
	}

	/**
	 * Converts a time string to milliseconds.
	 * @param duration
	 * @return
	 */
	public static int getDuration(String duration) {
		// An empty string gives 0, and a null argument throws here; a non-numeric token throws
		// NumberFormatException.
		if(duration.equals("")) {
			return 0;
		} else {
			String[] token = duration.split(":");
			int dur = 0;
			int factor = 1;
			
			// Tokens are read from the right with the factor growing by 60 each step, so
			// "01:02:05" gives 5 + 2*60 + 1*3600 = 3725 and then 3725000 ms; "05" alone gives
			// 5000. The int result wraps once the total passes 2147483 seconds.
			for(int index = token.length - 1; index >= 0; --index) {
				int value = Integer.valueOf(token[index]);
				dur += value * factor;
				factor *= 60;
			}
			
			return dur * 1000;
		}
	}
	
	public static long parseStringToDate(String stringDate) {
		// An empty string is replaced by a fixed date before parsing.
		if(stringDate.equals("")) {
			stringDate = "20110101000000";
		}
		
		// The formatter uses the default time zone. With a ParsePosition, parse returns null on
		// failure instead of throwing, and Calendar.setTime then throws on that null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = formatter.parse(stringDate, new ParsePosition(0));
		Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        return cal.getTimeInMillis();
	}
	
	/**
	 * Returns the current network type.
	 * 
	 * @param context
	 * @return 2: LTE, 0: WIFI, 1: 3G, -1: not connected
	 */
	public static int getNetworkType(Context context) {
		
		int networkType = 0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// LTE is checked first, then Wi-Fi, then mobile, so a device with both LTE and Wi-Fi
		// reports 2. isConnectedOrConnecting also counts a network that is still being set up.
		if(NetManager.isLTEConnected()) {
			networkType = 2;
		} else {
			NetworkInfo networkInfo = null;
			// typeName only feeds the debug log.
			String typeName = null;
			
			networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(networkInfo.isConnectedOrConnecting()) {
				networkType = 0;
				typeName = "WIFI";
				
				Trace.Debug("Network type : " + typeName);
				
			} else {
				networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(networkInfo != null && networkInfo.isConnectedOrConnecting()) {
					networkType = 1;
					typeName = "3G";
					
					Trace.Debug("Network type : " + typeName);
				} else {
					networkType = -1;
				}
			}
		}
		
		return networkType;
			
	}
	
	/**
	 * Looks up a resource id of the given package by reflection.
	 * 
	 * @param packageName
	 * @param className
	 * @param name
	 * @return
	 */
	public static int getResourceIdByName(String packageName, String className, String name){
		
		Trace.Debug("getResourceIdByName : " + packageName + ":" + className + ":" + name);
		
		int id = 0;
		
		try{
			// Nested classes of R have binary names such as "pkg.R$string", so splitting on "$"
			// and taking index 1 gives "string" to compare with className.
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> desiredClass = null;
			
			Trace.Debug("getResourceIdByName class length : " + classes.length);
			
			for(int i = 0; i < classes.length; i++){
				
				Trace.Debug("classes name : " + classes[i].getName());
				
				if(classes[i].getName().split("\\$")[1].equals(className)){
					desiredClass = classes[i];
					break;
				}
			}
			
			if(desiredClass != null) 
				id = desiredClass.getField(name).getInt(desiredClass);
			
			Trace.Debug("id : " + id);
			
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}catch(SecurityException e){
			e.printStackTrace();
		}catch(IllegalAccessException e){
			e.printStackTrace();
		}catch(NoSuchFieldException e){
			e.printStackTrace();
		}
		// 0 is returned when the R class, nested class or field is not found, or when reflection
		// fails.
		return id;
	}
	
	/**
	 * Parses a resolution string such as "640x480".
	 * 
	 * @param resltn
	 * @param isHeight  true : second part, false : first part
	 * @return
	 */
	public static int getStringToWidthOrHeight(String resltn, boolean isHeight){
		int result = 0;
		
		if(!resltn.equals("")){
			// "640x480" splits into ["640", "480"], so isHeight true gives 480 and false gives
			// 640. Only a lowercase x separates, so "640X480" has one part and gives 0, as do
			// non-numeric parts; a null argument throws.
			String[] size = resltn.split("x");
			if( size.length >= 2 )
				try{
					if(isHeight) result = Integer.valueOf(size[1].trim());
					else result = Integer.valueOf(size[0].trim());
				}catch(Exception e){
					//nop
				}			
		}
		return result;
	}
	
	/**
	 * Starts an activity from a background service through a PendingIntent.
	 * 
	 * @param activityClass
	 */
	public static void startActivityForService(Context context, Class<?> activityClass){
		Intent intent = new Intent(context, activityClass);
		// Request code 0 with no flags reuses any matching PendingIntent; sending it starts the
		// activity from a context that is not an activity, and a cancelled intent is only logged.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	public static void sleep(long millis){
		try {
			// An interruption is logged and swallowed; the exception clears the thread's interrupt
			// status, so callers cannot see it afterwards.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Rotates a bitmap.
	 * 
	 * @param bitmap source Bitmap
	 * @param degrees rotation in degrees
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		// With 0 degrees or a null bitmap the argument is returned unchanged.
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// The rotation pivots on the centre; createBitmap sizes the result to the rotated
			// bounds, so 90 degrees on a 640x480 bitmap gives 480x640.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can return the source itself, which must not be recycled. Otherwise
				// the source is recycled, so callers must use only the returned bitmap. On
				// OutOfMemoryError the original is returned intact.
				if (bitmap != b2) {
					bitmap.recycle();
					bitmap = b2;
				}
			} catch (OutOfMemoryError e) {
				// We have no memory to rotate. Return the original bitmap.
			}
		}
		return bitmap;
	}
	
	/**
	 * Rotates a bitmap and scales it to the given size.
	 * 
	 * @param bitmap source Bitmap
	 * @param degrees rotation in degrees
	 * @param toWidth target width
	 * @param toHeight target height
	 */
	public static Bitmap rotate(Bitmap bitmap, 
										int degrees, 
										int toWidth, 
										int toHeight) {
		// Scaling happens only together with a rotation: with 0 degrees the bitmap is returned at
		// its original size, not toWidth by toHeight.
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			Bitmap rotateBitmap = null;
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				rotateBitmap = Bitmap.createScaledBitmap(b2, toWidth, toHeight, true);
				// The rotated intermediate is freed unless createScaledBitmap returned that same
				// object. The source is then recycled if it differs from the result.
				if (b2 != rotateBitmap) b2.recycle();
				if (bitmap != rotateBitmap) {
					bitmap.recycle();
					bitmap = rotateBitmap;
				}
			} catch (OutOfMemoryError e) {
				// We have no memory to rotate. Return the original bitmap.
			}
		}
		return bitmap;
	}	
	
	public static int exifOrientationToDegrees(int exifOrientation) {
		// Only the three pure rotation tags map to degrees; flips, transposes and undefined
		// orientations give 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}	
	
	/**
	 * Saves a bitmap as JPEG to the given path and recycles it.
	 * 
	 * @param bitmap
	 * @param filePath
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
		
		File copyFile = null;
		copyFile = new File(filePath);
		
		// A null bitmap leaves the file untouched. Otherwise any existing file is deleted and
		// recreated, then written as JPEG at quality 100.
		if(bitmap != null){
			
			OutputStream outStream = null;

			try {
				if(copyFile.exists()){
					copyFile.delete();
				}
				
				copyFile.createNewFile();
				outStream = new FileOutputStream(copyFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The bitmap is recycled in finally whether writing succeeded or not, so the
				// caller must not use it after this call. Failures are only printed.
				if( bitmap != null )
					bitmap.recycle();
				try {
					if( outStream != null )
						outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Decodes a bitmap scaled down to at most 1280x720 pixels to avoid OOM.
	 * 
	 * @param filepath image file path
	 * @return the scaled Bitmap, or null on failure
	 */
	public static Bitmap getBitmapResizeScale(String filepath) {
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// The first pass decodes only the bounds. An unreadable file leaves outWidth and
			// outHeight at -1, the product 1 passes at scale 1, and the full decode then returns
			// null.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, option);

	        double maxPixelCapacity = 1280d * 720d;
	        double currentPixelCapacity = option.outWidth * option.outHeight;

	        int scale = 1;
			// find the smallest scale that fits within the pixel limit
	        do{
	        	double pixelCapacityAfterScale = currentPixelCapacity * (1d / Math.pow(scale, 2));
	        	if( maxPixelCapacity - pixelCapacityAfterScale >= 0){
	        		break;
	        	}
	        	++scale;
	        }while( true );
	        
	        Trace.Debug("scale = " + scale + ", orig-width  : " + option.outWidth + ", orig-height : " + option.outHeight);			
			
			Bitmap bitmap = null;
			
			if (scale > 1) {
				// Stepping back one scale keeps the sampled decode above the pixel limit, so the
				// exact resize below only shrinks. The decoder rounds inSampleSize down to a power
				// of two, so 3 samples by 2: 4000x3000 decodes as 2000x1500.
				scale--;

				BitmapFactory.Options option2 = new BitmapFactory.Options();

				option2.inSampleSize = scale;
				option2.inPurgeable = true;
				option2.inDither = true;

				Bitmap unscaledBitmap = BitmapFactory.decodeFile(filepath, option2);

				int scaledHeight = unscaledBitmap.getHeight();
				int scaledWidth = unscaledBitmap.getWidth();
				Trace.Debug("1th scale operation dimenions - width: " + scaledWidth + ", height: " + scaledHeight);

				// y and x keep the decoded aspect ratio while x*y equals the limit: for 2000x1500,
				// y = sqrt(921600 / 1.333) ≈ 831.4 and x ≈ 1108.5, truncated to 1108x831.
				double y = Math.sqrt(maxPixelCapacity/ (((double) scaledWidth) / scaledHeight));
				double x = (y / scaledHeight) * scaledWidth;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, (int) x, (int) y, true);
				bitmap = scaledBitmap;

				unscaledBitmap.recycle();
			} else {

				// Scale 1 means the image already fits the limit, so it is decoded at full size.
				BitmapFactory.Options option2 = new BitmapFactory.Options();
				option2.inSampleSize = 1;
				option2.inPurgeable = true;
				option2.inDither = true;

				bitmap = BitmapFactory.decodeFile(filepath, option2);
			}

			if (bitmap != null)
				Trace.Debug("bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());

			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Collects the non-empty files under the given folder.
	 * 
	 * @param path
	 * @return
	 */
	public static HashSet<File> getDownloadFolderList(String path){

		// Directories and zero-length entries are skipped, although the log message mentions only
		// size. The set compares File objects by path, so no path appears twice.
		HashSet<File> thumbnailMetadatas = new HashSet<File>();	
		FileBrowser fb = new FileBrowser( path );
		
		for (fb.start(); fb.hasNext(); fb.next()) {
			File fileMetadata = fb.getFile();
			
			if (fb.getFile().isDirectory() || fb.getFile().length() == 0) {
				Trace.Debug("scanfile file size is 0");
				continue;
			}
			thumbnailMetadatas.add(fileMetadata);
		}	
		return thumbnailMetadatas;
	}
	
	
	/**
	 * Collects the names of the non-empty files under the given folder.
	 * 
	 * @param path directory path
	 * @return HashSet<String>
	 */
	public static HashSet<String> getDownloadFolderPathList(String path){

		// Only names are stored, so files with the same name in different folders count once.
		HashSet<String> thumbnailMetadatas = new HashSet<String>();
		FileBrowser fb = new FileBrowser(path);

		for (fb.start(); fb.hasNext(); fb.next()) {			

			if (fb.getFile().isDirectory() || fb.getFile().length() == 0) {
				Trace.Debug("scanfile file size is 0");
				continue;
			}
			thumbnailMetadatas.add(fb.getFile().getName());
		}
		return thumbnailMetadatas;
	}
	
	/**
	 * Collects the non-empty files under the given folder as a list.
	 * 
	 * @param path
	 * @return
	 */
	public static ArrayList<File> getDownloadFolderListToArray(String path){

		// Same filter as getDownloadFolderList, but the list keeps FileBrowser's order.
		ArrayList<File> thumbnailMetadatas = new ArrayList<File>();	
		FileBrowser fb = new FileBrowser( path );
		
		for (fb.start(); fb.hasNext(); fb.next()) {
			File fileMetadata = fb.getFile();
			
			if (fb.getFile().isDirectory() || fb.getFile().length() == 0) {
				Trace.Debug("scanfile file size is 0");
				continue;
			}
			thumbnailMetadatas.add(fileMetadata);
		}	
		return thumbnailMetadatas;
	}
	
	/**
	 * Checks that the sd-card exists and has enough space.
	 * 
	 * @param downloadsize
	 * @return true if OK, otherwise false
	 */
	public static boolean checkSDCard(long downloadsize){
		boolean returnValue = false;
		
		// The result is false both without a card and without enough space; only the space case is
		// logged.
		if(SystemUtil.sdcardExist()){
			
			//SD Card Free Space Check
			if(!SystemUtil.existEnoughSpaceForFileDownload(downloadsize)){
				Trace.Debug("There is not enough space");
			}else{
				returnValue = true;
			}
			
		}
		return returnValue;
	}
	
	/**
	 * Creates the agent root folder and its media sub folders.
	 * 
	 * @param context
	 */
	public static void makeAgentDirectory(Context context){
		
		SystemService.init(context);
		
		// The root is created before its sub folders, and each folder is made only when it does
		// not yet exist.
		if(!new File(TcloudDirectoryPath.getInstance().getRootPath()).exists()){
			PathUtil.makeDirectory(TcloudDirectoryPath.getInstance().getRootPath());
		}
		
		if(!new File(TcloudDirectoryPath.getInstance().getPhotoPath()).exists()){
			PathUtil.makeDirectory(TcloudDirectoryPath.getInstance().getPhotoPath());
		}
		
		if(!new File(TcloudDirectoryPath.getInstance().getPhotoThumbnailPath()).exists()){
			PathUtil.makeDirectory(TcloudDirectoryPath.getInstance().getPhotoThumbnailPath());
		}
		
		if(!new File(TcloudDirectoryPath.getInstance().getVideoPath()).exists()){
			PathUtil.makeDirectory(TcloudDirectoryPath.getInstance().getVideoPath());
		}
		
		if(!new File(TcloudDirectoryPath.getInstance().getVideoThumbnailPath()).exists()){
			PathUtil.makeDirectory(TcloudDirectoryPath.getInstance().getVideoThumbnailPath());
		}
		
	}
	
	/**
	 * True when wifi-only upload is set but wifi is disabled or not connected.
	 * 
	 * @return
	 */
	public static boolean isWifiOperationInValid(){
		
		// The application context is used, not a passed one. When the Wi-Fi-only upload setting is
		// off the result is false whatever the Wi-Fi state.
		ConnectivityManager conManager = (ConnectivityManager) MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiManager = (WifiManager) MainApplication.getContext().getSystemService(Context.WIFI_SERVICE);
		
		return AccountManagerSync.isWifiUpload(MainApplication.getContext()) && 
				( !wifiManager.isWifiEnabled() || !wifiInfo.isConnected() );
	}
	
	
	/**
	 * Recursively deletes the files and folders under dir, then dir itself.
	 * 
	 * @param dir : root
	 */
	public static void DeleteDirectoryOnlyRecursive(File dir){
		Trace.Debug("DELETEPREVIOUS TOP : " + dir.getPath());
		
		if (dir.isDirectory()){
			
			// Children are removed before the directory itself, since File.delete removes only
			// empty directories. A non-directory argument deletes nothing.
			String[] children = dir.list();
			
			for (String path : children){
				File deleteFile = new File(dir, path);

				if (deleteFile.isDirectory()){
					Trace.Debug("Recursive Call : " + deleteFile.getPath());
					DeleteDirectoryOnlyRecursive(deleteFile);
					
				}else{
					Trace.Debug("DeleteRecursive : ", "Delete File" + deleteFile.getPath() );
					boolean b = deleteFile.delete();
					
					if(b == false){
						Trace.Debug("DeleteRecursive : ", "fail to delete file : " + deleteFile.getName());
					}
				}
			}
			
			// This result is not checked, so a directory that kept a file it could not delete
			// stays in place.
			dir.delete();
		}
	}
	
	
	/**
	 * Shows a pop-up from a service.
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showPopupForService(Context context,String title, String message){
		Bundle bun = new Bundle();
		// The title and message travel under the extra keys "notiTitle" and "notiMessage" for
		// AlertDialogActivity to read.
		bun.putString("notiTitle", title);
		bun.putString("notiMessage", message);
		Intent popupIntent = new Intent(context, AlertDialogActivity.class);
		popupIntent.putExtras(bun);
		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		PendingIntent pie = PendingIntent.getActivity(context, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);

		try {
			pie.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Current time as yyyyMMddHHmmss.
	 */
	public static String getDateToString(){
		
		Date today = new Date();
		long currentTime = today.getTime();
		Date convertedDate = new Date(currentTime);
		
		// The locale is built from the two literal strings; the pattern has only digits, and
		// formatting uses the default time zone.
		Locale currentLocale = new Locale("KOREAN", "KOREA");
	
		String pattern = "yyyyMMddHHmmss";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern, currentLocale);
		String currentTimeToString = dateFormatter.format(convertedDate);
		
		return currentTimeToString;
	}
	
	public static String getDateToString( int day){				

		// day may be negative. One day adds exactly 86,400,000 ms, so across a daylight-saving
		// change the hour shifts.
		long plusDay = DateUtils.DAY_IN_MILLIS * day;
		
		Date today = new Date();
		long currentTime = today.getTime();
		currentTime += plusDay;
		
		Date convertedDate = new Date(currentTime);
		
		Locale currentLocale = new Locale("KOREAN", "KOREA");
	
		String pattern = "yyyyMMddHHmmss";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern, currentLocale);
		String currentTimeToString = dateFormatter.format(convertedDate);
		
		return currentTimeToString;
	}	
	
	public static void startApplication(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		try {
			Intent intent = manager.getLaunchIntentForPackage(packageName);
			// A package without a launch intent is handled like a missing package, and both are
			// ignored silently.
			if (intent == null) {
				throw new PackageManager.NameNotFoundException();
			}
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	/**
	 * Checks whether T cloud is installed.
	 * @return
	 */
	public static boolean isInstalledTcloud() {
		boolean isInstalled = false;
		
		PackageManager pn = MainApplication.getContext().getPackageManager();
		if(pn != null) {
			try {
				// A missing package throws NameNotFoundException, which is logged and leaves the
				// result false.
				ApplicationInfo info = pn.getApplicationInfo("com.skt.tbagplus", PackageManager.GET_META_DATA);
				if(info != null) {
					String packageName = info.packageName; 
					if(packageName.equals("com.skt.tbagplus")) {
						isInstalled = true;
					}
					 
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		Trace.Debug("T cloud >> isInstalled : " + isInstalled);	
		
		return isInstalled;
	}

	public static int getNotiIcon() {
	    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	    
	    // API 21 and later get the dedicated notification icon; older levels get the launcher
	    // icon.
	    if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
	        return R.drawable.ic_notification;
	    } else{
	        return R.drawable.ic_launcher;
	    }
	}
	
	public static void setNotification(Context context){
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// The default of 0 lets the first call through. Nothing in this class writes
		// PERMISSION_CHECK_TIME, and a notification is posted only when at least 1000 ms have
		// passed since the stored time.
		long timeLimit = pref.getLong("PERMISSION_CHECK_TIME", 0);
		
		if(System.currentTimeMillis() - timeLimit >= 1000L) {
			String notificationString = context.getString(R.string.permission_error);
			// The id is the hash of the localized message, so every call in the same locale reuses
			// one id, and a still-active copy is cancelled before reposting.
			int notificationId = notificationString.hashCode();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// remove the previous permission notification
			StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
			for(StatusBarNotification eachActiveNotification : activeNotifications) {
				if(notificationId == eachActiveNotification.getId()) {
					notificationManager.cancel(notificationId);
				}
			}
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(Util.getNotiIcon());
			Intent intent = new Intent(context, PermissionCheckActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			builder.setContentIntent(pendingIntent);
			
			builder.setContentTitle("Tcloud");
			builder.setContentText(notificationString);
			builder.setTicker(notificationString);
			builder.setAutoCancel(true);
			builder.setPriority(Notification.PRIORITY_MAX);
			builder.setVibrate(new long[]{1, 1, 1});
			
			notificationManager.notify(notificationId, builder.build());
		}
	}
	
	public static boolean checkPermission(Context mContext){
		// Below API 23 permissions are granted at install, so true is returned without checking.
		// The mContext parameter is not used.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
	    	Context context = MainApplication.getContext();
			PackageManager pm = context.getPackageManager();
			
			// If any of the three permissions is not granted for the agent package, the
			// notification is raised and false is returned.
			if(pm.checkPermission(Manifest.permission.GET_ACCOUNTS, "com.cysanix.tcloud.agent") != PackageManager.PERMISSION_GRANTED ||
					pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.cysanix.tcloud.agent") != PackageManager.PERMISSION_GRANTED ||
					pm.checkPermission(Manifest.permission.READ_PHONE_STATE, "com.cysanix.tcloud.agent") != PackageManager.PERMISSION_GRANTED) {
				setNotification(context);
	    		return false;
	    	}
		}
		return true;
	}
}
