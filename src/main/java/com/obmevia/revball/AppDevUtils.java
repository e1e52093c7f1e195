/*
 * Holds fixed development switches and an error helper that only logs the exception under the
 * caller's tag, so callers carry on after it.
 */
package com.obmevia.revball;

import android.util.Log;

import java.util.HashMap;

/**
 * Development switches. No development bitmaps ship, so none is expanded.
 */
public class AppDevUtils {
	public static final boolean usingSmallerDevelopmentBitmaps = false;
	public static final HashMap<Integer, Float> bitmapExpansionFactor = new HashMap<Integer, Float>();

	public static void handleUnhandledException(String tag, Exception e) {
		Log.e(tag, "Unhandled exception", e);
	}
}
