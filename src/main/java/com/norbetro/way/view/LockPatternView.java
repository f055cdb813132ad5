/*
 * Draws a 3x3 grid of dots and turns a single touch stroke into an ordered list of PatternCell,
 * reporting each step to an OnPatternListener. The pattern list and the patternDrawLookup grid are
 * kept in step, and inProgressX/Y marks the loose end of the drawn line. Down starts from empty,
 * move adds cells (including the ones a cell skips over), up reports the finished pattern, and
 * cancel clears it. setPattern and setDisplayMode show a given pattern instead; in Animate mode
 * onDraw replays it and invalidates itself every frame. All geometry comes from the square sizes
 * set in onSizeChanged.
 */
package com.norbetro.way.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots the user joins with one stroke to draw an unlock pattern. A cell lying
 * exactly between two chosen cells is added on the way, and every cell can be used once.
 */
public class LockPatternView extends View {

	/** How long each cell is shown when the pattern is replayed in Animate mode. */
	private static final int MILLIS_PER_CIRCLE_ANIMATING = 700;

	/**
	 * Unselected dots are drawn in COLOR_NORMAL; the stroke and the selected dots use the Correct
	 * or Wrong colour, depending on the display mode.
	 */
	private static final int COLOR_NORMAL = Color.WHITE;
	private static final int COLOR_CORRECT = 0xFF1DB4F0;
	private static final int COLOR_WRONG = 0xFFFF3B30;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path currentPath = new Path();

	private OnPatternListener onPatternListener;
	/**
	 * The pattern holds cells in drawing order, at most nine, because each cell is used once.
	 * patternDrawLookup[row][column] says whether a cell is lit, which makes the check
	 * constant-time. In Animate mode onDraw rewrites the lookup so it holds only the cells
	 * replayed so far.
	 */
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
	private final boolean[][] patternDrawLookup = new boolean[3][3];

	/**
	 * The loose end of the line: the finger while drawing, or an interpolated point while
	 * animating; -1 until first set.
	 */
	private float inProgressX = -1;
	private float inProgressY = -1;
	/**
	 * The elapsedRealtime value taken when Animate mode was set; onDraw measures the replay cycle
	 * from it.
	 */
	private long animatingPeriodStart;

	private DisplayMode patternDisplayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean enableHapticFeedback = true;
	/**
	 * True from the first cell hit in a stroke until up or cancel. It decides whether the trailing
	 * segment is drawn and whether cancel clears the pattern.
	 */
	private boolean patternInProgress = false;

