/*
 * Plays the game through the harness and, after haltLoop, by calling ScreenGame.update directly
 * with chosen timestamps, so timings are stepped without waiting. Each test checks one rule of
 * play: first-game help, steering and firing, the computer's aim, scoring limits and level marks,
 * bumpers, powerups and curses, pausing, game over and the high score.
 */
package com.obmevia.revball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The game itself, played from the main menu. */
public class GameTest extends GameHarness {
	private ScreenGame game() {
		return panel.screenGame;
	}

	static Ball ballOf(ScreenGame game) throws Exception {
		java.lang.reflect.Field field = ScreenGame.class.getDeclaredField("ball");
		field.setAccessible(true);
		return (Ball) field.get(game);
	}

	@Test
	public void quickGameShowsHelpOnlyTheFirstTimeThenLaunchesTheBall() throws Exception {
		startToMenu();
		// The first quick game shows the help, so state 2 and the dialog arrive in the same
		// report.
		assertEquals("[state 2, dialog: HOW TO PLAY | " + activity.getString(R.string.ARENA_HELP) + "]",
				command("key BUTTON_A").toString());
		assertEquals(1, AppRMS.gameType);
		settle(600);
		assertTrue(AppRMS.paused);
		assertEquals(ScreenGame.STATE_LAUNCHING_BALL, AppRMS.gameState);
		long resumed = System.currentTimeMillis();
		command("press positive");
		assertTrue(waitFor(() -> AppRMS.gameState == ScreenGame.STATE_PLAY, 5000));
		// Launching takes over 2.5 s from the answer, so the wait for STATE_PLAY is given 5 s.
		assertTrue(System.currentTimeMillis() - resumed > 2500);
		command("back");
		assertEquals("[state 1]", command("press positive").toString());
		// Second quick game: only the state change is listed, so no help dialog appears and play
		// is not paused.
		assertEquals("[state 2]", command("key BUTTON_A").toString());
		assertFalse(AppRMS.paused);
	}

	@Test
	public void dialSteersGreenAndFireNeedsAWeapon() throws Exception {
		startQuickGame();
		// A press on the dial then a drag 100 up and 100 left should put green at 90 degrees.
		command("down 1197 562");
		command("move 1097 462");
		assertTrue(waitFor(() -> game().paddlePlayer.curPosDegree == 90, 3000));
		shadowOf(AppSound.soundPool).clearPlayed();
		game().paddlePlayer.clearWeapon();
		command("tap 183 562");
		assertFalse(shadowOf(AppSound.soundPool).wasResourcePlayed(R.raw.freeze_shoot));
		game().paddlePlayer.setWeaponBasedOnPowerup(Paddle.CURSE_SLOWED);
		command("tap 183 562");
		assertTrue(shadowOf(AppSound.soundPool).wasResourcePlayed(R.raw.freeze_shoot));
	}

