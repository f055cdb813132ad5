/*
 * Hosts the device pager, with one DeviceViewFragment per device from DeviceInfoManager. A title
 * bar shows the selected device's description, and a page indicator uses up to five dots for 2 to
 * 5 devices and an "n/total" counter for six or more. The selected device is tracked through
 * currentIndex and the static expectDeviceId, which launch intents, setExpectDeviceId and page
 * swipes all update. Other code can request a rebuild by raising pendingRefreshCount, which
 * onResume consumes. Device broadcasts and the DeviceDataService binding are held between onStart
 * and onStop, and DataManager updates are enabled between onResume and onPause.
 */
package com.norbetro.dingding.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.adapter.DeviceViewFragmentStatePagerAdapter;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;
import com.norbetro.dingding.service.DeviceDataService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MainControlActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TextView.OnEditorActionListener, CheckUpdateListener, PostChoiceListener {

	static String TAG = MainControlActivity.class.getSimpleName();
	private ViewPager devicePager = null;
	private DeviceViewFragmentStatePagerAdapter pagerAdapter = null;
	/**
	 * Shared with the pager adapter as its backing list, so it is edited in place and the adapter
	 * notified rather than the list being replaced.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<DeviceInfo> devices = null;
	/**
	 * Stays -1 until the first rebuild; findCurrentIndex keeps it when no device id is requested.
	 */
	private int currentIndex = -1;
	private TitleBar titleBar;
	DeviceDataService dataService;
	/**
	 * True while fragments holds the single null-device page shown for an empty list; the next
	 * rebuild discards that page before counting.
	 */
	private boolean showingEmptyPlaceholder = false;
	/**
	 * onStop unbinds only when this is true and then clears it.
	 */
	boolean serviceBound = false;
	/**
	 * Static so it can be raised while no instance is resumed. onResume rebuilds once if it is
	 * positive, however many requests piled up, then resets it to 0.
	 */
	public static int pendingRefreshCount = 0;
	/**
	 * Static device id that the next rebuild prefers; it is written by onCreate from the launch
	 * intent, by setExpectDeviceId and by onPageSelected.
	 */
	static String expectDeviceId = null;
	private TextView pageNumText;
	private LinearLayout pointLayout;
	private ImageView page0Dot;
	private ImageView page1Dot;
	private ImageView page2Dot;
	private ImageView page3Dot;
	private ImageView page4Dot;
	
	final private int modeOne = 1;
	final private int modeTwo = 2;
	
	/**
	 * Records the device to select and counts a pending refresh; the view is not touched here, and
	 * the rebuild waits for onResume. Two calls before a resume leave the last id and a count of
	 * 2, which still triggers one rebuild.
	 */
	public static void setExpectDeviceId(String deviceId) {
		
		expectDeviceId = deviceId;

		++pendingRefreshCount;
	}
	
	/**
	 * scheduleRetry posts its delayed message 1 to this handler.
	 */
	Handler mainHandler = new MainHandler(MainControlActivity.this);
	
	/**
	 * Resizes the fragment list to the device count, reuses fragments by position and rebinds each
	 * to its device, then picks the page to show. Example: going from 3 fragments to 5 devices
	 * appends two fragments, and going from 5 to 3 removes the last two. With no devices, a single
	 * placeholder page bound to null is added. Each branch notifies the adapter before
	 * setCurrentItem so the pager knows the new page count. The indicator is refreshed last
	 * because it reads showingEmptyPlaceholder and currentIndex.
	 */
	final void updateDeviceListAndView(String expectDeviceId) {
		// refresh device list
		devices = DeviceInfoManager.getInstance(MainControlActivity.this).getDevices();

		// The placeholder has to go before counting, or it would be treated as a device page.
		if (showingEmptyPlaceholder) {
			fragments.clear();
			showingEmptyPlaceholder = false;
		}

		int deviceCnt = devices.size();
		int fragmentCnt = fragments.size();
		DebugLog.debug(TAG, "updateDeviceListAndView, deviceCnt=" + deviceCnt + " fragmentCnt=" + fragmentCnt);
		
		// update fragment list
		DeviceViewFragment fragment;
		if (deviceCnt - fragmentCnt > 0) {
			for (int n=0; n<deviceCnt - fragmentCnt; n++) {
				fragment = DeviceViewFragment.newInstance(MainControlActivity.this, n);
				fragments.add(fragment);
			}
		} else if (deviceCnt - fragmentCnt < 0) {
			for (int n=0; n<fragmentCnt - deviceCnt; n++) {
				// Removing from the end, for example indices 4 then 3, keeps the lower indices
				// valid while the loop runs.
				fragments.remove(fragmentCnt - 1 - n);
			}
		}

		for (int n=0; n<deviceCnt; n++) {
			fragment = (DeviceViewFragment) fragments.get(n);
			fragment.setDevice(devices.get(n));
		}
		
		// Computed once the fragments match the devices. For an empty list the result is -1 or 0,
		// and the next branch sets 0 either way.
		currentIndex = findCurrentIndex(expectDeviceId);
		DebugLog.debug(TAG, "updateDeviceListAndView, mCurrentIndex=" + currentIndex);
		
		// set title
		if (deviceCnt == 0) {	//add a placeholder fragment for the empty device list
			showingEmptyPlaceholder = true;
			titleBar.setTitle(R.string.title_no_device);

			fragment = DeviceViewFragment.newInstance(MainControlActivity.this, 0);
			fragments.add(fragment);
			fragment.setDevice(null);
			pagerAdapter.notifyDataSetChanged();
			
			devicePager.setCurrentItem(0);
			currentIndex = 0;
		} else 
		{
			// currentIndex is in range here because findCurrentIndex falls back to 0 for any index
			// past the end.
			titleBar.setTitle(devices.get(currentIndex).getDes());
			pagerAdapter.notifyDataSetChanged();
			devicePager.setCurrentItem(currentIndex);
		}		
		
		pagerAdapter.notifyDataSetChanged();
		
		updatePageIndicatorVisibility();
	}
	
	/**
	 * 1. if expectDeviceId is supplied (not empty), try to find any device with this deviceId, 
	 *    if can find, return its index. else return 0
	 * 2. if expectDeviceId is empty and currentIndex is not negative,
	 *    return currentIndex
	 * 3. else, return 0 (-1 when there is no device)
	 * an index beyond the device list gives 0 and resets currentIndex to 0
	 * @param expectDeviceId
	 * @return the index found
	 */
	private int findCurrentIndex(String expectDeviceId) {
		// Example: with devices A, B, C and expectDeviceId "B" the result is 1. With no id and a
		// stale currentIndex of 5, index 5 is at least 3, so both are reset to 0. If two devices
		// share the id, the loop keeps going and the last match wins.
		int index = 0;
		int i = -1;
		
		if (devices.size() == 0)
			index = -1;

		if (!TextUtils.isEmpty(expectDeviceId)) {
			for (DeviceInfo device : devices) {
				++i;
				if (TextUtils.equals(expectDeviceId, device.getId())) {
					index = i;
				}
			}
		} else if (this.currentIndex >= 0) {
			index = this.currentIndex;
		}

		// Also catches a stale currentIndex left over from a longer list.
		if (index >= devices.size()) {
			index = 0;
			this.currentIndex = 0;
		}

		return index;
	}
	
	/**
	 * Must run after setContentView, because every view is looked up by id. It ends with the first
	 * rebuild, which needs the adapter and title bar created above.
	 */
	private void initViews() {
		
		devicePager = (ViewPager) findViewById(R.id.dev_view_pager);
		
		// The adapter receives the same fragments list object that later rebuilds modify.
		pagerAdapter = new DeviceViewFragmentStatePagerAdapter(getSupportFragmentManager(), fragments);
		
		devicePager.setAdapter(pagerAdapter);
		devicePager.setOnPageChangeListener(this);
		
		titleBar = new TitleBar(MainControlActivity.this, TitleBarType.TITLE_VIEW_MAIN);
		titleBar.setLeftClickListener(new TitleLeftClickListener(this));
		titleBar.setRightClickListener(new TitleRightClickListener(this));

		pageNumText = (TextView) findViewById(R.id.num_page);
		pointLayout = (LinearLayout) findViewById(R.id.point_page);
		page0Dot = (ImageView) findViewById(R.id.page0);
		page1Dot = (ImageView) findViewById(R.id.page1);
		page2Dot = (ImageView) findViewById(R.id.page2);
		page3Dot = (ImageView) findViewById(R.id.page3);
		page4Dot = (ImageView) findViewById(R.id.page4);
	
		showNetworkHint();
		
		updateDeviceListAndView(expectDeviceId);
	}
	
	/**
	 * Hides everything, then shows one style chosen by page count. For 2 to 5 pages, that many
	 * dots appear; 3 pages shows page0 to page2. Six or more pages get the numeric counter, and a
	 * single page or the placeholder gets nothing.
	 */
	private void updatePageIndicatorVisibility() {
		pointLayout.setVisibility(View.GONE);
		pageNumText.setVisibility(View.GONE);
		page0Dot.setVisibility(View.GONE);
		page1Dot.setVisibility(View.GONE);
		page2Dot.setVisibility(View.GONE);
		page3Dot.setVisibility(View.GONE);
		page4Dot.setVisibility(View.GONE);

		if (!showingEmptyPlaceholder) {
			int deviceCnt = fragments.size();
			
			if (deviceCnt < 6 && deviceCnt > 1) {
				pointLayout.setVisibility(View.VISIBLE);
				
				if (deviceCnt > 0)
					page0Dot.setVisibility(View.VISIBLE);
				
				if (deviceCnt > 1)
					page1Dot.setVisibility(View.VISIBLE);
				
				if (deviceCnt > 2)
					page2Dot.setVisibility(View.VISIBLE);
				
				if (deviceCnt > 3)
					page3Dot.setVisibility(View.VISIBLE);
				
				if (deviceCnt > 4)
					page4Dot.setVisibility(View.VISIBLE);
			} else if (deviceCnt >= 6) {
				pageNumText.setVisibility(View.VISIBLE);
			}

			updatePageIndicator(currentIndex);
		}
	}
	
	/**
	 * Registered in onStart and unregistered in onStop, so broadcasts reach the activity only
	 * while it is started; unregistering a receiver that was never registered throws.
	 */
	private void registerDeviceReceiver() {
		IntentFilter filter= new IntentFilter();
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devlistinit");
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
		filter.addAction("com.norbetro.dingding.broadcast.login.invalid");

		registerReceiver(deviceReceiver, filter);
	}

	private void unregisterDeviceReceiver() {
		unregisterReceiver(deviceReceiver);
	}

	
	/**
	 * For fewer than six pages, every dot is reset to white and the one at pageNum is turned
	 * green; a pageNum above 4 colours none. For six or more, the counter shows the 1-based
	 * position, so pageNum 6 of 8 pages reads "7/8".
	 */
	private void updatePageIndicator(int pageNum) {
		int deviceCnt = fragments.size();
		
		if (deviceCnt < 6) {
			page0Dot.setImageDrawable(MainControlActivity.this.getResources().
					getDrawable(R.drawable.round_white));
			page1Dot.setImageDrawable(MainControlActivity.this.getResources().
					getDrawable(R.drawable.round_white));
			page2Dot.setImageDrawable(MainControlActivity.this.getResources().
					getDrawable(R.drawable.round_white));
			page3Dot.setImageDrawable(MainControlActivity.this.getResources().
					getDrawable(R.drawable.round_white));
			page4Dot.setImageDrawable(MainControlActivity.this.getResources().
					getDrawable(R.drawable.round_white));

			switch (pageNum) {
			case 0:
				page0Dot.setImageDrawable(MainControlActivity.this.getResources().
						getDrawable(R.drawable.round_green));
				break;
			case 1:
				page1Dot.setImageDrawable(MainControlActivity.this.getResources().
						getDrawable(R.drawable.round_green));
				break;
			case 2:
				page2Dot.setImageDrawable(MainControlActivity.this.getResources().
						getDrawable(R.drawable.round_green));
				break;
			case 3:
				page3Dot.setImageDrawable(MainControlActivity.this.getResources().
						getDrawable(R.drawable.round_green));
				break;
			case 4:
				page4Dot.setImageDrawable(MainControlActivity.this.getResources().
						getDrawable(R.drawable.round_green));
				break;
			default:
				break;
			}
		} else {
			String pageStr = "" + (pageNum+1) + "/" + deviceCnt;
			pageNumText.setText(pageStr);
		}
	}

	
	/**
	 * Created once per instance so that the same objects are registered and unregistered, and
	 * bound and unbound.
	 */
	private BroadcastReceiver deviceReceiver = new DeviceDataReceiver(this);

	private ServiceConnection serviceConnection = new DataServiceConnection(this);

	/**
	 * Back never finishes the activity directly; it asks for confirmation and leaves the outcome
	 * to QuitConfirmListener and QuitCancelListener.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainControlActivity.this);
		builder.setMessage(R.string.quit_hint).setCancelable(true)
			.setPositiveButton(R.string.quit_positive, 
					new QuitConfirmListener(MainControlActivity.this))
			.setNegativeButton(R.string.quit_negtive, 
					new QuitCancelListener(MainControlActivity.this));
		builder.create().show();
	}
	
	/**
	 * Order matters here. requestWindowFeature must come before setContentView, and the static
	 * expectDeviceId is read from the launch intent before initViews performs the first rebuild
	 * with it. After that it schedules the offline retry, starts push, checks for an update with
	 * this activity as listener, and sends ding.action.CONNECTIVITY_CHANGE to DeviceDataService.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//手动推入的通知，如果有，deviceid可获得
		Intent intent = getIntent();
		// A missing extra stores null, clearing any id left from an earlier instance, since the
		// field is static.
		expectDeviceId = intent.getStringExtra("device_id");

		DebugLog.debug(TAG, "onCreate, expectDeviceId=" + expectDeviceId);

		setContentView(R.layout.activity_main_control);
		
		ActivityStack.getInstance().addActivity(this);
		
		initViews();
		
		scheduleRetry();
		
	    PushUtils.startPush(MainControlActivity.this);
	    
	    StatUpdateAgent.checkUpdate(this, true, this);
	    
		//通知DeviceDataService，刷连接
		intent = new Intent("ding.action.CONNECTIVITY_CHANGE");
		intent.setClass(getApplicationContext(), DeviceDataService.class);
		getApplicationContext().startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.debug(TAG, "onDestroy");
	}
	
	/**
	 * Only an intent carrying a device id triggers an immediate rebuild that selects that device.
	 * getIntent still returns the launch intent afterwards, so onResume keeps reading that one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//手动推入的通知，如果有，deviceid可获得
		String deviceId = intent.getStringExtra("device_id");

		DebugLog.debug(TAG, "onNewIntent, expectDeviceId=" + deviceId);

		if (!TextUtils.isEmpty(deviceId))
			updateDeviceListAndView(deviceId);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int pageNo, float arg1, int arg2) {
		
	}

	/**
	 * Keeps the selection in sync with swipes. currentIndex and the static expectDeviceId follow
	 * the page, so a later rebuild reselects the same device even if its position changes. On the
	 * empty placeholder page, only the indicator is updated.
	 */
	@Override
	public void onPageSelected(int pageNo) {
		DebugLog.verbose(TAG, "onPageSelected:" + pageNo + " currentIndex=" + currentIndex);
		
		currentIndex = pageNo;

		if (devices!=null && devices.size() > 0) { 
			titleBar.setTitle(devices.get(pageNo).getDes());
			expectDeviceId = devices.get(pageNo).getId();
			DebugLog.verbose(TAG, "onPageSelected index=" + pageNo + " title=" + devices.get(pageNo).getDes());
		}
		
		updatePageIndicator(pageNo);
	}

	/**
	 * Turns off DataManager updates while the activity is not in the foreground; onResume turns
	 * them back on.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		DebugLog.debug(TAG, "onPause");
		
		DataManager.getInstance(getApplicationContext()).setUpdateEnabled(false);

		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		// The intent's device id is only logged here; the rebuild below uses the static field.
		String expectDeviceId = intent.getStringExtra("device_id");

		DebugLog.debug(TAG, "onResume, expectDevcie=" + expectDeviceId);
		
		DataManager.getInstance(getApplicationContext()).setUpdateEnabled(true);
		
		// Pending requests collapse into one rebuild, and the counter is cleared afterwards.
		if (pendingRefreshCount > 0) {
			updateDeviceListAndView(MainControlActivity.expectDeviceId);
			pendingRefreshCount = 0;
		}
		
		StatService.onResume(this);
	}

	/**
	 * Registers for device broadcasts and binds DeviceDataService, creating it if needed;
	 * serviceBound is not set here.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		DebugLog.debug(TAG, "onStart");

		registerDeviceReceiver();
		
		Intent intent = new Intent(this, DeviceDataService.class);
		
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Only NEWER_VERSION_FOUND acts on the result: the info map's version, appurl and note feed an
	 * UpdateDialog. The other states only log. Each map value is cast to String.
	 */
	@Override
	public void checkUpdateResponse(KirinCheckState stat, HashMap info) {
		String updateType = "";
		
		if (stat == KirinCheckState.ALREADY_UP_TO_DATE) {
			DebugLog.debug(TAG, "stat == KirinCheckState.ALREADY_UP_TO_DATE");
        } else if (stat == KirinCheckState.ERROR_CHECK_VERSION) {
        	DebugLog.debug(TAG, "KirinCheckState.ERROR_CHECK_VERSION");
        } else if (stat == KirinCheckState.NEWER_VERSION_FOUND) {
        	DebugLog.debug(TAG, "KirinCheckState.NEWER_VERSION_FOUND" + info.toString());
        	
        	updateType = (String)info.get("updatetype");
        	String note = (String)info.get("note");
        	String time = (String)info.get("time");
        	String apkUrl = (String)info.get("appurl");
        	String appname = (String)info.get("appname");
        	String version = (String)info.get("version");
        	String buildid = (String)info.get("buildid");
        	String attach = (String)info.get("attach");
        	
            // show a message and let the user choose
        	UpdateDialog uDialog = new UpdateDialog(MainControlActivity.this, 
        			getString(R.string.app_name), version, this);
        	uDialog.checkUpdate(apkUrl, note);
        }
	}
	
	@Override
	public void PostUpdateChoiceResponse(JSONObject result) {
		
	}
	
	/**
	 * Undoes onStart: it unbinds only if a binding was recorded, then unregisters the receiver.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		DebugLog.debug(TAG, "onStop");
		
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}

		unregisterDeviceReceiver();
	}

	/**
	 * Done on the keyboard clears the title's focus; returning false lets the default handling run
	 * as well.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		DebugLog.debug(TAG, "action id=" + actionId + " keyevent=" + event);
		
		if (actionId == EditorInfo.IME_ACTION_DONE)
			titleBar.clearTitleFocus();
		
		return false;
	}
	
	/**
	 * Posts message 1 to mainHandler after 2000 ms, and only when the network is unavailable and
	 * devices are already loaded; otherwise nothing is scheduled.
	 */
	public void scheduleRetry() {
		if (!HttpUtils.isNetworkAvailable(MainControlActivity.this)
				&& devices != null && devices.size() != 0) {	//connect failed
			Message msg = new Message();
			msg.what = 1;
			mainHandler.sendMessageDelayed(msg, 2000L);
		}
	}

	/**
	 * An HttpUtils status of 1 selects the network-problem text and 2 the server-problem text; any
	 * other status shows no toast.
	 */
	protected void showNetworkHint() {
		int msgResId = 0;
		
		if(HttpUtils.getStatus() == 1)
		{
			msgResId = R.string.net_problem_hint;
		}else if(HttpUtils.getStatus() == 2)
		{
			msgResId = R.string.server_problem_hint;
		}
			
		if(msgResId != 0)
			Toast.makeText(MainControlActivity.this, msgResId, Toast.LENGTH_LONG).show();
			
	}
}
