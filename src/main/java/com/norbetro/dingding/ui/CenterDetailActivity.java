/*
 * Shows the settings screen for one gateway, looked up by the "uuid" extra: its alias, links to
 * gateway info, bound sub-devices and authorized users, and an unbind button. onCreate resolves
 * the gateway through DeviceInfoManager and builds the views only when it is found. Every click
 * and item listener is attached inside initViews, and the handlers read center without a null
 * check. onResume reloads the gateway and its member list each time the screen returns to the
 * front. Unbinding leaves the UI thread: unbindCenter sleeps and makes network calls, then passes
 * outcomes back through dismissLoading, the runOnUiThread show* helpers and showMessage.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.HorizontalListView;
import com.norbetro.dingding.ui.lib.ScrollState;
import com.norbetro.dingding.ui.lib.ScrollStateListener;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网关设置页面
 */
public class CenterDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScrollStateListener {

    /**
     * 网关对象
     */
    GatewayDeviceInfo center;
    /**
     * 标题 栏管理
     */
    private TitleBar titleViewManager;
    /**
     * 网关信息布局
     */
    private RelativeLayout centerInfoLayout;
    /**
     * wifi设置布局
     */
    private RelativeLayout wifiLayout;
    /**
     * 绑定设备布局
     */
    private RelativeLayout deviceBindLayout;
    /**
     * 权限布局
     */
    private LinearLayout authLayout;
    /**
     * 解绑按钮
     */
    private Button unbindButton;
    /**
     * 网关名称显示
     */
    TextView centerNameText;
    /**
     * 添加用户图标
     */
    private ImageView addUserIcon;
    /**
     * 授权用户
     */
    List<Member> authUsers = new ArrayList<Member>();
    /**
     * 用户列表
     */
    MemberListAdapter userAdapter = new MemberListAdapter(this);
    /**
     * TextView类型分享用户数数
     */
    TextView userCountText;
    /**
     * 用户列表控件
     */
    private HorizontalListView userListView;
    /**
     * Container row for the authorized-user section; initViews registers this activity's onClick
     * on it.
     */
    private RelativeLayout userDetailLayout;

    /**
     * ImageView类型授权用户数
     */
    private ImageView userCountIcon;

    /**
     * 返回按钮处理模式
     */
    private int backMode = 2;

    protected boolean isBusy = false;
    Handler handler = new CenterDetailHandler(this);