	@Test
	public void computerCorrectsItsCourseTowardsTheBall() throws Exception {
		startQuickGame();
		haltLoop();
		game().startABrandNewGame(2, 0, 0, null);
		AppRMS.gameState = ScreenGame.STATE_PLAY;
		game().paddleComputer.curPosDegree = 180;
		// dy -5 with dx 0.5 sends the ball nearly straight up the screen from the centre.
		game().setBall(AppG.screenMidpointX, AppG.screenMidpointY, 0.5, -5);
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 25; i++) {
			// 25 steps of 60 ms give the computer 1.5 s of play to turn from 180 towards the ball.
			game().update(now + i * 60);
		}
		assertTrue("blue is at " + game().paddleComputer.curPosDegree,
				Math.abs(game().paddleComputer.curPosDegree - 84) <= 15);
	}

	@Test
	public void challengePointShowsWhoScoredThenANewLevelAndBlueEndsAtThree() throws Exception {
		startQuickGame();
		haltLoop();
		// With turnColor 0 the point goes to score index 1, green's, and the banner reads YOU
		// SCORED!.
		scorePoint(0);
		assertEquals(1, AppRMS.getScore(1));
		assertEquals(ScreenGame.STATE_MATCH_OVER, AppRMS.gameState);
		assertTrue(drawFrame().containsAll(Arrays.asList("YOU SCORED!", "GET READY", "1")));
		// An update before the message time runs out keeps STATE_MATCH_OVER.
		game().update(System.currentTimeMillis());
		assertEquals(ScreenGame.STATE_MATCH_OVER, AppRMS.gameState);
		// Setting the message end 1 ms in the past lets the next update move on without waiting.
		AppRMS.displayMatchOverMessageUntilThisTime = System.currentTimeMillis() - 1;
		game().update(System.currentTimeMillis());
		assertEquals(ScreenGame.STATE_LAUNCHING_BALL, AppRMS.gameState);
		scorePoint(1);
		assertTrue(drawFrame().contains("BLUE SCORED"));
		scorePoint(1);
		assertEquals(ScreenGame.STATE_MATCH_OVER, AppRMS.gameState);
		// Third blue point ends the challenge: winner 1 here is blue, while in the next test
		// winner 0 marks green's campaign win.
		scorePoint(1);
		assertEquals(ScreenGame.STATE_GAME_OVER, AppRMS.gameState);
		assertEquals(1, AppRMS.winner);
	}

	@Test
	public void scoringEndsEachGameTypeAtItsLimitAndACampaignWinMarksTheLevel() throws Exception {
		startQuickGame();
		haltLoop();
		game().startABrandNewGame(1, 0, 4, null);
		// Nine points keep the game going and the tenth ends it, so the limit here is 10.
		for (int i = 0; i < 9; i++) {
			scorePoint(0);
		}
		assertEquals(ScreenGame.STATE_LAUNCHING_BALL, AppRMS.gameState);
		scorePoint(0);
		assertEquals(ScreenGame.STATE_GAME_OVER, AppRMS.gameState);
		assertEquals(0, AppRMS.winner);
		assertTrue(AppRMS.dataLevelsCompleted[4]);
		game().startABrandNewGame(1, 0, 5, null);
		for (int i = 0; i < 10; i++) {
			scorePoint(1);
		}
		assertEquals(1, AppRMS.winner);
		assertFalse(AppRMS.dataLevelsCompleted[5]);
		game().startABrandNewGame(1, 2, 9, null);
		for (int i = 0; i < 10; i++) {
			scorePoint(0);
		}
		assertEquals(ScreenGame.STATE_GAME_OVER, AppRMS.gameState);
		assertEquals(0, AppRMS.winner);
		game().startABrandNewGame(2, 1, 0, null);
		// Three points each, 3 to 3, still ends the game, with blue as winner.
		for (int i = 0; i < 3; i++) {
			scorePoint(0);
			scorePoint(1);
		}
		assertEquals("a tie goes to blue", 1, AppRMS.winner);
	}

	/** Plays level from the ball at the centre's x and y, moving by dx, until done holds. */
	private void roll(int level, int y, double dx, java.util.function.BooleanSupplier done) {
		game().startABrandNewGame(1, 0, level, null);
		AppRMS.gameState = ScreenGame.STATE_PLAY;
		// dy 0.01 keeps the ball almost level, so it runs straight at whatever lies along that y.
		game().setBall(AppG.screenMidpointX, y, dx, 0.01);
		long now = System.currentTimeMillis();
		for (int i = 1; i < 30 && !done.getAsBoolean(); i++) {
			game().update(now + i * 20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void bumpersBounceHoldSendAndSpeedTheBall() throws Exception {
		startQuickGame();
		haltLoop();
		Ball ball = ballOf(game());
		roll(0, 263, -6, () -> ball.dx > 0);
		roll(2, 263, -6, () -> Math.abs(Math.hypot(ball.dx, ball.dy) - Ball.maxBallSpeed) < 0.01);
		roll(3, 263, -6, () -> AppRMS.ballIsTrappedByFourDirBumper);
		long caught = System.currentTimeMillis();
		// Still held 900 ms after being caught, and let go by 1700 ms.
		game().update(caught + 900);
		assertTrue(AppRMS.ballIsTrappedByFourDirBumper);
		game().update(caught + 1700);
		assertFalse(AppRMS.ballIsTrappedByFourDirBumper);
		assertTrue("sent N, E, S or W", Math.min(Math.abs(ball.dx), Math.abs(ball.dy)) < 0.1);
		RoundObstacle fourWay = new RoundObstacle(400, 300, RoundObstacle.BUMPER_TYPE_FOUR_DIR);
		java.lang.reflect.Field side = RoundObstacle.class.getDeclaredField("lastFourDirDirection");
		side.setAccessible(true);
		// Each of N to W releases the ball with its centre exactly one ball radius beyond the
		// bumper's edge.
		for (int direction = RoundObstacle.DIR_N; direction <= RoundObstacle.DIR_W; direction++) {
			side.setInt(fourWay, direction);
			fourWay.sendBallAfterFourDirRelease(ball);
			assertEquals("released just outside", fourWay.radius + ball.radius, Math.hypot(ball.x - 400, ball.y - 300), 1e-9);
		}
		// Level 1, at y 425 moving right: the rotating bumper holds the ball and carries it, so x
		// changes while held.
		roll(1, 425, 6, () -> AppRMS.ballIsTrappedByRotatingBumper);
		double heldX = ball.x;
		game().update(System.currentTimeMillis() + 100);
		assertTrue(AppRMS.ballIsTrappedByRotatingBumper);
		assertNotEquals(heldX, ball.x, 0.5);
		// Waits in real time before the next update, after which the ball leaves at
		// Ball.minBallSpeed.
		settle(1100);
		game().update(System.currentTimeMillis() + 200);
		assertFalse(AppRMS.ballIsTrappedByRotatingBumper);
		assertEquals(Ball.minBallSpeed, Math.hypot(ball.dx, ball.dy), 0.01);
	}

	@Test
	public void powerupAppearsAwayFromPaddlesArmsTheToucherAndItsShotCursesTheOther() throws Exception {
		startQuickGame();
		haltLoop();
		PowerupOnCircle powerup = game().powerupOnCircle;
		Paddle green = game().paddlePlayer;
		Paddle blue = game().paddleComputer;
		long now = System.currentTimeMillis();
		game().update(now + 9000);
		assertFalse(powerup.isAlive());
		game().update(now + 17100);
		assertTrue(powerup.isAlive());
		for (Paddle paddle : new Paddle[] {green, blue}) {
			assertFalse(AppUtils.ballAngleLiesWithinPaddleAngle(powerup.centerPosInDegrees, paddle.curPosDegree,
					paddle.getPaddleRangeInDegrees()));
		}
		// Green moved to the edge of its reach from the powerup, so the next update counts a
		// touch.
		green.curPosDegree = powerup.centerPosInDegrees + green.getPaddleRangeInDegrees();
		int type = powerup.getType();
		game().update(System.currentTimeMillis());
		long armed = System.currentTimeMillis();
		assertFalse(powerup.isAlive());
		// A shrink powerup arms the shrinker, any other type the slow weapon.
		assertEquals(type == PowerupOnCircle.POWERUP_SHRINK ? Paddle.WEAPON_SHRINKER : Paddle.WEAPON_SLOW, green.weapon);
		// Still armed 10.9 s after the pickup, disarmed by 11.1 s.
		green.update(armed + 10900, blue);
		assertTrue(green.isArmed());
		green.update(armed + 11100, blue);
		assertFalse(green.isArmed());
		// Shrunk lasts 6 s and slowed 2 s, rounded down to whole seconds.
		assertEquals(6000, shotLasts(green, blue, PowerupOnCircle.POWERUP_SHRINK, Paddle.CURSE_SHRUNK));
		assertEquals(2000, shotLasts(green, blue, PowerupOnCircle.POWERUP_SLOW, Paddle.CURSE_SLOWED));
	}

	/** Green fires a powerup of type at blue across the arena; returns how long blue's curse lasts. */
	private long shotLasts(Paddle green, Paddle blue, int type, int curse) {
		green.setWeaponBasedOnPowerup(type);
		green.curPosDegree = 0;
		blue.curPosDegree = 180;
		long t = System.currentTimeMillis();
		green.update(t, blue);
		green.fireSpecial();
		// Up to 99 steps of 60 ms, about 6 s, for the shot to reach blue.
		for (int i = 1; i < 100 && !blue.isCursed(); i++) {
			green.update(t + i * 60, blue);
		}
		assertEquals(curse, blue.currentCurse);
		long end = blue.timeCursed;
		while (blue.isCursed()) {
			end += 100;
			blue.update(end, green);
		}
		// Example: ticks of 100 ms stop at 6,100 ms after the curse began; 6100 / 1000 * 1000
		// gives 6000.
		return (end - blue.timeCursed) / 1000 * 1000;
	}

	@Test
	public void backPausesAndAsksToQuitNoOrFireResumesYesQuits() throws Exception {
		startQuickGame();
		// Back pauses the game, draws PAUSED and asks to quit; negative then resumes.
		assertEquals("[dialog: Confirmation | Quit game and return to main menu?]", command("back").toString());
		assertTrue(AppRMS.paused);
		assertTrue(text().contains("PAUSED"));
		command("press negative");
		assertFalse(AppRMS.paused);
		command("back");
		command("key BUTTON_A");
		assertFalse(AppRMS.paused);
		command("back");
		assertEquals("[state 1]", command("press positive").toString());
	}

	@Test
	public void gameOverOffersPlayAgainAndMainMenuBeforeAndAfterTheInterstitialTurn() throws Exception {
		startQuickGame();
		haltLoop();
		for (int i = 0; i < 3; i++) {
			scorePoint(1);
		}
		assertTrue(drawFrame().containsAll(Arrays.asList("BEST", "SCORE", "> PLAY AGAIN <", "MAIN MENU")));
		// With PLAY AGAIN highlighted, the tap restarts at once with fresh scores.
		command("tap 183 562");
		assertEquals(ScreenGame.STATE_LAUNCHING_BALL, AppRMS.gameState);
		assertEquals(0, AppRMS.getScore(0));
		for (int i = 0; i < 3; i++) {
			scorePoint(1);
		}
		game().update(System.currentTimeMillis() + 3100);
		assertEquals(ScreenGame.STATE_GAME_OVER, AppRMS.gameState);
		command("down 1197 562");
		// Dragging down on the dial moves the highlight to MAIN MENU.
		command("move 1174 626");
		assertTrue(drawFrame().contains("> MAIN MENU <"));
		assertEquals("[state 1]", command("tap 183 562").toString());
		command("key BUTTON_A");
		haltLoop();
		for (int i = 0; i < 3; i++) {
			scorePoint(1);
		}
		// The report may list state 2 from the new game before state 1, so only the return to the
		// menu is checked.
		assertEquals("[state 1]", command("back").toString().replace("state 2, ", ""));
	}

	@Test
	public void highScoreRisesOnlyPastTheBestAndShowsAsBestAndOnTheMenu() throws Exception {
		startQuickGame();
		haltLoop();
		// Two green points take the high score from 0 to 2 at once.
		scorePoint(0);
		scorePoint(0);
		assertEquals(2, AppRMS.getHighScore());
		for (int i = 0; i < 3; i++) {
			scorePoint(1);
		}
		List<String> shown = drawFrame();
		assertEquals("2", shown.get(shown.indexOf("BEST") + 1));
		command("tap 183 562");
		// In the new game the first point stays under the best of 2; the third lifts it to 3.
		scorePoint(0);
		assertEquals(2, AppRMS.getHighScore());
		scorePoint(0);
		scorePoint(0);
		assertEquals(3, AppRMS.getHighScore());
		command("back");
		command("press positive");
		assertEquals(Arrays.asList("0", "3", "0", "3"), drawFrame().subList(0, 4));
	}
}
