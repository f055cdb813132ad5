/*
 * Resets an account password in two steps. Step one sends the user name to request an SMS
 * verification code, allowed only while canGetVerifyCode is true. Step two validates the code and
 * the new password, AES-CBC encrypts the code followed by the password, hex-encodes the result and
 * posts it. Replies are handled by VerifyCodeCallback, ResetPwdCallback and the countdown handler
 * built with this activity. A touch outside the focused text field hides the soft keyboard.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.common.crypto.AesUtil;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.net.VerifyParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.StringUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    String userName;
    
    private EditText userNameEdit;
    private EditText verifyCodeEdit;
    private EditText newPasswordEdit;
    
    private Button okButton;
    Button getVerifyButton;
    
    /**
     * Static, so it is shared by every instance; resetPassword joins it with the verify code as an
     * encryption input.
     */
    static String cryptoSalt;
    

    /**
     * onClick reads this flag to decide whether a tap on the get button sends a new request.
     */
    boolean canGetVerifyCode = true;
    long lastVerifyRequestTime = 0;
    
    private final int NO_VALUE = 0;
    
    private TitleBar titleBar;
    
    Handler countdownHandler = new VerifyCodeCountdownHandler(this);

    private void initViews() {
        userNameEdit = (EditText) findViewById(R.id.et_username);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify);
        newPasswordEdit = (EditText) findViewById(R.id.et_newpwd);

        okButton = (Button) findViewById(R.id.btn_ok);
        getVerifyButton = (Button) findViewById(R.id.btn_get);
        okButton.setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);

        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_FIND_PWD);
        titleBar.setTitle(R.string.find_pwd_title);
        titleBar.setLeftClickListener(new FindPwdBackClickListener(this));
        
        // Pre-fills the field with the stored user name, if there is one.
        String userName = AccountUtils.getUserName(this);
        
        if (!TextUtils.isEmpty(userName)) {
             userNameEdit.setText(userName);
        }
    }

    /**
     * Keeps the entered name in the userName field. With an empty name it shows a hint and sends
     * nothing.
     */
    private void requestVerifyCode() {
        userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.input_user_name_hint);
        } else {
            
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("UserName", userName);
            map.put("VerifyMethod", "SMS");
            
            VerifyParser parser = new VerifyParser();
            
            showOnUiThread("", getString(R.string.loading_get_verify));
            
            HttpUtils.postAsync(this, "https://passport.lockcloud.example:443",
                    "passwd1", map, parser,
                    5000, new VerifyCodeCallback(this));
        }
    }
    
    private void resetPassword(String userName, String verifyCode,
            String newPassword) {
        String cryptoPassword = "";
        try {
            // If encryption throws, cryptoPassword stays empty, and the checks below then show the
            // wrong-code toast instead of sending.
            byte[] cryptoByte = AesUtil.encryptCbc("YOUR_SECRET_KEY_",
                    cryptoSalt + verifyCode,
                    (verifyCode + newPassword).getBytes());
            cryptoPassword = StringUtils.bytesToHex(cryptoByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.input_user_name_hint);
        } else if (AccountUtils.checkPasswordAndShowHint(this, newPassword)) {
            if (TextUtils.isEmpty(verifyCode)) {
                showToast(R.string.input_verify_hint);
            } else if (verifyCode.length() != 4) {
                showToast(R.string.toast_verify_format_wrong);
            } else if (TextUtils.isEmpty(cryptoPassword)) {
                showToast(R.string.toast_verify_code_wrong);
            } else {
               
                showOnUiThread("", getString(R.string.loading_reset_pwd));
                
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("UserName", userName);
                map.put("NewPassword", cryptoPassword);
                
                ReqIdParser parser = new ReqIdParser();
                
                HttpUtils.postAsync(this, "https://passport.lockcloud.example:443",
                        "passwd2", map, parser,
                        5000, new ResetPwdCallback(this));
            }
        }
    }
    
    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its window rectangle. With left 100 and width 200, x 150 counts as inside, but x 100 on the
     * edge counts as outside. Any other focused view, or none, returns false.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            //点击的是输入框区域，保留点击EditText的事件
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only ACTION_DOWN is checked for hiding the keyboard, and it is still passed on through
     * super. Other actions go to the window first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean superResult = false;
        //获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            //根据坐标，判断是否想要隐藏键盘
            if (isTouchOutsideEditText(view, ev)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // view is not null here, because isTouchOutsideEditText returned true only for
                    // a non-null EditText.
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            superResult = super.dispatchTouchEvent(ev);
            return superResult;
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Empty fields are checked in this order: name, code, password. The first empty one shows
        // its hint and stops the reset.
        case R.id.btn_ok:
            String userName = userNameEdit.getText().toString();
            String verifyCode = verifyCodeEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            
            if (TextUtils.isEmpty(userName)) {
                showToast(R.string.input_user_name_hint);
            } else if (TextUtils.isEmpty(verifyCode)) {
                showToast(R.string.input_verify_hint);
            } else if (TextUtils.isEmpty(newPassword)) {
                showToast(R.string.input_new_pwd_hint);
            } else if (AccountUtils
                    .checkPasswordAndShowHint(this, newPassword)) {
                resetPassword(userName, verifyCode, newPassword);
            }
            break;
        case R.id.btn_get:
            if (canGetVerifyCode) {
                requestVerifyCode();
            } 
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initViews();
    }
}
