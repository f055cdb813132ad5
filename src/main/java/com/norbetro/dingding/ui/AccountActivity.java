/*
 * Shows the signed-in account's settings screen and carries out its edits: nickname change, avatar
 * replacement, password screens and logout. onClick sends each tapped view to a dialog or another
 * activity, and dialog buttons are handled by separate listener classes built with this activity.
 * Avatar replacement is a chain of activity results. The camera (request 1) or gallery (request 2)
 * result feeds cropImage, and the crop result (request 3) is written to head.jpg under photoDir,
 * uploaded by uploadHeadPicture and shown in the portrait view. Network calls go through HttpUtils
 * with a 5000 timeout and report back through callback objects that get this activity.
 */
package com.norbetro.dingding.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.EmptyParser;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CircleImageView;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AccountActivity";

	private RelativeLayout nickNameLayout;
	private RelativeLayout resetPwdLayout;
	private RelativeLayout gesturePwdLayout;
	private Button exitButton;
	private TextView accountText;
	TextView nicknameText;
	CustomDialog dialog;
	private CircleImageView portraitImage;
	private ImageView cropImage;
	private TitleBar titleBar;
	/**
	 * Handler bound to this activity; it is created once per instance at construction.
	 */
	Handler handler2 = new AccountActivityHandler(this);
	/**
	 * Directory of head.jpg, which onActivityResult writes and uploadHeadPicture reads, so both
	 * must agree on this path.
	 */
	final String photoDir = Environment.getExternalStorageDirectory()+"/dingding/pictures";
	/**
	 * Read when the camera result (request 1) returns OK and passed to cropImage, so it must point
	 * at the captured image before that result arrives.
	 */
	Uri cameraUri;
	/**
	 * Set by cropImage and read back when the crop result (request 3) arrives; a crop result
	 * without a preceding cropImage call would find it null.
	 */
	private Uri cropOutputUri;
	
	/**
	 * Must run after setContentView, since every view is looked up in the inflated layout. The
	 * portrait image gets no listener; an avatar change starts from the crop image view instead.
	 */
	private void initViews(){
		
		nickNameLayout = (RelativeLayout)findViewById(R.id.rl_nick_name);
		nickNameLayout.setOnClickListener(this);
		resetPwdLayout = (RelativeLayout)findViewById(R.id.rl_reset_pwd);
		resetPwdLayout.setOnClickListener(this);
		gesturePwdLayout = (RelativeLayout)findViewById(R.id.rl_gesture_pwd);
		gesturePwdLayout.setOnClickListener(this);
		cropImage = (ImageView) findViewById(R.id.iv_crop);
		cropImage.setOnClickListener(this);
		portraitImage = (CircleImageView) findViewById(R.id.iv_portrait);
		exitButton = (Button)findViewById(R.id.btn_exitum);
		exitButton.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		nicknameText.setOnClickListener(this);
		accountText = (TextView) findViewById(R.id.tv_account);
		String account = AccountUtils.getAccount(getApplicationContext());
		accountText.setText(account);
		
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_SETTING);
		titleBar.setTitle(R.string.title_account);
		AccountBackListener backListener = new AccountBackListener(this);
		titleBar.setLeftClickListener(backListener);
	}

	/**
	 * Has no body, so taps routed here from the nickname text do nothing; the nickname dialog
	 * opens only from the surrounding row.
	 */
	private void onNicknameClicked(){
	}
	
	/**
	 * Only asks for confirmation; the positive button's UnbindConfirmListener decides what happens
	 * next, and cancel goes to AccountLogoutCancelListener.
	 */
	private void showLogoutDialog()
	{
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		CustomDialog dialog = builder.setMessage(R.string.logout_hint)
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new UnbindConfirmListener(this))
		.setNegativeButton(R.string.cancel, new AccountLogoutCancelListener(this))
		.create();
		dialog.show();
	}
	
	/**
	 * Sends an asynchronous GET named "logout" carrying the stored access token as a header. A
	 * progress message is shown first, and UnbindResultCallback receives the outcome.
	 */
	final void logout() {
        String accessToken = AccountUtils.getAccessToken(this);
        // An account no longer logged in is cleared and the user is sent back to the login screen.
        if (!AccountUtils.isLoggedIn(this)) {
            logoutAndRelogin();
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("AccessToken", accessToken);

        EmptyParser parser = new EmptyParser();
        String progressMessage = getString(R.string.loading_logout);
        showOnUiThread("", progressMessage);
        String url = "https://passport.example:443";
        HttpUtils.getAsync(this, url, "logout", headers, parser, 5000,
                new UnbindResultCallback(this));
    }
	
    /**
     * Clears the stored account before finishAll closes the tracked activities, so the new login
     * screen starts with no account and no screen behind it to return to.
     */
    final void logoutAndRelogin() {
        AccountUtils.clearAccount(this);
        showMessage(R.string.toast_hint_relogin);
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
    
	/**
	 * Prefills the edit field with the nickname currently shown. The dialog is kept in a field so
	 * its button listeners can reach it. The keyboard runnable is posted 30 ms later so it runs
	 * after show() has laid the dialog out.
	 */
	private void showNicknameDialog()
	{
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setCancelable(true)
		.setEditText(true,nicknameText.getText().toString(), false)
		.setPositiveButton(R.string.save, new NicknameDialogListener(this))
		.setNegativeButton(R.string.cancel, new AccountNicknameCancelListener(this));

		dialog = builder.create();
		dialog.show();
		Handler dialogHandler = new Handler();
		Runnable hideEvent = new AccountHideKeyboardRunnable(this);
		dialogHandler.postDelayed(hideEvent, 30);
	}

	/**
	 * Posts to "change_head_picture"; the file content goes in a header, not a body.
	 */
	private void uploadHeadPicture() throws IOException {
		// Stays null when head.jpg is absent; the request is then still sent, only without the
		// HeadPicture header.
		String headBase64String = null;
		if(new File(photoDir,"/head.jpg").exists()) {
			RandomAccessFile headFile = new RandomAccessFile(new File(photoDir,"/head.jpg"), "r");
			// Reads the whole file into memory; the length is cast to int, which fits any avatar
			// written here.
			byte[] head = new byte[(int) headFile.length()];
			headFile.readFully(head);
			headFile.close();
			// NO_WRAP keeps the Base64 text on one line, because a line break inside a header
			// value would break the header.
			headBase64String = Base64.encodeToString(head, Base64.NO_WRAP);
		}

		HashMap<String, String> headers = null;
		headers = HttpUtils.buildAuthHeaders(this, "change_head_picture");
		// Null headers mean auth headers could not be built, so the failure is reported and no
		// request is made.
		if (headers == null) {
			notifyFailure();
		} else {
			if (headBase64String != null) {
				headers.put("HeadPicture", headBase64String);
			}
			ReqIdParser parser = new ReqIdParser();
			String progressMessage ="正在设置头像....";
			showOnUiThread("", progressMessage);
			HttpUtils.postAsync(getApplicationContext(), "https://device-server.example", "change_head_picture", headers,
					parser, 5000, new AccountHeadCallback(this));
		}
	} 
	
	
	
	/**
	 * Builds a bottom popup with camera, album and cancel buttons; each listener receives the
	 * dialog so it can dismiss it.
	 */
	public void showSelectPhotoDialog() {
		final Dialog selectPhotoDialog = new Dialog(this,R.style.popDown);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.select_photo_popup_windows, null);
		// The oversized minimum width makes the content fill the dialog window's width.
		view.setMinimumWidth(10000);

		TextView title = (TextView) view.findViewById(R.id.text);
		title.setText("更改头像");

		Button buttonCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button buttonPhoto = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button buttonCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);

		buttonCamera.setOnClickListener(new AvatarCaptureClickListener(this, selectPhotoDialog));				

		buttonPhoto.setOnClickListener(new PhotoAlbumListener(this, selectPhotoDialog));

		buttonCancel.setOnClickListener(new AccountDialogDismissListener(this, selectPhotoDialog));

		// Moves the dialog to the bottom of the screen; the parameters are applied through
		// onWindowAttributesChanged before the content is set.
		Window window = selectPhotoDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		selectPhotoDialog.onWindowAttributesChanged(wl);

		selectPhotoDialog.setContentView(view);
		selectPhotoDialog.setCanceledOnTouchOutside(true);
		selectPhotoDialog.show();
	}

	/**
	 * Starts the system crop activity for a square crop at 150 by 150 JPEG, written to small.jpg
	 * at the root of external storage; the result returns as request code 3.
	 */
	public void cropImage(Uri imageUri) {	
		Intent intent = new Intent("com.android.camera.action.CROP");		
		DebugLog.debug(TAG,"uri:"+imageUri.toString());
		intent.setDataAndType(imageUri, "image/*");		
		intent.putExtra("crop", "true");		
		intent.putExtra("aspectX", 1);		
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);		
		intent.putExtra("outputY", 150);	
		cropOutputUri= Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/small.jpg");
		intent.putExtra("output", cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}
	
	/**
	 * An empty name or one equal to the stored nickname returns without a request; for example
	 * "Bob" when "Bob" is stored. Otherwise the new name goes in the Nickname header and
	 * DeviceNameCallback receives it.
	 */
	protected void changeNickname(String nickname) {
        String oldName = AccountUtils.getNickname(this);
        if (TextUtils.isEmpty(nickname) || TextUtils.equals(nickname, oldName)) {
            DebugLog.debug(TAG, "Name unchange or null, ignore");
            return;
        }
        HashMap<String, String> headers = null;
        headers = HttpUtils.buildAuthHeaders(this, "change_nickname");
        if (headers == null) {
            notifyFailure();
        } else {
            headers.put("Nickname", nickname);
            ReqIdParser parser = new ReqIdParser();
            HttpUtils.postAsync(getApplicationContext(), "https://device-server.example", "change_nickname", headers,
                    parser, 5000, new DeviceNameCallback(this, nickname));
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		DebugLog.debug(TAG,"requestCode:"+requestCode+"resultCode:"+resultCode);
		// A result code of 100 is checked before any request code and ignored, whatever request it
		// answers.
		if(resultCode==100)
		{

		}
		else if(requestCode==1)
		{
			switch (resultCode) {
			case RESULT_OK:
				DebugLog.debug(TAG, "照相机返回");
				// The camera returns no image data here, so the crop works from cameraUri.
				cropImage(cameraUri);
				break;
	
			default:
				break;
			}		
		}
		else if(requestCode==2)
		{
			switch (resultCode) {
			case RESULT_OK:				
				// The gallery returns the chosen image's URI as the intent data, which goes
				// straight to cropping.
				Uri uri = data.getData();	
				cropImage(uri);
				break;
	
			default:
				break;
			}
		}
		else if(requestCode==3)
		{
			switch (resultCode) {
			case RESULT_OK:

				Bitmap mBitmap = null;
				try {
					// A missing crop file leaves the bitmap null, and the whole result is then
					// skipped.
					mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropOutputUri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	

				if(mBitmap!=null)
				{
					DebugLog.debug(TAG, "photo:"+mBitmap.toString());
					String photoName = photoDir+File.separator+"head"+".jpg" ;	

					try {
						// Creates the pictures directory on first use; without it the output
						// stream would fail to open.
						new File(photoDir).mkdirs();
						FileOutputStream fout = new FileOutputStream(new File(photoDir+File.separator+"head"+".jpg" ));
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);	

						fout.flush();
						fout.close();

					} catch (FileNotFoundException e) {

						DebugLog.debug(TAG,""+e);
					} catch (IOException e) {
						e.printStackTrace();
					}finally {
						try {
							uploadHeadPicture();
						} catch (IOException e) {
							e.printStackTrace();		
						}
						portraitImage.setImageBitmap(mBitmap);
					}
				}	
				break;

			default:
				break;
			}
	
		}	

		super.onActivityResult(requestCode, resultCode, data);
	}
			
	/**
	 * Finishes with a slide-out-to-the-right animation instead of the default transition.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();;
		switch (view.getId()) {
		case R.id.rl_nick_name:
			showNicknameDialog();
			break;

		case R.id.tv_nickname://修改昵称
			onNicknameClicked();				
			break;
		case R.id.rl_reset_pwd:
			//重置密码
			intent.setClass(getApplicationContext(), ResetPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			break;
		case R.id.rl_gesture_pwd:
			intent.setClass(getApplicationContext(), GestureActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			break;
		case R.id.iv_crop:
			//更换头像
			showSelectPhotoDialog();				
			break;

		case R.id.btn_exitum:				
			showLogoutDialog();
			break;
		default:
			break;
		}
		
	}

	/**
	 * The layout is set before initViews, which needs the inflated views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initViews();
	}
}
