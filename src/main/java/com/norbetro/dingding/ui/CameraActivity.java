/*
 * Scans a device code from the camera preview with a ZBar ImageScanner, then sends
 * "bind_user_device" and "register_finish" requests for it. The camera is opened in onCreate,
 * released in onPause and reopened with a fresh CameraPreview in onResume. The preview, autofocus
 * and retry callbacks are separate objects, each given this activity. bindDevice hands its request
 * to BindDeviceTask on a new thread. finishRegistration picks the next screen or an error path
 * from the returned error number.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.io.IOException;
import java.util.HashMap;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

public class CameraActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	static {
		// The native ZBar build needs the iconv library before ImageScanner is used; a build
		// whose scanner needs no native library ships none, and then goes on without it.
		try {
			System.loadLibrary("iconv");
		} catch (UnsatisfiedLinkError e) {
		}
	}

	private CameraPreview preview;
	/**
	 * Null when openCamera failed or after releaseCamera; onResume treats null as the signal to
	 * reopen.
	 */
	Camera camera;

	ImageScanner scanner;
	Handler handler11;

	private TitleBar titleBar;
	private TextView hintView;

	private boolean vibrateEnabled;
	private MediaPlayer beepPlayer;
	private boolean soundEnabled;

	boolean previewActive = true;

	/**
	 * 1 selects the lock-scan title and hint, 2 the center-scan ones. The value comes from the
	 * "jump_from" extra and defaults to 1.
	 */
	int jumpFrom = 1;
	private boolean firstBind = false;

	private String serial = "";
	private String deviceId = "";

	// 以下为扫描过程中的回调
	Runnable delayedTask = new AutoFocusRetryRunnable(this);

	Camera.PreviewCallback previewCallback = new QrPreviewCallback(this);

	Camera.AutoFocusCallback autoFocusCallback = new QrAutoFocusCallback(this);

	/**
	 * Camera.open() with no argument opens the first back-facing camera. Any exception, such as
	 * the camera being held elsewhere, is swallowed and yields null.
	 */
	public static Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	private void initViews() {
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_ONLY_LEFT);
		titleBar.setLeftClickListener(new CameraBackClickListener(this));
		titleBar.setRightButtonVisibility(View.GONE);
		hintView = (TextView) findViewById(R.id.tv_scan_hint);
		// Any other value leaves the title unset and the hint as the layout defines it.
		switch (jumpFrom) {
		case 1:
			titleBar.setTitle(R.string.title_scan_lock);
			hintView.setText(R.string.scan_locker_hint);
			break;
		case 2:
			titleBar.setTitle(R.string.title_scan_center);
			hintView.setText(R.string.scan_center_hint);
			break;
		default:
			break;
		}
	}

	final void showInvalidSnDialog(String sn) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		String msg = getString(R.string.hint_sn_invalide, sn);
		builder.setTitle(R.string.title_error).setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.ok, new CameraDialogDismissListener(this));
		builder.create().show();
	}

	/**
	 * Stores the id in serial. If auth headers can be built, it shows the loading dialog and runs
	 * BindDeviceTask on a new thread; null headers instead post code 4007 through notifyFailure.
	 */
	final void bindDevice(String id) {
		serial = id;
		HashMap<String, String> params = HttpUtils.buildAuthHeaders(
				this, "bind_user_device");
		if (params == null) {
			notifyFailure();
		} else {
			params.put("DeviceID", serial + "");
			showOnUiThread("", getString(R.string.loading_wait_for_bind_center));
			new Thread(new BindDeviceTask(this, params)).start();
		}
	}

	/**
	 * Uses postRequest synchronously: the parser's error number is read as soon as the call
	 * returns, and that number picks one of three paths.
	 */
	final void finishRegistration(String id) {
		HashMap<String, String> params = HttpUtils.buildAuthHeaders(
				this, "register_finish");
		if (params == null) {
			notifyFailure();
		} else {
			params.put("UUID", id + "");
			ReqIdParser rideResp = new ReqIdParser();
			HttpUtils.postRequest(getApplicationContext(),
					"https://device-service.example",
					"register_finish", params, rideResp,
					5000);
			int result = rideResp.getErrNo();
			String msg = "";
			if (result == 0) {
				// On success it refreshes lockers and shows a toast. A first bind then opens
				// AddDeviceGuideActivity with the center id, this screen's device_id extra and the
				// lock type; otherwise it opens MainListActivity. Either way this screen finishes.
				DataManager.getInstance(getApplicationContext()).refreshLockers();
				showMessage(R.string.toast_add_center_ok);
				if (firstBind) {
					Intent intent = new Intent(
							getApplicationContext(),
							AddDeviceGuideActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable(
							"device_type",
							DeviceInfoManager.getInstance(getApplicationContext())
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
				// msg starts empty, so the generic failure text is the one shown.
				if (TextUtils.isEmpty(msg)) {
					msg = getApplicationContext().getString(
							R.string.toast_add_center_fail);
				}
				dismissLoading();
				showMessage(msg);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_camera);
		// Absent extras give 1 and false, and a null device_id.
		jumpFrom = getIntent().getIntExtra("jump_from", 1);
		firstBind = getIntent().getBooleanExtra("first_bind_center", false);
		deviceId = getIntent().getStringExtra("device_id");
		// Created in onCreate, so it is bound to the UI thread's Looper.
		handler11 = new Handler();
		camera = openCamera();
		scanner = new ImageScanner();
		// Symbol 0 applies the setting to every symbology. A density of 3 scans every third pixel
		// column and row, fewer lines per frame than density 1.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		// camera is null here if openCamera failed.
		preview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
		FrameLayout previewLayout = (FrameLayout) findViewById(R.id.cameraPreview);
		previewLayout.addView(preview);
		initViews();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on pause; onResume opens it again.
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sound stays on only in normal ringer mode; silent or vibrate mode skips the beep, but
		// vibration stays enabled.
		soundEnabled = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			soundEnabled = false;
		}
		// Creates the player at most once; later resumes keep the existing one.
		initBeepPlayer();
		vibrateEnabled = true;
		if (camera == null) {
			// back after onPause released it: a new preview takes the camera opened again
			camera = openCamera();
			previewActive = true;
			FrameLayout previewLayout = (FrameLayout) findViewById(R.id.cameraPreview);
			// The old preview, built on the released camera, is removed before the new one is
			// added, so the layout keeps a single preview.
			previewLayout.removeView(preview);
			preview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
			previewLayout.addView(preview);
		}
	}

	private void releaseCamera() {
		if (this.camera != null) {
			previewActive = false;
			// The preview callback is cleared before release so no frame reaches QrPreviewCallback
			// for a released camera. Nulling the field lets onResume know it must reopen.
			this.camera.setPreviewCallback(null);
			this.camera.release();
			this.camera = null;
		}
	}
	
	private void initBeepPlayer() {
		if (soundEnabled && beepPlayer == null) {
			// Volume keys then adjust the music stream that the beep plays on.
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
				// The descriptor can be closed once setDataSource has returned.
				file.close();
				// Plays the beep at 10% of the stream volume on both channels.
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// A dropped player means beepAndVibrate plays no sound but still vibrates.
				beepPlayer = null;
			}
		}
	}

	private final MediaPlayer.OnCompletionListener completionListener = new LoopPlaybackListener(this);
			
	/**
	 * Sound needs both the ringer check from onResume and a prepared player; the vibration lasts
	 * 200 ms.
	 */
	final void beepAndVibrate() {
		if (soundEnabled && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * Goes through runOnUiThread, so it can be called from a worker thread.
	 */
	protected void showError(final String msg) {
		runOnUiThread(new BoundDeviceDialog(this, msg));
	}
}
