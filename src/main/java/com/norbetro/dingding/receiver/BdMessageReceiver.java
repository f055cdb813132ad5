/*
 * Handles callbacks from the Baidu push service for the app. A successful bind stores a bind flag,
 * sends the push user and channel ids to two servers through sendPushInfo, and saves the ids
 * locally. onMessage parses pass-through messages. Type 1 messages carry a Detail object whose
 * fields drive showEventNotification, which forwards known events to DeviceDataService, records a
 * statistics event and posts a notification; events 2 and 3 are then acknowledged through
 * sendPushAck. Notification clicks open a URL or the main list, and each tag callback appends a
 * line to the shared PushUtils.pushStatus text and opens LockerViewActivityOld.
 */
package com.norbetro.dingding.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.LockerViewActivityOld;
import com.norbetro.dingding.ui.MainListActivity;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.NotificationUtils;
import com.norbetro.dingding.util.PushUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BdMessageReceiver extends PushMessageReceiver {

	/**
	 * This always ends by posting a notification; the id list only decides whether the event is
	 * also forwarded to DeviceDataService and counted as a push_arrive statistic. For example, an
	 * event_id of -1 (no Event in Detail) or 13 skips the service and the statistic but still
	 * posts a notification.
	 */
	private void showEventNotification(Context context, int event_id,
			String device_id, long timestamp, String title, String desc,
			int argCode, String url) {
		if (event_id == 2 || event_id == 3
				|| event_id == 4
				|| event_id == 5
				|| event_id == 6
				|| event_id == 7
				|| event_id == 8
				|| event_id == 9
				|| event_id == 10
				|| event_id == 11
				|| event_id == 12
				|| event_id == 1
				|| event_id == 17
				|| event_id == 15
				|| event_id == 16
				|| event_id == 19
				|| event_id == 21) {
			
			// The service receives the event as the extras below; Code carries the Detail Code
			// value, or 0 when the message has none.
			Intent intent = new Intent("ding.action.SHOW_EVENT_NOTIFY");
			intent.putExtra("device_id", device_id);
			intent.putExtra("event_id", event_id);
			intent.putExtra("event_desc", desc);
			intent.putExtra("event_title", title);
			intent.putExtra("event_time", timestamp);
			intent.putExtra("Code", argCode);
			intent.setClass(context, DeviceDataService.class);
			context.startService(intent);
			
			// Ids 15, 19 and 21 have no case, so onEvent is still called, but with this initial
			// label.
			String statStr = "";
			switch (event_id) {
			case 1:
				statStr = "power";
				break;
			case 2:
				statStr = "broken_in";
				break;
			case 3:
				statStr = "left_open";
				break;
			case 4:
				statStr = "switch_on";
				break;
			case 5:
				statStr = "switch_off";
				break;
			case 6:
				statStr = "device_offline"; // 设备离线
				break;
			// Ids 7, 8 and 9 are all counted under the same auth_device label.
			case 7:
				statStr = "auth_device";
				break;
			case 8:
				statStr = "auth_device";
				break;
			case 9:
				statStr = "auth_device";
				break;
			case 10: // 解绑定
				statStr = "slave_unbind";
				break;
			case 11: // 非第一使用者，被第一使用者踢
				statStr = "master_delete_slave";
				break;
			case 12: // 第一使用者解绑定
				statStr = "master_unbind";
				break;
			case 16: // 删除密码
				statStr = "pwd_del";
				break;
			case 17: // 添加密码
				statStr = "pwd_add";
				break;
			default:
			}
			StatService.onEvent(context, "push_arrive", statStr);
		}
		
		DebugLog.debug("BdMessageReceiver", "url:" + url);

		// A non-empty url makes the notification open that url with a VIEW intent. Otherwise
		// tapping it opens MainListActivity with the device id, the event id and jump_from set to
		// 2.
		if (!TextUtils.isEmpty(url)) {
			Intent intent2 = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			NotificationUtils.showNotification(context, title, desc, event_id,
					intent2, -1);
		} else {
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(),
					MainListActivity.class);
			intent.putExtra("device_id", device_id);

			intent.putExtra("jump_from", 2); // 从通知过来
			intent.putExtra("event_id", event_id);

			// NEW_TASK is set because the intent is started outside any activity task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			NotificationUtils.showNotification(context, title, desc, event_id,
					intent, -1);

		}
	}

	/**
	 * Appends a timestamped line to the shared PushUtils.pushStatus text, then brings up
	 * LockerViewActivityOld. With a status of "a" and content "x" at 10:05:30, the new status is
	 * "a\n10-05-30: x"; with an empty status no newline is added.
	 */
	private void updateContent(Context context, String content) {
		DebugLog.debug("BdMessageReceiver", "updateContent");
		String logText = "" + PushUtils.pushStatus;
		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date()) + ": ";
		logText += content;
		PushUtils.pushStatus = logText;
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(),
				LockerViewActivityOld.class);
		// Required because the activity is started from the application context rather than from
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * 绑定请求的结果回调。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		DebugLog.debug(
				"BdMessageReceiver",
				"onBind errorCode=" + errorCode + " appid=" + appid
						+ " userId=" + userId + " channelId=" + channelId
						+ " requestId=" + requestId);
		// Only a zero errorCode counts as success. On success the flag is saved first, then the
		// ids are posted to the servers and stored locally; a failed bind changes nothing.
		if (errorCode == 0) {
			// 绑定成功
			PushUtils.saveBindFlag(context, true);

			sendPushInfo(context, userId, channelId);
			CommonUtils.savePushIds(context, userId, channelId);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {

		DebugLog.debug("BdMessageReceiver", "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString);
		// A null or empty message is ignored without any parsing or error log.
		if (!TextUtils.isEmpty(message)) {
			JSONObject jsonObject;
			try {
				// These defaults are what showEventNotification receives for any field the message
				// lacks, so a Detail without Event yields event_id -1.
				String title = "", desc = "", url = "";
				int type = 0;
				String deviceId = "";
				long timestamp = 0;
				int event_id = -1;
				int code = 0;
				// Traced example:
				// {"title":"T","description":"D","custom_content":{"Type":1,"Detail":{"DeviceID":"d1","Event":2,"Time":1500}}}
				// gives a notification for device d1 with event 2 and the broken_in statistic. It
				// then sends a push_ack with time 1500.
				jsonObject = new JSONObject(message);
				if (jsonObject.has("title")) {
					title = jsonObject.getString("title");
				}
				if (jsonObject.has("description")) {
					desc = jsonObject.getString("description");
				}
				JSONObject detail = null;
				// custom_content and Detail must be JSON objects. Anything else makes
				// getJSONObject throw JSONException, which is logged in the catch below, and no
				// notification is shown.
				if (jsonObject.has("custom_content")) {
					JSONObject custom_content_Object = jsonObject
							.getJSONObject("custom_content");
					if (custom_content_Object.has("Detail")) {
						detail = custom_content_Object.getJSONObject("Detail");
					}
					if (custom_content_Object.has("Type")) {
						type = custom_content_Object.getInt("Type");
						DebugLog.debug("BdMessageReceiver", "type=" + type);
					}
				}
				DebugLog.debug("BdMessageReceiver", "desc=" + desc);
				// Only Type 1 is acted on, and it expects custom_content.Detail to be present.
				// Messages with other types, or without custom_content (type stays 0), are parsed
				// and then dropped.
				if (type == 1) {
					if (detail.has("DeviceID")) {
						deviceId = detail.getString("DeviceID");
						DebugLog.debug("BdMessageReceiver", "deviceid:"
								+ deviceId);
					}

					if (detail.has("Event")) {
						event_id = detail.getInt("Event");
						DebugLog.debug("BdMessageReceiver", "event:" + event_id);
					}

					if (detail.has("Time")) {
						timestamp = detail.getLong("Time");
					}

					if (detail.has("Code")) {
						code = detail.getInt("Code");
					}

					if (detail.has("url")) {
						url = detail.getString("url");
						DebugLog.debug("BdMessageReceiver", "push url:"
								+ url);
					}
					showEventNotification(context, event_id, deviceId,
							timestamp, title, desc, code, url);
					// The acknowledgement is sent only after the notification has been posted, and
					// only for events 2 and 3.
					if (event_id == 2
							|| event_id == 3) {
						sendPushAck(context, deviceId, timestamp, event_id);
					}
				}
			} catch (JSONException e) {
				DebugLog.debug("BdMessageReceiver", "JSONException=" + e);
			}
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知到达 title=" + title + " description="
				+ description + " customContent=" + customContentString;
		DebugLog.debug("BdMessageReceiver", notifyString);
		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (customContentString != null & customContentString != "") {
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
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// An activity is always started at the end, whatever the JSON holds. A parse error only
		// stops the reading, so values read before it still apply.
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		DebugLog.debug("BdMessageReceiver", notifyString);
		String desc = "";
		String url = "";
		JSONObject notify_title_content_Object = null;

		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (customJson.has("title_content")) {
					notify_title_content_Object = customJson
							.getJSONObject("title_content");

					if (notify_title_content_Object.has("title")) {
						title = notify_title_content_Object.getString("title");
					}
					if (notify_title_content_Object.has("description")) {
						desc = notify_title_content_Object
								.getString("description");
					}
				}
				// This is read after title_content, so a title or description in custom_content
				// overrides the one from title_content.
				if (customJson.has("custom_content")) {
					JSONObject custom_content_Object = customJson
							.getJSONObject("custom_content");
					if (custom_content_Object.has("title")) {
						title = custom_content_Object.getString("title");
					}
					if (custom_content_Object.has("description")) {
						desc = custom_content_Object
								.getString("description");
					}
				}
				if (customJson.has("custom_content")) {
					JSONObject custom_content_Object = customJson
							.getJSONObject("custom_content");
					// The url read from Detail decides which activity opens below.
					if (custom_content_Object.has("Detail")) {
						JSONObject detail = custom_content_Object
								.getJSONObject("Detail");
						if (detail.has("DeviceID")) {
							detail.getString("DeviceID");
						}

						if (detail.has("Event")) {
							detail.getInt("Event");
						}

						if (detail.has("Time")) {
							detail.getLong("Time");
						}

						if (detail.has("Code")) {
							detail.getInt("Code");
						}

						if (detail.has("url")) {
							url = detail.getString("url");
						}
					}
				}
				
				DebugLog.debug("BdMessageReceiver", "desc=" + desc);
			} catch (JSONException e) {
				DebugLog.debug("BdMessageReceiver", "JSONException=" + e);
			}
		}

		// A non-empty url is opened by whatever app handles VIEW. Otherwise MainListActivity opens
		// without the device or event extras that showEventNotification adds.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			// NEW_TASK is required because the start comes from the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(),
					MainListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		// Each tag callback only logs its result and passes it to updateContent, so every result
		// is appended to PushUtils.pushStatus and also opens LockerViewActivityOld.
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		DebugLog.debug("BdMessageReceiver", responseString);
		updateContent(context, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		DebugLog.debug("BdMessageReceiver", responseString);
		updateContent(context, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// Unlike the other tag callbacks, this one leaves the requestId out of the recorded text.
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		DebugLog.debug("BdMessageReceiver", responseString);
		updateContent(context, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		DebugLog.debug("BdMessageReceiver", responseString);

		// Only a zero errorCode clears the bind flag; a failed unbind leaves the flag as it was.
		if (errorCode == 0) {
			// 解绑定成功
			PushUtils.saveBindFlag(context, false);
		}
	}

	/**
	 * 发送绑定PUSH请求
	 * 
	 * @param context
	 * @param pushUserId
	 * @param pushChannelId
	 */
	private void sendPushInfo(Context context, String pushUserId,
			String pushChannelId) {
		// 绑定PUSH
		String accessToken = AccountUtils.getAccessToken(context
				.getApplicationContext());
		String userName = AccountUtils.getUserName(context
				.getApplicationContext());

		// The Sign value is CommonUtils.md5 of "userName:accessToken:/push_info"; for example,
		// user u with token t gives md5("u:t:/push_info"). The path part is the same name as the
		// endpoint passed to postAsync.
		String rawstr = userName + ":" + accessToken + ":/"
				+ "push_info";
		String strSign = CommonUtils.md5(rawstr);

		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("AccessToken", accessToken);
		postParams.put("Sign", strSign);
		postParams.put("PushUserID", pushUserId);
		postParams.put("PushChannelID", pushChannelId);
		postParams.put("OSID", CommonUtils.getOsVersionTag());

		ReqIdParser parser = new ReqIdParser();
		// The same parameter map goes to two servers, each with its own ReqIdParser, the value
		// 5000 and a callback given this receiver. The map is not changed after it is built.
		HttpUtils.postAsync(context, "https://device-server.example",
				"push_info", postParams, parser,
				5000, new PushUploadCallback(this));
		HttpUtils.postAsync(context, "https://restfulapi.example",
				"push_info", postParams, new ReqIdParser(),
				5000, new SensorUploadCallback(this));
	}

	/**
	 * 发送PUSH_ACK到服务器
	 * 
	 * @param context
	 * @param deviceID
	 * @param timestamp
	 * @param eventID
	 */
	private void sendPushAck(Context context, String deviceID, long timestamp,
			int eventID) {
		String accessToken = AccountUtils.getAccessToken(context
				.getApplicationContext());
		String userName = AccountUtils.getUserName(context
				.getApplicationContext());

		// Signed the same way as push_info, but with "/push_ack" as the path part.
		String rawstr = userName + ":" + accessToken + ":/"
				+ "push_ack";
		String strSign = CommonUtils.md5(rawstr);

		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("AccessToken", accessToken);
		postParams.put("Sign", strSign);
		// Numbers are sent as decimal text; for the traced message in onMessage that is time 1500
		// and eventid 2.
		postParams.put("time", "" + timestamp);
		postParams.put("eventid", "" + eventID);
		// Concatenation would send a null device id as the text null.
		postParams.put("DeviceID", "" + deviceID);
		postParams.put("OSID", CommonUtils.getOsVersionTag());

		ReqIdParser parser = new ReqIdParser();
		// As in sendPushInfo, both servers receive identical parameters, each with its own parser
		// and callback.
		HttpUtils.postAsync(context, "https://device-server.example",
				"push_ack", postParams, parser,
				5000, new PushAckCallback(this));
		HttpUtils.postAsync(context, "https://restfulapi.example",
				"push_ack", postParams, new ReqIdParser(),
				5000, new SensorPushCallback(this));
	}

}
