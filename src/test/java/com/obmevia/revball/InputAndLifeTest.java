/*
 * Drives the game as a controller and through the activity's life: menu and paddle moves from
 * D-pad and stick, freeing and redrawing after stop and return, and saved data across a fresh
 * start or a missing file.
 */
package com.obmevia.revball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;

/** A controller's input, and stopping, coming back and starting anew. */
public class InputAndLifeTest extends GameHarness {
	@Test
	public void dpadAndStickSteerAndReleasingStopsTheStep() throws Exception {
		startToMenu();
		command("key DPAD_DOWN");
		assertTrue(text().contains("> OPTIONS <"));
		assertEquals("[state 3]", command("key DPAD_CENTER").toString());
		command("back");
		command("key DPAD_UP");
		command("key BUTTON_A");
		command("press positive");
		Paddle green = panel.screenGame.paddlePlayer;
		int at = green.curPosDegree;
		// A stick push moves green one step; holding it does nothing more until it returns to
		// centre.
		command("stick 1 0");
		assertNotEquals(at, at = green.curPosDegree);
		command("stick 1 0");
		assertEquals("a held stick steps once", at, green.curPosDegree);
		command("stick 0 0");
		command("stick 1 0");
		assertNotEquals(at, at = green.curPosDegree);
		command("stick 0 0");
		// A held D-pad key likewise steps once per press, and the key-up lets the next press step
		// again.
		command("keydown DPAD_RIGHT");
		assertNotEquals(at, at = green.curPosDegree);
		command("keydown DPAD_RIGHT");
		assertEquals(at, green.curPosDegree);
		command("keyup DPAD_RIGHT");
		command("keydown DPAD_RIGHT");
		assertNotEquals(at, green.curPosDegree);
	}

	@Test
	public void stopFreesTheBitmapsAndComingBackDrawsAsBefore() throws Exception {
		startToMenu();
		settle(100);
		Bitmap before = frame().bitmap;
		Bitmap background = AppG.appBitmaps[AppG.BM.BACKGROUND_GAME.ordinal()];
		command("home");
		assertTrue(activity.stopped);
		assertNull(AppG.appBitmaps);
		assertTrue(background.isRecycled());
		command("return");
		assertFalse(activity.stopped);
		// The menu drawn after return matches the one drawn before stop pixel for pixel.
		assertTrue(before.sameAs(frame().bitmap));
		assertTrue(text().contains("> PLAY <"));
	}

	@Test
	public void settingsLevelsAndHighScoreSurviveANewStartAndNoFileGivesTheFirstValues() throws Exception {
		startToMenu();
		AppRMS.dataSound = false;
		AppRMS.dataControlsRight = false;
		AppRMS.dataLevelsCompleted[7] = true;
		AppRMS.twoPlayer = false;
		AppRMS.initializeNewGame();
		// Four green points in a one-player game set the high score to 4 before saving.
		for (int i = 0; i < 4; i++) {
			AppRMS.incrScore(1);
		}
		AppRMS.saveSettings();
		// Set back in memory so the checks after the new start can only pass from what the file
		// held.
		AppRMS.dataSound = true;
		AppRMS.dataControlsRight = true;
		AppRMS.dataLevelsCompleted[7] = false;
		panel.pauseApp();
		startToMenu();
		assertFalse(AppRMS.dataSound);
		assertTrue(AppRMS.dataLevelsCompleted[7]);
		// With dataControlsRight saved as false, the fire button is laid out right of centre.
		assertTrue(AppG.areaFireButton.centerX() > AppG.screenMidpointX);
		assertEquals(4, AppRMS.getHighScore());
		assertEquals("4", drawFrame().get(1));
		// Deleting the file makes loadFromFile keep its first values.
		for (File file : activity.getFilesDir().listFiles()) {
			file.delete();
		}
		AppRMS.loadFromFile();
		assertTrue(AppRMS.dataSound);
		assertTrue(AppRMS.dataControlsRight);
		assertFalse(AppRMS.dataLevelsCompleted[7]);
		assertEquals(0, AppRMS.getHighScore());
	}
}
