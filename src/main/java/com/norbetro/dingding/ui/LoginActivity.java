/*
 * Login screen. It reads a user name and a password, rejects either one when empty with a toast,
 * and passes valid values to the inherited startLogin. A touch that lands outside the focused
 * EditText hides the soft keyboard. The user name is pre-filled from the stored account and from
 * the registration screen's result. Separate buttons open registration (for a result) and password
 * recovery.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;

/**
 * 登陆界面.
 */
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText userNameInput, pwdInput;
    private Button loginButton, registerButton;
    private TextView hintView;
    
    /**
     * 初始化布局文件信息.
     */
    private void initViews() {
        // Must run after setContentView in onCreate, or every findViewById returns null.
        userNameInput = (EditText) findViewById(R.id.et_username);

        pwdInput = (EditText) findViewById(R.id.et_pwd);
        registerButton = (Button) findViewById(R.id.btn_reg);
        loginButton = (Button) findViewById(R.id.btn_login);
        hintView = (TextView) findViewById(R.id.tv_hint);
        hintView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * 对用户名和用户密码进行校验，如果成功，开始登陆.
     */
    private void checkAndLogin() {
        // These assign the inherited fields from LoginBaseActivity rather than locals.
        userName = userNameInput.getText().toString();
        password = pwdInput.getText().toString(); // 密码
        // An empty user name returns before the password is checked, so at most one toast appears.
        if (userName == null || userName.equals("")) {
            showToast(R.string.toast_input_phone_hint);
            return;
        }
        if (password == null || password.equals("")) {
            showToast(R.string.toast_input_pwd_hint);
            return;
        }
        startLogin(userName, password);
    }

    /**
     * 判断触摸点是否在当前输入框之外.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Gives false for a null focus or a focused view that is not an EditText, so
        // dispatchTouchEvent never hides the keyboard for those.
        boolean isOutside = false;
        if (v == null) {
            return isOutside;
        }
        if (v instanceof EditText) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // an EditText at left 40, top 200, 300 wide and 60 high is inside only for 40<x<340
            // and 200<y<260.
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                isOutside = true;
            }
        }
        return isOutside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN checks the keyboard. Other events go to the window first and then to
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 把操作放在用户点击的时候
            View v = getCurrentFocus(); // 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isOutsideEditText(v, ev)) {
                InputMethodManager mInputMethodManager = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE); // 调用系统输入法
                if (mInputMethodManager != null) {
                    // v is non-null here, because isOutsideEditText returns false for null.
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            0); // 隐藏输入法
                }
            }

            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1000 is the request code onClick uses for RegistActivity, and 2000 is the result code
        // whose "username" extra fills the field.
        if (requestCode == 1000 && resultCode == 2000) {
            String name = intent.getStringExtra("username");
            userNameInput.setText(name);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg:
                Intent intent = new Intent(this, RegistActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_login:
                // The keyboard is hidden whether or not validation passed.
                checkAndLogin();
                InputMethodManager mInputMethodManager = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(userNameInput.getWindowToken(), 0);
                break;
            case R.id.tv_hint:

                Intent intent1 = new Intent(this, FindPwdActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        // This local shadows the inherited userName field, which stays unset until checkAndLogin
        // runs.
        String userName = AccountUtils.getUserName(this);
        if (!TextUtils.isEmpty(userName)) {
            userNameInput.setText(userName);
        }
        
        
    }
    
    @Override   
    protected void onResume() {
        super.onResume();      
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
