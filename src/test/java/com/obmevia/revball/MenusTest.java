/*
 * Drives each menu screen as a user would: a test jumps straight to a menu with panel.setAppState,
 * sends keys, taps or back presses as text commands, and checks the states they report, the menu
 * text and the AppRMS fields the choice sets. A state set directly is reported at the start of the
 * next command's output, so many asserts strip that leading entry to keep only the state the input
 * led to. The game loop is halted before points are scored so that scorePoint alone decides a
 * match, and private game fields are read by reflection.
 */
package com.obmevia.revball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The screens reached from other screens, each entered by its state. */
public class MenusTest extends GameHarness {
	/**
	 * Sends each key in turn and returns only the last command's output, so the states reached by
	 * the earlier keys are dropped; with no names it returns the empty string.
	 */
	private String keys(String... names) throws Exception {
		String out = "";
		for (String name : names) {
			out = command("key " + name).toString();
		}
		return out;
	}

	/**
	 * Reads the private bumperVector of the running game by reflection, giving the obstacles
	 * actually placed rather than the custom menu's slots.
	 */
	private Vector<?> bumpersInPlay() throws Exception {
		java.lang.reflect.Field field = ScreenGame.class.getDeclaredField("bumperVector");
		field.setAccessible(true);
		return (Vector<?>) field.get(panel.screenGame);
	}

	@Test
	public void playMenuHighlightsOnPressAndActsOnRelease() throws Exception {
		startToMenu();
		panel.setAppState(MainGamePanel.STATE_MENU_PLAY);
		// Pressing only highlights the item under the touch and the release point decides, so
		// releasing at y 300 picks one player (state 8) although 2 PLAYER was highlighted.
		command("down 640 360");
		assertTrue(text().contains("> 2 PLAYER <"));
		assertEquals("[state 8]", command("up 640 300").toString().replace("state 4, ", ""));
		assertFalse(AppRMS.twoPlayer);
		panel.setAppState(MainGamePanel.STATE_MENU_PLAY);
		// One step down from the first item and A picks two players: state 10, with twoPlayer set.
		assertEquals("[state 10]", keys("DPAD_DOWN", "BUTTON_A").replace("state 4, ", ""));
		assertTrue(AppRMS.twoPlayer);
		panel.setAppState(MainGamePanel.STATE_MENU_PLAY);
		assertEquals("[state 1]", command("back").toString().replace("state 4, ", ""));
	}

	@Test
	public void onePlayerMenuLeadsToCampaignQuickGameAndCustom() throws Exception {
		startToMenu();
		panel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
		// The asserts fix the game types: 0 for the campaign (state 9), 1 for the quick game that
		// starts at once with its help dialog, 2 for custom (state 11).
		assertEquals("[state 11]", keys("DPAD_DOWN", "DPAD_DOWN", "BUTTON_A").replace("state 8, ", ""));
		// No state was set directly since the last command, so the output holds only the state
		// that back led to.
		assertEquals("[state 8]", command("back").toString());
		// As the menu keeps its cursor, one step up from custom lands on the quick game.
		assertEquals("[state 2, dialog: HOW TO PLAY | " + activity.getString(R.string.ARENA_HELP) + "]",
				keys("DPAD_UP", "BUTTON_A"));
		assertEquals(1, AppRMS.gameType);
		panel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
		assertEquals("[state 9]", keys("DPAD_UP", "BUTTON_A").replace("state 8, ", ""));
		assertEquals(0, AppRMS.gameType);
		panel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
		assertEquals("[state 1]", command("back").toString().replace("state 8, ", ""));
	}

