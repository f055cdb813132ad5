/*
 * Shows one gateway center inside a pager-style fragment, picking its layout from mViewType, which
 * setCenterInfo derives from the GatewayDeviceInfo it is given. For the type to take effect,
 * setCenterInfo has to run before onCreateView, because onCreateView rebuilds mRootView through
 * inflateView on every call. A single onClick serves all three layouts. Depending on the id, it
 * opens the offline help, sub-device list, detail or add-device screens, or posts the
 * accept/refuse decision through sendAuthResult. sendAuthResult shows a loading dialog on the UI
 * thread and hands the reply to CenterViewLockCallback.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.LoadingDialog;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

public class CenterViewFragment extends Fragment implements OnClickListener {
	private static final String TAG = "CenterViewFragment";

	/**
	 * Layout selector: 2 is the center status layout, 4 is the pending-authorization layout, and
	 * any other value uses the empty add-device layout. That covers the default 1 and the 5 that
	 * setCenterInfo(null) sets.
	 */
	private int mViewType = 1;

	private Button mAccept = null;
	private Button mRefuse = null;

	private Activity mActivity = null;

	private TextView mNetStatus = null;
	private TextView mCenterMsg = null;

	private ImageView mStatusView = null;
	private ImageView mSmallStatusView = null;

	private TextView mCenterMsgBottom = null;

	private GatewayDeviceInfo mCenterInfo = null;

	private int mIndex;

	private RelativeLayout mRootView = null;
	private TextView mAuthFrom = null;
	private ImageView mMoreView = null;
	private ImageView mConnectButton = null;
	/**
	 * Shown and dismissed through the dialog tasks posted by showMessage and dismissDialog.
	 */
	LoadingDialog loadingDialog = null;

	private LinearLayout mConnectView = null;
	private ImageView mAddDeviceView = null;
	private ImageView mAuthTypeView = null;
	private TextView mAuthHeader = null;
	private ImageView mOffView = null;

	Handler handler = new CenterViewFragmentHandler(this);

	/**
	 * The new fragment starts with type 1 and no center info, so until setCenterInfo is called it
	 * inflates the empty add-device layout.
	 */
	public static final CenterViewFragment newInstance(Activity activity, int index) {
		CenterViewFragment f = new CenterViewFragment();
		f.mIndex = index;
		return f;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@SuppressWarnings("deprecation")
	private void inflateView(LayoutInflater inflater, ViewGroup container){
		// When the type is 2 but the info is null, no layout is inflated, and onCreateView returns
		// the null that clearRootView left behind.
		if (mViewType == 2) {
			if (this.mCenterInfo != null) {
				mRootView = (RelativeLayout)inflater.inflate(R.layout.center_fragment_view, container, false);
				mConnectButton = (ImageView) mRootView.findViewById(R.id.center_connect_iv);
				mConnectButton.setOnClickListener(this);
				mMoreView = (ImageView) mRootView.findViewById(R.id.center_more_iv);
				mMoreView.setOnClickListener(this);
				mNetStatus = (TextView)mRootView.findViewById(R.id.center_netstatus_tv);
				mCenterMsg = (TextView)mRootView.findViewById(R.id.center_msg_tv);
				mStatusView = (ImageView)mRootView.findViewById(R.id.center_status_iv);
				mSmallStatusView =(ImageView)mRootView.findViewById(R.id.center_small_status_iv);
				mCenterMsgBottom = (TextView)mRootView.findViewById(R.id.center_msg_bottom_tv);
				mOffView = (ImageView) mRootView.findViewById(R.id.iv_center_offline_icon);
				mOffView.setOnClickListener(this);

				int netStatus = this.mCenterInfo.getOnlineState();
				// 1 means the center is online
				if (netStatus == 1) {
					mNetStatus.setTextColor(getResources().getColor(R.color.title_color_pressed));
					mNetStatus.setText(R.string.net_link_ok);
					mCenterMsg.setVisibility(View.GONE);
					mCenterMsgBottom.setVisibility(View.GONE);
					mOffView.setVisibility(View.GONE);
					mStatusView.setImageResource(R.drawable.center_link_ok_bg);
					mSmallStatusView.setImageResource(R.drawable.center_link_ok);
				} else {
					mNetStatus.setTextColor(getResources().getColor(R.color.red_msg_color));
					mCenterMsg.setTextColor(getResources().getColor(R.color.red_msg_color));
					mNetStatus.setText(R.string.net_no_link);
					mCenterMsg.setVisibility(View.VISIBLE);
					mOffView.setVisibility(View.VISIBLE);
					mCenterMsgBottom.setVisibility(View.VISIBLE);
					mStatusView.setImageResource(R.drawable.center_link_error_bg);
					mSmallStatusView.setImageResource(R.drawable.center_link_no);
				}
				mConnectView = (LinearLayout) mRootView.findViewById(R.id.lv_connect);
				// Only role 1 sees the connect row; onClick checks the role again and shows a
				// no-permission toast for other roles.
				if (this.mCenterInfo.getRole() != 1) {
					mConnectView.setVisibility(View.GONE);
				}
			}
		} else if (mViewType == 4) {
			// setCenterInfo only sets type 4 for non-null data, so mCenterInfo can be dereferenced
			// here for the master name.
			mRootView = (RelativeLayout)inflater.inflate(R.layout.device_view_for_auth, container, false);
			mAuthFrom = (TextView) mRootView.findViewById(R.id.tv_auth_from);
			mAuthHeader = (TextView) mRootView.findViewById(R.id.tv_which_device);
			mAuthHeader.setText(R.string.auth_main_center_hint);

			mAuthTypeView = (ImageView) mRootView.findViewById(R.id.tmp_iv);
			mAuthTypeView.setImageResource(R.drawable.center_adddevice_image);

			mAccept = (Button) mRootView.findViewById(R.id.btn_accept);
			mAccept.setOnClickListener(this);
			mRefuse = (Button) mRootView.findViewById(R.id.btn_refuse);
			mRefuse.setOnClickListener(this);
			mAuthFrom.setText(mCenterInfo.getMaster());
		} else {
			mRootView = (RelativeLayout)inflater.inflate(R.layout.empty_device_view, container, false);
			mAddDeviceView = (ImageView) mRootView.findViewById(R.id.iv_add_device);
			mAddDeviceView.setOnClickListener(this);
		}
	}

	/**
	 * Maps the choice to the action name "slave_accept" or "slave_refuse". That name is used both
	 * as the request action and as the label passed to the callback.
	 */
	private void sendAuthResult(boolean accept) {
		String action = null;
		if (accept == true)
			action = "slave_accept";
		else {
			action = "slave_refuse";
		}
		HashMap<String, Object> params = HttpUtils.buildAuthHeaders(getActivity(), action);
		// If no auth headers could be built, the method returns before any dialog is shown or
		// request sent, so the user sees nothing happen.
		if (params == null) {
			return;
		}
		String device = mCenterInfo.getUuid();

		params.put("UUID", device);
		// The loading dialog goes up before the post; closing it is left to the callback, which
		// gets this fragment.
		showMessage("", "正在处理中....");
		ReqIdParser parser = new ReqIdParser();
		HttpUtils.postAsync(getActivity(), "https://device-server-2c.vendor.example",
				action, params, parser, 5000, new CenterViewLockCallback(this, action));
	}

	/**
	 * Clearing first means that if inflateView takes no branch that inflates, the result is null
	 * rather than a view from an earlier onCreateView.
	 */
	private void clearRootView() {
		mRootView = null;
	}

	public void refreshUi() {
		DebugLog.debug(TAG, "updateUi");
	}

	/**
	 * Example traces: null gives type 5 (empty layout); data with getAccepted() of 0 gives type 4
	 * (auth layout); any other data gives type 2 (status layout).
	 */
	public void setCenterInfo(GatewayDeviceInfo data) {
		this.mCenterInfo = data;
		mViewType = 2;
		if (data == null) {
			mViewType = 5;
		}
		if (data != null && data.getAccepted() == 0) {
			mViewType = 4;
		}
		DebugLog.debug(TAG, "mViewType= " + mViewType);
		if( data != null)
			DebugLog.debug(TAG, "getAccepted= " + data.getAccepted());
	}

	/**
	 * Uses getActivity(), so it only works while the fragment is attached; the dialog work is
	 * posted to the UI thread, so this is callable from any thread.
	 */
	public void showMessage(final String title, final String text) {
		getActivity().runOnUiThread(new CenterViewFragmentShowDialogTask(this, title, text));
	}

	protected void dismissDialog() {
		getActivity().runOnUiThread(new CenterViewFragmentDismissDialogTask(this));
	}

	/**
	 * The stored activity is used for the statistics events and the add-device intent in onClick.
	 */
	@Override
	public void onAttach(Activity activity) {
		DebugLog.debug(TAG, "onAttach");
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// This plain intent is reused by the cases that call setClass; the offline case replaces
		// it with its own explicit intent.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.iv_center_offline_icon:
			intent = new Intent(getActivity(), LockOfflineWebActivity.class);
			intent.putExtra(AppConstants.LOCK_OFFLINE_KEY, false);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.center_connect_iv:
			DebugLog.debug(TAG, "role = " + mCenterInfo.getRole());
			if (mCenterInfo.getRole() == 1) {
				intent.setClass(getActivity(), SubDeviceListActivity.class);
				intent.putExtra("uuid", mCenterInfo.getUuid());
				intent.putExtra("onoffline", mCenterInfo.getOnlineState());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				Toast.makeText(getActivity(), R.string.toast_no_permission, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.center_more_iv:
			intent.setClass(getActivity(), CenterDetailActivity.class);
			intent.putExtra("uuid", mCenterInfo.getUuid());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.btn_refuse:
			sendAuthResult(false);
			// The statistics event is logged after the request has only been queued, so it records
			// the tap, not the server's answer.
			StatService.onEvent(mActivity.getApplicationContext(), "auth_result", "refuse");
			break;
		case R.id.btn_accept:
			sendAuthResult(true);
			StatService.onEvent(mActivity.getApplicationContext(), "auth_result", "accept");
			break;
		case R.id.iv_add_device:
			Intent i = new Intent(mActivity, AddDeviceEntryActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.debug(TAG, "onCreateView");
		clearRootView();
		inflateView(inflater, container);
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		DebugLog.debug(TAG, "onDetach");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.debug(TAG, "onPause");
	}

	/**
	 * refreshUi only logs at present, so resuming does not redraw the status views.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug(TAG, "onResume");
		refreshUi();
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.debug(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug(TAG, "onStop");
	}

}
