/*
 * Keeps the game's shared state in static fields that the screens read and write directly, with
 * the score pair and high score behind small accessors. initialize must run first, since both file
 * methods open the file through the saved context. saveSettings and loadFromFile write and read
 * one fixed sequence: sound, controls side, high score, then one boolean per campaign level, so
 * changing one order without the other shifts every later field.
 */
package com.obmevia.revball;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;

/**
 * The state of the game in progress, and the settings, levels completed and high score that are
 * saved to a private file of the app. Score index 0 is blue and 1 is green.
 */
public class AppRMS {
	private static final String TAG = "AppRMS";
	private static final String FILE_NAME = "revball.dat";
	private static final int NUM_CAMPAIGN_LEVELS = 20;

	public static int gameState, gameType, gameLevel, gameDifficulty, turnColor, myColor;
	/**
	 * -1 means no winner and nobody has scored yet; initializeNewGame sets both back.
	 */
	public static int winner = -1, mostRecentPlayerToScore = -1, bumperHoldingBallIdx;
	public static boolean twoPlayer, paused, swapPaddlePositionsForServe;
	public static boolean ballIsTrappedByRotatingBumper, ballIsTrappedByFourDirBumper;
	public static long displayMatchOverMessageUntilThisTime, startTimeStamp;

	// saved
	public static boolean dataSound = true;
	public static boolean dataControlsRight = true;
	public static boolean[] dataLevelsCompleted = new boolean[NUM_CAMPAIGN_LEVELS];
	private static int highScore = 0;

	private static int[] scores = new int[2];
	private static Context context;

	public static void initialize(MainGamePanel mainGamePanel) {
		context = mainGamePanel.getContext();
	}

	public static void initializeNewGame() {
		scores = new int[2];
		winner = -1;
		mostRecentPlayerToScore = -1;
		ballIsTrappedByRotatingBumper = false;
		ballIsTrappedByFourDirBumper = false;
	}

	public static int getScore(int idx) {
		return scores[idx];
	}

	/**
	 * A green point in a one-player game that passes the high score raises it at once.
	 */
	public static void incrScore(int idx) {
		scores[idx]++;
		mostRecentPlayerToScore = idx;
		// Example: with highScore 2, green's third point in a one-player game lifts it to 3 at
		// once; blue's points and two-player games never touch it.
		if (1 == idx && !twoPlayer && scores[idx] > highScore) {
			highScore = scores[idx];
		}
	}

	public static int getHighScore() {
		return highScore;
	}

	public static synchronized void saveSettings() {
		try (DataOutputStream out = new DataOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeBoolean(dataSound);
			out.writeBoolean(dataControlsRight);
			out.writeInt(highScore);
			for (boolean completed : dataLevelsCompleted) {
				out.writeBoolean(completed);
			}
		} catch (Exception e) {
			AppDevUtils.handleUnhandledException(TAG, e);
		}
	}

	/**
	 * Without a saved file the first values stand. The controls are laid out as loaded.
	 */
	public static synchronized void loadFromFile() {
		// Defaults are set before reading, so a missing file, or one that ends early, leaves the
		// first values in every field not yet read.
		dataSound = true;
		dataControlsRight = true;
		highScore = 0;
		dataLevelsCompleted = new boolean[NUM_CAMPAIGN_LEVELS];
		try (DataInputStream in = new DataInputStream(context.openFileInput(FILE_NAME))) {
			dataSound = in.readBoolean();
			dataControlsRight = in.readBoolean();
			highScore = in.readInt();
			for (int i = 0; i < NUM_CAMPAIGN_LEVELS; i++) {
				dataLevelsCompleted[i] = in.readBoolean();
			}
		} catch (FileNotFoundException e) {
			// first run
		} catch (Exception e) {
			AppDevUtils.handleUnhandledException(TAG, e);
		}
		AppG.switchControlSides();
	}
}
