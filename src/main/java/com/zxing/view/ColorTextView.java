/*
 * Shows text with the occurrences of one substring drawn in a different colour.
 */
package com.zxing.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws one part of its text in another colour.
 */
public class ColorTextView extends TextView {

	public ColorTextView(Context context) {
		super(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows text with every occurrence of part drawn in color.
	 */
	public void a(String text, String part, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// With empty text or an empty part, the text is shown without colour; an empty part would
		// otherwise never move the search forward.
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(part)) {
			int start = text.indexOf(part);
			while (start >= 0) {
				builder.setSpan(new ForegroundColorSpan(color), start,
						start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the end of each match, so overlapping matches are not
				// coloured: in "aaa" with part "aa", only 0..2 gets a span.
				start = text.indexOf(part, start + part.length());
			}
		}
		setText(builder);
	}
}
