/*
 * Each constant is fixed at build time. Introduction, ChoiceTooShort, NeedToConfirm and
 * ConfirmWrong accept drawing, while HelpScreen and FirstChoiceValid keep the pattern view locked.
 * Screens read the two final fields directly.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;

/**
 * Stages of drawing a new gesture password: each names the message shown and whether the pattern
 * view takes input.
 */
enum GestureStage {

	Introduction(R.string.lockpattern_recording_intro_header, true),
	HelpScreen(R.string.lockpattern_settings_help_how_to_record, false),
	ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, true),
	FirstChoiceValid(R.string.lockpattern_pattern_entered_header, false),
	NeedToConfirm(R.string.lockpattern_need_to_confirm, true),
	ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, true);

	/**
	 * @param messageId      the message shown above the pattern
	 * @param patternEnabled whether the user may draw in this stage
	 */
	GestureStage(int messageId, boolean patternEnabled) {
		this.messageId = messageId;
		this.patternEnabled = patternEnabled;
	}

	/**
	 * String resource id of the text shown for this stage.
	 */
	final int messageId;
	final boolean patternEnabled;
}
