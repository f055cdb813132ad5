/*
 * Collects settings for a custom alert dialog through chained setters and turns them into a
 * CustomDialog in create, inflating ding_dialog with the FullHeightDialog theme. create reads the
 * fields at the moment it runs. It shows the title or else an icon, the right button for the
 * positive action and the left one for the negative action, an optional message, and an optional
 * text or password field that the dialog exposes through getInputText. Button clicks go through
 * PositiveClickListener and NegativeClickListener, which hold this builder and read its listener
 * fields when clicked. A later setPositiveButton or setNegativeButton call therefore changes the
 * callback of dialogs already created.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;

public class AlertDialogBuilder {
	private Context context;
	private String title;
	private boolean titleVisible = true;
	private String message;
	private String positiveText, negativeText;
	/**
	 * Package-private because NegativeClickListener reads it through the builder at click time.
	 */
	DialogInterface.OnClickListener negativeListener;
	/**
	 * Consulted only when no title is shown; a value above zero shows this image in the title
	 * area.
	 */
	private int iconResId;
	private boolean hasNegativeButton = false;
	private boolean hasPositiveButton = false;
	/**
	 * Both default to false, so unless set otherwise the dialog cannot be dismissed with back or
	 * with a touch outside it.
	 */
	private boolean cancelable = false;
	private boolean canceledOnTouchOutside = false; 
	private String inputText;
	private boolean hasInput = false;
	private boolean passwordInput = false;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	};

	/**
	 * Package-private because PositiveClickListener reads it through the builder at click time.
	 */
	DialogInterface.OnClickListener positiveListener;

	public CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// instantiate the dialog with the custom Theme
		final CustomDialog dialog = new CustomDialog(context,
				R.style.FullHeightDialog);
		// An empty bitmap drawable replaces the theme's window background, so only the layout's
		// own background shows.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		View layout = inflater.inflate(R.layout.ding_dialog, null);

		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// set the dialog title
		if (titleVisible && !TextUtils.isEmpty(title)) {
			// The title and its divider appear only when titles are visible and the text is
			// non-empty. Otherwise a positive iconResId shows the title image instead, and with
			// neither the title area stays as inflated.
			TextView dialogTitle = (TextView) layout
					.findViewById(R.id.ding_dialog_title);
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
			ImageView divider = (ImageView) layout
					.findViewById(R.id.dialog_title_divider);
			divider.setVisibility(View.VISIBLE);
		} else if (iconResId > 0) {
			ImageView image = (ImageView) layout
					.findViewById(R.id.dialog_title_image);
			image.setImageResource(iconResId);
			image.setVisibility(View.VISIBLE);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

		// set the confirm button
		if (hasPositiveButton && positiveText != null) {
			((Button) layout.findViewById(R.id.dialog_button_right))
					.setText(positiveText);
			// A button shows only when its setter was called with non-null text, and it is GONE
			// otherwise. With a null listener the button is shown but gets no click handler here.
			if (positiveListener != null) {
				((Button) layout.findViewById(R.id.dialog_button_right))
						.setOnClickListener(new PositiveClickListener(this, dialog));
			}
		} else {
			// if no confirm button just set the visibility to GONE
			layout.findViewById(R.id.dialog_button_right).setVisibility(
					View.GONE);
		}
		// set the cancel button
		if (hasNegativeButton && negativeText != null) {
			((Button) layout.findViewById(R.id.dialog_button_left))
					.setText(negativeText);
			// The same rule applies to the left, negative button.
			if (negativeListener != null) {
				((Button) layout.findViewById(R.id.dialog_button_left))
						.setOnClickListener(new NegativeClickListener(this, dialog));
			}
		} else {
			// if no cancel button just set the visibility to GONE
			layout.findViewById(R.id.dialog_button_left).setVisibility(
					View.GONE);
		}
		// set the content message
		if (message != null) {
			// The message view is made visible only for a non-null message.
			TextView messageText = (TextView) layout
					.findViewById(R.id.ding_dialog_message);
			messageText.setText(message);
			messageText.setVisibility(View.VISIBLE);
		}
		if (hasInput) {
			EditText edit = (EditText) layout
					.findViewById(R.id.ding_dialog_edit_text);
			// Password mode masks the text and shows a hint, ignoring inputText. Plain mode
			// prefills inputText and limits entry to 8 characters.
			if (passwordInput) {
				edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				edit.setVisibility(View.VISIBLE);
				edit.setHint(R.string.password);
			} else {
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				edit.setVisibility(View.VISIBLE);
				edit.setText(inputText);
			}
			// Kept on the dialog so getInputText can read the field after the builder is done.
			dialog.input = edit;
		}
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Set the Dialog message from String
	 */
	public AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * Set the Dialog message from resource
	 */
	public AlertDialogBuilder setMessage(int message) {
		// The resource text is fetched through the context and cast to String.
		this.message = (String) context.getText(message);
		return this;
	}

	/**
	 * Set the Dialog title from resource
	 */
	public AlertDialogBuilder setTitle(int title) {
		this.title = (String) context.getText(title);
		return this;
	}

	/**
	 * Set the Dialog title from String
	 */
	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Setting a button always marks it present, but create still hides it if the text is null.
	 */
	public AlertDialogBuilder setPositiveButton(int positiveText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(positiveText);
		this.positiveListener = listener;
		hasPositiveButton = true;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String positiveText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = positiveText;
		this.positiveListener = listener;
		hasPositiveButton = true;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int negativeText,
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(negativeText);
		this.negativeListener = listener;
		hasNegativeButton = true;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text,
			DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		hasNegativeButton = true;
		return this;
	}

	/**
	 * Passing false hides the title even when one is set, which lets the icon show instead.
	 */
	public AlertDialogBuilder setTitleVisible(boolean visible) {
		this.titleVisible = visible;
		return this;
	}

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		return this;
	}

	/**
	 * inputFlag turns the field on and passwordFlag picks masked entry; input is used only in
	 * plain mode.
	 */
	public AlertDialogBuilder setEditText(boolean inputFlag, String input, boolean passwordFlag) {
		this.hasInput = inputFlag;
		this.inputText = input;
		this.passwordInput = passwordFlag;
		return this;
	}
}
