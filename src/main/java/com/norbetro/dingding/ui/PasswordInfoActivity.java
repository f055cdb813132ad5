/*
 * Shows one lock password, passed in through the "uuid" and "pwd_object" intent extras, and closes
 * at once if either is missing. The screen shows the password's name, validity range and status.
 * Renaming and changing notifications are sent as asynchronous posts whose auth headers carry the
 * UUID and the password ID, with results handled by callback classes. Deletion runs
 * PasswordDeleteTask on a new thread. On resume, the gesture unlock screen may be opened first.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.device.LockPassword;
import com.norbetro.dingding.device.TimeRange;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

public class PasswordInfoActivity extends LoginBaseActivity implements View.OnClickListener {
	private TitleBar titleBar;
    String uuid;
    LockPassword lockPassword;
    TextView pwdNameText;
    private TextView pwdValidateText;
    private Button  deleteButton;
    private ImageView editImage;
    private TextView pwdStatusText = null;
	private ImageView notifyImage = null;
	/**
	 * Mirrors lockType, where 1 is on and 2 is off. A click flips it before the request is sent.
	 */
	private boolean notifyEnabled = false;
	
    CustomDialog renameDialog;
    
    private void initViews() {
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_ONLY_LEFT);
        titleBar.setTitle(R.string.title_pwd_info);
		titleBar.setLeftClickListener(new PasswordInfoBackListener(this));
        
        pwdNameText = (TextView) findViewById(R.id.tv_pwd_name);
        pwdValidateText = (TextView) findViewById(R.id.tv_pwd_validate);
		
        pwdNameText.setText(lockPassword.name);
        
        TimeRange timeRange = lockPassword.permission;
        if(timeRange != null) {
        	// Type 1 means no expiry. Otherwise the start and end are seconds, and 1000L turns
        	// them into long milliseconds; for example, 1500 becomes 1500000.
        	if(timeRange.type == 1) {
        		pwdValidateText.setText(R.string.forever);
        	} else {
        		String timeString = CommonUtils.formatChineseDateHour(timeRange.startTime * 1000L) + " 至 \n" +
                        CommonUtils.formatChineseDateHour(timeRange.endTime * 1000L);
        		DebugLog.error("PwdInfoActivity", "begin=" + timeRange.startTime * 1000L + " end=" +timeRange.endTime * 1000L);
        		pwdValidateText.setText(timeString);
        	}
        }
        
        
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        
        editImage = (ImageView) findViewById(R.id.iv_edit);
        editImage.setOnClickListener(this);
		
        pwdStatusText = (TextView) findViewById(R.id.pwd_status);
		pwdStatusText.setText(getStatusResId(lockPassword.status));
		// a password that is still being generated or deleted cannot be deleted
		if(lockPassword.status == 1 || lockPassword.status == 5) {
			deleteButton.setBackgroundResource(R.drawable.btn_no_fource);
			deleteButton.setClickable(false);
		}
		
		notifyImage = (ImageView) findViewById(R.id.iv_lock_notify_hint);
		notifyImage.setOnClickListener(this);
		
		if(lockPassword.lockType == 1) {
			notifyEnabled = true;
			notifyImage.setImageResource(R.drawable.more_btn_open_icon);
		} else if(lockPassword.lockType == 2) {
			notifyEnabled = false;
			notifyImage.setImageResource(R.drawable.more_btn_close_icon);
		} else {
			DebugLog.error("PwdInfoActivity", "LockPassword notify error");
		}
    }
    
    private void deletePassword() {
    	new Thread(new PasswordDeleteTask(this)).start();
    }
    
	private void showRenameDialog() {
		runOnUiThread(new PasswordRenameDialogTask(this));
	}
	
    /**
     * Any status not listed falls back to gen_fail; for example, status 4 shows gen_fail.
     */
    protected int getStatusResId(int status) {
		int statusResId = R.string.gen_fail;
	    switch (status) {
	    case 1:
	    	statusResId = R.string.generating;
	        break;
	    case 3:
	    	statusResId = R.string.avaiable;
	        break;
	    case 5:
	    	statusResId = R.string.deleting;
	        break;
	    case 8:
	    	statusResId = R.string.del_fail;
	        break;
	    case 9:
	    	statusResId = R.string.expired;
	        break;
	    case 10:
	    	statusResId = R.string.future;
	        break;
	    default:
	    	break;
	    }
	    return statusResId;
    }
    
    /**
     * Sends nothing when the new name is empty or equal to the current one.
     */
    protected void renamePassword(String newName) {
    	if(lockPassword == null) {
    		return;
    	}
    	
    	String originName = lockPassword.name;
    	
    	if(!TextUtils.isEmpty(newName) && !TextUtils.equals(newName, originName)) {
    		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, "set_password_nickname");
    		if (headers == null) {
    			notifyFailure();
    		} else {
    			headers.put("Nickname", newName);
    			headers.put("UUID", uuid);
    			// Concatenating with "" turns the numeric id into a header string.
    			headers.put("PasswordID", "" + lockPassword.id);
    			ReqIdParser parser = new ReqIdParser();
    			
    			HttpUtils.postAsync(getApplicationContext(), "https://device-server.example",
    					"set_password_nickname", headers, parser,
    					5000, new PasswordNameCallback(this));
    		}
    	}else {
    		DebugLog.debug("PwdInfoActivity", "Name unchange or null, ignore");
    	}
    }
    
    protected void setNotify(boolean enabled) {
    	HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this,
        		"set_password_notify");
		if (headers == null) {
			notifyFailure();
		} else {
	        headers.put("UUID", uuid);
	        headers.put("PasswordID", "" + lockPassword.id);
			// Uses the same 1 and 2 codes as lockType.
			if (enabled) {
				headers.put("Notify", "1");
			}else {
				headers.put("Notify", "2");
			}
	        	
	        ReqIdParser parser = new ReqIdParser();
	        
	        HttpUtils.postAsync(getApplicationContext(), "https://device-server.example",
					"set_password_notify", headers, parser,
					5000, new PasswordNotifyCallback(this));
		}
    }
    
	@Override
    public void onBackPressed()
    {
		finishWithSlideOut();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_edit:
			showRenameDialog();
			break;
		case R.id.btn_delete:
			deletePassword();
			break;
		case R.id.iv_lock_notify_hint:
			// The icon changes before the server answers; PasswordNotifyCallback receives the
			// result.
			notifyEnabled = !notifyEnabled;
			if( notifyEnabled ) {
				notifyImage.setImageResource(R.drawable.more_btn_open_icon);
				
				setNotify(true);
			}else {
				notifyImage.setImageResource(R.drawable.more_btn_close_icon);
				
				setNotify(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pwd_info);
		
		uuid = getIntent().getStringExtra("uuid");
		lockPassword = (LockPassword)getIntent().getSerializableExtra("pwd_object");
		
		DebugLog.debug("PwdInfoActivity", "uuid=" + uuid + " pwd=" + lockPassword);
		
		// The screen closes without binding any views.
		if(TextUtils.isEmpty(uuid) || lockPassword == null) {
			finish();
		} else {
			initViews();
		}
	}
	
    @Override
    protected void onResume() {
    	// ask for the gesture password when it is enabled for this account
    	if(CommonUtils.getBooleanConfig(getApplicationContext(),
				AccountUtils.getUserName(getApplicationContext())+"getsture_pwd_is_open")){
    		Intent intent = new Intent();
			// The lock screen is launched only if the per-user gesture flag is set, the
			// "is_active" flag is false, and the controller reports that a lock is due.
			if(!CommonUtils.getBooleanConfig(getApplicationContext(),"is_active")){
				if (NorbetroApplication.getInstance().getWayController().shouldLock()) {
					intent.setClass(this, UnlockGesturePasswordActivity.class);
					startActivity(intent);
				}
			}
    	}
    	// super.onResume runs after the unlock activity may already have been started.
    	super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
	}
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}