	/**
	 * hitFactor is the share of a square that counts as a touch on its dot, and it also sets the
	 * circle diameter. For example, a 100 px square gives a 60 px hit band and a 30 px radius.
	 */
	private float hitFactor = 0.6f;
	private float squareWidth;
	private float squareHeight;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// The stroke widths are in dp scaled to pixels: 2 dp for the circles and 4 dp for the
		// path.
		float density = context.getResources().getDisplayMetrics().density;
		dotPaint.setStyle(Paint.Style.FILL);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeWidth(4 * density);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		enableHapticFeedback = tactileFeedbackEnabled;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	/**
	 * Shows the given pattern in the given mode, e.g. Animate to replay it.
	 */
	public void setPattern(DisplayMode displayMode, List<PatternCell> pattern) {
		// The cells are copied into the view's own list, and the lookup is rebuilt from the
		// argument to match.
		this.pattern.clear();
		this.pattern.addAll(pattern);
		clearPatternDrawLookup();
		for (PatternCell cell : pattern) {
			patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		// The mode is set last, because Animate reads the filled list and then clears the lookup
		// again.
		setDisplayMode(displayMode);
	}

	public void setDisplayMode(DisplayMode displayMode) {
		patternDisplayMode = displayMode;
		if (displayMode == DisplayMode.Animate) {
			// Animate with no cells throws IllegalStateException; patternDisplayMode has already
			// been assigned at that point.
			if (pattern.size() == 0) {
				throw new IllegalStateException("you must have a pattern to "
						+ "animate if you want to set the display mode to animate");
			}
			// The line starts at the first cell's centre and nothing is lit yet; onDraw then
			// lights the cells one by one.
			animatingPeriodStart = SystemClock.elapsedRealtime();
			final PatternCell first = pattern.get(0);
			inProgressX = getCenterXForColumn(first.getColumn());
			inProgressY = getCenterYForRow(first.getRow());
			clearPatternDrawLookup();
		}
		invalidate();
	}

	/** Clears the pattern and shows the empty grid. */
	public void clearPattern() {
		resetPattern();
	}

	/**
	 * Resets the cells, the lookup and the mode only; patternInProgress and listener calls are
	 * left to the caller.
	 */
	private void resetPattern() {
		pattern.clear();
		clearPatternDrawLookup();
		patternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				patternDrawLookup[i][j] = false;
			}
		}
	}

	/**
	 * The listener always gets a copy, so it can keep the list while the view goes on changing its
	 * own.
	 */
	private void notifyCellAdded() {
		if (onPatternListener != null) {
			onPatternListener.onPatternProgress(new ArrayList<PatternCell>(pattern));
		}
	}

	private void notifyPatternStarted() {
		if (onPatternListener != null) {
			onPatternListener.onPatternStart();
		}
	}

	private void notifyPatternDetected() {
		if (onPatternListener != null) {
			onPatternListener.onPatternDetected(new ArrayList<PatternCell>(pattern));
		}
	}

	private void notifyPatternCleared() {
		if (onPatternListener != null) {
			onPatternListener.onPatternCleared();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Padding is removed first; for example, w 310 with 5 px of padding on each side gives a
		// square width of 100.
		final int width = w - getPaddingLeft() - getPaddingRight();
		squareWidth = width / 3.0f;
		final int height = h - getPaddingTop() - getPaddingBottom();
		squareHeight = height / 3.0f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 300 dp in pixels, for example 600 at density 2; it is used when the parent sets no size.
		final int fallback = (int) (300 * getResources().getDisplayMetrics().density);
		int width = resolveMeasured(widthMeasureSpec, fallback);
		int height = resolveMeasured(heightMeasureSpec, fallback);
		// keep the grid square
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private int resolveMeasured(int measureSpec, int desired) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			return desired;
		case MeasureSpec.AT_MOST:
			// AT_MOST takes the smaller of the limit and the fallback, for example 400 from a
			// limit of 400 and 600 desired; a limit of 0 falls back to desired.
			return Math.min(specSize, desired) > 0 ? Math.min(specSize, desired) : desired;
		// EXACTLY, and any mode not listed, takes the parent's size.
		case MeasureSpec.EXACTLY:
		default:
			return specSize;
		}
	}

	/**
	 * Adds the cell under (x, y) to the pattern, together with a cell skipped over between it
	 * and the last one.
	 *
	 * @return the cell added, or null
	 */
	private PatternCell detectAndAddHit(float x, float y) {
		// checkForNewHit gives null both for a touch between dots and for a cell already in the
		// pattern.
		final PatternCell cell = checkForNewHit(x, y);
		if (cell != null) {
			PatternCell fillInGapCell = null;
			if (!pattern.isEmpty()) {
				final PatternCell lastCell = pattern.get(pattern.size() - 1);
				// Gap fill example: from (0,0) to (0,2), dColumn is 2 and dRow is 0, so (0,1) is
				// filled; from (0,0) to (2,2), (1,1) is filled. For (0,0) to (2,1), neither rule
				// applies, so the fill cell stays equal to the last cell.
				int dRow = cell.getRow() - lastCell.getRow();
				int dColumn = cell.getColumn() - lastCell.getColumn();
				int fillInRow = lastCell.getRow();
				int fillInColumn = lastCell.getColumn();
				if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
					fillInRow = lastCell.getRow() + ((dRow > 0) ? 1 : -1);
				}
				if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
					fillInColumn = lastCell.getColumn() + ((dColumn > 0) ? 1 : -1);
				}
				fillInGapCell = PatternCell.of(fillInRow, fillInColumn);
			}
			// When no cell was skipped, fillInGapCell is the last cell, which is already lit, so
			// this check drops it. The gap cell goes in before the hit cell to keep stroke order.
			if (fillInGapCell != null
					&& !patternDrawLookup[fillInGapCell.getRow()][fillInGapCell.getColumn()]) {
				addCellToPattern(fillInGapCell);
			}
			addCellToPattern(cell);
			// The flags make the view ignore both its own setting and the global one, so only
			// enableHapticFeedback decides whether feedback is given.
			if (enableHapticFeedback) {
				performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
								| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			}
			return cell;
		}
		return null;
	}

	/**
	 * The lookup and the list are updated before the listener runs, so the copy the listener gets
	 * already holds the new cell.
	 */
	private void addCellToPattern(PatternCell newCell) {
		patternDrawLookup[newCell.getRow()][newCell.getColumn()] = true;
		pattern.add(newCell);
		notifyCellAdded();
	}

	private PatternCell checkForNewHit(float x, float y) {
		final int rowHit = getRowHit(y);
		if (rowHit < 0) {
			return null;
		}
		final int columnHit = getColumnHit(x);
		if (columnHit < 0) {
			return null;
		}
		if (patternDrawLookup[rowHit][columnHit]) {
			return null;
		}
		return PatternCell.of(rowHit, columnHit);
	}

	private int getRowHit(float y) {
		final float squareHeight = this.squareHeight;
		// With square 100, padding 0 and hitFactor 0.6, hitSize is 60 and offset is 20, so the
		// rows span 20..80, 120..180 and 220..280; y=100 gives -1.
		float hitSize = squareHeight * hitFactor;
		float offset = getPaddingTop() + (squareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			final float hitTop = offset + squareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		final float squareWidth = this.squareWidth;
		float hitSize = squareWidth * hitFactor;
		float offset = getPaddingLeft() + (squareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			final float hitLeft = offset + squareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled leaves the current pattern and patternInProgress
		// untouched.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDown(event);
			return true;
		case MotionEvent.ACTION_UP:
			handleActionUp();
			return true;
		case MotionEvent.ACTION_MOVE:
			handleActionMove(event);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel clears only while a stroke is in progress; a pattern already finished stays
			// on screen.
			if (patternInProgress) {
				patternInProgress = false;
				resetPattern();
				notifyPatternCleared();
			}
			return true;
		default:
			return false;
		}
	}

	private void handleActionDown(MotionEvent event) {
		// Every press starts from an empty pattern. A press between dots ends any stroke still
		// marked in progress and reports it as cleared.
		resetPattern();
		final float x = event.getX();
		final float y = event.getY();
		final PatternCell hitCell = detectAndAddHit(x, y);
		if (hitCell != null) {
			patternInProgress = true;
			patternDisplayMode = DisplayMode.Correct;
			notifyPatternStarted();
		} else if (patternInProgress) {
			patternInProgress = false;
			notifyPatternCleared();
		}
		inProgressX = x;
		inProgressY = y;
		invalidate();
	}

	private void handleActionMove(MotionEvent event) {
		// A move event batches the points passed since the last one. Testing each of them, then
		// the current point (the extra loop pass), stops a fast swipe from skipping a dot.
		final int historySize = event.getHistorySize();
		for (int i = 0; i < historySize + 1; i++) {
			final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
			final float y = i < historySize ? event.getHistoricalY(i) : event.getY();
			final int patternSizePreHitDetect = pattern.size();
			final PatternCell hitCell = detectAndAddHit(x, y);
			// A stroke that began between dots starts when the first cell is hit during a move.
			if (hitCell != null && patternSizePreHitDetect == 0) {
				patternInProgress = true;
				notifyPatternStarted();
			}
			inProgressX = x;
			inProgressY = y;
		}
		invalidate();
	}

	private void handleActionUp() {
		// An up with no cells does nothing: there is no detected callback and no redraw.
		if (!pattern.isEmpty()) {
			patternInProgress = false;
			notifyPatternDetected();
			invalidate();
		}
	}

	private float getCenterXForColumn(int column) {
		// For example, padding 10, square 100 and column 2 give 10 + 200 + 50 = 260.
		return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * squareHeight + squareHeight / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final ArrayList<PatternCell> pattern = this.pattern;
		final int count = pattern.size();
		final boolean[][] drawLookup = patternDrawLookup;

		if (patternDisplayMode == DisplayMode.Animate && count > 0) {
			// replay the pattern: one more cell every MILLIS_PER_CIRCLE_ANIMATING, then start over
			final int oneCycle = (count + 1) * MILLIS_PER_CIRCLE_ANIMATING;
			// Example with 3 cells: the cycle is 4 × 700 = 2800 ms. At 1500 ms, numCircles is 2
			// and the tip is 100/700 of the way from the second cell to the third. From 2100 to
			// 2799 ms all three cells are shown before the replay restarts.
			final int spotInCycle = (int) (SystemClock.elapsedRealtime() - animatingPeriodStart)
					% oneCycle;
			final int numCircles = spotInCycle / MILLIS_PER_CIRCLE_ANIMATING;
			clearPatternDrawLookup();
			for (int i = 0; i < numCircles && i < count; i++) {
				final PatternCell cell = pattern.get(i);
				drawLookup[cell.getRow()][cell.getColumn()] = true;
			}
			// The tip moves only while it is between two replayed cells; before the first cell and
			// after the last one it stays where it was.
			final boolean needToUpdateInProgressPoint = numCircles > 0 && numCircles < count;
			if (needToUpdateInProgressPoint) {
				final float percentageOfNextCircle = ((float) (spotInCycle % MILLIS_PER_CIRCLE_ANIMATING))
						/ MILLIS_PER_CIRCLE_ANIMATING;
				final PatternCell currentCell = pattern.get(numCircles - 1);
				final float centerX = getCenterXForColumn(currentCell.getColumn());
				final float centerY = getCenterYForRow(currentCell.getRow());
				final PatternCell nextCell = pattern.get(numCircles);
				final float dx = percentageOfNextCircle
						* (getCenterXForColumn(nextCell.getColumn()) - centerX);
				final float dy = percentageOfNextCircle
						* (getCenterYForRow(nextCell.getRow()) - centerY);
				inProgressX = centerX + dx;
				inProgressY = centerY + dy;
			}
			// Invalidating from onDraw schedules the next frame, so the replay keeps running for
			// as long as the mode stays Animate.
			invalidate();
		}

		// Correct and Animate share one colour; only Wrong mode switches.
		final int stateColor = patternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// For example, a 100 px square gives a circle radius of 30 and an inner dot radius of 10.
		final float radius = Math.min(squareWidth, squareHeight) * hitFactor / 2f;

		// the connecting lines
		if (count > 0) {
			// rewind empties the path so it can be rebuilt from the current list on every frame.
			currentPath.rewind();
			boolean anyCircles = false;
			for (int i = 0; i < count; i++) {
				final PatternCell cell = pattern.get(i);
				// The line stops at the first cell that is not lit. In Animate mode that is the
				// replay front; otherwise every cell in the pattern is lit.
				if (!drawLookup[cell.getRow()][cell.getColumn()]) {
					break;
				}
				anyCircles = true;
				final float centerX = getCenterXForColumn(cell.getColumn());
				final float centerY = getCenterYForRow(cell.getRow());
				if (i == 0) {
					currentPath.moveTo(centerX, centerY);
				} else {
					currentPath.lineTo(centerX, centerY);
				}
			}
			// The segment to the loose end is drawn only while drawing or animating, and only when
			// it starts from a lit cell.
			if ((patternInProgress || patternDisplayMode == DisplayMode.Animate) && anyCircles) {
				currentPath.lineTo(inProgressX, inProgressY);
			}
			pathPaint.setColor(stateColor);
			canvas.drawPath(currentPath, pathPaint);
		}

		// the dots
		for (int i = 0; i < 3; i++) {
			final float centerY = getCenterYForRow(i);
			for (int j = 0; j < 3; j++) {
				final float centerX = getCenterXForColumn(j);
				final boolean selected = drawLookup[i][j];
				circlePaint.setColor(selected ? stateColor : COLOR_NORMAL);
				canvas.drawCircle(centerX, centerY, radius, circlePaint);
				dotPaint.setColor(selected ? stateColor : COLOR_NORMAL);
				canvas.drawCircle(centerX, centerY, radius / 3f, dotPaint);
			}
		}
	}
}
