/*
 * Converts between a cell list and a digit string using row * 3 + column, which covers '0' to '8'.
 */
package com.norbetro.way.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a pattern into a string of cell indexes (row * 3 + column, one digit per cell) and back.
 */
public class PatternSerializer {

	private PatternSerializer() {
	}

	public static String serialize(List<PatternCell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (PatternCell cell : pattern) {
			// For example, (0,0), (1,1), (2,2) becomes "048".
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}

	public static List<PatternCell> deserialize(String string) {
		List<PatternCell> result = new ArrayList<PatternCell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			// A null string gives an empty list. A character outside '0'..'8' makes PatternCell.of
			// throw: '9' gives row 3, and '/' gives column -1.
			int index = string.charAt(i) - '0';
			result.add(PatternCell.of(index / 3, index % 3));
		}
		return result;
	}
}
