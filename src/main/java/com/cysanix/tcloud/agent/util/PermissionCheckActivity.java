/*
 * Asks for the app's runtime permissions (accounts, external storage write and phone state),
 * reports the outcome, then closes itself. onCreate fetches the package manager and calls
 * getPermissions. That method either broadcasts agreement at once when all three are held, or
 * requests the missing ones, and onRequestPermissionsResult handles the answer. A full grant sends
 * a settings-change broadcast with sync_agree set to true. Any denial shows a toast and stores the
 * time in the app's private preferences.
 */
package com.cysanix.tcloud.agent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.assist.Trace;

import java.util.ArrayList;

public class PermissionCheckActivity extends Activity {
    private static final int PERMISSIONS_REQUEST = 1;
    /**
     * Static, so every instance shares it. getPermissions clears it after copying, so a later
     * request starts empty.
     */
    private static ArrayList<String> mPermissions = new ArrayList<String>();
    PackageManager mPackageManager = null;
    /**
     * Key for the denial timestamp, stored in the preferences file named after the package.
     */
    public static final String PERMISSION_CHECK_TIME = "PERMISSION_CHECK_TIME";

    /** Intent broadcast  */
    public static final String ACCOUNT_MANAGER_ACTION = "com.btb.skt.action.AGENT_ACTION"; // accoung_manager 계정 설정, 환경설정 변경과 관련하여 intent 처리 인텐트
    private static final String BROADCAST_TYPE = "type"; // 어떤 타입의 브로드 캐스트인지 확인   
    private static final String TYPE_SETTING_CHANGE = "preferrences_change";    //환경설정(자동/수동동기화 정보) 변경 시에 broadcast.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist only from M on, so older versions return here without
        // requesting anything or finishing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Without the application context no check is made.
        if (MainApplication.getContext() != null) {
            mPackageManager = MainApplication.getContext().getPackageManager();
            getPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                boolean denyExists = false;
                // The loop stops at the first denial, so results after it are not logged. An empty
                // result array leaves denyExists false and takes the grant path.
                for (int i = 0, size = permissions.length; i < size; i++) {
                    Trace.Debug(permissions[i] + " : " + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "Granted!" : "Denied!"));
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        denyExists = true;
                        break;
                    }
                }

                if (denyExists) {
                    Toast.makeText(PermissionCheckActivity.this, getResources().getString(R.string.permission_error), Toast.LENGTH_LONG).show();
                    SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    // commit writes synchronously, before finish is called.
                    pref.edit().putLong(PERMISSION_CHECK_TIME, System.currentTimeMillis()).commit();
                } else {
                    sendPreferences("sync_agree", true);
                }

                finish();
                break;
            }
            default:
                break;
        }
    }

    private void getPermissions() {
        // Permissions are checked for the fixed package name "com.cysanix.tcloud.agent", not for
        // getPackageName().
        if (mPackageManager.checkPermission(android.Manifest.permission.GET_ACCOUNTS, "com.cysanix.tcloud.agent") == PackageManager.PERMISSION_GRANTED &&
                mPackageManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.cysanix.tcloud.agent") == PackageManager.PERMISSION_GRANTED &&
                mPackageManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, "com.cysanix.tcloud.agent") == PackageManager.PERMISSION_GRANTED) {
            sendPreferences("sync_agree", true);
            finish();
            return;
        }

        if (mPackageManager.checkPermission(android.Manifest.permission.GET_ACCOUNTS, "com.cysanix.tcloud.agent") != PackageManager.PERMISSION_GRANTED)
            mPermissions.add(android.Manifest.permission.GET_ACCOUNTS);
        if (mPackageManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.cysanix.tcloud.agent") != PackageManager.PERMISSION_GRANTED)
            mPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (mPackageManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, "com.cysanix.tcloud.agent") != PackageManager.PERMISSION_GRANTED)
            mPermissions.add(android.Manifest.permission.READ_PHONE_STATE);

        // Only permissions not yet granted are requested. The answer arrives in
        // onRequestPermissionsResult with PERMISSIONS_REQUEST as its code.
        String[] permissions = mPermissions.toArray(new String[mPermissions.size()]);
        mPermissions.clear();
        requestPermissions(permissions, PERMISSIONS_REQUEST);
    }

    private void sendPreferences(String key, boolean value) {
        // Receivers tell the message kind from the type extra and read the flag under the given
        // key.
        Intent intent = new Intent(ACCOUNT_MANAGER_ACTION);
        intent.putExtra(BROADCAST_TYPE, TYPE_SETTING_CHANGE);
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }
}
