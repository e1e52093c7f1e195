package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a string word-wrapped inside a rect. Lines are split at the measured width and at "\r\n".
 */
public class TextDisplayArea {
	
	public Rect area; // Where to draw the text

	// Text strings, dimensions
	private MainGamePanel mainApp;
	private String str; // String to display
	private int marginX; // Margin sizes for text in the area
	private int fontH; // Current height of font used to draw string
	private boolean numPagesIsKnown = false;
	private int maxPageIdx     = 0;
	private int currentPage    = 0; // Keep track of the current page you are
										// on
	private boolean showPageNumbers = true;

	// Size and position of a line in the area
	int maxLineW = 0;
	int lineX = 0;

	// TextDisplayAreas position themselves and need to know area in
	// containing activity, where to draw (top, bottom, etc), the margin
	// on their text in x dimension, the height of the text to display,
	// a handle to the main activity, and whether or not to show page
	// numbers
	TextDisplayArea(Rect dArea, int dMarginX, int dFontH,
			MainGamePanel inApp, boolean dShowView) {

		area = dArea;
		marginX = dMarginX;
		fontH = dFontH;
		mainApp = inApp;
		showPageNumbers = dShowView;

		// Width of line and line starting position
		maxLineW = area.width() - (marginX << 1);
		lineX = area.left + marginX;
	}

	public void setArea(Rect fArea) {
		try {

			area = fArea;
			// Recomputed here because the width and start depend on the area.
			maxLineW = area.width() - (marginX << 1);
			lineX = area.left + marginX;
			
		} catch (Exception e) {
		}
	}

	public void setFontH(int fontH) {
		this.fontH = fontH;
		// A new font height changes the wrapping, so the next draw measures again.
		numPagesIsKnown = false;
	}

	public void setText(String in) {

		str = in;
		numPagesIsKnown = false;
		// New text starts on the first page and is measured again on the next draw.
		currentPage = 0;
	}

	public void nextPage() {
		if (currentPage < maxPageIdx)
			currentPage++;
	}

	public void previousPage() {
		if (currentPage > 0)
			currentPage--;
	}

	/**************************************************************
	 * draw Purpose: Draws the user's string into the area The user's string
	 * will get "word-wrapped" to fit.
	 * 
	 * Input: - canvas where to draw
	 * 
	 * Action: - the first draw after the text or font size changes measures
	 * the text once before writing it
	 ****************************************************************/
	public void draw(Canvas canvas) {

		try {
			// Set up paint
			Paint paint = new Paint();
			paint.setTypeface(AppG.tfHelpTypeface);
			paint.setColor(Color.WHITE);
			paint.setTextSize(fontH);
			paint.setAntiAlias(true);

			// The first draw after a change makes a measuring pass and then a drawing pass. Later
			// draws skip the measuring pass.
			if (numPagesIsKnown) {
				// No need to measure again, we already know
				// how many pages to display
				writeString(canvas, str, false, paint);
			} else {
				// First measure the number of pages in the text
				writeString(canvas, str, true, paint);
				numPagesIsKnown = true;
				// Then actually write out the string
				writeString(canvas, str, false, paint);
			}

			if (showPageNumbers) {
				// Page numbers are not drawn
			}

		} catch (Exception e) {
		}
	}

	/**************************************************************
	 * writeString Purpose: Starts at left top of rect area, and writes a
	 * string line by line, wrapping at the maximum line width
	 * 
	 * Input: - canvas where to draw - string to write - measure only -
	 * whether to just walk through the lines without drawing them - paint
	 * 
	 * Action: -Call getNextLineEndIdx to find where to split the given
	 * string -Split lines at "\r\n" -Repeat until the whole String is written
	 ****************************************************************/
	private void writeString(Canvas c, String whole, boolean measureOnly,
			Paint p) {
		try {
			int y = 0;
			int page = 0;
			boolean done = false;
			// Line start is the starting index of the current line being
			// processed
			int lineStart = 0;

			// Nothing to draw I guess
			if (whole == null || whole.length() == 0)
				return;

			// If this is the 1st run (just measuring, not drawing)
			// then reset max_page_idx
			if (measureOnly) {
				// Reset only in the measuring pass.
				maxPageIdx = 0;
			} 
			
			// Initialize y to top of area being written in
			y = area.top + fontH;

			// For each text string we find, draw it until done
			// done is set true after we reach end of string
			while (!done) {

				// Find a string that will fit exactly in the maximum possible
				// line width
				// The width of this line will be at most maxLineW, extending
				// until endIdx
				int lineEnd = AppUtils.getNextLineEndIdx(whole, lineStart, maxLineW, p);
				
				// If lineEnd not greater than lineStart, then we have reached
				// an empty string that cannot be written. In this case, break
				// out of loop
				if (lineEnd == lineStart) {
					// No progress is possible, so stop instead of looping forever.
					done = true;
					continue;
				}

				// Copy a string starting at line start index (lineStart), and
				// ending at endIdx (lineEnd)
				String s = whole.substring(lineStart, lineEnd + 1);

				// Check to see if this is really a carriage return
				int carriageIdx = s.indexOf("\r\n");
				if (carriageIdx >= 0) {
					// The line is cut before "\r\n", and the next line starts after those two
					// characters. For "ab\r\ncd" from 0, the line is "ab" and the next starts at
					// 4.
					lineEnd = lineStart + carriageIdx;
					s = whole.substring(lineStart, lineEnd);

					// Set the line start to start after the carriage index
					lineStart = lineEnd + 2;
				} else {
					lineStart = lineEnd;
				}

				// Did we reach the end of the string?
				if (lineEnd >= whole.length() - 1)
					done = true;
					
				// If we are only measuring, then 
				// don't draw this line
				if (measureOnly) {
					// Nothing is drawn, only the pages are counted.
					maxPageIdx = page;
				}
				
				// Else it's ok to write this current line
				else {
					// Write the line only if this is the current page
					if (currentPage == page) {
						// Leading and trailing spaces are trimmed before drawing.
						c.drawText(s.trim(), lineX, y, p);
					}
				}

				// Advance downwards, to the top of the next page once a line would pass the
				// area's bottom
				y += fontH;
				if (y > area.bottom) {
					page++;
					y = area.top + fontH;
				}

			} // End while(!done)

		} catch (Exception e) {
		}

	}
}
