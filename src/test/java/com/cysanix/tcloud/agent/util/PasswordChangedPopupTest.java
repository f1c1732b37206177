/*
 * Makes the first sync meet a refused password and checks what follows. The account's password is
 * replaced before the agent binds, and a launcher activity is registered for the package the agent
 * opens so that starting it resolves. The sync's JSON answer must carry the password-fail code and
 * the account must be gone; the started activities are then scanned for the popup and the launch,
 * and the popup is built from its saved intent to check its texts and that its button closes it.
 */
package com.cysanix.tcloud.agent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.service.lib.TcloudStore;
import com.cysanix.tcloud.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A login that the server refuses for the password: the popup, the account removed and T cloud
 * launched so that the user logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangedPopupTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void aRefusedPasswordShowsThePopupRemovesTheAccountAndLaunchesTcloud() throws Exception {
		host = new AgentHost();
		AccountManager accounts = AccountManager.get(host.app);
		// Indexing [0] assumes AgentHost has already added one account of this type.
		accounts.setPassword(accounts.getAccountsByType("com.cysanix.tcloud")[0], "an-old-password");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.skt.tbagplus");
		ResolveInfo tbag = new ResolveInfo();
		tbag.activityInfo = new ActivityInfo();
		tbag.activityInfo.packageName = "com.skt.tbagplus";
		tbag.activityInfo.name = "com.skt.tbagplus.Main";
		// Without this resolve entry the launcher intent for the package would find no activity.
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(launcher, tbag);
		host.bindAgent();

		JSONObject answer = new JSONObject(TcloudStore.API.syncRetJSON(host.app));
		assertEquals(StubServer.ID_PASSWORD_FAIL, answer.getInt("login_result_code"));
		assertEquals(0, accounts.getAccountsByType("com.cysanix.tcloud").length);

		Intent popup = null;
		boolean tcloudLaunched = false;
		// Each call pops the next started intent until none is left, so every start is seen once;
		// popup keeps the last AlertDialogActivity intent met.
		for (Intent started = shadowOf(host.app).getNextStartedActivity(); started != null; started = shadowOf(host.app).getNextStartedActivity()) {
			if (started.getComponent().getClassName().equals(AlertDialogActivity.class.getName())) {
				popup = started;
			}
			tcloudLaunched |= started.getComponent().getPackageName().equals("com.skt.tbagplus");
		}
		assertTrue(tcloudLaunched);

		// If no popup was started, popup is null here and building the activity fails the test.
		Activity shown = Robolectric.buildActivity(AlertDialogActivity.class, popup).setup().get();
		assertEquals(host.app.getString(R.string.agent_password_changed_title), ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals(host.app.getString(R.string.agent_password_changed), ((TextView) shown.findViewById(R.id.message)).getText().toString());
		shown.findViewById(R.id.submit).performClick();
		assertTrue(shown.isFinishing());
	}
}
