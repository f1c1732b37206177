/*
 * Keeps the process-wide Application and a shared Context in static fields. onCreate stores the
 * application context, and any later setContext call replaces it for every caller of getContext.
 */
package com.cysanix.tcloud.agent;

import android.app.Application;
import android.content.Context;

/**
 * The agent's Application. Holds the context that the request, account and path classes read
 * through getContext(); the service and the receivers set it again with setContext.
 */
public class MainApplication extends Application {

	private static MainApplication mInstance;
	private static Context mContext;

	/**
	 * Sets mInstance at construction, so getInstance answers before onCreate has run.
	 */
	public MainApplication() {
		mInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		setContext(getApplicationContext());
	}

	public static MainApplication getInstance() {
		return mInstance;
	}

	public static Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
