/*
 * Handles pushes delivered through the Xiaomi push SDK. onCommandResult only logs the result and
 * splits out the command and up to two arguments. onReceiveMessage reads the deviceid, eventid and
 * url entries of message.h(). It opens either the url or MainListActivity for that device and
 * event, then records a push_arrive event in Baidu mobile statistics, labelled by event type with
 * an _mi suffix.
 */
package com.norbetro.dingding.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.f;
import com.xiaomi.mipush.sdk.g;
import com.norbetro.dingding.ui.MainListActivity;
import com.norbetro.logging.DebugLog;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
    
    private static final String TAG = "MiMessageReceiver";
    
    @Override
    public void onCommandResult(Context context, f message) {
        DebugLog.debug(TAG, "onCommandResult is called. " + message.toString());
        String command = message.a();
        List<String> values = message.b();
        // Missing arguments come out as null: an empty or null list gives null for both, and a
        // one-element list gives null for cmdArg2.
        String cmdArg1 = ((values != null && values.size() > 0) ? values.get(0)
            : null);
        String cmdArg2 = ((values != null && values.size() > 1) ? values.get(1)
            : null);
        
        if ("register".equals(command)) {
            
        } else if ("set-alias".equals(command)) {
            
        } else if ("unset-alias".equals(command)) {
            
        } else if (com.xiaomi.mipush.sdk.d.a.equals(command)) {
            
        } else if (com.xiaomi.mipush.sdk.d.b.equals(command)) {
            
        } else if ("accept-time".equals(command)) {
            
        } else {
        }
    }
    
    @Override
    public void onReceiveMessage(Context context, g message) {
        DebugLog.verbose(TAG, "onReceiveMessage is called. " + message.toString());
        
        // Any exception ends the method silently, such as Integer.parseInt failing on a missing or
        // non-numeric eventid. Parsing comes first, so in that case no activity is started and no
        // statistics event is sent.
        try
        {
	        String deviceId = message.h().get("deviceid");
	        String strEventId = message.h().get("eventid");
	        int eventId = Integer.parseInt(strEventId);
	        
	        String url = message.h().get("url");
	        // A non-empty url takes precedence: the link opens with ACTION_VIEW and
	        // MainListActivity is not started.
	        if (!TextUtils.isEmpty(url))
	        {
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	// A receiver has no activity context, so starting an activity from it needs
	        	// FLAG_ACTIVITY_NEW_TASK.
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	context.getApplicationContext().startActivity(intent);
	        }
	        else
	        {
		        Intent intent = new Intent();
		        intent.setClass(context.getApplicationContext(), MainListActivity.class);
		        intent.putExtra("device_id", deviceId);
		        intent.putExtra("jump_from", 2);
		        intent.putExtra("event_id", eventId);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
	        }
	        
	        String type = "";
	        
	        // Ids outside 1 to 12 leave type empty, so the label is just _mi; for example eventId
	        // 8 gives auth_device_mi and 13 gives _mi.
	        switch (eventId)
	        {
		        case 1:
		        {
		        	type = "power";
		        	break;
		        }
		        case 2:
		        {
		        	type = "broken_in";
		        	break;
		        }
		        case 3:
		        {
		        	type = "left_open";
		        	break;
		        }
		        case 4:
		        {
		        	type = "switch_on";
		        	break;
		        }
		        case 5:
		        {
		        	type = "switch_off";
		        	break;
		        }
		        case 6:
		        {
		        	type = "device_offline";
		        	break;
		        }
		        case 7:
		        case 8:
		        case 9:
		        {
		        	type = "auth_device";
		        	break;
		        }
		        case 10:
		        {
		        	type = "slave_unbind";
		        	break;
		        }
		        case 11:
		        {
		        	type = "master_delete_slave";
		        	break;
		        }
		        case 12:
		        {
		        	type = "master_unbind";
		        	break;
		        }
	        }
	        
	        StatService.onEvent(context, "push_arrive", (new StringBuilder(String.valueOf(type))).append("_mi").toString());
        }
        catch (Exception e)
        {
        	
        }
    }
}
