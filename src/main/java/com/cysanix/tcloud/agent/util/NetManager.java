/*
 * Reports connectivity state from ConnectivityManager and TelephonyManager: roaming, whether any
 * mobile-family or Wi-Fi network is connected, and whether the phone-reported network type is LTE.
 * The integer constants mirror ConnectivityManager network type values, so extra mobile types can
 * be queried by number. Methods that take a Context use it to reach system services.
 * isLTEConnected and is3GConnected instead take the application context from MainApplication. No
 * state is kept between calls.
 */
package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.Trace;

public final class NetManager {

	// hidden implementation ConnectivityManager.TYPE_XXXX
	public static final int TYPE_MOBILE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE_MMS = 2;
	public static final int TYPE_MOBILE_SUPL = 3;
	public static final int TYPE_MOBILE_DUN = 4;
	public static final int TYPE_MOBILE_HIPRI = 5;

	/**
	 * APN type for accessing the MMS APN. {@hide}
	 */
	public static final String FEATURE_ENABLE_MMS = "enableMMS";
	/**
	 * APN type for accessing the SUPL APN. {@hide}
	 */
	public static final String FEATURE_ENABLE_SUPL = "enableSUPL";
	/**
	 * APN type for accessing the DUN APN. {@hide}
	 */
	public static final String FEATURE_ENABLE_DUN = "enableDUN";
	/**
	 * APN type for accessing the "high priority default" APN. {@hide}
	 */
	public static final String FEATURE_ENABLE_HIPRI = "enableHIPRI";

	/**
	 * Status codes for an APN feature request, ranging from already active to failed.
	 */
	public static final int APN_ALREADY_ACTIVE = 0;
	public static final int APN_REQUEST_STARTED = 1;
	public static final int APN_TYPE_NOT_AVAILABLE = 2;
	public static final int APN_REQUEST_FAILED = 3;

	public static boolean isRoaming(Context context ) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Mobile info can be null on devices without a mobile network type, so null counts as not
		// roaming.
		return mobileInfo != null && mobileInfo.isRoaming();
	}
	
	
	/**
	 * Checks mobile network types in a fixed priority: default mobile, then HIPRI, DUN, SUPL and
	 * MMS. It returns the first one connected, and -1 means none is. Example: with only MMS
	 * connected the result is 2.
	 */
	private static int getConnected3GNetworkType(Context context) {
		 ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 int nRet = -1;

		if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
			nRet = TYPE_MOBILE;
		} else if (cm.getNetworkInfo(TYPE_MOBILE_HIPRI) != null && cm.getNetworkInfo(TYPE_MOBILE_HIPRI).isConnected()) {
			nRet = TYPE_MOBILE_HIPRI;
		} else if (cm.getNetworkInfo(TYPE_MOBILE_DUN) != null && cm.getNetworkInfo(TYPE_MOBILE_DUN).isConnected()) {
			nRet = TYPE_MOBILE_DUN;
		} else if (cm.getNetworkInfo(TYPE_MOBILE_SUPL) != null && cm.getNetworkInfo(TYPE_MOBILE_SUPL).isConnected()) {
			nRet = TYPE_MOBILE_SUPL;
		} else if (cm.getNetworkInfo(TYPE_MOBILE_MMS) != null && cm.getNetworkInfo(TYPE_MOBILE_MMS).isConnected()) {
			nRet = TYPE_MOBILE_MMS;
		}
        Trace.Debug("getConnected3GNetworkType : " + nRet);
		return nRet;
	}

	public static boolean isMobileConnected(Context context) {
		// Any value from 0 upward is a connected mobile type, since TYPE_MOBILE is 0 and the
		// no-connection value is -1.
		if (getConnected3GNetworkType(context) >= 0) {
			return true;
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	}

	 public static boolean isLTEConnected(){
        Context context = MainApplication.getContext();
        boolean result = false;
        // With Wi-Fi connected the answer is false, whatever the mobile network type is.
        if (!isWifiConnected(context)) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only the reported network type is compared; nothing checks that a mobile data
            // connection is actually up.
            int networkType = mTelephonyManager.getNetworkType();
            
            if(networkType == TelePhonyService.NETWORK_TYPE.LTE.getCode()){ // LTE 
                result = true;
            }
        }
        
        return result;
    }
	public static boolean is3GConnected(){
        Context context = MainApplication.getContext();
        boolean result = false;
        if (!isWifiConnected(context)) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = mTelephonyManager.getNetworkType();

            // Every type other than the LTE code counts here, so without Wi-Fi exactly one of
            // isLTEConnected and is3GConnected is true.
            if(networkType != TelePhonyService.NETWORK_TYPE.LTE.getCode()){ // 3G 
                result = true;
            }
        }
        
        return result;
    }
	/**
	 * network type connected 
	 *
	 * @param context
	 * @return true : connected, false : not connected
	 */
	public static boolean isNetworkConnected(Context context){
		  boolean isConnected = false;
	
		  ConnectivityManager connectivityManager;
		  NetworkInfo networkInfoWifi;
		  NetworkInfo networkInfoMobile;
		
		  boolean isWifiConnected;
		  boolean isMobileConnected;

		  connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		  networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		  
		  isWifiConnected = networkInfoWifi.isConnected();
		  // The mobile info is null-tested because devices without a mobile network can return
		  // null for it.
		  isMobileConnected = networkInfoMobile != null && networkInfoMobile.isConnected();
		 
		  // True if either link is connected. Other mobile types such as HIPRI are not looked at
		  // here, unlike in isMobileConnected.
		  if ((true == isWifiConnected) ||(true == isMobileConnected))
		  {
		  		isConnected = true;
		  }
		  else
		  {
		  		isConnected = false;
		  }
		
		  return isConnected;
	}

}
