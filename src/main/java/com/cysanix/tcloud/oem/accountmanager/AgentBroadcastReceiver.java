/*
 * Reacts to system and agent broadcasts by translating them into account and preference changes
 * through AccountManagerSync and the sync schedulers. Every intent with an action first runs init,
 * so the application context, the TcloudAgent singleton and the agent directory exist before any
 * handler runs. A full package removal whose data matches the watched package clears all account
 * data. The agent action carries a type extra: account removal and creation map to removeAccountDB
 * and createAccountDB, and a settings change saves one preference and then starts or resets the
 * matching sync.
 */
package com.cysanix.tcloud.oem.accountmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cysanix.tcloud.agent.ImageSyncScheduler;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.TcloudAgent;
import com.cysanix.tcloud.agent.VideoSyncScheduler;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.util.MethodCaller;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;

public class AgentBroadcastReceiver extends BroadcastReceiver
{
    public static final String TAG = "AccountPreferences";
    /**
     * Custom action whose "type" extra selects which account or settings handler runs.
     */
    public static final String ACCOUNT_MANAGER_ACTION = "com.btb.skt.action.AGENT_ACTION";
    private static final String BROADCAST_TYPE = "type";
    private static final String TYPE_ACCOUNT_REMOVED = "account_removed";
    private static final String TYPE_ACCOUNT_CREATED = "account_created";
    private static final String TYPE_SETTING_CHANGE = "preferrences_change";
    private static final String PACKAGE_REMOVED_ACTION = "android.intent.action.PACKAGE_REMOVED";
    private static final String PACKAGE_FULLY_REMOVED_ACTION = "android.intent.action.PACKAGE_FULLY_REMOVED";
    /**
     * Compared with Intent.getDataString(), which for package broadcasts has the "package:" scheme
     * prefix, so the prefix is part of the constant.
     */
    private static final String PACKAGE_NAME_TCLOUD = "package:com.skt.tbagplus";

    /**
     * Must run before AccountManagerSync calls, because they read MainApplication.getContext()
     * rather than the receiver's context.
     */
    private void init(Context context)
    {
        // init MainApplication
        MainApplication.getInstance().setContext(context);

        // init TcloudAgent
        TcloudAgent.newInstance();

        MethodCaller.init();

        Util.makeAgentDirectory(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        Trace.Debug(">> AgentBroadcastReceiver");

        if (intent != null && intent.getAction() != null)
        {
            init(context);

            String packageName;

            if (intent.getAction().equals(PACKAGE_FULLY_REMOVED_ACTION))
            {
                packageName = intent.getDataString();
                // Only the exact package match triggers cleanup; removals of other packages are
                // logged and ignored.
                boolean isRemovedTcloud = PACKAGE_NAME_TCLOUD.equals(packageName);
                boolean signedAccount = AccountManagerSync.existsAccount(context);
                Trace.Debug("packageName: " + packageName);
                if (isRemovedTcloud)
                {
                    Trace.Debug("T cloud removed");
                    AccountManagerSync.removeAccountDB();
                }
            }

            if (intent.getAction().equals(ACCOUNT_MANAGER_ACTION))
            {
                String type = intent.getStringExtra(BROADCAST_TYPE);
                Trace.Debug(">> AgentBroadcastReceiver call : " + type);
                if (TYPE_ACCOUNT_REMOVED.equals(type))
                {
                    // 계정 설정 제거
                    AccountManagerSync.removeAccountDB();

                }
                else if (TYPE_ACCOUNT_CREATED.equals(type))
                {
                    // 계정 설정 등록
                    AccountManagerSync.createAccountDB();

                }
                else if (TYPE_SETTING_CHANGE.equals(type))
                {

                    // Only one setting is handled per broadcast, checked in order Wi-Fi, images,
                    // video; an intent carrying both sync_images and sync_video only updates
                    // sync_images. With none of them present the sync_agree extra is used,
                    // defaulting to true when missing.
                    boolean newValue = true;
                    String key = "";

                    if (intent.hasExtra("wifi_checkbox_preference"))
                    {
                        newValue = intent.getBooleanExtra("wifi_checkbox_preference", true);
                        key = "wifi_checkbox_preference";
                    }
                    else if (intent.hasExtra("sync_images"))
                    {
                        newValue = intent.getBooleanExtra("sync_images", false);
                        key = "sync_images";
                    }
                    else if (intent.hasExtra("sync_video"))
                    {
                        newValue = intent.getBooleanExtra("sync_video", false);
                        key = "sync_video";

                    }
                    else
                    {
                        newValue = intent.getBooleanExtra("sync_agree", true);
                        key = "sync_agree";

                    }
                    // 설정 변경
                    Trace.Debug("setting type changed");
                    Trace.Debug("key : " + key);
                    Trace.Debug("newValue : " + newValue);
                    // The preference is saved before any sync starts, so the schedulers started
                    // below see the new value.
                    TcloudPreferences.getInstance().saveTcloudPreferences(context, key, newValue);

                    // Guards against the agent singleton being absent before sync() is called on
                    // it further down.
                    if (TcloudAgent.getInstance() == null)
                    {
                        TcloudAgent.newInstance();
                    }

                    // Turning image sync on starts an image sync; turning it off resets the image
                    // database. A Wi-Fi change matches none of these branches, so it is only
                    // saved.
                    if (key.equals("sync_images"))
                    {
                        if (newValue)
                        {
                            Trace.Debug("sync setting broadcast image on");
                            ImageSyncScheduler.getInstance().imageSync(false);
                        }
                        else
                        {
                            Trace.Debug("sync setting broadcast image off");
                            ImageSyncScheduler.getInstance().resetImageDB();
                        }
                    }

                    if (key.equals("sync_video"))
                    {
                        if (newValue)
                        {
                            Trace.Debug("sync setting broadcast video on");
                            VideoSyncScheduler.getInstance().videoSync(false);
                        }
                        else
                        {
                            Trace.Debug("sync setting broadcast video off");
                            VideoSyncScheduler.getInstance().resetVideoDB();
                        }
                    }

                    // Withdrawing the agreement only saves the flag; granting it starts a full
                    // agent sync.
                    if (key.equals("sync_agree"))
                    {
                        if (newValue)
                            TcloudAgent.getInstance().sync();
                    }
                }
            }
        }
        else
        {
            Trace.Debug(">> AgentBroadcastReceiver, intent == null");
        }

    }
}
