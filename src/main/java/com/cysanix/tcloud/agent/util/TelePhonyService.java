/*
 * Reads device and SIM information from the platform TelephonyManager, one value per method, and
 * defines three enums that map numeric codes to named SIM states, phone types and network types.
 * Each method fetches the TelephonyManager from the given context on every call, keeps nothing
 * between calls and returns the platform value as is. The int results can be passed to the
 * matching enum lookup in this package to get a named constant.
 */
package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelePhonyService {

	/**
	 * getInstance creates the object on first use; it has no other fields, so every result depends
	 * only on the context passed to each method.
	 */
	private static volatile TelePhonyService instance = null;
	
	private TelePhonyService(){}
	
	public static TelePhonyService getInstance(){
		if(instance == null){
			instance = new TelePhonyService();
		}
		return instance;
	}
	
	public String getNetworkOperator(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
	}

	public String getNetworkOperatorName(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}
	
	public String getLineNumber(Context context){
		// This method, getDeviceId, getSimSerialNumber and getSubscriberId read phone identity,
		// which the platform guards with the phone-state permission; without that permission the
		// call throws SecurityException.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}
	
	public int getNetworkType(Context context){
		// The returned int uses the same codes as NETWORK_TYPE, so NETWORK_TYPE.getNetworkType
		// turns, for example, 13 into LTE.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
	}
	
	public int getPhoneType(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
	}
	
	public int getCallState(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
	}
	
	public int getDataState(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDataState();
	}
	
	public String getDeviceId(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	public String getSimOperator(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}
		
	public String getSimOperatorName(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
	}
	
	public int getSimState(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
	}
	
	public String getSimSerialNumber(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
	}
	
	public String getSubscriberId(Context context){
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();		
	}
	
	/**
	 * SIM Card State Status enum
	 */
	public enum SIM_STATE {
	    ABSENT(1, "ABSENT"),
	    PIN_REQUIRED(2, "PIN_REQUIRED"),
	    PUK_REQUIRED(3, "PUK_REQUIRED"),
	    NETWORK_LOCKED(4, "NETWORK_LOCKED"),
	    READY(5, "READY"), 
	    UNKNOWN(100, "UNKNOWN");

	    int mCode;
	    String mType;

	    SIM_STATE(int code, String type) {
	        mCode = code;
	        mType = type;
	    }

	    /**
	     * Returns the code as a String, e.g. "5" for READY, while NETWORK_TYPE.getCode returns an
	     * int.
	     */
	    public String getCode() {
	        return String.valueOf(mCode);
	    }
	    
	    public String getType() {
	        return String.valueOf(mType);
	    }
	    
	    /**
	     * Looks up a SIM state by code; codes with no matching constant yield UNKNOWN.
	     */
	    static SIM_STATE getSimState(int statusCode){
	    	SIM_STATE unknown;

	        // A linear scan over all constants; codes are distinct, so at most one can match. The
	        // platform's unknown SIM state is 0, which matches no constant here and so falls
	        // through to UNKNOWN.
	        for (SIM_STATE each : SIM_STATE.values()) {
	            if (statusCode == each.mCode) {
	                return each;
	            }
	        }
	        
	        unknown = SIM_STATE.UNKNOWN;
	        unknown.mCode = statusCode;
	        
	        return unknown;
	    }
	}
	
	/**
	 * Phone Type enum
	 */
	public enum PHONE_TYPE {
		GSM(1, "GSM"),
	    CDMA(2, "CDMA"),
	    NONE(100, "NONE");

	    int mCode;
	    String mType;

	    PHONE_TYPE(int code, String type) {
	        mCode = code;
	        mType = type;
	    }

	    public String getCode() {
	        return String.valueOf(mCode);
	    }
	    
	    public String getType() {
	        return String.valueOf(mType);
	    }
	    
	    /**
	     * GSM and CDMA match the platform phone-type values 1 and 2; any other value, such as 0
	     * for no phone, falls through to NONE.
	     */
	    static PHONE_TYPE getPhoneType(int statusCode){
	    	PHONE_TYPE unknown;

	        for (PHONE_TYPE each : PHONE_TYPE.values()) {
	            if (statusCode == each.mCode) {
	                return each;
	            }
	        }
	        
	        unknown = PHONE_TYPE.NONE;
	        unknown.mCode = statusCode;
	        
	        return unknown;
	    }
	}
	
	/**
	 * Network Type enum 
	 */
	public enum NETWORK_TYPE {
		/**
		 * Codes match TelephonyManager's NETWORK_TYPE_* constants, 1 to 10, then LTE at 13; codes
		 * with no matching constant yield UNKNOWN through getNetworkType.
		 */
		GPRS(1, "GPRS"), 
		EDGE(2, "EDGE"), 
		UMTS(3, "UMTS"), 
		HSDPA(8, "HSDPA"),
		HSUPA(9, "HSUPA"),
		HSPA(10, "HSPA"),
		CDMA(4, "CDMA"),
		EVDO_0(5, "EVDO_0"),
		EVDO_A(6, "EVDO_A"),
		IxRTT(7, "IxRTT"),
		LTE(13, "LTE"),
		UNKNOWN(100, "UNKNOWN");

	    int mCode;
	    String mType;

	    NETWORK_TYPE(int code, String type) {
	        mCode = code;
	        mType = type;
	    }

	    /**
	     * Unlike the other two enums, this returns the raw int rather than a String.
	     */
	    public int getCode() {
	        return mCode;
	    }
	    
	    public String getType() {
	        return String.valueOf(mType);
	    }
	    
	    static NETWORK_TYPE getNetworkType(int statusCode){
	    	NETWORK_TYPE unknown;

	        for (NETWORK_TYPE each : NETWORK_TYPE.values()) {
	            if (statusCode == each.mCode) {
	                return each;
	            }
	        }
	        
	        unknown = NETWORK_TYPE.UNKNOWN;
	        unknown.mCode = statusCode;
	        
	        return unknown;
	    }
	}	
}
