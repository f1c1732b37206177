/*
 * Listens for the file upload action and reads the uploaded file's id, path, type and status
 * extras, only logging them through Trace. Missing string extras come back as null and a missing
 * status defaults to false; nothing is stored or forwarded.
 */
package com.cysanix.tcloud.oem.accountmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cysanix.tcloud.agent.assist.Trace;

public class FileUploadBroadcastReceiver extends BroadcastReceiver
{
    public static final String TAG = FileUploadBroadcastReceiver.class.getSimpleName();
    public static final String FILE_UPLOAD_ACTION = "com.cysanix.action.FILE_UPLOAD";
    private static final String UPLOAD_FILE_ID = "upload_file_id";
    private static final String UPLOAD_FILE_PATH = "upload_file_path";
    private static final String UPLOAD_FILE_TYPE = "upload_file_type";
    private static final String UPLOAD_FILE_STATUS = "upload_file_status";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Trace.Debug("FileUploadBroadcastReceiver onReceive call : " + intent);

        // Any other action reaching this receiver is logged above and otherwise ignored.
        if (FILE_UPLOAD_ACTION.equals(intent.getAction()))
        {

            String id = intent.getStringExtra(UPLOAD_FILE_ID);
            String path = intent.getStringExtra(UPLOAD_FILE_PATH);
            String type = intent.getStringExtra(UPLOAD_FILE_TYPE);
            boolean status = intent.getBooleanExtra(UPLOAD_FILE_STATUS, false);

            Trace.Debug("broadcast get file upload action");
            Trace.Debug("id : " + id);
            Trace.Debug("path : " + path);
            Trace.Debug("type : " + type);
            Trace.Debug("status : " + status);
        }
    }
}
