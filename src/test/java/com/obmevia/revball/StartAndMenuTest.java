/*
 * Starts the app and checks the logo, the main menu and what each of its items opens, using keys,
 * taps and the touch dial. The dial is driven by down and move commands at screen points around
 * it, and each step is judged from the angle the touch turns through. Exit is tested by turning
 * System.exit into an exception for the length of one command.
 */
package com.obmevia.revball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the main menu and the screens it opens. */
public class StartAndMenuTest extends GameHarness {
	/**
	 * The leading space lets tap plus FIRE form a whole command.
	 */
	private static final String FIRE = " 183 562";

	@Test
	public void logoThenMainMenuAfterTwoSeconds() {
		// Timed from before start, so the main menu must come no sooner than two seconds after
		// launch.
		long begin = System.currentTimeMillis();
		start();
		assertEquals(MainGamePanel.STATE_LOADING, panel.getAppState());
		assertTrue(waitFor(() -> panel.getAppState() == MainGamePanel.STATE_MENU_MAIN, 5000));
		assertTrue(System.currentTimeMillis() - begin >= 2000);
	}

	@Test
	public void mainMenuShowsItemsAndHighScoreAndMovesWithDialAndDpad() throws Exception {
		startToMenu();
		settle(100);
		assertEquals(Arrays.asList("0", "0", "0", "0", "", "> PLAY <", "OPTIONS", "HELP", "ABOUT", "EXIT"), text());
		command("down 1197 562");
		command("move 1174 626");
		assertTrue(text().contains("> OPTIONS <"));
		command("key DPAD_DOWN");
		assertTrue(text().contains("> HELP <"));
		assertEquals("[dialog: CONTROLS | " + activity.getString(R.string.CONTROL_HELP) + "]",
				command("tap 640 300").toString());
	}

	@Test
	public void dialStepsOnlyPastThirtyFiveDegreesAndAcrossZero() throws Exception {
		startToMenu();
		// The touch starts at 0 degrees on the dial, and a move counts as a step only past 35
		// degrees, taking the short way across 0: 0 to 321 is a 39-degree step down, 310 to 19 a
		// 69-degree step up.
		command("down 1197 562");
		command("move 1191 528");
		assertTrue("20 degrees is no step", text().contains("> PLAY <"));
		command("move 1174 626");
		assertTrue("0 to 321 crosses 0/360 as a step down", text().contains("> OPTIONS <"));
		command("move 1097 662");
		assertTrue("321 to 270 is a step down", text().contains("> HELP <"));
		command("move 1161 639");
		assertTrue("270 to 310 is a step up", text().contains("> OPTIONS <"));
		command("move 1191 528");
		assertTrue("310 to 19 crosses back as a step up", text().contains("> PLAY <"));
	}

	@Test
	public void helpShowsTheControls() throws Exception {
		startToMenu();
		command("key DPAD_DOWN");
		command("key DPAD_DOWN");
		// Chosen with A, HELP shows HELP_TOUCH, while the tap in the test above shows
		// CONTROL_HELP.
		assertEquals("[dialog: CONTROLS | " + activity.getString(R.string.HELP_TOUCH) + "]",
				command("key BUTTON_A").toString());
	}

	@Test
	public void tappingAHighScoreShowsIt() throws Exception {
		startToMenu();
		assertEquals("[dialog: HIGH SCORE | Your high score is 0]", command("tap 1010 70").toString());
	}

	@Test
	public void exitAsksAndYesEndsTheApp() throws Exception {
		startToMenu();
		assertEquals("[dialog: Confirmation | Exit the application?]", command("back").toString());
		command("press negative");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		for (int i = 0; i < 4; i++) {
			command("key DPAD_DOWN");
		}
		command("key BUTTON_A");
		// System.exit is turned into an exception that records the code, so the JVM running the
		// tests keeps going.
		int[] status = {-1};
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}

			// Every other permission is allowed, or restoring the previous manager in finally
			// would be refused.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			command("press positive");
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsToggleSoundAndControlsAndSaveThem() throws Exception {
		startToMenu();
		command("key DPAD_DOWN");
		assertEquals("[state 3]", command("key BUTTON_A").toString());
		command("down 1197 562");
		command("move 1063 656");
		command("move 1033 485");
		assertTrue("0 to 250 and 250 to 130 are steps down", text().contains("> BACK <"));
		command("up 1033 485");
		command("key DPAD_UP");
		command("key DPAD_UP");
		command("key BUTTON_A");
		assertTrue(text().contains("> Sound OFF <"));
		// Played sounds are cleared so that only the next cursor move's click is checked; with
		// sound off there is none.
		shadowOf(AppSound.soundPool).clearPlayed();
		command("key DPAD_DOWN");
		assertFalse(shadowOf(AppSound.soundPool).wasResourcePlayed(R.raw.ui_click));
		command("key DPAD_UP");
		command("key BUTTON_A");
		assertTrue(text().contains("> Sound ON  <"));
		command("key DPAD_DOWN");
		assertTrue(shadowOf(AppSound.soundPool).wasResourcePlayed(R.raw.ui_click));
		// Switching the controls moves the fire button: its old centre becomes
		// controlRightCenter.x and it now lies right of the midpoint.
		int fireX = AppG.areaFireButton.centerX();
		command("key BUTTON_A");
		assertEquals(fireX, AppG.controlRightCenter.x);
		assertTrue(AppG.areaFireButton.centerX() > AppG.screenMidpointX);
		// Setting the opposite value in memory and reloading proves the choice was saved.
		AppRMS.dataControlsRight = true;
		AppRMS.loadFromFile();
		assertFalse(AppRMS.dataControlsRight);
		command("key DPAD_DOWN");
		assertEquals("[state 1]", command("key BUTTON_A").toString());
		command("key BUTTON_A");
		assertEquals("[state 1]", command("back").toString());
	}

	@Test
	public void aboutShowsVersionAndOpensPrivacyPage() throws Exception {
		startToMenu();
		for (int i = 0; i < 3; i++) {
			command("key DPAD_DOWN");
		}
		command("key BUTTON_A");
		List<String> shown = text();
		assertTrue(shown.containsAll(Arrays.asList("ABOUT", "Version 1.0", "PRIVACY POLICY")));
		// The privacy link opens as a view intent; the fire button then leaves About for the main
		// menu, where A on the same item reopens it (state 7).
		assertEquals("[started: " + Intent.ACTION_VIEW + " https://www.SampleGames.example/privacy null]",
				command("tap 640 570").toString());
		assertEquals("[state 1]", command("tap" + FIRE).toString());
		assertEquals("[state 7]", command("key BUTTON_A").toString());
		assertEquals("[state 1]", command("back").toString());
	}

	@Test
	public void backHandsOnToTheScreenElseGoesToTheMainMenu() throws Exception {
		startToMenu();
		command("key BUTTON_A");
		command("back");
		command("press positive");
		assertEquals(MainGamePanel.STATE_MENU_MAIN, panel.getAppState());
		// Back from the 2-player menu goes to the play menu (4), and from the 1-player menu to the
		// main menu (1).
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER);
		assertEquals("[state 4]", command("back").toString().replace("state 10, ", ""));
		panel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
		assertEquals("[state 1]", command("back").toString().replace("state 8, ", ""));
	}
}
