/*
 * Screen for editing one authorized user's nickname on a device, fed entirely by intent extras.
 * Saving writes the new name through DeviceManager and closes the screen. An owner viewing a
 * member whose role is not 1 also gets a delete button, which removes the user on a background
 * thread.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;

import java.util.ArrayList;

/**
 * 修改用户昵称
 */

public class UserNickNameEditActivity extends BaseActivity implements
		View.OnClickListener {

	private String nickName;

	private String authUserName;

	private TitleBar titleBar;

	/** 编辑昵称框 */
	EditText nickEdit;

	private TextView accountText;

	Member user;

	String deviceId;

	ArrayList userList;

	private boolean isOwner;
	
	private Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nickname);

		// Every field comes from the launching intent; the user extra must be present because
		// initViews reads user.role.
		user = (Member) getIntent().getSerializableExtra("user");
		deviceId = getIntent().getStringExtra("device_id");
		authUserName = getIntent().getStringExtra("auth_user_name");
		nickName = getIntent().getStringExtra("auth_user_nickname");
		userList = (ArrayList) getIntent().getSerializableExtra("userlist");
		isOwner = getIntent().getBooleanExtra("isowner", false);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_NICK_NAME_EDIT);
		titleBar.setLeftClickListener(new NickNameBackListener(this));
		titleBar.setRightClickListener(new NickNameSaveListener(this));
		nickEdit = (EditText) findViewById(R.id.et_phone_number);
		nickEdit.setText(nickName);
		accountText = (TextView) findViewById(R.id.tv_account);
		accountText.setText(authUserName);
		
		deleteButton = (Button) findViewById(R.id.btn_hint_setting_delete);
		// Delete is hidden for a member with role 1 or when the viewer is not the owner; for
		// example, an owner viewing a role 2 member sees it.
		if(user.role == 1 || !isOwner){
			
			deleteButton.setVisibility(View.GONE);
		}else{
			
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
		}

		// NickNameSyncRunnable runs 360 ms later on a Handler bound to the main thread.
		new Handler().postDelayed(new NickNameSyncRunnable(this),360);
		
	}

	/**
	 * 保存用户昵称
	 */
	protected void saveNickName() {
		String nick_name = nickEdit.getText().toString();
		// An empty name is refused with a hint and the screen stays open.
		if (TextUtils.isEmpty(nick_name)) {
			showToast(R.string.input_user_nickname_hint);
		} else {
			DeviceManager.getInstance(this).updateUserName(authUserName,
					nick_name);
			/* 退出 昵称输入界面 */
			finishWithSlideOut();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the contacts picker with request code 0.
		case R.id.btn_addr_book:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_hint_setting_delete:
			startDeleteUserThread();
			
		default:
			break;
		}
	}


	/**
	 * 在后台线程中删除该用户
	 */

	public void startDeleteUserThread() {
		// Runs on a new thread so the delete work stays off the main thread.
		new Thread(new NickNameDeleteUserRunnable(this)).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWithSlideOut();
	}
}
