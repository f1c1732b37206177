/*
 * Wraps the first account of one Android account type and the app's shared sync preferences, so
 * the rest of the agent can read the signed-in user's credentials and reset sync state when that
 * account appears or disappears. Every lookup reads the live AccountManager list and uses only
 * index 0, so a second account of the type is never seen. requestLogin chains getAccount and
 * getPassword into a login call and removes the account when the server rejects the credentials.
 * createAccountDB and removeAccountDB both start from resetPreferences, then clear the session id
 * and last request time, and differ only in what they ask the image and video schedulers to clear.
 */
package com.cysanix.tcloud.oem.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.cysanix.tcloud.agent.ImageSyncScheduler;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.VideoSyncScheduler;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.ProtocolLogin;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.request.RequestNormal;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;
import com.cysanix.tcloud.agent.util.EncryptUtil;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;

public class AccountManagerSync
{
    private static final String TAG = AccountManagerSync.class.getSimpleName();
    /**
     * Account type passed to AccountManager.getAccountsByType in every method below, so it must
     * match the type under which the account is registered.
     */
    public static final String TCLOUD_ACCOUNT_TYPE = "com.cysanix.tcloud";

    public static boolean existsAccount(Context context)
    {
        boolean exists = false;

        Account[] accounts = AccountManager.get(context).getAccountsByType(TCLOUD_ACCOUNT_TYPE);

        if (accounts.length > 0)
        {
            exists = true;
        }
        return exists;
    }

    /**
     * Returns the first matching account's name, or an empty string when no account of the type
     * exists; requestLogin sends this name as the member number.
     */
    public static String getAccount(Context context)
    {
        String account = "";

        Account[] accounts = AccountManager.get(context).getAccountsByType(TCLOUD_ACCOUNT_TYPE);
        if (accounts.length > 0)
        {
            try
            {
                account = accounts[0].name;
            }
            catch (Exception e)
            {
            }
        }

        return account;
    }

    /**
     * Decodes the stored password; when the decoded value equals the stored one, the stored value
     * is treated as plain text and written back encoded, so the next read goes through a real
     * decode. Returns an empty string when there is no account.
     */
    public static String getPassword(Context context)
    {
        AccountManager am = AccountManager.get(context);
        String password = "";
        Account[] accounts = am.getAccountsByType(TCLOUD_ACCOUNT_TYPE);
        if (accounts.length > 0)
        {
            // The value held by AccountManager is expected to be the encoded form produced by
            // EncryptUtil.aesEncode.
            String encryptPassword = am.getPassword(accounts[0]);
            password = EncryptUtil.aesDecode(encryptPassword);
            if (password.equals(encryptPassword))
            {
                String encrypt = EncryptUtil.aesEncode(encryptPassword);
                am.setPassword(accounts[0], encrypt);
            }
        }

        return password;
    }

    /**
     * Reads the member number from the account's user data under the KEY_AUTHTOKEN key rather than
     * from the auth token store; AccountManager returns null for a key that was never set, so
     * callers may get null as well as the empty default.
     */
    public static String getMemberNumber(Context context)
    {
        AccountManager am = AccountManager.get(context);
        String memNumber = "";
        Account[] accounts = am.getAccountsByType(TCLOUD_ACCOUNT_TYPE);
        if (accounts.length > 0)
        {
            memNumber = am.getUserData(accounts[0], AccountManager.KEY_AUTHTOKEN);
        }
        return memNumber;
    }

