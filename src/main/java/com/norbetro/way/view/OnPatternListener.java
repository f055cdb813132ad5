package com.norbetro.way.view;

import java.util.List;

/**
 * Receives what the user does on a LockPatternView.
 */
public interface OnPatternListener {

	/** A new pattern has begun. */
	void onPatternStart();

	/** The pattern was cleared. */
	void onPatternCleared();

	/** A cell was added to the pattern being drawn. */
	void onPatternProgress(List<PatternCell> pattern);

	/** The user lifted the finger and the pattern is complete. */
	void onPatternDetected(List<PatternCell> pattern);
}
