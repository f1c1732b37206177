/*
 * Checks small device helpers one by one: MethodCaller posting a call from a worker thread to the
 * main looper, the mapping from telephony network codes to TelePhonyService.NETWORK_TYPE, both
 * roaming checks when no mobile network info exists, and SystemUtil.makeDir on nested and already
 * existing folders.
 */
package com.cysanix.tcloud.agent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device helpers the jobs rest on: the UI-thread caller, the radio codes, roaming on a device
 * with no mobile network and folders.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

	@Test
	public void aCallFromAWorkerRunsOnTheMainThread() throws Exception {
		// Reset before the call so no MethodCaller state from an earlier test carries over.
		MethodCaller.destroy();
		AtomicReference<Thread> ran = new AtomicReference<Thread>();
		Thread worker = new Thread(() -> MethodCaller.callFromUiThread(params -> ran.set(Thread.currentThread())));
		worker.start();
		worker.join();
		// Robolectric's main looper runs posted work only when idled; joining the worker first
		// makes sure the post has already been made.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Looper.getMainLooper().getThread(), ran.get());
	}

	@Test
	public void networkTypesAreTheTelephonyCodes() {
		assertEquals(TelePhonyService.NETWORK_TYPE.HSDPA, TelePhonyService.NETWORK_TYPE.getNetworkType(TelephonyManager.NETWORK_TYPE_HSDPA));
		assertEquals(TelePhonyService.NETWORK_TYPE.CDMA, TelePhonyService.NETWORK_TYPE.getNetworkType(TelephonyManager.NETWORK_TYPE_CDMA));
		assertEquals(TelePhonyService.NETWORK_TYPE.IxRTT, TelePhonyService.NETWORK_TYPE.getNetworkType(TelephonyManager.NETWORK_TYPE_1xRTT));
	}

	@Test
	public void aDeviceWithNoMobileNetworkIsNotRoaming() {
		Context context = RuntimeEnvironment.getApplication();
		// Removing the mobile network info leaves both roaming checks with none, and they must
		// answer false instead of throwing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(Util.isRoaming(context));
		assertFalse(NetManager.isRoaming(context));
	}

	@Test
	public void makeDirMakesEachFolderOfAnAbsolutePath() throws Exception {
		File root = Files.createTempDirectory("dirs").toFile();
		File leaf = new File(root, "a/b/c");
		assertTrue(SystemUtil.makeDir(leaf.getPath()));
		assertTrue(leaf.isDirectory());
		// A second call on a folder that already exists must still report true.
		assertTrue(SystemUtil.makeDir(leaf.getPath()));
	}
}
