/*
 * Answers device-specific questions from Build.MODEL, Build.VERSION.SDK_INT and the heap limit. It
 * picks which storage root and download folder to use, and says whether the handset belongs to
 * certain model families under given Android versions. Every model check reads Build.MODEL through
 * getModelName. The methods share no state except the heap limit, which is read once when the
 * class loads.
 */
package com.cysanix.tcloud.agent.util;

import android.os.Build;
import android.os.Environment;

import com.cysanix.tcloud.agent.assist.Trace;

import java.io.File;

public final class ModelUtil {

	private static final String LOG_TAG = ModelUtil.class.getSimpleName();
	
	public static String getModelName() {
		return Build.MODEL;
	}
	
	public static String getModelNameForLogin() {
		return Build.MODEL;
	}
	
	public static Boolean isCurrentModel(String modelName) {
		Trace.Debug("ModelUtil CurrentModel :" + ModelUtil.getModelName());
		return getModelName().equals(modelName);
	}
	
	public static String currentModelRootDirectoryPath() {
		if (isCurrentModel("MB860")) {
			return "/mnt";
		} else if (isCurrentModel("XT910S")) {
			return "/mnt";
		} else if (isCurrentModel("SHV-E170S")) {
			return "/mnt";
		} else {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	}
	
	public static String currentModelDownloadDirectoryPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
	}
	
	public static boolean checkPhoneAccountModel() {
		boolean result = false;
		
		// The two tablet names are rejected below Froyo (API 8). From Froyo on, as for every other
		// model, the result depends on the SHW prefix, matched ignoring case.
		if (getModelName().equals("SHW-M100S") || getModelName().equals("SHW-M100SSO") ) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				// Samsung wifi tablet model below Froyo is not supported
				result = false;
			} else {
				// This assumes Build.MODEL has at least three characters; a shorter name makes
				// substring throw.
				String modelName = getModelName().substring(0, 3);
				if (modelName.equalsIgnoreCase("SHW")) {
					result = true;
				} else if (modelName.equals("SK-S150")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						result = true;
					}
				}
			}
		} else {
			// Except  Samsung wifi tablet model
			String modelName = getModelName().substring(0, 3);
			if (modelName.equalsIgnoreCase("SHW")) {
				result = true;
			} else if (modelName.equals("SK-S150")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					result = true;
				}
			}	
		}

		return result;
	}
	
	public static boolean checkGalaxyFroyoModel() {
		boolean result = false;
		
		String modelName = getModelName().substring(0, 3);
		// Example: SHV-E170S gives true on any version. SHW-M100S gives false on API 7 and true on
		// API 8 or later. Any other prefix gives false.
		if (modelName.equalsIgnoreCase("SHV") || modelName.equalsIgnoreCase("SHW")) {
			if (getModelName().equals("SHW-M100S") || getModelName().equals("SHW-M100SSO") ) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					// Samsung wifi tablet model below Froyo is not supported
					result = false;
				} else {
					// Samsung wifi tablet model 2.2 or above
					result = true;
				}
			} else {
				result = true;
			}
		}

		return result;
	}
	
	public static boolean checkSiriusModel() {
		boolean result = false;
		
		// True only for these three exact names on a version below Froyo; on Froyo or later, and
		// for every other model, the result is false.
		if (getModelName().equals("SKY IM-A600S") || getModelName().equals("SKY IM-A650S") || getModelName().equals("SKY IM-A650SD") ) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}
	
    /**
     * Read once when the class loads. The threshold is 64 * 1024 * 1024 = 67,108,864 bytes, so a
     * 48 MB heap counts as small and a 64 MB heap does not.
     */
    static final long maxMemory = Runtime.getRuntime().maxMemory();
	public static boolean isSmallMemoryModel() {
		return 64 * 1024 * 1024 > maxMemory;	
	}
	
}
