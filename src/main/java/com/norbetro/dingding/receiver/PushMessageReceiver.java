/*
 * Receives callbacks from the Baidu Frontia push service and turns them into app actions. A
 * successful bind sets the push-enabled flag, posts the push user and channel ids to the server
 * signed with the stored account, and saves them locally; a successful unbind clears the flag.
 * Pass-through messages are parsed as JSON and, when their custom type is 1, the device event
 * inside is handed to DeviceDataService and counted in StatService. Tag results are appended with
 * a timestamp to the shared PushUtils.pushStatus log, and then the main activity is brought up.
 */
package com.norbetro.dingding.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.mobstat.StatService;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.MainControlActivity;
import com.norbetro.logging.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = "PushMessageReceiver";

	/**
	 * Only event codes 2 through 12 go on; any other code, including the -1 that onMessage uses
	 * when Event is absent, produces neither a service start nor a stat event.
	 */
	private void showEventNotification(Context context, int event,
			String deviceid, long time, String event_title, String event_desc) {

		if (event == 2
				|| event == 3
				|| event == 4
				|| event == 5
				|| event == 6
				|| event == 7
				|| event == 8
				|| event == 9
				|| event == 10
				|| event == 11
				|| event == 12) {
					// The explicit setClass below targets DeviceDataService directly, so delivery
					// does not depend on any intent filter matching this action.
					Intent i = new Intent("ding.action.SHOW_EVENT_NOTIFY");
					i.putExtra("device_id", deviceid);
					i.putExtra("event_id", event);
					i.putExtra("event_desc", event_desc);
					i.putExtra("event_title", event_title);
					i.putExtra("event_time", time);
					i.setClass(context, DeviceDataService.class);
					context.startService(i);

			// Maps the event code to the label sent with the push_arrive stat event; 7, 8 and 9
			// share auth_device, so stats do not tell them apart. Because the enclosing check
			// admits only 2 to 12, every code reaching here gets a non-empty name.
			String eventName = "";
			switch(event) {
				case 1:
					eventName = "power";
					break;
				case 2:
					eventName = "broken_in";
					break;
				case 3:
					eventName = "left_open";
					break;
				case 4:
					eventName = "switch_on";
					break;
				case 5:
					eventName = "switch_off";
					break;
				case 6:
					eventName = "device_offline";
					break;
				case 7:
				case 8:
				case 9:
					eventName = "auth_device";
					break;
				case 10:
					eventName = "slave_unbind";
					break;
				case 11:
					eventName = "master_delete_slave";
					break;
				case 12:
					eventName = "master_unbind";
					break;
			}

			StatService.onEvent(context, "push_arrive", eventName);
		}

	}

	/**
	 * Appends a timestamped line to the static PushUtils.pushStatus log, then opens
	 * MainControlActivity. Example: with an empty log and status "onListTags errorCode=0 tags=[a]"
	 * at 14:05:09, the log becomes "14-05-09: onListTags errorCode=0 tags=[a]", and a later call
	 * adds a newline before its own entry.
	 */
	private void appendStatusAndShow(Context context, String status) {
		DebugLog.debug(TAG, "updateContent");

		// String concatenation makes a null pushStatus read as "null" instead of throwing.
		String logText = "" + PushUtils.pushStatus;

		// A separator is added only when earlier entries exist, so the first entry starts the log
		// without a leading newline.
		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date());
		logText += ": ";
		logText += status;

		PushUtils.pushStatus = logText;

		Intent i = new Intent();
		i.setClass(context.getApplicationContext(), MainControlActivity.class);
		// The application context is not an activity, so starting an activity from it requires
		// FLAG_ACTIVITY_NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(i);
	}

	/**
	 * When errorCode is nonzero nothing is stored or uploaded; the status text is only logged.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String status = "onBind errorCode=" + errorCode + " appid=" + appid
				+ " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;

		DebugLog.debug(TAG, status);
		
		// Neither the bind flag nor the locally saved ids depend on the upload's result, which is
		// handed only to PushUploadCallback.
		if (errorCode == 0) {	//success, store userId and channelId
			PushUtils.saveBindFlag(context, true);	//enable push notification
			
			uploadPushInfo(context, userId, channelId);	//upload to network
			
			CommonUtils.savePushIds(context, userId, channelId);
		}		
	}
	
	/**
	 * Builds the signed push_info request. Sign is the MD5 of userName:accessToken:/push_info; for
	 * example, user "ann" with token "T" hashes "ann:T:/push_info". The token and signature go
	 * with the push user id, channel id and OS tag, a 5000 timeout argument and a ReqIdParser for
	 * the reply.
	 */
	private void uploadPushInfo(final Context context, final String userId, final String channelId) {

		String accessToken = AccountUtils.getAccessToken(context.getApplicationContext());
		String userName = AccountUtils.getUserName(context.getApplicationContext());
		String sign = CommonUtils.md5(userName + ":" + accessToken + ":/" + "push_info");
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("AccessToken", accessToken);
        paramsMap.put("Sign", sign);
        paramsMap.put("PushUserID", userId);
        paramsMap.put("PushChannelID", channelId);
        paramsMap.put("OSID", CommonUtils.getOsVersionTag());

    	HttpUtils.postAsync(
    			context,
                "https://api.service.example",
                "push_info",
                paramsMap,
                new ReqIdParser(),
                5000,
                new PushUploadCallback(this));
	}


	/**
	 * Logs the outcome and appends it to the status log, which also brings MainControlActivity to
	 * the front.
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String status = "onDelTags" + " errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		
		DebugLog.debug(TAG, status);
		
		appendStatusAndShow(context, status);
	}

	/**
	 * Unlike the other tag callbacks, requestId is left out of the status text.
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String status = "onListTags" + " errorCode=" + errorCode + " tags="
				+ tags;
		
		DebugLog.debug(TAG, status);
		
		appendStatusAndShow(context, status);
	}

	/**
	 * Expects a JSON message whose optional title and description become the notification text and
	 * whose custom_content holds Type and Detail. Only Type 1 is acted on. DeviceID, Event and
	 * Time are read from Detail with defaults of empty, -1 and 0, then passed to
	 * showEventNotification. Malformed JSON or a field of the wrong type is caught and logged, so
	 * such a message is dropped without a notification.
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		
		// An empty or null message is ignored without parsing.
		if (!TextUtils.isEmpty(message)) {
			JSONObject jmessage = null;
			try {
				jmessage = new JSONObject(message);
				
				String title = "", msg = ""; int type = 0;
				JSONObject detail = null;

				if (jmessage.has("title")) 
					title = jmessage.getString("title");
				
				if (jmessage.has("description"))
					msg = jmessage.getString("description");
				
				if (jmessage.has("custom_content")) {
					JSONObject jtmp = jmessage.getJSONObject("custom_content");
					if (jtmp.has("Detail"))
						detail = jtmp.getJSONObject("Detail");
					if (jtmp.has("Type"))
						type = jtmp.getInt("Type");
				}
				
				if (type == 1) {
					
					String deviceid = "";
					// The default of -1 falls outside the 2 to 12 range, so a missing Event field
					// yields no notification.
					int event = -1;
					long time = 0;
					
					if (detail.has("DeviceID"))
						deviceid = detail.getString("DeviceID");
					if (detail.has("Event"))
						event = detail.getInt("Event");
					if (detail.has("Time"))
						time = detail.getLong("Time");

					showEventNotification(context, event, deviceid, time, title, msg);
				}
			} catch(JSONException ex) {
				DebugLog.debug(TAG, "JSONException=" + ex);
			}
		}
	}

	/**
	 * Whatever the custom content holds, a click always ends by opening MainControlActivity; a
	 * parse error only prints a stack trace.
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		
		DebugLog.debug(TAG, notifyString);

		// 自定义内容获取方式
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Intent i = new Intent();
		i.setClass(context.getApplicationContext(), MainControlActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(i);
	}
	
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String status = "onSetTags" + " errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		
		DebugLog.debug(TAG, status);
		
		appendStatusAndShow(context, status);
	}

	/**
	 * Only a successful unbind clears the bind flag; a failure leaves push marked as enabled.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String status = "onUnbind" + " errorCode=" + errorCode + " requestId = " + requestId;
		
		DebugLog.debug(TAG, status);
		
		if(errorCode == 0) {
			PushUtils.saveBindFlag(context, false);	//disable push notification
		}
	}
}