    /**
     * 解绑设备
     *
     * @param gwId
     * @param uuid
     */
    final void unbindCenter(String gwId, String uuid) {
        // A null header map skips polling entirely and goes to notifyFailure without sending any
        // request.
        HashMap headers = HttpUtils.buildAuthHeaders(getApplicationContext(), "unregister_check");
        if (headers != null) {
            boolean checkUnbind = false;
            headers.put("ServiceID", gwId);
            // String concatenation gives the header a value even when uuid is null.
            headers.put("UUID", "" + uuid);
            // One parser is reused for every attempt, and getErrNo is read right after each
            // request, so each check looks at the answer from that attempt.
            ReqIdParser parser = new ReqIdParser();
            // 最多查询10次，每次间隔3秒
            int timeout = 10;
            // Counts down from 10 to 1, so there are at most ten attempts. A gateway that never
            // confirms costs about 30 seconds of sleeping, plus the request time, before the
            // failure toast appears.
            for (int i = timeout; i > 0; i--) {
                try {
                    // The sleep comes before the request, so even the first check waits 3 seconds.
                    // An interrupt is only printed, and the loop carries on.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                HttpUtils.getRequest(getApplicationContext(), "https://device-server.example", "unregister_check", headers, parser, 5000);
                int ret = parser.getErrNo();
                // An error number of 0 means confirmed: polling stops and control falls through to
                // the success check below.
                if (ret == 0) {
                    checkUnbind = true;
                    break;
                } else if (ret == 4007 || ret == 4018) {
                    AccountUtils.clearAccessToken(getApplicationContext());
                    // 发送通知
                    sendStatusCode(ret);
                    dismissLoading();
                    return;
                }
            }
            dismissLoading();
            // Success also requires a non-empty uuid. Example: attempt 3 returns 0 after about 9
            // seconds and uuid is "abc", so the loop breaks and the success dialog shows. Ten
            // non-zero answers, or a 0 with an empty uuid, end in the failure toast.
            if (checkUnbind && !TextUtils.isEmpty(uuid)) {
                showUnbindSuccess();
            } else {
                // 显示解绑失败
                showMessage(R.string.toast_unbind_center_fail);
            }
        } else {
            notifyFailure();
        }
    }

    /**
     * Binds views for the gateway already stored in center, so it must run after the lookup in
     * onCreate. It reads center's alias, model and role with no null checks.
     */
    private void initViews() {
        // 标题栏
        titleViewManager = new TitleBar(this, TitleBarType.TITLE_VIEW_DEVICE_DETAIL);
        titleViewManager.setRightButtonVisibility(View.GONE);
        titleViewManager.setRightTextVisibility(View.GONE);
        titleViewManager.setTitle(R.string.center_more);
        titleViewManager.setLeftClickListener(new CenterDetailClickListener(this));

        // 绑定设备布局
        deviceBindLayout = (RelativeLayout) findViewById(R.id.rl_device_bind);
        deviceBindLayout.setOnClickListener(this);
        // 网关信息布局
        centerInfoLayout = (RelativeLayout) findViewById(R.id.rl_center_info);
        centerInfoLayout.setOnClickListener(this);
        // wifi设置
        wifiLayout = (RelativeLayout) findViewById(R.id.rl_wifi);

        // 设置网关名称
        centerNameText = (TextView) findViewById(R.id.tv_center_name);
        centerNameText.setText(center.getAlias());
        // 解绑网关按钮
        unbindButton = (Button) findViewById(R.id.btn_unbind_center);
        unbindButton.setOnClickListener(this);

        addUserIcon = (ImageView) findViewById(R.id.iv_add_user);
        addUserIcon.setOnClickListener(this);

        userListView = (HorizontalListView) findViewById(R.id.hlv_users);
        userListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        userListView.setOnItemClickListener(this);
        userListView.setOnScrollStateChangedListener(this);
        userListView.setAdapter(userAdapter);
        userCountText = (TextView) findViewById(R.id.tv_user_count);
        // The count shown here is authUsers.size() at the moment the views are built.
        userCountText.setText(getString(R.string.user_count, authUsers.size()));
        userCountText.setOnClickListener(this);
        userDetailLayout = (RelativeLayout) findViewById(R.id.rl_center_detail_users);
        userDetailLayout.setOnClickListener(this);

        userCountIcon = (ImageView) findViewById(R.id.iv_user_count);
        userCountIcon.setOnClickListener(this);

        // 这两种型号不显示wifi设置
        if (TextUtils.equals("001", center.getDeviceModel())) {
            wifiLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("002", center.getDeviceModel())) {
            wifiLayout.setVisibility(View.GONE);
        }
        // 网关权限
        authLayout = (LinearLayout) findViewById(R.id.ll_auth);
        // Only role 1 keeps the authorization section visible.
        int authType = center.getRole();
        DeviceInfoManager.getInstance(this);
        // 如果不具有“允许授权”权限，隐藏授权列表和授权入口
        if (authType != 1) {
            authLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 启动解绑线程
     */
    private void startUnbindThread() {
        // Each call starts a fresh thread running UnbindDeviceTask, so the UI thread is not held
        // up.
        new Thread(new UnbindDeviceTask(this)).start();
    }

    /**
     * 刷新所有用户
     */
    private void refreshUsers() {
        // Asks DeviceManager for the members of this gateway's uuid. MemberListListener receives
        // the result together with a reference to this activity.
        DeviceManager.getInstance(getApplicationContext()).fetchUsers(center.getUuid(), new MemberListListener(this));
    }

    /**
     * Background threads call these show* helpers. runOnUiThread posts the dialog task to the main
     * thread, or runs it at once if the caller is already on that thread.
     */
    protected void showUnbindConfirmDialog() {
        runOnUiThread(new UnbindConfirmDialogTask(this));
    }

    /**
     * Scroll state is ignored; the interface is implemented so this activity can register with the
     * user list.
     */
    @Override
    public void onScrollStateChanged(ScrollState scrollState) {
    }

    protected void startMasterUnbindThread() {
        new Thread(new MasterUnbindTask(this)).start();
    }

    protected void showOfflineUnbindDialog() {
        runOnUiThread(new OfflineUnbindDialogTask(this));
    }

    public void startForceUnbindThread() {
        new Thread(new ForceUnbindTask(this)).start();
    }

    protected void showUnbindSuccess() {
        runOnUiThread(new UnbindSuccessDialogTask(this));
    }

    protected void showForceUnbindSuccess() {
        runOnUiThread(new ForceUnbindSuccessDialogTask(this));
    }

    protected void handleBack() {
        // backMode 2 selects the slide-out finish; any other value uses a plain finish.
        if (backMode == 2) {
            this.finishWithSlideOut();
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        // One Intent is filled in by whichever case matches. Unmatched ids, and the unbind button,
        // leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_unbind_center:
                // 启动解绑设备
                startUnbindThread();
                break;
            case R.id.rl_center_info:
                // 网关信息
                intent.setClass(this.getApplicationContext(), DeviceInfoActivity.class);
                intent.putExtra("uuid", center.getUuid());
                intent.putExtra(AppConstants.DEVICE_SHOW_TYPE_KEY, true);
                startActivity(intent);
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.rl_device_bind:
                // 绑定设备列表
                intent.setClass(this.getApplicationContext(), SubDeviceListActivity.class);
                intent.putExtra("uuid", center.getUuid());
                intent.putExtra("onoffline", center.getOnlineState());
                startActivity(intent);
                // This case uses startWithSlideIn for its animation, where the other cases call
                // overridePendingTransition directly.
                this.startWithSlideIn();
                break;
            // The count icon and the count text both open the full authorized-user list.
            case R.id.iv_user_count:
            case R.id.tv_user_count:
                intent.setClass(this.getApplicationContext(), AuthUserListActivity.class);
                intent.putExtra("uuid", center.getUuid());
                intent.putExtra(AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_BUSY);
                startActivity(intent);
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.iv_add_user:
                // Adding a user requires DeviceInfoManager to report at least one device. With a
                // count of 0, a toast is shown instead of opening the chooser.
                if (DeviceInfoManager.getInstance(this.getApplicationContext()).getDeviceCount() > 0) {
                    intent.setClass(this.getApplicationContext(), ChooseAuthUserActivity.class);
                    intent.putExtra("uuid", center.getUuid());
                    intent.putExtra(AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_BUSY);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    showMessage(R.string.toast_cannot_auth);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("CenterDetailActivity", "onCreate");
        setContentView(R.layout.activity_center_detail);
        String uuid = getIntent().getStringExtra("uuid");
        // If the uuid extra is missing, or no gateway matches it, no views are bound. center then
        // stays null, so onResume returns early.
        if (!TextUtils.isEmpty(uuid)) {
            center = DeviceInfoManager.getInstance(this).getSubDevice(uuid);
            if (center != null) {
                initViews();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes authUsers directly, so the adapter must present authUsers in the same
        // order. The whole Member is passed, along with its id and nick as separate extras.
        Intent intent = new Intent(this, UserNickNameEditActivity.class);
        intent.putExtra("device_id", center.getUuid());
        intent.putExtra("user", authUsers.get(position));
        intent.putExtra("auth_user_name", authUsers.get(position).id);
        intent.putExtra("auth_user_nickname", authUsers.get(position).nick);
        startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.debug("CenterDetailActivity", "onResume");
        // A center missing from onCreate skips the reload on resume. The reload picks up changes
        // made in screens opened from here, such as a new alias.
        if (center == null) {
            return;
        }
        // If the reload finds no gateway, the alias and users stay as they were. Because center is
        // now null, later resumes skip the reload as well.
        center = DeviceInfoManager.getInstance(this).getSubDevice(center.getUuid());
        if (center != null) {
            centerNameText.setText(center.getAlias());
            refreshUsers();
        }
    }
}
