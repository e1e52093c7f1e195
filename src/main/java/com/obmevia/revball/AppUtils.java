/*
 * Keeps one static activity that getString, launchURL and showOKDialog use for resources, intents
 * and the UI thread; the drawing, angle and line-breaking helpers work from their arguments alone.
 */
package com.obmevia.revball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

/**
 * Helpers the screens share: strings, dialogs, links, centred text and line breaking.
 * initializeUtils must run before any call that needs the activity.
 */
public class AppUtils {
	private static Activity activity;

	public static void initializeUtils(Activity mainActivity) {
		activity = mainActivity;
	}

	public static String getString(int resId) {
		return activity.getString(resId);
	}

	public static void launchURL(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void delay(long millis) {
		try {
			// An interrupt ends the wait early and is dropped, so the caller cannot tell.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static void log(String tag, String msg) {
		if (MainGamePanel.SHOW_LOG_OUTPUT) {
			Log.d(tag, msg);
		}
	}

	public static int rndInt(int max) {
		return MyUtils.rndInt(max);
	}

	/**
	 * The text height is fitted to the rect's height and the text is centred both ways.
	 */
	public static void drawCenteredText(Canvas canvas, String text, Rect area, int color, Typeface typeface) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		paint.setTextSize(area.height());
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative and descent positive, so subtracting their mean lowers the baseline
		// by half the glyph height: with ascent -40 and descent 10 the baseline sits 15 below the
		// centre.
		float baseline = area.exactCenterY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, area.exactCenterX(), baseline, paint);
	}

	/**
	 * Built on the UI thread, because touch handlers and the game loop both call it.
	 */
	public static void showOKDialog(final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(getString(R.string.OK), null)
						.show();
			}
		});
	}

	/**
	 * True when angle lies within range degrees on either side of paddleAngle, across 0/360.
	 */
	public static boolean ballAngleLiesWithinPaddleAngle(int angle, int paddleAngle, int range) {
		// Example: angle 350 and paddle 10 give 340, folded to 20, which lies inside a range of
		// 20; the % keeps a difference of 360 or more on the circle.
		int diff = Math.abs(angle - paddleAngle) % 360;
		if (diff > 180) diff = 360 - diff;
		return diff <= range;
	}

	/**
	 * Index of the space where the line from start breaks so that it fits maxWidth, the last index
	 * when the rest fits, or start itself when nothing more can be written. A line ends at "\r\n".
	 */
	public static int getNextLineEndIdx(String text, int start, int maxWidth, Paint paint) {
		int end = start;
		for (int i = start + 1; i < text.length(); i++) {
			// Width is measured from start through i, so the first character that pushes past
			// maxWidth stops the scan and the last space before it wins.
			if (paint.measureText(text, start, i + 1) > maxWidth) break;
			if (text.charAt(i) == '\n') return i;
			if (text.charAt(i) == ' ' || i == text.length() - 1) end = i;
		}
		return end;
	}
}