	@Test
	public void campaignLevelIsPlayedToTenAndAWinIsCheckedAndSaved() throws Exception {
		startToMenu();
		// AppRMS fields are static, so the mode is set here; in two-player mode the campaign leads
		// to the controller pick instead, as the next test shows.
		AppRMS.twoPlayer = false;
		panel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
		command("key BUTTON_A");
		assertTrue(text().containsAll(Arrays.asList("CHOOSE", "01", "20", "BACK", ">", "<")));
		assertFalse(text().contains("✓"));
		// One step right and A pick the level stored as gameLevel 1.
		keys("DPAD_RIGHT", "BUTTON_A");
		assertEquals(1, AppRMS.gameLevel);
		// With the loop halted, scorePoint is the only thing moving the match; ten green points
		// win the level.
		haltLoop();
		for (int i = 0; i < 10; i++) {
			scorePoint(0);
		}
		// A fresh array before reloading proves the win was written to storage, not only set in
		// memory.
		AppRMS.dataLevelsCompleted = new boolean[20];
		AppRMS.loadFromFile();
		assertTrue(AppRMS.dataLevelsCompleted[1]);
		panel.setAppState(MainGamePanel.STATE_MENU_CAMPAIGN);
		assertTrue(drawFrame().contains("✓"));
		assertEquals("[state 8]", command("back").toString().replace("state 9, ", ""));
	}

