/*
 * Lays out its children left to right in wrapping lines, with a 6 dp gap around and between them.
 * onMeasure walks the measured children and records, for each line, how many children it holds,
 * how much width is left over and the height of its tallest child. It then adds those heights up
 * to get its own height. onLayout replays the same walk over that list: each child is stretched by
 * an equal share of its line's leftover width and centred vertically in the line. onLayout reads
 * whatever list the latest onMeasure built, so measuring has to come first.
 */
package com.valrorel.fragment.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class AutoBreakLayout extends FrameLayout {
	/**
	 * Gap in pixels, both at the edges and between children; every constructor sets it from 6 dp.
	 */
	private int spacing = 0;
	private int cachedChildCount = 0;
	private int cachedWidth = 0;
	/**
	 * One entry per line, rebuilt by each onMeasure and read by index in onLayout.
	 */
	private ArrayList<LineInfo> lines = new ArrayList<LineInfo>();

	public AutoBreakLayout(Context context) {
		super(context);
		initSpacing(context);
	}

	public AutoBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSpacing(context);
	}

	public AutoBreakLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSpacing(context);
	}

	@Override
	protected void onLayout(boolean changed, int leftPos, int topPos, int rightPos, int bottomPos) {
		int childCount = getChildCount();
		int right = getMeasuredWidth();
		int l = spacing;
		int t = spacing;
		int lineHeight = 0;
		int idx = 0;
		short itemCount = 1;
		int std = 0;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();

			// Each child first takes the height, item count and per-item extra width std of the
			// line at idx; once idx has run past the list, the previous line's values stay in use.
			if (idx < lines.size()) {
				lineHeight = lines.get(idx).lineHeight;
				itemCount = lines.get(idx).itemCount;
				if (itemCount > 0) {
					// Integer share of the leftover width: a line with 70 px free and 2 items
					// gives std 35, so each child there is laid out 35 px wider than it measured.
					std = lines.get(idx).freeWidth / itemCount;
				}
			}
			// A child that would pass the right edge goes to a new line; the exception is the very
			// first child when it fills its line alone, which is placed on the current row before
			// the cursor moves down.
			if (l + w + spacing > right) {
				if (itemCount == 1 && i == 0) {
					child.layout(l, (lineHeight - h) / 2 + t, l + w + std, (lineHeight - h) / 2 + t + h);
					l = spacing;
					t += spacing + lineHeight;
					idx++;
				} else {
					int left = spacing;
					t += spacing + lineHeight;
					l = left + w + spacing;
					idx++;
					if (idx < lines.size()) {
						lineHeight = lines.get(idx).lineHeight;
						itemCount = lines.get(idx).itemCount;
						if (itemCount > 0) {
							std = lines.get(idx).freeWidth / itemCount;
						}
					}
					// The cursor past the right edge means this child alone overflows its new
					// line, so the next child is sent one line further down.
					if (l > right) {
						child.layout(left, (lineHeight - h) / 2 + t, left + w + std, (lineHeight - h) / 2 + t + h);
						l = spacing;
						t += spacing + lineHeight;
						idx++;
					} else {
						child.layout(left, (lineHeight - h) / 2 + t, left + w + std, (lineHeight - h) / 2 + t + h);
						l = left + w + std + spacing;
					}
				}
			} else {
				child.layout(l, (lineHeight - h) / 2 + t, l + w + std, (lineHeight - h) / 2 + t + h);
				l = l + w + std + spacing;
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = 0;
		int count = getChildCount();

		// Lines are always rebuilt, since child sizes may change while the child count and width
		// stay the same; the cached lines only give a provisional height.
		if (cachedChildCount != count || width != cachedWidth) {
			cachedChildCount = count;
			cachedWidth = width;
			lines.clear();
		} else {
			height = getRowTotalHeight();
			height = resolveSize(height, heightMeasureSpec);
			width = resolveSize(width, widthMeasureSpec);
			setMeasuredDimension(width, height);
			lines.clear();
		}

		int line = spacing;
		int row = spacing;
		int z = 0;
		int itemCount = 0;
		// Example with width 300, spacing 10 and three children 100 wide: line grows to 120, then
		// 230, then 340 ≥ 300, so the first line closes with 2 items and free width 300 − 230 =
		// 70; the third child opens a new line at 120, which is closed after the loop with free
		// width 180.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			line = line + w + spacing;
			itemCount++;

			if (line >= width) {
				// A child that overflows while alone gets a line to itself, with free width equal
				// to what is left after it and both gaps (negative when the child is wider than
				// the layout).
				if (itemCount < 2) {
					LineInfo lineInfo = new LineInfo(itemCount, width - spacing - w - spacing, h);
					lines.add(lineInfo);
					line = spacing;
					itemCount = 0;
					z = 0;
				} else {
					// Otherwise the line closes without this child: its width and gap are taken
					// back out of line, and the child opens the next line with its own height as
					// z.
					LineInfo lineInfo = new LineInfo(itemCount - 1, width - (line - w - spacing), z);
					lines.add(lineInfo);
					line = spacing + w;
					line = spacing + line;
					itemCount = 1;
					z = h;
				}
				height = row + lines.get(lines.size() - 1).lineHeight;
				row = spacing + height;
			} else {
				z = Math.max(z, h);
			}
		}

		// The last, still-open line is only recorded here, using the width left after its last
		// gap.
		if (itemCount > 0) {
			LineInfo lineInfo = new LineInfo(itemCount, width - line, z);
			lines.add(lineInfo);
			row += spacing + z;
		}

		height = resolveSize(row, heightMeasureSpec);
		width = resolveSize(width, widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int getRowTotalHeight() {
		int h = spacing;
		for (LineInfo line : lines) {
			h = h + spacing + line.lineHeight;
		}
		return h;
	}

	private class LineInfo {
		public short itemCount;
		public short freeWidth;
		public short lineHeight;

		/**
		 * Narrowing to short keeps only the low 16 bits, so values outside −32768..32767 wrap.
		 */
		private LineInfo(int itemCount, int freeWidth, int lineHeight) {
			this.itemCount = (short) itemCount;
			this.freeWidth = (short) freeWidth;
			this.lineHeight = (short) lineHeight;
		}
	}

	private int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 6 dp at density 2.75 gives
		// 16.5 + 0.5 = 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	private void initSpacing(Context ctx) {
		spacing = dpToPx(ctx, 6);
	}
}
