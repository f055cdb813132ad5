package com.norbetro.way.view;

/**
 * How a LockPatternView shows its pattern.
 */
public enum DisplayMode {
	/** The pattern drawn is correct (or still being drawn). */
	Correct,
	/** The pattern is replayed cell by cell, e.g. as a demonstration. */
	Animate,
	/** The pattern drawn is wrong. */
	Wrong
}
