/*
 * Settings page for app information: it shows the version name, opens the feedback screen and the
 * two about pages, and checks for updates through the kirin StatUpdateAgent. onCreate starts an
 * automatic check whose only visible effect is running ShowAboutUsViewTask when a newer version
 * exists. Tapping the version row sets checkingUpdate, so the same callback instead reports the
 * result or opens an UpdateDialog. checkUpdateResponse clears the flag after each response, so a
 * tap governs only the next callback.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.baidu.kirin.objects.KirinCheckState;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener, CheckUpdateListener, PostChoiceListener {

	private RelativeLayout vermngLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout aboutDikeLayout;
	private ImageView aboutDikeLine;
	private TextView versionBigText;
	private TextView versionText;
	TextView newVersionText;
	
	private TitleBar titleBar;
	/**
	 * True only between a tap on the version row and the next checkUpdateResponse, and it selects
	 * which branch of that callback runs.
	 */
	private boolean checkingUpdate = false;

	private void initViews() {
		vermngLayout = (RelativeLayout) findViewById(R.id.rl_vermng);
		helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_aboutus);
		aboutDikeLayout = (RelativeLayout) findViewById(R.id.rl_about_dike);
		aboutDikeLine = (ImageView) findViewById(R.id.line_about_dike);
		// channel 1 shows the extra "about dike" entry
		if (CommonUtils.getChannelId(AboutUsActivity.this) == 1)
		{
			aboutDikeLayout.setVisibility(View.VISIBLE);
			aboutDikeLine.setVisibility(View.VISIBLE);
			// The click listener is attached only for channel 1, so in any other channel tapping
			// this row does nothing even if the layout shows it.
			aboutDikeLayout.setOnClickListener(this);
		}
		vermngLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		
		versionBigText = (TextView)findViewById(R.id.tv_version_big);
		versionBigText.setText(CommonUtils.getAppVersionName(AboutUsActivity.this));
		
		versionText = (TextView)findViewById(R.id.text_version);
		// The large and the small label both show the same version name.
		versionText.setText(CommonUtils.getAppVersionName(AboutUsActivity.this));
		
		newVersionText = (TextView)findViewById(R.id.tv_version_new);
		newVersionText.setVisibility(View.GONE);

		titleBar = new TitleBar(AboutUsActivity.this,
				TitleBarType.TITLE_VIEW_SETTING);
		titleBar.setTitle(R.string.pref_title_about_dd);
		titleBar.setLeftClickListener(new AboutUsBackListener(this));
	}

	private void openFeedback() {
		
		FeedbackAgent agent = new FeedbackAgent(this);
        // 同步用户信息（可选）
        UserInfo info = agent.getUserInfo();
        if (info == null) {
        	info = new UserInfo();
        }
        
        // Existing contact entries are kept; only the phone key is set from the stored user name,
        // replacing any earlier value.
        Map<String, String> contact = info.getContact();
        if (contact == null) {
        	contact = new HashMap<String, String>();
        }
        contact.put("phone", AccountUtils.getUserName(this));
        info.setContact(contact);
        agent.setUserInfo(info);
		
        Intent intent = new Intent(AboutUsActivity.this, UserFeedbackActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void PostUpdateChoiceResponse(JSONObject arg0) {

	}

	@Override
	public void checkUpdateResponse(KirinCheckState state, HashMap map) {

		// A true flag means the user asked for this check, so each known outcome is reported;
		// otherwise only a newer version is acted on.
		if (checkingUpdate) {
			if (state == KirinCheckState.ALREADY_UP_TO_DATE) {
				DebugLog.debug("AboutUsActivity", "stat == KirinCheckState.ALREADY_UP_TO_DATE");

				showMessage ("已经是最新版本");
			} else if (state == KirinCheckState.ERROR_CHECK_VERSION) {
				DebugLog.debug("AboutUsActivity", "KirinCheckState.ERROR_CHECK_VERSION");

				showMessage ("服务器出错");
			} else if (state == KirinCheckState.NEWER_VERSION_FOUND) {
				DebugLog.debug("AboutUsActivity", "KirinCheckState.NEWER_VERSION_FOUND" + map.toString());
				String updatetype = "0";
				String note = "";
				String time = "0";
				String appurl = "";
				String appname = "";
				String version = "";
				String buildid = "0";
				String attach = "";
				
				// Each default above is overwritten by its lookup, so a key missing from the map
				// gives null, not the default.
				updatetype = (String)map.get("updatetype");
				note = (String)map.get("note");
				time = (String)map.get("time");
				appurl = (String)map.get("appurl");
				appname = (String)map.get("appname");
				version = (String)map.get("version");
				buildid = (String)map.get("buildid");
				attach = (String)map.get("attach");
				// The dialog gets the app name and the version, and checkUpdate then receives the
				// download url and the release note.
				UpdateDialog updatedialog = new UpdateDialog(AboutUsActivity.this, getString(R.string.app_name), version, this);
				updatedialog.checkUpdate(appurl, note);
			}
		}
		else
		{
			if (state == KirinCheckState.NEWER_VERSION_FOUND) {
				// runOnUiThread makes the task run on the main thread, whichever thread delivered
				// this callback.
				runOnUiThread(new ShowAboutUsViewTask(this));
			}
		}
		// Reset after every response, including states not handled above, so a later automatic
		// callback is not treated as a tap.
		checkingUpdate = false;
	}
	
	@Override
	public void onBackPressed() {
		// Skips super.onBackPressed and finishes directly, then plays the reverse slide so the
		// page leaves to the right.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_vermng:
			checkingUpdate = true;
			StatUpdateAgent.checkUpdate(AboutUsActivity.this, false, this);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_help:
			openFeedback();
			break;
		case R.id.rl_aboutus:
			intent.setClass(getApplicationContext(), AboutDdingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_about_dike:
			intent.setClass(getApplicationContext(), AboutDikeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();
		// Runs while checkingUpdate is false, so this response only matters when a newer version
		// is found.
		StatUpdateAgent.checkUpdate(AboutUsActivity.this, false, this);
	}
}
