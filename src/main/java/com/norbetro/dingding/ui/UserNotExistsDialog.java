/*
 * Shows a cancelable alert saying the user does not exist, with invite and cancel buttons. Invite
 * dismisses it and sends an auth request for the stored name through InviteConfirmListener; cancel
 * only dismisses. It shows a dialog, so it must run on the UI thread.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

/**
 * 提示用户不存在，询问是否邀请。
 */
class UserNotExistsDialog implements Runnable
{
	final AuthorizeActivity activity;
    private final String userName;
 
    UserNotExistsDialog(AuthorizeActivity activity, String userName)
    {
        this.activity = activity;
        this.userName = userName;
    }
    
    @Override
    public void run()
    {
    	AlertDialogBuilder adb = new AlertDialogBuilder(activity);
        adb.setTitle(R.string.title_hint).setMessage(R.string.user_not_exists_hint)
            .setCancelable(true)
            .setPositiveButton(R.string.invite, new InviteConfirmListener(this, userName))
            .setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        adb.create().show();
    }
}
