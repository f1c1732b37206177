/*
 * Process-wide access to the soft keyboard and to external storage mount state. init must run
 * before getInstance, which otherwise throws NullPointerException. Only the first init creates the
 * instance, and it keeps the application context's InputMethodManager, so later calls with other
 * contexts change nothing.
 */
package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

public class SystemService {

	private static SystemService instance;
	private InputMethodManager imm;

	public static void init(Context context) {
		if (instance == null) {
			instance = new SystemService(context.getApplicationContext());
		}
	}

	public static SystemService getInstance() {
		if (instance == null) {
			throw new NullPointerException("must call SystemService.init");
		}
		return instance;
	}

	private SystemService(Context context) {
		this.imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void toggleSoftInput() {
		toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void toggleSoftInput(int showFlags, int hideFlags) {
		imm.toggleSoftInput(showFlags, hideFlags);
	}

	public void hideSoftInputFromWindow(IBinder windowToken, int flags) {
		hideSoftInputFromWindow(windowToken, flags, null);
	}
	
	public void hideSoftInputFromWindow(IBinder windowToken, int flags, ResultReceiver resultReceiver) {
		imm.hideSoftInputFromWindow(windowToken, flags, resultReceiver);
	}
	     
	public boolean isMountedExternalStorage() {
		String state = Environment.getExternalStorageState();
		// Matches Environment.MEDIA_MOUNTED's value "mounted". Other states such as removed or
		// shared make both this method and isUnMountedExternalStorage return false.
		return state.equalsIgnoreCase("mounted");
	}

	public boolean isUnMountedExternalStorage() {
		String state = Environment.getExternalStorageState();
		return state.equalsIgnoreCase("unmounted");
	}
}
