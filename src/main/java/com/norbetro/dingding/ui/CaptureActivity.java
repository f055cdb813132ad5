/*
 * Scans a code with the ZXing-based CameraManager and CaptureActivityHandler, then acts on it by
 * the "jump_from" extra: 1 opens ChooseCenterActivity with the scanned string, 2 binds it as a
 * center. The camera driver opens only once a preview surface exists, either directly from
 * onResume when hasSurface is set or from surfaceCreated. captureHandler is created after a
 * successful open. onPause stops the handler and closes the driver, so each resume starts the
 * cycle again. bindDevice and finishRegistration follow CameraActivity's network flow, but through
 * buildRequestParams and sendRequest.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.DeviceCode;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
	 * camera at once or must wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Like characterSet, only ever assigned null, so CaptureActivityHandler always receives null
	 * for both.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private ImageView scanImageView;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private TitleBar titleBar;
	private boolean firstBind = false;

	private int jumpFrom = 1;

	private String boundDeviceId = "";
	private String deviceId = "";

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_camera);
		jumpFrom = getIntent().getIntExtra(
				"jump_from", 1);
		firstBind = getIntent().getBooleanExtra("first_bind_center", false);
		deviceId = getIntent().getStringExtra("device_id");
		initViews();
		// The CameraManager.get() calls in later lifecycle methods rely on this init having run
		// first.
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	private void initViews() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_ONLY_LEFT);
		titleBar.setLeftClickListener(new CaptureBackClickListener(this));
		titleBar.setRightButtonVisibility(View.GONE);
		scanImageView = (ImageView) findViewById(R.id.iv_scan);
		scanImageView.setBackgroundResource(R.drawable.icon_about_dd);
		switch (jumpFrom) {
		case 1:
			titleBar.setTitle(R.string.title_scan_lock);
			break;
		case 2:
			titleBar.setTitle(R.string.title_scan_center);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the InactivityTimer created in onCreate before the base teardown.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Waits for the handler to stop before the driver is closed below. Nulling it lets the
			// next initCamera build a new one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface is still alive the camera opens now; otherwise registering the callback
		// defers the open to surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Old Android versions need push-buffer surfaces for camera preview; later versions
			// set the type themselves.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset after initCamera has already run; since both only ever hold null, the order
		// changes nothing.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepPlayer();
		vibrate = true;
	}

	/**
	 * If the open throws IOException or RuntimeException, the method returns before creating
	 * captureHandler, so getHandler keeps returning null until a later call succeeds.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The guard stops a second successful open from creating another handler while one exists.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this,
					decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard limits opening to once per surface lifetime, even if surfaceCreated arrives
		// again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Null before the first successful initCamera and after onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	/**
	 * jumpFrom 1 parses the string as a lock code and 2 as a center code; a null parse shows the
	 * invalid-code dialog. Any other jumpFrom keeps the fresh, non-null DeviceCode, so neither the
	 * dialog nor any action follows.
	 */
	public void handleDecode(com.a.a.l obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		beepAndVibrate();
		String msg = obj.a();
		DeviceCode deviceCode = new DeviceCode();
		switch (jumpFrom) {
		case 1:
			deviceCode = DeviceCode.parseLockCode(msg);
			break;
		case 2:
			deviceCode = DeviceCode.parseCenterCode(msg);
			break;
		default:
			break;
		}
		if (deviceCode == null) {
			showInvalidSnDialog(msg);
		} else {
			switch (jumpFrom) {
			case 1:
				Intent intent = new Intent(
						getApplicationContext(),
						ChooseCenterActivity.class);
				// Passes the raw string, not the parsed DeviceCode, as device_id.
				intent.putExtra("device_id", msg);
				startActivity(intent);
				finish();
				// The transition set inside startWithSlideIn must follow startActivity or finish
				// to apply to this switch.
				startWithSlideIn();
				break;
			case 2:
				bindDevice(msg);
				break;
			default:
				break;
			}
		}
	}

	private void initBeepPlayer() {
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer
					.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	private final MediaPlayer.OnCompletionListener completionListener = new CapturePlaybackListener(this);

	private void beepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	public void refreshViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void showInvalidSnDialog(String sn) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		String msg = getString(R.string.hint_sn_invalide, sn);
		builder.setTitle(R.string.title_error)
				.setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.ok, new CaptureDialogDismissListener(this));
		builder.create().show();
	}

	/**
	 * Records the id, then either posts 4007 through notifyFailure when params are null, or shows
	 * loading and runs CaptureBindTask on a new thread.
	 */
	private void bindDevice(String id) {
		boundDeviceId = id;
		HashMap<String, String> params = HttpUtils.buildRequestParams(
				this, "bind_user_device");
		if (params == null) {
			notifyFailure();
		} else {
			params.put("DeviceID", boundDeviceId + "");
			showOnUiThread("", getString(R.string.loading_wait_for_bind_center));
			new Thread(new CaptureBindTask(this, params)).start();
		}
	}

	/**
	 * Reads the error number as soon as sendRequest returns. 0 moves on, 4007 or 4018 clears the
	 * login state, and anything else shows the generic failure.
	 */
	final void finishRegistration(String id) {
		HashMap<String, String> params = HttpUtils.buildRequestParams(
				this, "register_finish");
		if (params == null) {
			notifyFailure();
		} else {
			params.put("UUID", id + "");
			ReqIdParser rideResp = new ReqIdParser();
			HttpUtils.sendRequest(getApplicationContext(),
					"https://device-service.example",
					"register_finish", params, rideResp,
					5000);
			int result = rideResp.getErrNo();
			String msg = "";
			if (result == 0) {
				DataManager.getInstance(getApplicationContext()).refreshLockers();
				showMessage(R.string.toast_add_center_ok);
				// A first bind opens AddDeviceGuideActivity with the center id, the incoming
				// device_id extra and the lock type; otherwise it opens MainListActivity.
				if (firstBind) {
					Intent intent = new Intent(
							getApplicationContext(),
							AddDeviceGuideActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable(
							"device_type",
							DeviceInfoManager.getInstance(
									getApplicationContext())
									.getLockType());
					intent.putExtra("center_id", id);
					intent.putExtra("device_id", deviceId);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					startActivity(new Intent(getApplicationContext(),
							MainListActivity.class));
				}
				finishWithSlideOut();
			} else if (result == 4007 || result == 4018) {
				ErrorMessages.handle(this.getApplicationContext(), result);
				AccountUtils.clearLoginState(getApplicationContext());
				sendStatusCode(result);
			} else {
				// msg is still empty here, so the generic failure string is always the one shown.
				if (TextUtils.isEmpty(msg)) {
					msg = getApplicationContext().getString(
							R.string.toast_add_center_fail);
				}
				dismissLoading();
				showMessage(msg);
			}
		}
	}

	/**
	 * Wraps CenterBoundDialogTask in runOnUiThread so a worker thread can call it.
	 */
	protected void showError(final String msg) {
		runOnUiThread(new CenterBoundDialogTask(this, msg));
	}
	
}
