/*
 * Runnable that shows a loading dialog on the fragment that the user cannot cancel. It builds the
 * dialog from title and message only when fragment.loadingDialog is null, so an existing dialog is
 * reused with its old text.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.DialogBuilder;

class CenterViewFragmentShowDialogTask implements Runnable {
	final CenterViewFragment fragment;
	private final String title;
	private final String message;
	CenterViewFragmentShowDialogTask(CenterViewFragment fragment, String title, String message) {
		this.fragment = fragment;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			if (fragment.loadingDialog == null) {
				DialogBuilder builder = new DialogBuilder(fragment.getActivity());
				fragment.loadingDialog = builder.setTitle(title)
						.setMessage(message).create();
			}
			
			// The cancel flags are set on every run, so neither a back press nor a touch outside
			// closes the dialog; only the dismiss task does.
			fragment.loadingDialog.setCanceledOnTouchOutside(false);
			fragment.loadingDialog.setCancelable(false);
			if (!fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.show();
			}
		} catch (Exception e) {
			// After any failure the field is reset, so the next run tries to build the dialog
			// again.
			e.printStackTrace();
			fragment.loadingDialog = null;
		}
		
	}

}
