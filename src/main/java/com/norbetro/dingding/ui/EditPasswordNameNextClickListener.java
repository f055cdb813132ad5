/*
 * Moves from naming a password to the add-password screen, passing the entered name and the device
 * uuid as extras.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norbetro.dingding.R;

class EditPasswordNameNextClickListener implements View.OnClickListener {
    final EditPasswordNameActivity activity;

    EditPasswordNameNextClickListener(EditPasswordNameActivity editPasswordNameActivity) {
        this.activity = editPasswordNameActivity;
    }

    @Override
    public void onClick(View view) {
        String name = this.activity.pwdEditText.getText().toString();
        // An empty name shows a hint toast and stays on this screen; text of only spaces is not
        // empty and passes.
        if (TextUtils.isEmpty(name)) {
            this.activity.showMessage(R.string.toast_input_pwd_name_hint);
            return;
        }

        Intent intent = new Intent(this.activity.getApplicationContext(), AddPasswordActivity.class);
        intent.putExtra("pwd_name", name);
        intent.putExtra("uuid", this.activity.uuid);
        // This screen is not finished, so going back returns to the name entry.
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
