/*
 * Device identity and Wi-Fi address lookups that cache their results in Global. The IP address is
 * parsed from DhcpInfo once and then reused, and the device id is read from the IMEI once and
 * stored through Global's MAC address setter.
 */
package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.cysanix.tcloud.agent.Global;
import com.cysanix.tcloud.agent.assist.Trace;

public final class WifiUtil {
	
	/**
	 * Returns the device IMEI as unique id.
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDeviceUniqueId(Context ctx){
        return SystemUtil.getIMEI(ctx);
	}
	
	/**
	 * Ip Address get
	 * @param context
	 * @return
	 */
	public static String getWifiIpAddress(Context context) {
	    
	    String realIP = "";
	    
		if (Global.getIpAddress() == null || "".equals(Global.getIpAddress())) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			
			DhcpInfo dhcpInfo = wm.getDhcpInfo ();
			// DhcpInfo's text lists labels followed by values, separated by spaces, so the token
			// after "ipaddr" is the address.
			String[] dhcpInfos = dhcpInfo.toString().split (" ");
			
		    // When no "ipaddr" token is found, the placeholder is returned uncached, so the next
		    // call parses again.
		    realIP = "oops, no ip";
		    
		    for (int i = 0; i < dhcpInfos.length; i++) {		        
		        if (dhcpInfos[i].equals("ipaddr")) {
		            realIP = dhcpInfos [i + 1];
		            
		            Global.setIpAddress(realIP);
		            return realIP;
		        }
		    }
		} else {
			realIP = Global.getIpAddress();
			return realIP;
		}
		
		return realIP;
	}
	
	/**
	 * Returns the cached device id, reading the IMEI on first use.
	 */
	public static String getDeviceID(Context ctx){
		String deviceId = null;
		
		// The IMEI is cached in Global's MAC address slot, and the value is read back from there
		// before being returned.
		if(Global.getMacAddress() != null) {
			deviceId = Global.getMacAddress();
		} else {
			deviceId = SystemUtil.getIMEI(ctx);
			Trace.Debug("DeviceID : " + deviceId);
			
			Global.setMacAddress(deviceId);
			
			deviceId = Global.getMacAddress();
		}		
		
		return deviceId;
	}	
}
