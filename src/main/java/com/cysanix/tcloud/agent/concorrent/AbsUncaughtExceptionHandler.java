/*
 * Base for crash handlers. A subclass decides in handleUncaughtExceptionHandler whether it handled
 * an uncaught throwable; if not, the throwable goes to the handler that was the default when this
 * class was loaded. init installs the handler on one thread or as the process default, and destroy
 * puts the saved default back.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.content.Context;

public abstract class AbsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Captured once at class load, so it is whatever default existed then, not at init time.
	 */
	private static final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	private Thread thread = null;
	private Context context = null;
	
	public void init(Context context) {
		init(context, null);		
	}

	public void init(Context context, Thread thread) {
		// The context must be non-null, and only its application context is kept.
		this.context = context.getApplicationContext();
		if (thread != null) {
			this.thread = thread;
			this.thread.setUncaughtExceptionHandler(this);
		} else {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}		
	}
	
	public void destroy() {
		Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
		if (thread != null) {
			thread.setUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleUncaughtExceptionHandler(thread, ex)) {
			defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}
	
	protected abstract boolean handleUncaughtExceptionHandler(Thread thread, Throwable ex);
}