	@Test
	public void twoPlayerMenuSetsTheTypeAndCampaignKeepsTheLevelForThePick() throws Exception {
		startToMenu();
		AppRMS.twoPlayer = true;
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER);
		// The 2-player menu keeps its cursor between visits, so each DPAD_DOWN picks the next
		// item: the quick game (type 1, on to the pick, state 6), then custom (type 2, state 11);
		// two ups return to the campaign (type 0).
		assertEquals("[state 6]", keys("DPAD_DOWN", "BUTTON_A").replace("state 10, ", ""));
		assertEquals(1, AppRMS.gameType);
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER);
		assertEquals("[state 11]", keys("DPAD_DOWN", "BUTTON_A").replace("state 10, ", ""));
		assertEquals(2, AppRMS.gameType);
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER);
		assertEquals("[state 9]", keys("DPAD_UP", "DPAD_UP", "BUTTON_A").replace("state 10, ", ""));
		assertEquals(0, AppRMS.gameType);
		// In two-player mode a campaign level leads to the controller pick (state 6) instead of
		// the game; two steps right give gameLevel 2.
		assertEquals("[state 6]", keys("DPAD_RIGHT", "DPAD_RIGHT", "BUTTON_A"));
		assertEquals(2, AppRMS.gameLevel);
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER);
		assertEquals("[state 4]", command("back").toString().replace("state 10, ", ""));
	}

	@Test
	public void customBumpersCycleTypeAndPlayWithoutTheNoneOnes() throws Exception {
		startToMenu();
		AppRMS.twoPlayer = false;
		panel.setAppState(MainGamePanel.STATE_MENU_CUSTOM);
		// Four presses turn bumper 0 to NONE and a fifth wraps it to BIG_BOUNCE, so the cycle has
		// five types; the four more presses below bring it back to NONE, nine presses being four
		// mod five.
		keys("BUTTON_A", "BUTTON_A", "BUTTON_A", "BUTTON_A");
		assertEquals(RoundObstacle.BUMPER_TYPE_NONE, panel.screenMenuCustom.bumpers[0].bumperType);
		command("key BUTTON_A");
		assertEquals(RoundObstacle.BUMPER_TYPE_BIG_BOUNCE, panel.screenMenuCustom.bumpers[0].bumperType);
		// After DPAD_UP the press changes bumper 1, whose first press gives FOUR_DIR.
		keys("BUTTON_A", "BUTTON_A", "BUTTON_A", "BUTTON_A", "DPAD_UP", "BUTTON_A");
		assertEquals(RoundObstacle.BUMPER_TYPE_FOUR_DIR, panel.screenMenuCustom.bumpers[1].bumperType);
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
		assertTrue(text().contains("> BACK <"));
		// Right moves from BACK to the play item, which starts the game (state 2) as type 2.
		assertEquals("[state 2]", keys("DPAD_RIGHT", "BUTTON_A"));
		// Seven, one fewer than the eight of the two-player test below, because bumper 0 is NONE
		// and is left out; that also makes bumper 1's FOUR_DIR the first in play.
		assertEquals(7, bumpersInPlay().size());
		assertEquals(RoundObstacle.BUMPER_TYPE_FOUR_DIR, ((RoundObstacle) bumpersInPlay().get(0)).bumperType);
		assertEquals(2, AppRMS.gameType);
	}

	@Test
	public void twoPlayerCustomGameIsPlayedWithTheCustomLayout() throws Exception {
		startToMenu();
		AppRMS.twoPlayer = true;
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER);
		// Down twice and A open custom, A turns bumper 0 once to FOUR_DIR, then down twice and
		// right reach the play item.
		keys("DPAD_DOWN", "DPAD_DOWN", "BUTTON_A", "BUTTON_A", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT");
		assertEquals("[state 6]", command("key BUTTON_A").toString());
		// The number after the key names the controller: player 1 picks with controller 1, and
		// controller 2 completes the pick and starts the game.
		command("key BUTTON_A 1");
		assertEquals("[state 2]", command("key BUTTON_A 2").toString());
		assertEquals(8, bumpersInPlay().size());
		RoundObstacle first = (RoundObstacle) bumpersInPlay().get(0);
		assertEquals(RoundObstacle.BUMPER_TYPE_FOUR_DIR, first.bumperType);
		// The first obstacle in play sits where custom slot 0 was placed, so the layout is carried
		// into the game.
		assertEquals(panel.screenMenuCustom.bumpers[0].x, first.x);
	}

	@Test
	public void controllerPickTakesTwoDifferentControllersThenTwoPlayersPlay() throws Exception {
		startToMenu();
		AppRMS.twoPlayer = true;
		AppRMS.gameType = 1;
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER_PICK_COLOR);
		// Back after only the first pick, then re-entering, must drop that pick.
		command("key BUTTON_A 1");
		command("back");
		panel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER_PICK_COLOR);
		assertTrue("back between the picks starts again with player 1", command("text").contains("PLAYER 1"));
		command("key BUTTON_A 1");
		// The same controller twice is refused with a message that is gone after 2100 ms.
		command("key BUTTON_A 1");
		assertTrue(text().contains("Already Chosen"));
		settle(2100);
		assertFalse(text().contains("Already Chosen"));
		// A second controller hands blue, the computer paddle, to a user.
		assertEquals("[state 2]", command("key BUTTON_A 2").toString());
		assertTrue(panel.screenGame.paddleComputer.userControlled);
		// Play begins after a delay, so the paddle is tried only once the game state is
		// STATE_PLAY.
		assertTrue(waitFor(() -> AppRMS.gameState == ScreenGame.STATE_PLAY, 4000));
		int blueAt = panel.screenGame.paddleComputer.curPosDegree;
		// Holding left on controller 2 moves the blue paddle over time and releasing stops it; its
		// degree is sampled 300 ms apart each time.
		command("keydown DPAD_LEFT 2");
		settle(300);
		assertTrue(panel.screenGame.paddleComputer.curPosDegree != blueAt);
		command("keyup DPAD_LEFT 2");
		blueAt = panel.screenGame.paddleComputer.curPosDegree;
		settle(300);
		assertEquals(blueAt, panel.screenGame.paddleComputer.curPosDegree);
		haltLoop();
		// Three points for player 1, blue, end this match.
		for (int i = 0; i < 3; i++) {
			scorePoint(1);
		}
		assertTrue(drawFrame().containsAll(Arrays.asList("GAME OVER", "BLUE WINS!")));
	}

	@Test
	public void difficultyMarkerMovesAndChoosingDoesNothing() throws Exception {
		startToMenu();
		panel.setAppState(MainGamePanel.STATE_MENU_DIFFICULTY);
		command("key DPAD_DOWN");
		assertTrue(text().containsAll(Arrays.asList("DIFFICULTY", "EASY", "> NORMAL <", "HARD", "BACK")));
		// An empty list means choosing reported nothing and changed no state.
		assertEquals("[]", command("key BUTTON_A").toString());
		// Back leads to state 4, the play menu.
		assertEquals("[state 4]", command("back").toString());
	}
}
