/*
 * Shows toasts either directly or by handing the work to MethodCaller.callFromUiThread, with
 * overloads that choose short or long duration and whether to bypass ToastMonitor. Every path ends
 * in the four-argument showToast, which asks ToastMonitor with a fixed 3000 ms repeat window
 * unless forced.
 */
package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.widget.Toast;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.Trace;

public class ToastUtil {
	public static boolean showToast(Context context, String strMsg)
	{
		return showToast(context, strMsg, false);
	}
	
	public static boolean mustShowToast(Context context, String strMsg)
	{
		return showToast(context, strMsg, false, true);
	}
	
	public static boolean showToast(Context context, String strMsg, boolean showLong)
	{
		return showToast(context, strMsg, showLong, false);
	}
	
	public static boolean mustShowToast(Context context, String strMsg, boolean showLong)
	{
		return showToast(context, strMsg, showLong, true);
	}
	
	public static boolean showToast(Context context, String strMsg, boolean showLong, boolean showForce){
		// A forced toast skips ToastMonitor entirely, so it neither checks nor updates the
		// recorded last message.
		if (showForce || ToastMonitor.getInstance().isPossibleToShow(strMsg, 3000)) {
			int duration = showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
			try {
				Toast.makeText(context, strMsg, duration).show();
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				Trace.Debug(ex.getMessage());
			}
		}
		return false;
	}
	
	/**
	 * Without a context the application context is used; this overload shows a long toast that is
	 * not forced, while mustShowToastInUiThread(String) shows a short, forced one.
	 */
	public static boolean showToastInUiThread(String strMsg)
	{
		return showToastInUiThread(strMsg, true);
	}
	
	public static boolean mustShowToastInUiThread(String strMsg)
	{
		return mustShowToastInUiThread(strMsg, false);
	}
	
	public static boolean showToastInUiThread(Context context, String strMsg)
	{
		return showToastInUiThread(context, strMsg, false);
	}
	
	public static boolean showToastInUiThread(Context context, String strMsg, boolean showLong)
	{
		return showToastInUiThread(context, strMsg, showLong, false);
	}
	
	public static boolean showToastInUiThread(String strMsg, boolean showLong)
	{
		return showToastInUiThread(MainApplication.getContext(), strMsg, showLong);
	}
	
	public static boolean mustShowToastInUiThread(String strMsg, boolean showLong)
	{
		return showToastInUiThread(MainApplication.getContext(), strMsg, showLong, true);
	}
	
	public static boolean showToastInUiThread(final Context context, final String strMsg, final boolean showLong, final boolean showForce){
		MethodCaller.callFromUiThread(new MethodCaller.MethodWrapper(){
			@Override
			public void execute(Object... params) {
				// The parameters arrive as Objects and are cast back, so their order must stay
				// context, message, showLong, showForce, matching the arguments passed below.
				showToast((Context)params[0], (String)params[1], (Boolean)params[2], (Boolean)params[3]);
			}
			
		}, context, strMsg, showLong, showForce);
		// Returns true no matter what; the value showToast returns inside the wrapper is dropped,
		// so this does not report whether a toast appeared.
		return true;
	}
}
