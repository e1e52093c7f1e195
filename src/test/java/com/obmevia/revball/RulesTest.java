/*
 * Exercises the game's pieces directly rather than through commands: Ball speed limits and
 * paddle-driven speed changes, paddle hits, movement and curses, text wrapping and paging, two
 * screens drawn onto a recording canvas, and the angle, distance and vector helpers. Each test
 * first calls startToMenu so that AppG's screen size, midpoint and scale factor are set, since
 * ballAt, the canvases and the turn ring depend on them. Angles count counterclockwise from the
 * right with y growing downward, which is why vertical terms are negated.
 */
package com.obmevia.revball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The rules the game rests on (Ball, Paddle), and the classes kept in the build. */
public class RulesTest extends GameHarness {
	/**
	 * Speed is the length of the velocity, so (3, 4) gives 5.
	 */
	private static double speed(Ball ball) {
		return Math.hypot(ball.dx, ball.dy);
	}

	/** A ball at degrees and distance from the centre, moving outward at speed (a new ball is served). */
	private static Ball ballAt(int degrees, int distance, double speed) {
		// Screen y grows downward, so the vertical parts are negated: at 90 degrees and distance
		// 10 the ball sits 10 pixels above the midpoint and moves up.
		double a = Math.toRadians(degrees);
		Ball ball = new Ball(0, 0, 0, 0);
		ball.x = AppG.screenMidpointX + distance * Math.cos(a);
		ball.y = AppG.screenMidpointY - distance * Math.sin(a);
		ball.dx = speed * Math.cos(a);
		ball.dy = -speed * Math.sin(a);
		return ball;
	}