    /**
     * Logs in with the stored name and decoded password and returns the server response unchanged,
     * including on failure.
     */
    public static ResponseBase requestLogin()
    {
        String memNumber = getAccount(MainApplication.getContext());
        String password = getPassword(MainApplication.getContext());

        ProtocolLogin login = new ProtocolLogin();
        ResponseBase response = login.requestLogin(memNumber, password, "3.0", "N");

        // Only an ID/password failure is handled here; a user-facing popup is shown, the stored
        // account is removed and another application is launched by package name, with the removal
        // coming before the launch.
        if (response.getResultHeaderCode().equals(ResultHeaderCode.RESPONSE_CODE_ID_PASSWORD_FAIL))
        {
            Trace.Debug("....................password is wrong... delete account");
            Util.showPopupForService(MainApplication.getContext(),
                    MainApplication.getContext().getString(R.string.agent_password_changed_title),
                    MainApplication.getContext().getString(R.string.agent_password_changed));
            delete(MainApplication.getContext());
            Util.startApplication(MainApplication.getContext(), "com.skt.tbagplus");
        }
        return response;
    }

    /**
     * Returns true as soon as removal of the first account is requested; with no callback or
     * handler the removal finishes asynchronously, so the account may still be listed right after
     * this returns.
     */
    public static boolean delete(Context context)
    {
        boolean isDeleted = false;
        // 계정 정보 삭제
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(TCLOUD_ACCOUNT_TYPE);
        if (accounts.length > 0)
        {
            am.removeAccount(accounts[0], null, null);
            isDeleted = true;
        }
        return isDeleted;
    }

    public static boolean isWifiUpload(Context context)
    {
        return TcloudPreferences.getInstance().loadTcloudPreferences(context,
                "wifi_checkbox_preference");
    }
    public static boolean isImageSync(Context context)
    {
        return TcloudPreferences.getInstance().loadTcloudPreferences(context,
            "sync_images");
    }
    public static boolean isVideoSync(Context context)
    {
        return TcloudPreferences.getInstance().loadTcloudPreferences(context,
            "sync_video");
    }

    /**
     * Run when an account is created: preferences go back to defaults, then the session and last
     * request time (0) are cleared so the next request starts fresh, and both media databases are
     * reset.
     */
    public static void createAccountDB()
    {
        resetPreferences(MainApplication.getContext());
        RequestNormal.clearSessionId();

        TcloudPreferences.getInstance().saveLastRequestTime(MainApplication.getContext(), 0l);

        ImageSyncScheduler.getInstance().resetImageDB();
        VideoSyncScheduler.getInstance().resetVideoDB();
    }

    /**
     * Run when the account or its app goes away: besides the preference reset, each scheduler
     * drops its account data and the image scheduler's device list is cleared before the session
     * is dropped.
     */
    public static void removeAccountDB()
    {
        resetPreferences(MainApplication.getContext());

        // 계정 DB삭제, Preference 초기화
        ImageSyncScheduler.getInstance().removeAccount();
        VideoSyncScheduler.getInstance().removeAccount();
        ImageSyncScheduler.getInstance().clearDeviceList();

        RequestNormal.clearSessionId();
        TcloudPreferences.getInstance().saveLastRequestTime(MainApplication.getContext(), 0l);
    }

    /**
     * Restores defaults: image and video sync off, Wi-Fi-only upload on, sync agreement off, both
     * sync times set to a fixed starting value, and tag revisions emptied so that the next sync
     * starts from scratch.
     */
    public static void resetPreferences(Context context)
    {
        Trace.Debug(">> resetPreferences");
        TcloudPreferences.getInstance().saveTcloudPreferences(context, "sync_images", false);
        TcloudPreferences.getInstance().saveTcloudPreferences(context, "sync_video", false);
        TcloudPreferences.getInstance().saveTcloudPreferences(context, "wifi_checkbox_preference", true);
        TcloudPreferences.getInstance().saveTcloudPreferences(context, "sync_agree", false);

        TcloudPreferences.getInstance().setImageSyncTime(context, "20100101000000");
        TcloudPreferences.getInstance().setVideoSyncTime(context, "20100101000000");

        TcloudPreferences.getInstance().setTagRevisionImages(context, "");
        TcloudPreferences.getInstance().setTagRevisionVideos(context, "");
    }

}
