package com.norbetro.way.view;

/**
 * Pattern listener of the unlock screen.
 */
public interface PatternCallback extends OnPatternListener {
}
