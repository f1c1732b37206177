/*
 * Shows a one-button message screen built from the alertdialog layout, filled from the intent's
 * extras.
 */
package com.cysanix.tcloud.agent.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cysanix.tcloud.agent.R;

/**
 * The popup that Util.showPopupForService opens from the service: the title and message given in
 * the extras notiTitle and notiMessage, closed by its submit button.
 */
public class AlertDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertdialog);

		Bundle extras = getIntent().getExtras();
		// With no extras, the layout's own texts stay. A missing key gives null, which leaves that
		// view empty.
		if (extras != null) {
			((TextView) findViewById(R.id.title)).setText(extras.getString("notiTitle"));
			((TextView) findViewById(R.id.message)).setText(extras.getString("notiMessage"));
		}

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without setting any result.
				finish();
			}
		});
	}
}
