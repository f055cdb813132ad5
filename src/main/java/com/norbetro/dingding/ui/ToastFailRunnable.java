/*
 * Shows the long operation-failed toast for a failed RegisterPositionRunnable, using that task's
 * activity as the context.
 */
package com.norbetro.dingding.ui;

import android.widget.Toast;

import com.norbetro.dingding.R;

class ToastFailRunnable implements Runnable {
	final RegisterPositionRunnable task;

	ToastFailRunnable(RegisterPositionRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity, R.string.toast_operator_fail_hint,
				Toast.LENGTH_LONG).show();
	}
}
