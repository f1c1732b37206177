/*
 * Shows the download_progress layout only. It reads no extras and holds no state.
 */
package com.cysanix.tcloud.agent.util;

import android.app.Activity;
import android.os.Bundle;

import com.cysanix.tcloud.agent.R;

/**
 * The screen that a tap on a download notification opens.
 */
public class DownloadProgress extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_progress);
	}
}