	private RecordingCanvas canvas() {
		return new RecordingCanvas(Bitmap.createBitmap(AppG.screenWidth, AppG.screenHeight, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void ballSpeedKeepsItsLimitsAndFollowsThePaddlesMotion() {
		startToMenu();
		Ball ball = ballAt(-53, 0, 5);
		// Without the launch flag the speed is clamped between minBallSpeed and maxBallSpeed with
		// the direction kept; with it, a speed below the minimum is allowed.
		ball.setBallSpeed(100, false);
		assertEquals(Ball.maxBallSpeed, speed(ball), 1e-6);
		ball.setBallSpeed(1, false);
		assertEquals(Ball.minBallSpeed, speed(ball), 1e-6);
		ball.setBallSpeed(1, true);
		assertEquals("a launch may start slower", 1, speed(ball), 1e-6);
		ball.adjustBallSpeed(200);
		assertEquals(Ball.minBallSpeed, speed(ball), 1e-6);
		ball.setBallSpeed(9, false);
		// At 90 degrees a counterclockwise paddle scales the speed by 0.8 and a clockwise one by
		// 1.3: 9 becomes 7.2, then 9.36, and a further clockwise push with 4 is clamped to the
		// maximum.
		ball.addPaddleToBallSpeed(90, Paddle.DIRECTION_COUNTERCLOCKWISE, 2);
		assertEquals(9 * 0.8, speed(ball), 1e-6);
		ball.addPaddleToBallSpeed(90, Paddle.DIRECTION_CLOCKWISE, 2);
		assertEquals(9 * 0.8 * 1.3, speed(ball), 1e-6);
		ball.addPaddleToBallSpeed(90, Paddle.DIRECTION_CLOCKWISE, 4);
		assertEquals(Ball.maxBallSpeed, speed(ball), 1e-6);
	}

	@Test
	public void paddleReturnsABallWithinItsRangeAcrossZero() {
		startToMenu();
		int radius = 300;
		// A paddle at 350 degrees on radius 300: its range reaches across 0 to a ball at 5 degrees
		// just inside the radius, but not to one at 40.
		Paddle paddle = new Paddle(350, radius, Paddle.COLOR_GREEN, 3, true);
		Ball near = ballAt(5, radius - 5, 6);
		assertTrue(near.checkCollisionWithPaddle(paddle));
		// The ball was moving outward at 5 degrees with dx positive, so a negative dx shows it was
		// turned back.
		assertTrue("sent back inwards", near.dx < 0);
		Ball wide = ballAt(40, radius - 5, 6);
		assertFalse(wide.checkCollisionWithPaddle(paddle));
	}

	@Test
	public void paddleTakesTheShortestWayAndItsCursesRunOut() {
		startToMenu();
		Paddle paddle = new Paddle(10, 300, Paddle.COLOR_BLUE, 2, false);
		// From 10 to 350 the short way is 20 degrees clockwise, clockwise meaning falling degrees,
		// as the step from 0 to 358 below shows.
		paddle.setGoal(350);
		assertEquals(Paddle.DIRECTION_CLOCKWISE, paddle.getDirection());
		// Thirty moves are more than the goal needs, so the paddle must stop at the goal and not
		// overshoot.
		for (int i = 0; i < 30; i++) {
			paddle.touchMove();
		}
		assertEquals(350, paddle.curPosDegree);
		paddle.setGoal(20);
		assertEquals(Paddle.DIRECTION_COUNTERCLOCKWISE, paddle.getDirection());
		for (int i = 0; i < 30; i++) {
			paddle.touchMove();
		}
		assertEquals(20, paddle.curPosDegree);
		// From 20, 200 is 180 degrees either way, and the tie goes counterclockwise.
		paddle.setGoal(200);
		assertEquals("half way round either way goes counterclockwise", Paddle.DIRECTION_COUNTERCLOCKWISE,
				paddle.getDirection());
		Paddle stepped = new Paddle(0, 300, Paddle.COLOR_GREEN, 3, true);
		stepped.moveClockwise();
		assertEquals("a clockwise step across 0", 358, stepped.curPosDegree);

		Paddle other = new Paddle(0, 300, Paddle.COLOR_GREEN, 3, true);
		// A shrink curse of 6000 ms narrows the range from 16 to 11 degrees; it is still on at
		// 5900 ms and gone after 6100 ms, the range being read after a run of updates each time.
		paddle.cursePaddle(Paddle.CURSE_SHRUNK, 6000);
		long t = System.currentTimeMillis();
		for (int i = 1; i <= 10; i++) {
			paddle.update(t + i * 60, other);
		}
		assertEquals(11, paddle.getPaddleRangeInDegrees());
		paddle.update(paddle.timeCursed + 5900, other);
		assertTrue(paddle.isCursed());
		t = paddle.timeCursed + 6100;
		for (int i = 0; i <= 10; i++) {
			paddle.update(t + i * 60, other);
		}
		assertFalse(paddle.isCursed());
		assertEquals(16, paddle.getPaddleRangeInDegrees());
		// A slowed paddle stays put on one step; once the 2000 ms curse has run out, two steps
		// move it.
		paddle.cursePaddle(Paddle.CURSE_SLOWED, 2000);
		int at = paddle.curPosDegree;
		paddle.moveClockwise();
		assertEquals(at, paddle.curPosDegree);
		paddle.update(paddle.timeCursed + 2100, other);
		paddle.moveClockwise();
		paddle.moveClockwise();
		assertTrue(at != paddle.curPosDegree);
	}

	@Test
	public void textAreaWrapsAtSpacesAndBreaksAtCarriageReturns() {
		startToMenu();
		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setAntiAlias(true);
		// One pixel narrower than one two three, so that line can't fit: wrapping at spaces gives
		// one two, then three four, and the carriage return puts five on its own line.
		int width = (int) paint.measureText("one two three") - 1;
		TextDisplayArea area = new TextDisplayArea(new Rect(0, 0, width, 300), 0, 20, panel, false);
		area.setText("one two three four\r\nfive");
		RecordingCanvas canvas = canvas();
		area.draw(canvas);
		assertEquals(Arrays.asList("one two", "three four", "five"), canvas.text);
		// At text size 20, 45 pixels hold two lines, so the third goes to the next page.
		area.setArea(new Rect(0, 0, width, 45));
		area.setText("one two three four\r\nfive");
		area.draw(canvas = canvas());
		assertEquals("two lines fill a page", Arrays.asList("one two", "three four"), canvas.text);
		area.nextPage();
		area.draw(canvas = canvas());
		assertEquals(Collections.singletonList("five"), canvas.text);
	}

	@Test
	public void keptScreensDrawTheirTitlesAndTheChallengeRowsMove() throws Exception {
		startToMenu();
		RecordingCanvas canvas = canvas();
		ScreenTutorial tutorial = new ScreenTutorial(panel);
		tutorial.draw(canvas);
		assertEquals(Collections.singletonList("TUTORIAL"), canvas.text);
		AppRMS.turnColor = 0;
		// With turnColor 0 the ring is drawn in blue at RADIUS_TURN_LIGHT_FULL scaled by
		// AppG.scaleFactor, so the pixel that far right of the midpoint is checked.
		tutorial.drawBackground(canvas, 0);
		int ring = (int) (AppG.scaleFactor * ScreenGame.RADIUS_TURN_LIGHT_FULL);
		assertEquals("the blue turn ring", -12483084, canvas.bitmap.getPixel(AppG.screenMidpointX + ring, AppG.screenMidpointY));
		ScreenMenuChallenge challenge = new ScreenMenuChallenge(panel);
		// Down, down, up leaves the marker on the second row, DIVIDER.
		challenge.handleJoystick(MainGamePanel.DIR_DOWN, 1);
		challenge.handleJoystick(MainGamePanel.DIR_DOWN, 1);
		challenge.handleJoystick(MainGamePanel.DIR_UP, 1);
		canvas = canvas();
		challenge.draw(canvas);
		assertEquals(Arrays.asList("CHALLENGES", "ZEN", "> DIVIDER <", "PINGER", "ROUNDER", "JUNKER", "BACK"), canvas.text);
		// Back from challenges goes to the campaign menu, and back from the tutorial to the main
		// menu.
		challenge.handleBackPress();
		assertEquals(MainGamePanel.STATE_MENU_CAMPAIGN, panel.getAppState());
		tutorial.handleBackPress();
		assertEquals(MainGamePanel.STATE_MENU_MAIN, panel.getAppState());
	}

	@Test
	public void angleDistanceTrajectoryAndVectorMaths() {
		startToMenu();
		// Angles are taken about the second point with y downward: 10 pixels above it is 90
		// degrees, 10 below is 270.
		assertEquals(0, MyUtils.computeAngle(10, 0, 0, 0));
		assertEquals(90, MyUtils.computeAngle(0, -10, 0, 0));
		assertEquals(180, MyUtils.computeAngle(-10, 0, 0, 0));
		assertEquals(270, MyUtils.computeAngle(0, 10, 0, 0));
		assertEquals(5.0, MyUtils.computeDistanceBetween2Points(0, 0, 3, 4), 1e-9);
		// The four-argument form gives the point at an angle and radius from a centre: 90 degrees
		// and 10 from (100, 50) is (100, 40).
		assertEquals(new Point(100, 40), MyUtils.findWhereBallWillHitArena(90, 10, 100, 50));
		int midX = AppG.screenMidpointX;
		int midY = AppG.screenMidpointY;
		// A ball 10 right of and 10 above the midpoint, moving right and up, meets the 200-pixel
		// arena at about 45 degrees, give or take one.
		assertEquals(45, MyUtils.findWhereBallWillHitArena(midX + 10, midY - 10, midX, midY, 1, -1, 200), 1);
		assertEquals(135, MyUtils.findWhereBallWillHitArena(midX - 10, midY - 10, midX, midY, -1, -1, 200), 1);
		// Built from two points, (1, 2) to (4, 6), the vector is (3, 4) with length 5.
		Vec2D v = new Vec2D(1, 2, 4, 6);
		assertEquals(5, v.mag(), 1e-6);
		// unitVec works on a copy, so v keeps dx 3; the unit vector is (0.6, 0.8).
		Vec2D unit = v.copy().unitVec();
		assertEquals(0.6, unit.dx, 1e-6);
		assertEquals(0.6, unit.dotProd(new Vec2D(1, 0)), 1e-6);
		assertEquals(3, v.dx, 1e-6);
		// The calls change v in place and chain: (3, 4) minus (1, 1) is (2, 3), plus (0, 2) is (2,
		// 5), times 2 is (4, 10).
		v.subVec(new Vec2D(1, 1)).addVec(new Vec2D(0, 2)).mulVec(2);
		assertEquals(4, v.dx, 1e-6);
		assertEquals(10, v.dy, 1e-6);
	}
}
