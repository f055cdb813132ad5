/*
 * Names one position in the 3x3 pattern grid. All nine instances are built once in the static
 * block and handed out only by of(), so two cells at the same place are the same object. equals is
 * not overridden, so == and equals agree.
 */
package com.norbetro.way.view;

/**
 * One dot of the 3x3 pattern grid. There is a single instance per row and column, so cells and
 * lists of cells compare by identity.
 */
public class PatternCell {
	/**
	 * Indexed as CELLS[row][column]; this array is filled before any call to of() can run.
	 */
	private static final PatternCell[][] CELLS = new PatternCell[3][3];

	static {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				CELLS[i][j] = new PatternCell(i, j);
			}
		}
	}

	private final int row;
	private final int column;

	private PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * @param row    the row of the cell, 0..2
	 * @param column the column of the cell, 0..2
	 */
	public static synchronized PatternCell of(int row, int column) {
		// Anything outside 0..2 throws IllegalArgumentException; for example, of(3, 0) fails.
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			throw new IllegalArgumentException("row and column must be in range 0-2");
		}
		return CELLS[row][column];
	}

	@Override
	public String toString() {
		return "(row=" + row + ",clmn=" + column + ")";
	}
}
