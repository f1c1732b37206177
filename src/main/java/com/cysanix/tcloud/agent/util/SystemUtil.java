/*
 * Static helpers for the platform version, external storage space and files, telephony
 * identifiers, wake locks, media type checks by file extension, display size and the HTTP user
 * agent string. Storage helpers check the mount state first and treat an unmounted card as no
 * space.
 */
package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public final class SystemUtil {

	/*
	 * 버전확인 Froyo(8) 이상인지 확인
	 */
	public static boolean isFroyoLate() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/*
	 * SDcard여부 확인
	 */
	public static boolean sdcardExist() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * True only when the free space exceeds filesize plus a 2 MiB margin. For example, with 10 MiB
	 * free, an 8 MiB file leaves 0 and returns false.
	 */
	public static boolean existEnoughSpaceForFileDownload(long filesize) {

		if (!sdcardExist())
			return false;
		// 파일 크기 외에 2MB 여유 공간이 필요함
		final long residualSpace = getAvailableExternalStorageSize()
				- filesize - 2097152L;
		if ( residualSpace <= 0 ) return false;
		else
			return true;
	}

	/**
	 * 
	 * <pre>
	 * getAvaliableSpace(SDCARD사용가능)
	 * </pre>
	 * */
	public static long getAvailableExternalStorageSize() {
		long remainingSize = -1;

		if (sdcardExist()) {
			String storageDirectory = Environment.getExternalStorageDirectory()
					.toString();

			StatFs stat = new StatFs(storageDirectory);

			// Casting before multiplying keeps the product in long. For example, 1,000,000 blocks
			// of 4096 bytes give 4,096,000,000, which would overflow int.
			remainingSize = (long) stat.getAvailableBlocks()
					* stat.getBlockSize();
		}

		return remainingSize;
	}

	/**
	 * 
	 * <pre>
	 * make Folder(폴더 만들기)
	 * </pre>
	 * */
	public static boolean makeDir(String fname) {
		int n = 1;
		int returndata = 0;
		// Each prefix up to a '/' is created in order, the whole path last: "/a/b/c" creates "/a",
		// "/a/b" and "/a/b/c". A directory that already exists counts as made.
		String fn = fname + "/";
		// n starts at 1, so a leading '/' at index 0 is not taken as a separator and no empty
		// prefix is built.
		while (fn.indexOf("/", n) > 0) {

			if ((n = fn.indexOf("/", n)) < 0)
				break;
			File f = new File(fn.substring(0, n++));
			if (f.isDirectory() && f.exists()) {
				Trace.Debug(fn + " is already exist~!!");
			}
			f.setLastModified((new Date()).getTime());
			// Counts prefixes that mkdir could not create and that still are not directories; any
			// such prefix makes the method return false.
			if (!f.mkdir() && !f.isDirectory()) {
				returndata++;
			}

		}
		if (returndata != 0)
			return false;
		else
			return true;
	}

	/**
	 * 
	 * <pre>
	 * 파일 저장하기
	 * </pre>
	 * */
	public static void saveFile(String fname, byte[] data) {
		// The name is resolved under the external storage root, and an existing file is
		// overwritten. An IOException is printed and not passed to the caller.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath(), fname);
		try {
			OutputStream outStream = new FileOutputStream(file);
			outStream.write(data);
			outStream.flush();
			outStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public static void getDebugWifiState(Context ctx)
	{
	}

    public static String getMDN(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tm.getLine1Number();

        // A missing line number is returned as an empty string, so callers never get null from
        // this method.
        if (phoneNumber == null) phoneNumber = "";
        return phoneNumber;
    }

    public static String getIMEI(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Returned as the platform gives it, which can be null on devices without telephony.
        String imei = tm.getDeviceId();
        return imei;
    }

    public static PowerManager.WakeLock setWakeLock(Context ctx) {

        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // The lock dims but keeps the screen on, wakes the device when acquired and keeps the
        // screen lit briefly after release. It is acquired without a timeout, so the caller must
        // pass it to releaseWakeLock.
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE, "T cloud");

        wl.acquire();
        return wl;
    }

    public static void releaseWakeLock(PowerManager.WakeLock wl) {
        if (wl != null) {
            wl.release();
        }
    }
    
    public static boolean isVideoFile(String path)
    {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PathUtil.getExtension(path).toLowerCase());
        boolean bResult = false;
        String extension = PathUtil.getExtension(path);
        
        // The MIME lookup uses the lowercased extension, but "swf" and "mp4" are compared against
        // the extension as written, so "MP4" is matched only through the MIME map.
        if( (mimeType != null && mimeType.startsWith("video")) || extension.equals("swf") || extension.equals("mp4") )
        {
            bResult = true;
        }
        return bResult;
    }

    public static boolean isAudioFile(String path)
    {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PathUtil.getExtension(path).toLowerCase());
        boolean bResult = false;

        if( mimeType != null && mimeType.startsWith("audio") )
        {
            bResult = true;
        }
        return bResult;
    }

    public static boolean isPictureFile(String path)
    {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PathUtil.getExtension(path).toLowerCase());
        boolean bResult = false;
        Trace.Debug(path+" , "+mimeType);
        if( mimeType != null &&  mimeType.startsWith("image") )
        {
            bResult = true;
        }
        return bResult;
    }
    
    public static int getDeviceMetric(Context ctx ,boolean isWidth) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        // Pixel width or height of the default display, picked by isWidth.
        return isWidth?width:height;
    }
    
    public static String getUserAgentInfo(){
        // Combines a fixed product prefix, the client version, the model name, the Android release
        // and a fixed ko_KR locale into one string.
        String userAgentInfo = "T cloud embedded Agent " + Util.getClientVersion(MainApplication.getContext())	+ " ("	+ ModelUtil.getModelName()
                + "; Android OS " + android.os.Build.VERSION.RELEASE + "; ko_KR)";

        return userAgentInfo;
    }
}
