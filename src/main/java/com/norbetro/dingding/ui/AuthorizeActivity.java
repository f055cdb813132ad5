/*
 * Collects a phone number, typed in or picked from the contacts app, and sends an authorization
 * invite for it. checkAndInviteUser rejects an empty number, the signed-in account's own name, and
 * a number already present with status 0 in the slave list from the Intent, then runs
 * TargetUserCheckTask on a new thread. sendAuthRequest starts InviteSlaveUserTask the same way,
 * and showToast2 shows its message on the UI thread. A contacts pick comes back through
 * onActivityResult, which fills the phone field.
 */
package com.norbetro.dingding.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AuthorizeActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;

    private EditText phoneEdit;

    private Button addrBookButton;

    /**
     * Read from the mSlaveUserList extra; when it is null or empty, the duplicate check is
     * skipped.
     */
    private ArrayList slaveUserList;

    private void initViews() {

        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_AUTHORIZE);
        titleBar.setLeftClickListener(new AuthorizeActionClickListener(this));
        titleBar.setRightClickListener(new AuthorizeAltClickListener(this));

        addrBookButton = (Button) findViewById(R.id.btn_addr_book);
        addrBookButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);

    }

    protected void checkAndInviteUser() {

        String phone = phoneEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.input_user_name_hint);
            return;
        }

        if (TextUtils.equals(phone, AccountUtils.getUserName(this))) {
            showToast(R.string.toast_cannot_auth_self);
            return;
        }

        // Only entries with status 0 count as a duplicate, so the same number with any other
        // status can be invited again.
        if (slaveUserList != null && slaveUserList.size() > 0) {
            Iterator iter = slaveUserList.iterator();
            while (iter.hasNext()) {
                Member item = (Member) iter.next();
                if (item.id.equals(phone.toString()) && item.status == 0) {
                    // Same people
                    showToast(R.string.toast_cannot_auth_same_people);
                    return;
                }
            }
        }

        // The lookup of the target user runs off the UI thread.
        new Thread(new TargetUserCheckTask(this, phone)).start();
    }

    protected void showToast2(String msg) {
        runOnUiThread(new UserNotExistsDialog(this, msg));
    }

    protected void sendAuthRequest(String name) {
        new Thread(new InviteSlaveUserTask(this, name)).start();
    }

    Handler handler = new AuthorizeHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Any other result code, such as a cancelled pick, shows the failure toast.
            if (resultCode == RESULT_OK) {
                String phoneNumber = "";
                String name = "";

                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();

                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone rows are matched on CONTACT_ID through a bound selection argument.
                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);

                // Each number overwrites the field, so a contact with several numbers leaves the
                // last one, normalized by StringUtils.
                while (phone.moveToNext()) {
                    phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneEdit.setText(StringUtils.normalizePhone(phoneNumber));
                }

            } else {
                showToast(R.string.toast_get_phone_book_fail);
            }
        } catch (Exception e) {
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
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request code 0; onActivityResult does not check it.
            startActivityForResult(intent, 0);
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_auth_user);

        slaveUserList = (ArrayList) getIntent().getSerializableExtra("mSlaveUserList");

        initViews();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

}
