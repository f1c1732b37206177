/*
 * Sends one detail-log record to the server, made up of the device's MDN, an action, contents and
 * a flag. The request is fire-and-forget: its listener ignores the response, and the caller gets
 * no result.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;

import com.cysanix.tcloud.agent.network.protocol.BaseProtocol;
import com.cysanix.tcloud.agent.network.protocol.ProtocolTbackupDetailLog;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.util.SystemUtil;

public final class TbackupDetailLog
{
    public static void tbackupDetailLogCall(Context context,String action, String contents, String flag)
    {
        ProtocolTbackupDetailLog detailLog= new ProtocolTbackupDetailLog();
        // getMDN is called twice. An empty MDN is sent as "", while a null return would throw
        // NullPointerException at length() before any request is made.
        if(SystemUtil.getMDN(context).length() != 0){
        	detailLog.setParamMdn(SystemUtil.getMDN(context));
        }
        else{
        	detailLog.setParamMdn("");
        }
        
        detailLog.setParamAction (action);
        detailLog.setParamContents(contents);
        detailLog.setParamFlag(flag);
        // The empty onResult means failures and server replies are dropped silently.
        detailLog.request(new BaseProtocol.EventListener() {

            @Override
            public void onResult( ResponseBase data ) {
            }
        } );
    }
}
