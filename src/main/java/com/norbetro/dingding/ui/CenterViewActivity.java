/*
 * Shows the main screen for one gateway given by the "uuid" extra, in one of three layouts: a
 * status view with online or offline styling, an accept/refuse view for an authorization not yet
 * accepted, or an empty view with an add-device entry. setCenter maps the gateway to viewType, and
 * initUi inflates the matching layout. onCreate and loadCenter both run that pair, then set the
 * content view and title bar. Between onStart and onStop a receiver listens for device-data,
 * network, login and badge broadcasts. Between onResume and onPause the shared DataManager has
 * updates enabled. Accept and refuse post the answer to the server asynchronously.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.lib.LoadingDialog;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;

/**
 * 网关界面
 */
public class CenterViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances. Each onCreate overwrites it with the "device_id"
     * extra, which is null when that extra is absent.
     */
    static String currentDeviceId = null;
    /**
     * 网关设备信息
     */
    private GatewayDeviceInfo center = null;
    /**
     * 网关uuid
     */
    String uuid;
    /**
     * 标题栏view管理
     */
    private TitleBar titleViewManager;
    /**
     * 内容界面
     */
    private RelativeLayout contentView = null;
    LoadingDialog listener = null;
    /**
     * 布局管理对象
     */
    private LayoutInflater inflater;
    /**
     * 跳转设备列表
     */
    private ImageView connectIcon;
    /**
     * 网络状态
     */
    private TextView netStatusText;
    /**
     * 信息显示
     */
    private TextView msgText;
    /**
     * 离线图标
     */
    private ImageView offlineIcon;
    /**
     * 添加设备图标
     */
    private ImageView addDeviceIcon;
    /**
     * 提示信息显示
     */
    private TextView msgBottomText;
    /**
     * 更多
     */
    private ImageView moreIcon;
    /**
     * 状态图标
     */
    private ImageView statusIcon;
    /**
     * 连接布局
     */
    private LinearLayout connectLayout = null;
    /**
     * 联动状态图标
     */
    private ImageView smallStatusIcon;
    /**
     * 网关界面类型
     * 2 网关信息类型
     * 5 没有联动类型
     */
    private int viewType = 1;
    private final int retryLimit = 12;
    /**
     * Latest lookup result for uuid; loadCenter refreshes it on every resume.
     */
    private GatewayDeviceInfo currentCenter = null;
    private boolean isResumed = false;
    Handler handler = new CenterViewHandler(this);

    /**
     * 初始化ui
     *
     * @param inflater
     */
    @SuppressLint("NewApi")
    private void initUi(LayoutInflater inflater) {
        DebugLog.debug("CenterViewActivity", "initUI");
        // viewType 2 builds the status view, 4 builds the accept/refuse view, and any other value,
        // including 5 for a missing gateway, builds the empty view. The viewType must be set by
        // setCenter before this runs.
        if (viewType == 2) {
            //有网关
            if (center != null) {
                contentView = (RelativeLayout) inflater.inflate(R.layout.center_fragment_view, null, false);
                // 跳转正常设备列表按钮
                connectIcon = (ImageView) contentView.findViewById(R.id.center_connect_iv);
                connectIcon.setOnClickListener(this);
                // 更多
                moreIcon = (ImageView) contentView.findViewById(R.id.center_more_iv);
                moreIcon.setOnClickListener(this);
                netStatusText = (TextView) contentView.findViewById(R.id.center_netstatus_tv);
                msgText = (TextView) contentView.findViewById(R.id.center_msg_tv);
                statusIcon = (ImageView) contentView.findViewById(R.id.center_status_iv);
                smallStatusIcon = (ImageView) contentView.findViewById(R.id.center_small_status_iv);
                msgBottomText = (TextView) contentView.findViewById(R.id.center_msg_bottom_tv);
                offlineIcon = (ImageView) contentView.findViewById(R.id.iv_center_offline_icon);
                offlineIcon.setOnClickListener(this);

                // 1 表示网关在线
                if (center.getOnlineState() == 1) {
                    netStatusText.setTextColor(getResources().getColor(R.color.title_color_pressed));
                    netStatusText.setText(R.string.net_link_ok);
                    msgText.setVisibility(View.GONE);
                    msgBottomText.setVisibility(View.GONE);
                    offlineIcon.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.center_link_ok_bg);
                    smallStatusIcon.setImageResource(R.drawable.center_link_ok);
                } else {
                    netStatusText.setTextColor(getResources().getColor(R.color.red_msg_color));
                    msgText.setTextColor(getResources().getColor(R.color.red_msg_color));
                    netStatusText.setText(R.string.net_no_link);
                    msgText.setVisibility(View.VISIBLE);
                    offlineIcon.setVisibility(View.VISIBLE);
                    msgBottomText.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.center_link_error_bg);
                    smallStatusIcon.setImageResource(R.drawable.center_link_no);
                }

                // 网关权限
                connectLayout = (LinearLayout) contentView.findViewById(R.id.lv_connect);
                int authType = center.getRole();
                // 如果不具有“允许授权”权限，隐藏授权列表和授权入口
                if (authType != 1) {
                    connectLayout.setVisibility(View.GONE);
                }
            }
        } else if (viewType == 4) {
            // 授权给您的网关: 接受或拒绝
            contentView = (RelativeLayout) inflater.inflate(R.layout.device_view_for_auth, null, false);
            ((TextView) contentView.findViewById(R.id.tv_which_device)).setText(R.string.auth_main_center_hint);
            ((ImageView) contentView.findViewById(R.id.tmp_iv)).setImageResource(R.drawable.center_adddevice_image);
            contentView.findViewById(R.id.btn_accept).setOnClickListener(this);
            contentView.findViewById(R.id.btn_refuse).setOnClickListener(this);
            ((TextView) contentView.findViewById(R.id.tv_auth_from)).setText(center.getMaster());
        } else {
            // 没有网关
            contentView = (RelativeLayout) inflater.inflate(R.layout.empty_device_view, null, false);
            addDeviceIcon = (ImageView) contentView.findViewById(R.id.iv_add_device);
            addDeviceIcon.setOnClickListener(this);
        }
        // Runs on every build. Because onResume rebuilds the screen, a network or server problem
        // can toast again on each resume.
        showNetworkHint();
    }

    /**
     * Rebuilds the whole screen from a fresh lookup: layout, content view and title bar. If the
     * uuid no longer resolves, nothing changes and the screen built earlier stays, so this method
     * never switches to the empty view.
     */
    final void loadCenter() {
        currentCenter = DeviceInfoManager.getInstance(this).getSubDevice(uuid);
        if (currentCenter != null) {
            this.setCenter(currentCenter);
            // Drops the previous view before initUi, so the new layout replaces it rather than
            // reusing a stale one.
            this.clearContentView();
            initUi(inflater);
            setContentView(contentView);
            // 标题栏
            titleViewManager = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN);
            // After a reload, the title bar uses CenterViewReloadBackListener and
            // CenterViewDetailListener. These replace the listeners that onCreate attached.
            titleViewManager.setLeftClickListener(new CenterViewReloadBackListener(this));
            titleViewManager.setRightClickListener(new CenterViewDetailListener(this));
            titleViewManager.setTitle(currentCenter.getNickname());
        }
    }

    private void clearContentView() {
        contentView = null;
    }

    private BroadcastReceiver receiver = new LoginStateReceiver(this);

    /**
     * Registered in onStart and unregistered in onStop, which keeps the pair balanced.
     * Unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devlistinit");
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
        filter.addAction("com.norbetro.dingding.broadcast.login.invalid");
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.updatebadgeview");
        registerReceiver(receiver, filter);
    }

    private void unregisterReceiver2() {
        unregisterReceiver(receiver);
    }

    /**
     * Only logs; onResume has already rebuilt the screen through loadCenter just before calling
     * this.
     */
    public void updateUi() {
        DebugLog.debug("CenterViewActivity", "updateUi");
    }

    /**
     * 设置网关
     *
     * @param center
     */
    public void setCenter(GatewayDeviceInfo center) {
        // Precedence: a null gateway gives 5, an accepted flag of 0 gives 4, and anything else
        // gives 2. Example: a gateway whose getAccepted() returns 0 gets viewType 4 and the
        // accept/refuse layout.
        this.center = center;
        viewType = 2;
        if (center == null) {
            viewType = 5;
        } else if (center.getAccepted() == 0) {
            viewType = 4;
        }
        DebugLog.debug("CenterViewActivity", "mViewType= " + viewType);
    }

    @Override
    public void showOnUiThread(String message, String title) {
        // The task takes title before message, the reverse of this method's parameter order.
        runOnUiThread(new CenterViewShowDialogTask(this, title, message));
    }

    /**
     * 网络或服务器异常时提示
     */
    protected void showNetworkHint() {
        int errMsg = 0;
        // Status 1 shows the network hint. Status 2 shows the server hint only once errorCount
        // exceeds 3, then resets the count to 0, so the next server toast needs the count to pass
        // 3 again. Any other status shows nothing.
        if (HttpUtils.getStatus() == 1) {
            errMsg = R.string.net_problem_hint;
        } else if (HttpUtils.getStatus() == 2 && HttpUtils.errorCount > 3) {
            errMsg = R.string.server_problem_hint;
            HttpUtils.errorCount = 0;
        }
        if (errMsg != 0) {
            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void dismissLoading() {
        // Posts to the UI thread, so callbacks running on other threads can call it.
        runOnUiThread(new CenterViewDismissDialogTask(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.center_connect_iv:
                // 如果具有“允许授权”权限，跳转联动列表
                DebugLog.debug("CenterViewActivity", "role = " + center.getRole());
                // 网关权限
                int authType = center.getRole();
                // Only role 1 may open the sub-device list; other roles get a no-permission toast.
                if (authType == 1) {
                    // 设备列表
                    intent.setClass(this, SubDeviceListActivity.class);
                    intent.putExtra("uuid", center.getUuid());
                    intent.putExtra("onoffline", center.getOnlineState());
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Toast.makeText(this, R.string.toast_no_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_center_offline_icon:
                // 跳转离线说明网页
                Intent offlineIntent = new Intent(this, LockOfflineWebActivity.class);
                // Passes false under LOCK_OFFLINE_KEY to the offline help page.
                offlineIntent.putExtra(AppConstants.LOCK_OFFLINE_KEY, false);
                startActivity(offlineIntent);
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.iv_add_device:
                // 没有设备跳转添加设备界面
                startActivity(new Intent(this, AddDeviceEntryActivity.class));
                break;
            case R.id.btn_accept:
                // Logs an analytics event before the answer is sent.
                StatService.onEvent(getApplicationContext(), "auth_result", "accept");
                sendAuthResult(true);
                break;
            case R.id.btn_refuse:
                StatService.onEvent(getApplicationContext(), "auth_result", "refuse");
                sendAuthResult(false);
                break;
            default:
                break;
        }
    }

    /**
     * Posts slave_accept or slave_refuse with the gateway's uuid. A null header map ends the call
     * before the progress message appears. The callback is given the action name.
     */
    private void sendAuthResult(boolean accept) {
        String action = accept ? "slave_accept" : "slave_refuse";
        HashMap<String, Object> params = HttpUtils.buildAuthHeaders(this, action);
        if (params == null) {
            return;
        }
        params.put("UUID", center.getUuid());
        showOnUiThread("正在处理中....", "");
        HttpUtils.postAsync(this, "https://device-server-2c.vendor.example", action, params,
                new ReqIdParser(), 5000, new CenterViewAuthCallback(this, action));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.debug("CenterViewActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // 开启推送服务
        PushUtils.startPush(this);
        // 把当前Activity放入Activity栈
        ActivityStack.getInstance().addActivity(this);
        uuid = this.getIntent().getStringExtra("uuid");
        currentDeviceId = this.getIntent().getStringExtra("device_id");
        currentCenter = DeviceInfoManager.getInstance(this).getSubDevice(uuid);
        // setCenter must run before initUi, because initUi branches on the viewType it sets.
        this.setCenter(currentCenter);

        // 启动服务
        Intent serviceIntent = new Intent("ding.action.CONNECTIVITY_CHANGE");
        serviceIntent.setClass(this.getApplicationContext(), DeviceDataService.class);
        this.getApplicationContext().startService(serviceIntent);

        this.clearContentView();

        inflater = LayoutInflater.from(this);
        DebugLog.debug("CenterViewActivity", "viewtype:" + viewType);

        this.initUi(inflater);
        // Sets the content view built by initUi.
        setContentView(contentView);

        // 标题栏
        titleViewManager = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN);
        titleViewManager.setLeftClickListener(new CenterViewBackListener(this));
        titleViewManager.setRightClickListener(new CenterDetailOpenListener(this));
        // The title is set only when a center was found for the uuid.
        if (currentCenter != null) {
            titleViewManager.setTitle(currentCenter.getNickname());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.debug("CenterViewActivity", "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debug("CenterViewActivity", "onPause");
        // Updates are off from this screen's pause until its next resume turns them back on.
        DataManager.getInstance(getApplicationContext()).setUpdateEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("CenterViewActivity", "onResume");
        DataManager.getInstance(getApplicationContext()).setUpdateEnabled(true);
        // Rebuilds the whole layout on every resume, including the first one right after onCreate
        // has built it.
        this.loadCenter();
        this.updateUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.debug("CenterViewActivity", "onStart");
        registerReceiver2();
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.debug("CenterViewActivity", "onStop");
        unregisterReceiver2();
    }

}
