/*
 * The settings hub: each row opens another screen, and one row opens an external web page.
 * onCreate stretches the window to full height, pins it to the top-left corner, and then runs
 * initViews. initViews wires all six rows to onClick, shows the signed-in account name and builds
 * the title bar. PostChoiceListener is implemented only to satisfy the interface, and its callback
 * does nothing.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kirin.PostChoiceListener;
import com.baidu.mobstat.StatService;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.util.AccountUtils;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, PostChoiceListener {
    private TitleBar titleBar;
    private RelativeLayout accountLayout;
    private RelativeLayout devMngLayout;
    private RelativeLayout centerMngLayout;
    private RelativeLayout authorizeLayout;
    private RelativeLayout mallLayout;
    private RelativeLayout aboutUsLayout;
    
    private TextView accountText;

    private void initViews() {
        accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
        devMngLayout = (RelativeLayout) findViewById(R.id.rl_devmng);
        centerMngLayout = (RelativeLayout) findViewById(R.id.rl_center_mng);
        authorizeLayout = (RelativeLayout) findViewById(R.id.rl_authorize);
        mallLayout = (RelativeLayout) findViewById(R.id.rl_mall);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_aboutus);

        accountLayout.setOnClickListener(this);
        devMngLayout.setOnClickListener(this);
        centerMngLayout.setOnClickListener(this);
        authorizeLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);

        accountText = (TextView) findViewById(R.id.text_account);
        // Shows the current account name from AccountUtils, read once when the views are built.
        accountText.setText(AccountUtils.getUserName(getApplicationContext()));
        
        titleBar = new TitleBar(SettingsActivity.this, TitleBarType.TITLE_VIEW_SETTING);
        // Title bar back presses go to SettingsBackListener, separate from the back key handled in
        // onBackPressed.
        titleBar.setLeftClickListener(new SettingsBackListener(this));
    }

    @Override
    public void PostUpdateChoiceResponse(JSONObject response) {
    }

    @Override
    public void onBackPressed() {
        // The back key finishes with the same in_from_right/out_to_left animation used for forward
        // navigation.
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    
    @Override
    public void onClick(View v) {
        // One Intent is built per click and filled in by whichever branch matches. Unmatched ids
        // leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_account:
                intent.setClass(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.rl_devmng:
                intent.setClass(getApplicationContext(), DeviceListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.rl_center_mng:
                intent.setClass(getApplicationContext(), CenterListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.rl_authorize: {
            	// The authorisation screen opens only when the manager reports at least one active
            	// device. With a count of 0, the toast_cannot_auth message is shown and the user
            	// stays here.
            	DeviceInfoManager manager = DeviceInfoManager.getInstance(this.getApplicationContext());
            	if(manager.countActive() > 0) {
                    intent.setClass(getApplicationContext(), AuthDeviceListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            	} else {
            		showMessage(R.string.toast_cannot_auth);
            	}
            }
                break;

            case R.id.rl_mall: {
                // Opens the mall address with an implicit VIEW intent, so the browser or another
                // handling app shows it rather than an activity of this app.
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://smartlock.example/mall?refer=android&state=1"));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                // The analytics event ("mall", "mall_from_setting") is recorded after
                // startActivity returns.
                StatService.onEvent(
                        getApplicationContext(),
                        "mall",
                        "mall_from_setting");
            }
                break;

            case R.id.rl_aboutus: {
                intent.setClass(getApplicationContext(), AboutUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.activity_user_center);

        // The height change is applied first. The attributes are then read back and changed again,
        // so the window fills the full height from the top-left corner at x = 0, y = 0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        params = getWindow().getAttributes();
        params.y = 0;
        params.x = 0;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        getWindow().setAttributes(params);
        
        initViews();
    }

}
