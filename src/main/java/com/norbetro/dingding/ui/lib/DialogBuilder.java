/*
 * Builds a LoadingDialog from the ding_progress_dialog layout, with a continuously rotating image
 * and an optional message. Setters store values for create to read. create inflates the layout,
 * starts the rotation and fills in the message as it stands at that moment.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;

public class DialogBuilder {
	private Context context;
	private String title;
	private String message;

	public DialogBuilder(Context context) {
		this.context = context;
	};

	public LoadingDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// instantiate the dialog with the custom Theme
		final LoadingDialog dialog = new LoadingDialog(context,
				R.style.FullHeightDialog);
		// A touch outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		// An empty bitmap drawable replaces the theme's window background, so only the layout's
		// own background shows.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		View layout = inflater.inflate(R.layout.ding_progress_dialog, null);

		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView progressView = (ImageView) layout.findViewById(R.id.dialog_load_image);
		Animation progressAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_rotate);
		// A linear interpolator keeps the rotation at constant speed instead of easing at each
		// cycle.
		LinearInterpolator lin = new LinearInterpolator();
		progressAnimation.setInterpolator(lin);
		progressView.startAnimation(progressAnimation);

		// set the content message
		if (message != null) {
			TextView messageText = (TextView) layout
					.findViewById(R.id.ding_dialog_message);
			messageText.setText(message);
		}

		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Set the Dialog message from String
	 */
	public DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * Set the Dialog title from String
	 */
	public DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

}
