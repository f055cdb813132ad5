/*
 * Drives gesture-password creation by turning pattern view events into stage changes on the owning
 * activity. A first pattern of at least four cells is copied into chosenPattern and moves to
 * NeedToConfirm; the next entry is compared with it, saving on a match and moving to ConfirmWrong
 * otherwise. Starting a pattern cancels the pending clear callback and disables both buttons while
 * recording.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.way.view.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

class PatternListener implements OnPatternListener {
	final CreateGesturePasswordActivity activity;
	PatternListener(CreateGesturePasswordActivity activity) {
		this.activity = activity;
	}
	private void showRecordingInProgress(){
    	activity.messageView.setText(R.string.lockpattern_recording_inprogress);
    	activity.resetButton.setEnabled(false);
    	activity.rightButton.setEnabled(false);
    }
	@Override
	public void onPatternDetected(List pattern) {
        if (pattern == null) {
            return;
        }
        // True whenever a chosen pattern awaits its repeat, on the first try or after a mismatch.
        boolean confirm = activity.stage == GestureStage.NeedToConfirm
                || activity.stage == GestureStage.ConfirmWrong;
        if (confirm || activity.stage == GestureStage.Introduction || activity.stage == GestureStage.ChoiceTooShort) {
            if (confirm) {
                if (activity.chosenPattern == null) throw new IllegalStateException(
                        "null chosen pattern in stage 'need to confirm");
                if (activity.chosenPattern.equals(pattern)) {
                	activity.saveAndFinish();
                } else {
                	activity.updateStage(GestureStage.ConfirmWrong);
                }
            } else {
                // For example, three cells give ChoiceTooShort, while four cells are accepted.
                if (pattern.size() < 4) {
                	activity.updateStage(GestureStage.ChoiceTooShort);
                } else {
                	// Copying keeps the stored choice apart from later changes to the passed list.
                	activity.chosenPattern = new ArrayList<>(pattern);
                	activity.updateStage(GestureStage.NeedToConfirm);
                }
            }
        } else {
            // Entry in any other stage is treated as an error.
            throw new IllegalStateException("Unexpected stage " + activity.stage + " when "
                    + "entering the pattern.");
        }
    }

	@Override
	public void onPatternCleared() {
		activity.patternView.removeCallbacks(activity.clearRunnable);
	}

	@Override
	public void onPatternStart() {
		activity.patternView.removeCallbacks(activity.clearRunnable);	
        showRecordingInProgress();
	}

	@Override
	public void onPatternProgress(List pattern) {
		
	}
}
