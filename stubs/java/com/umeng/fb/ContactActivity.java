// Stand-in for the Umeng feedback SDK's contact screen (com.umeng.fb.ContactActivity), started by the
// app's feedback page (ui/FeedbackContactListener). It lets the user type a contact (phone, e-mail...)
// and saves it under "plain" in FeedbackAgent's user info, next to the entries the app put there, and
// stamps the time, so the app's feedback page hides its contact entry from then on.
// The SDK ships this screen with its own layout; this one is built in code. Declared in the manifest.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ContactActivity extends Activity {
	private FeedbackAgent agent;
	private EditText contactEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		agent = new FeedbackAgent(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		contactEdit = new EditText(this);
		UserInfo info = agent.getUserInfo();
		if (info != null && info.getContact() != null && info.getContact().get("plain") != null) {
			contactEdit.setText(info.getContact().get("plain"));
		}
		Button saveButton = new Button(this);
		saveButton.setText(android.R.string.ok);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveContact();
				finish();
			}
		});
		layout.addView(contactEdit);
		layout.addView(saveButton);
		setContentView(layout);
	}

	private void saveContact() {
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("plain", contactEdit.getText().toString().trim());
		info.setContact(contact);
		agent.setUserInfo(info);
		agent.markUserInfoSent();
	}
}
