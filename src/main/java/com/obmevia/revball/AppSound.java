/*
 * Loads every effect into one shared SoundPool at start-up and keeps the sample IDs it returns in
 * static fields, which callers pass to play. initialize must run before play, since soundPool is
 * null until then.
 */
package com.obmevia.revball;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's sound effects, loaded from res/raw into one SoundPool. They play only while
 * AppRMS.dataSound is on.
 */
public class AppSound {
	public static int sUIClick, sBumperBig, sBumperSpinner, sBumperFourWay, sBumperSpeed, sNewGame, sPoint,
			sMatchOver, sPaddle, sPowerup, sPowerdown, sLaser, sFreezeShoot, sFreezeHit, sShrink, sGrow;
	static SoundPool soundPool;

	public static void initialize(Context context) {
		// At most eight effects sound at once, on the music stream so the media volume controls
		// them.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		sUIClick = soundPool.load(context, R.raw.ui_click, 1);
		sBumperBig = soundPool.load(context, R.raw.bumper_big, 1);
		sBumperSpinner = soundPool.load(context, R.raw.bumper_spinner, 1);
		sBumperFourWay = soundPool.load(context, R.raw.bumper_four_way, 1);
		sBumperSpeed = soundPool.load(context, R.raw.bumper_speed, 1);
		sNewGame = soundPool.load(context, R.raw.new_game, 1);
		sPoint = soundPool.load(context, R.raw.point, 1);
		sMatchOver = soundPool.load(context, R.raw.match_over, 1);
		sPaddle = soundPool.load(context, R.raw.paddle, 1);
		sPowerup = soundPool.load(context, R.raw.powerup, 1);
		sPowerdown = soundPool.load(context, R.raw.powerdown, 1);
		sLaser = soundPool.load(context, R.raw.laser, 1);
		sFreezeShoot = soundPool.load(context, R.raw.freeze_shoot, 1);
		sFreezeHit = soundPool.load(context, R.raw.freeze_hit, 1);
		sShrink = soundPool.load(context, R.raw.shrink, 1);
		sGrow = soundPool.load(context, R.raw.grow, 1);
	}

	public static void play(int sound) {
		if (AppRMS.dataSound) {
			// Full volume on both sides, priority 1, no loop, normal rate; the setting is checked
			// on each call, so turning sound off mutes the next effect.
			soundPool.play(sound, 1, 1, 1, 0, 1);
		}
	}
}
