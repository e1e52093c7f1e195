/*
 * Reads and writes one flag in the app's private preferences; a missing key reads as true, so a
 * fresh install counts as a first play.
 */
package com.obmevia.revball;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences: whether the how-to-play help has been shown yet.
 */
public class AppRMSPref {
	private static final String PREFS_NAME = "revball_prefs";
	private static final String FIRST_TIME_PLAYING = "FIRST_TIME_PLAYING";
	private SharedPreferences prefs;

	public AppRMSPref(MainActivity mainActivity) {
		prefs = mainActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getPrefFirstTimePlaying() {
		return prefs.getBoolean(FIRST_TIME_PLAYING, true);
	}

	public void setPref(String key, boolean value) {
		// apply changes the in-memory preferences at once and writes them to disk in the
		// background.
		prefs.edit().putBoolean(key, value).apply();
	}
}
