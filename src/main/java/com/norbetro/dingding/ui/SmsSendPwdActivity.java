/*
 * Gets a phone number, typed or picked from contacts, for sending a device password. onCreate
 * needs the "uuid" extra and finishes at once without it. Otherwise it stores the password id and
 * value and builds the views. The title bar's send action goes to SmsSendPwdSendListener.
 * sendPassword checks the number and runs SendSmsPwdTask with this activity on a new thread. The
 * address book button starts a contact picker, and onActivityResult copies the chosen contact's
 * number into the input field.
 */
package com.norbetro.dingding.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.StringUtils;

public class SmsSendPwdActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private Button addrBookButton;
    private EditText phoneInput;
    String deviceUuid;
    String pwdValue;
    /**
     * Set from the pwd_id extra, or -1 when the caller leaves it out.
     */
    int pwdId;

    private void initViews() {
        titleBar = new TitleBar(SmsSendPwdActivity.this, TitleBarType.TITLE_VIEW_2WORD);
        titleBar.setTitle(R.string.title_send_pwd);
        titleBar.setRightText(R.string.send);
        titleBar.setLeftClickListener(new SmsSendPwdClickListener(this));
        titleBar.setRightClickListener(new SmsSendPwdSendListener(this));

        addrBookButton = (Button) findViewById(R.id.btn_addr_book);
        addrBookButton.setOnClickListener(this);
        
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
    }

    /**
     * An empty field only shows a toast. A non-empty number is handed to SendSmsPwdTask on its own
     * thread, together with this activity, so the task can read deviceUuid, pwdId and pwdValue.
     */
    protected void sendPassword() {
        String phnumber = phoneInput.getText().toString();
        if(TextUtils.isEmpty(phnumber)) {
            showToast(R.string.input_user_name_hint);
        } else {
            Thread thread = new Thread(new SendSmsPwdTask(this, phnumber));
            thread.start();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(resultCode == RESULT_OK) {  
                ContentResolver reContentResolverol = getContentResolver();  
                Uri contactData = data.getData();  
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null); 
                cursor.moveToFirst();  
                cursor.getString(cursor.getColumnIndex("display_name"));
                // The picked contact's _ID is the CONTACT_ID filter for the phone-number query
                // below.
                String contactId = cursor.getString(cursor 
                        .getColumnIndex(ContactsContract.Contacts._ID)); 
                Cursor phone = reContentResolverol.query(   
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
                        null,   
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID  
                        + " = ?", new String[] {contactId}, null);  
                  
                // Each number overwrites the field in turn. For a contact with two numbers, the
                // second one ends up shown.
                while (phone.moveToNext()) {  
                    String usernumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
                    // Numbers go through StringUtils.normalizePhone before they reach the input.
                    usernumber = StringUtils.normalizePhone(usernumber);
                    phoneInput.setText(usernumber);
                }  
            } else {
                showToast(R.string.toast_get_phone_book_fail);
            }
        } catch(Exception e) {
            showToast(R.string.toast_get_phone_book_fail);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithSlideOut();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addr_book:
                // Opens the system contact picker. Its result arrives in onActivityResult with
                // request code 0.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
                
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_sms_send_pwd);

        deviceUuid = getIntent().getStringExtra("uuid");
        // Without a device uuid the screen closes and no views are set up.
        if(TextUtils.isEmpty(deviceUuid)) {
            finish();
        } else {
            pwdId = getIntent().getIntExtra("pwd_id", -1);
            pwdValue = getIntent().getStringExtra("pwd_value");
                    
            this.initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}
