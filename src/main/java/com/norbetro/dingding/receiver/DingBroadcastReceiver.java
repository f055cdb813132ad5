/*
 * Reacts to three system broadcasts. A connectivity change is forwarded to DeviceDataService as a
 * ding.action.CONNECTIVITY_CHANGE start. A finished download is compared with the id stored under
 * download_id; on a match, its local file name is read from DownloadManager and passed to
 * CommonUtils.installApk. A click on a download notification only shows a toast.
 */
package com.norbetro.dingding.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.util.CommonUtils;

import java.io.File;

public class DingBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception in the branches below ends onReceive with nothing logged.
		try{
			String action = intent.getAction();
			DebugLog.debug("DingBroadcastReceiver", "onReceive action=" + action);
			if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)){
				Intent connectivityIntent = new Intent("ding.action.CONNECTIVITY_CHANGE");
				connectivityIntent.setClass(context, DeviceDataService.class);
				context.startService(connectivityIntent);
			}else if(TextUtils.equals(action, DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
				// This is 0 when the broadcast has no download id extra.
				long completeid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				long myid = CommonUtils.getLongConfig(context, "download_id");
				DebugLog.debug("DingBroadcastReceiver", "myid=" + myid + " downloadid=" + completeid); 
				// Other downloads only get the completion toast.
				if(completeid == myid){
					String apk_file= null;
					
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(completeid);
					DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					
					Cursor cursor = dm.query(query);
					int numColumns = cursor.getColumnCount();
					// The query is filtered to one id, so there is at most one row. The break
					// leaves only the column loop, once the local_filename column of
					// DownloadManager is found.
					while(cursor.moveToNext()) {
					    for(int i = 0 ; i < numColumns ; i++) {                          
					        String column_name = cursor.getColumnName(i);
					        String value = cursor.getString(i);
					        if (value != null) {
					        	DebugLog.debug("DingBroadcastReceiver", "sdcard " + column_name + ": " + value);
					        } else {
					        	DebugLog.debug("DingBroadcastReceiver", "sdcard " + column_name + ": null");
					        }
					        if (column_name.equals("local_filename")) {
					        	apk_file = value;
					        	break;
					        }
						}                    
					}
					cursor.close();
					// The file path becomes a file URI for the installer.
					File apkfile = new File(apk_file);
					Uri path = Uri.fromFile(apkfile);
					CommonUtils.installApk(context, path);
				}
			}
			else if (TextUtils.equals(action, DownloadManager.ACTION_NOTIFICATION_CLICKED)){
				Toast.makeText(context, "点击通知", Toast.LENGTH_LONG).show();
			}
			
		}catch(Exception e){
			
		}

	}

}
