/*
 * Shadows the application package manager so that a permission check for the app's own package
 * goes to the application's checkPermission, which reflects the grants and denials a test sets.
 * Checks for any other package keep Robolectric's answer.
 */
package com.cysanix.tcloud;

import android.app.ApplicationPackageManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device's package manager as to the app's own runtime permissions: it reports what the user
 * granted or denied, where Robolectric's reports every requested permission as granted.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected int checkPermission(String permName, String pkgName) {
		// Only the app's own package is rerouted, checked with this process's pid and uid; a null
		// or different package name falls back to the superclass.
		if (RuntimeEnvironment.getApplication().getPackageName().equals(pkgName)) {
			return RuntimeEnvironment.getApplication().checkPermission(permName, Process.myPid(), Process.myUid());
		}
		return super.checkPermission(permName, pkgName);
	}
}
