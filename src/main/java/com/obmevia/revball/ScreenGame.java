/*
 * Runs one match of a circular paddle game. It lays out screen areas scaled from full-size
 * coordinates and owns the green and blue paddles, the ball, one powerup and a vector of round
 * bumpers. Each tick, update moves paddles, runs the computer's aiming, moves or launches the
 * ball, checks collisions and scores a point when the ball leaves the screen; draw renders the
 * same state in layers chosen by gameState. Most shared state lives in static AppRMS fields
 * (gameState, turnColor, paused, scores, trap flags), which update, draw and every input handler
 * read and write. The joystick, key-up and touch handlers turn input into paddle goals, steps,
 * fire presses or game-over menu moves. startABrandNewGame resets scores, radii, weapons and
 * bumpers, so it must run before play means anything.
 */
package com.obmevia.revball;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Vector;

/** Controls the dynamics of the game. Also gives the game Over screen */
public class ScreenGame {

    //---------------------------------------------------------------------
    // Define screen areas
    //---------------------------------------------------------------------
    public static final int RADIUS_TURN_LIGHT_FULL = 710, RADIUS_OUTER_PADDLE_FULL = 686, RADIUS_INNER_PADDLE_FULL = 640;
    /**
     * Full-size pixel coordinates. computeDimensions multiplies them by AppG.scaleFactor, adds
     * AppG.originX and originY, and subtracts half the bitmap size so the stored Point is a
     * top-left draw position.
     */
    private static final int LED_BLUE_CENTER_X_FULL = 432, LED_BLUE_CENTER_Y_FULL = 170;
    private static final int LED_GREEN_CENTER_X_FULL = 2436, LED_GREEN_CENTER_Y_FULL = 170;
    /**
     * Built once in the constructor with stroke widths scaled by AppG.scaleFactor. The turn-light
     * paints use STROKE style, so drawCircle paints a ring around the arena rather than a filled
     * disc.
     */
    private Paint paintTurnLightBlue, paintTurnLightGreen, paintVirtualJoystick;
    /**
     * ledBlue and ledGreen are filled by computeDimensions and read by draw on every frame, so if
     * computeDimensions fails they stay null and draw's catch ends that frame early.
     */
    private Point ledBlue, ledGreen, scoreBlueTensUL, scoreBlueOnesUL, scoreGreenTensUL, scoreGreenOnesUL;
    /**
     * computeDimensions builds the score slots, the paused-text box and the leaderboard button.
     * draw uses them to center text, and handleTouchMulti uses the leaderboard Rect as a hit area
     * on the game-over screen.
     */
    private Rect areaScoreGreenTens, areaScoreGreenOnes, areaScoreBlueTens, areaScoreBlueOnes, areaGPLeaderboard, areaButtonGreenLeft, areaArrowGreenCL, areaArrowGreenCC, areaButtonGreenRight, areaArrowBlueCL, areaArrowBlueCC, areaButtonBlueLeft, areaButtonBlueRight, areaPausedText;

    //---------------------------------------------------------------------
    // Define misc.
    //---------------------------------------------------------------------
    private MainGamePanel mainGamePanel;
    /**
     * update compares these against the currentTime it is given. The launch animation advances at
     * most one frame per 50 ms, and a ball held by a spinner is re-checked at most once per 50 ms.
     */
    private static final long MILLIS_LAUNCH_FRAME_ANIMATION = 50L, MILLIS_PER_OBSTACLE_DETECTION = 50L;
    private static final long MILLIS_EACH_STEP = 50L;
    /**
     * The paddle-move and course-correction periods throttle blue's steps and aiming in update.
     * The match-end period is added to System.currentTimeMillis to set
     * AppRMS.displayMatchOverMessageUntilThisTime, which both the countdown and update's restart
     * check read.
     */
    public static final long MILLIS_PER_PADDLE_MOVE = 50L, MILLIS_BETWEEN_COMPUTER_COURSE_CORRECTIONS = 400L, MILLIS_DISPLAY_MATCH_END_MESSAGE = 2000L;
    /**
     * After a challenge game ends, update shows the interstitial once more than this many ms have
     * passed since timeGameOver, provided adIsScheduledToShow is still set.
     */
    private static final long MILLIS_BEFORE_SHOWING_AD_AFTER_GAME = 3000L;
    /**
     * update compares with a strict less-than, so blue takes a step only when more than 50 ms have
     * passed since the last one; a tick exactly 50 ms later does not move it.
     */
    public long timeLastPaddleMovePlayer1 = 0L, timeLastPaddleMovePlayer2 = 0L;
    /**
     * launchFrame indexes AppG.bmLauncherHole while launching. update raises it by one per frame
     * period up to 59 and then launches the ball; launchANewBall and the launch step reset it to
     * 0.
     */
    int lastX = 0, lastY = 0, launchFrame = 0;
    /**
     * Set when a four-direction bumper captures the ball and cleared when it sends the ball on, so
     * draw does not show the ball at its last free position while it is held.
     */
    private boolean hideBall = false;
    Point easyLevelHintXYPoint = null;
    private int effectSparkleFrameIdx = -1, effectSparkleX = 0, effectSparkleY = 0;
    public static final int NUM_POINTS_PER_LEVEL_REGULAR_GAME = 10;
    public static final int MAX_LEVELS_IN_GAME_REGULAR = 20;
    public static final int NUM_POINTS_PER_LEVEL_CHALLENGE = 10;
    public static final int MAX_LEVELS_IN_GAME_CHALLENGE = 1;
    public static final int NUM_POINTS_PER_LEVEL_2_PLAYER = 1;
    public static final int MAX_LEVELS_IN_GAME_2_PLAYER = 3;
    /**
     * These defaults are overwritten by setNumPointsAndLevel from AppRMS.gameType. scoreAPoint
     * compares each side's score with numPointsPerLevel to decide whether the game or the match is
     * over.
     */
    private int numPointsPerLevel = NUM_POINTS_PER_LEVEL_REGULAR_GAME;
    private int numLevelsInThisGame = MAX_LEVELS_IN_GAME_REGULAR;
    /**
     * The STATE values are stored in AppRMS.gameState. update and draw branch on it, and the game
     * moves from launching to play and then to match over or game over.
     */
    public static final int STATE_LAUNCHING_BALL = 0, STATE_PLAY = 1, STATE_MATCH_OVER = 2, STATE_GAME_OVER = 3, CONTROL_SCHEME_CLOCK = 0, CONTROL_SCHEME_SMART = 1;
    /**
     * Chooses how goLeft and goRight turn a direction into rotation. CLOCK maps left to
     * counterclockwise directly; SMART picks the rotation from which half of the circle the green
     * paddle's angle is in.
     */
    private int controlScheme = CONTROL_SCHEME_CLOCK;
    /**
     * Set to capture time plus 1000 ms when a spinner catches the ball, then passed to
     * obstacleRotatesBall on every throttled check until that call reports the ball released.
     */
    private long timeToReleaseBallHeldBySpinner = 0L;
    /**
     * Time of the last aiming pass for the computer paddle. update runs another pass only when
     * more than 400 ms have passed, and only in single-player games.
     */
    private long timeLastCourseCorrection = 0L;
    /**
     * goUp and goDown move this only between PLAY_AGAIN and MAIN_MENU. drawGameOver marks the
     * selected line with > <, and handleGameOverMenuButtonPress acts on it.
     */
    private GAME_OVER_MENU_CHOICE gameOverMenuChoice = GAME_OVER_MENU_CHOICE.PLAY_AGAIN;
    private long timeLastNavigationMovement = 0L;
    /**
     * Set only in the challenge game type when blue reaches three points. It starts the delay that
     * update waits out before showing the interstitial.
     */
    private long timeGameOver;
    private int lastMagnitudeTrackwheelMove = 1;
    /**
     * Computed once in computeDimensions. The paddles move between the inner and outer radius when
     * serve positions swap, and the powerup touch test uses radiusOuterPaddle for both paddles.
     */
    private int radiusInnerPaddle = 0, radiusOuterPaddle = 0, radiusTurnLight = 0;
    /**
     * Set when a direction or touch starts moving a paddle and cleared in handleKeyUp. While set,
     * a repeat of the direction the paddle already moves in is ignored, and in two-player games
     * update keeps stepping blue.
     */
    private boolean movingPaddlePlayer1 = false, movingPaddlePlayer2 = false;
    public PowerupOnCircle powerupOnCircle;
    public Paddle paddlePlayer, paddleComputer;
    private Ball ball;
    /**
     * timeNextPowerupSpawn is an absolute time in ms; update spawns a powerup once currentTime
     * passes it, but only while waitingToSpawnNewPowerup is set.
     */
    private long timeLastObstacleDetection = 0L, timeLastLaunchLaunchFrameIncr = 0L, timeLastStep = 0L, timeBallEntered4WayBumper = 0L, timeNextPowerupSpawn;
    /**
     * Holds RoundObstacle elements in a raw Vector. AppRMS.bumperHoldingBallIdx stores a position
     * in it, so its order matters while a spinner or four-direction bumper holds the ball.
     */
    private Vector bumperVector;
    /**
     * Makes each scheduled spawn happen once: update clears it right after spawning, and a paddle
     * collecting the powerup sets it again along with a new spawn time.
     */
    private boolean waitingToSpawnNewPowerup = false;
    /**
     * arcAngle is the touch angle around AppG.controlRightCenter and sets the drawn rotation of
     * the control arc. lastAngle is the angle at the last game-over menu step, so small drags add
     * up until they pass the sensitivity.
     */
    private int lastAngle, arcAngle;
    /**
     * handleKeyUp reads and clears these. While the opposite trigger is still down, releasing one
     * trigger clears only its own flag and the paddle keeps moving.
     */
    public boolean triggerRightDownP1 = false, triggerLeftDownP1 = false, triggerRightDownP2 = false, triggerLeftDownP2 = false;
    private boolean adIsScheduledToShow = false;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Tracks one finger by pointer ID across events, since pointer indices can shift as fingers go
     * down and up; INVALID_POINTER_ID means no finger is tracked.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mLastTouchX = 0.0f, mLastTouchY = 0.0f;
    public enum GAME_OVER_MENU_CHOICE {SUBMIT_SCORE, PLAY_AGAIN, MAIN_MENU}

    /**
     * computeDimensions must run first because the paddles and powerup take their radii from it.
     * Green starts at 0 degrees on the outer radius, blue at 180 degrees on the inner one and the
     * powerup at 90 degrees on the outer one. Blue's speed comes from whatever AppRMS holds when
     * this runs.
     */
    public ScreenGame(MainGamePanel mainGamePanel) {
        this.mainGamePanel = mainGamePanel;
        computeDimensions();
        paddlePlayer = new Paddle(0, radiusOuterPaddle, Paddle.COLOR_GREEN, Paddle.SPEED_IDX_USER_FAST, true);
        int paddleBlueSpeedCategory = determineBluePaddleSpeedCategory();
        paddleComputer = new Paddle(180, radiusInnerPaddle, Paddle.COLOR_BLUE, paddleBlueSpeedCategory, false);
        powerupOnCircle = new PowerupOnCircle(90, radiusOuterPaddle);
        // Starts at the screen midpoint with dx and dy of 8.0. startABrandNewGame and
        // launchANewBall later call prepareBallForLaunch before each serve.
        ball = new Ball(MyUtils.getMidpointX(), MyUtils.getMidpointY(), 8.0, 8.0);
        bumperVector = new Vector();
        // Uses AppRMS.gameLevel as it stands when this runs; a new game later rebuilds the bumpers
        // for its own level.
        addBumpersToThisLevel();
        //initialize paints
        paintTurnLightGreen = new Paint();
        paintTurnLightGreen.setColor(0xFFA7FF4B);
        paintTurnLightGreen.setStrokeWidth(AppG.scaleFactor * 21.0f);
        paintTurnLightGreen.setStyle(Paint.Style.STROKE);
        paintTurnLightGreen.setAntiAlias(true);
        paintTurnLightBlue = new Paint();
        paintTurnLightBlue.setColor(0xFF4185F4);
        paintTurnLightBlue.setStrokeWidth(AppG.scaleFactor * 18.0f);
        paintTurnLightBlue.setStyle(Paint.Style.STROKE);
        paintTurnLightBlue.setAntiAlias(true);
        paintVirtualJoystick = new Paint();
        paintVirtualJoystick.setColor(Color.WHITE);
        paintVirtualJoystick.setStyle(Paint.Style.STROKE);
        paintVirtualJoystick.setAntiAlias(true);
        paintVirtualJoystick.setStrokeWidth(AppG.scaleFactor * 14.0f);
    }//end of ScreenGame()

    /**
     * Converts each full-size constant by multiplying by AppG.scaleFactor and truncating to int.
     * Any exception is swallowed, and every field not yet assigned stays at its default, null for
     * the Points and Rects and 0 for the radii.
     */
    private void computeDimensions() {

        try {
            // For example, a scaleFactor of 0.5 gives an inner radius of 320, an outer radius of
            // 343 and a turn-light radius of 355.
            radiusInnerPaddle = (int) (AppG.scaleFactor * RADIUS_INNER_PADDLE_FULL);
            radiusOuterPaddle = (int) (AppG.scaleFactor * RADIUS_OUTER_PADDLE_FULL);
            radiusTurnLight = (int) (AppG.scaleFactor * RADIUS_TURN_LIGHT_FULL); // full screen
            Point ledBlueCenterXY = new Point((int) (AppG.scaleFactor * LED_BLUE_CENTER_X_FULL), (int) (AppG.scaleFactor * LED_BLUE_CENTER_Y_FULL)); //full screen
            Point ledGreenCenterXY = new Point((int) (AppG.scaleFactor * LED_GREEN_CENTER_X_FULL), (int) (AppG.scaleFactor * LED_GREEN_CENTER_Y_FULL)); //full screen
            ledBlue = new Point(AppG.originX + ledGreenCenterXY.x - (AppG.getBitmapW(AppG.BM.LED_BLUE) >> 1), AppG.originY + ledGreenCenterXY.y - (AppG.getBitmapH(AppG.BM.LED_BLUE) >> 1));
            ledGreen = new Point(AppG.originX + ledBlueCenterXY.x - (AppG.getBitmapW(AppG.BM.LED_GREEN) >> 1), AppG.originY + ledBlueCenterXY.y - (AppG.getBitmapH(AppG.BM.LED_GREEN) >> 1));
            //define score areas
            int scoreSlotW = (int) (AppG.scaleFactor * 110.0f);
            // Each score digit sits in its own slot of 110 by 150 scaled pixels, offset from the
            // screen midpoint. With scaleFactor 0.5 and midpoint x 1000, the green tens slot
            // starts at 536 and the ones slot at 607, 71 pixels apart for 55-pixel-wide slots.
            int scoreSlotH = (int) (AppG.scaleFactor * 150.0f);
            int tempX = AppG.screenMidpointX - (int) (AppG.scaleFactor * 928.0f);
            int tempY = AppG.screenMidpointY - (int) (AppG.scaleFactor * 714.0f);
            areaScoreGreenTens = new Rect(tempX, tempY, tempX + scoreSlotW, tempY + scoreSlotH);
            tempX = AppG.screenMidpointX - (int) (AppG.scaleFactor * 786.0f);
            areaScoreGreenOnes = new Rect(tempX, tempY, tempX + scoreSlotW, tempY + scoreSlotH);
            tempX = AppG.screenMidpointX + (int) (AppG.scaleFactor * 683.0f);
            areaScoreBlueTens = new Rect(tempX, tempY, tempX + scoreSlotW, tempY + scoreSlotH);
            tempX = AppG.screenMidpointX + (int) (AppG.scaleFactor * 822.0f);
            areaScoreBlueOnes = new Rect(tempX, tempY, tempX + scoreSlotW, tempY + scoreSlotH);
            tempX = AppG.screenMidpointX - (int) (AppG.scaleFactor * RADIUS_OUTER_PADDLE_FULL);
            // The paused box is as wide as the outer paddle's diameter and one menu-font line
            // tall, and it is centered vertically on the screen midpoint.
            tempY = AppG.screenMidpointY - (AppG.fontMenuH >> 1);
            areaPausedText = new Rect(tempX, tempY, tempX + (int) (AppG.scaleFactor * RADIUS_OUTER_PADDLE_FULL * 2.0f), tempY + AppG.fontMenuH);
            //leaderboards button
            tempX = AppG.getBitmapW(AppG.BM.GP_LEADERBOARD);
            tempY = AppG.getBitmapH(AppG.BM.GP_LEADERBOARD);
            // The leaderboard button sits at a fixed unscaled 10,10 from the top-left corner and
            // takes its size from the bitmap, so its hit area matches the icon drawn in
            // drawGameOver.
            areaGPLeaderboard = new Rect(10, 10, 10 + tempX, 10 + tempY);
        } catch (Exception e) {
        }
    }//end of computeDimensions()

    /**
     * Draws the game background bitmap in every state. Outside game over it adds a ring at
     * radiusTurnLight: blue when AppRMS.turnColor is 0, and green for any other value.
     */
    public void drawBackground(Canvas canvas, int gameState) {
        try {
            if (STATE_GAME_OVER != gameState) {
                //stadium & light
                AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);
                if (AppRMS.turnColor == 0) {
                    canvas.drawCircle(AppG.screenMidpointX, AppG.screenMidpointY, radiusTurnLight, paintTurnLightBlue);
                } else {
                    canvas.drawCircle(AppG.screenMidpointX, AppG.screenMidpointY, radiusTurnLight, paintTurnLightGreen);
                }
            } else {
                AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layers are drawn back to front: background and turn ring, LEDs, score digits, the layer for
     * the current state, then the on-screen controls on top. The catch swallows any exception, so
     * one failing step leaves the rest of that frame undrawn.
     */
    public void draw(Canvas canvas) {
        try {
            //----------- Draw Background and Forground Items
            drawBackground(canvas, AppRMS.gameState);
            AppG.drawBitmap(canvas, AppG.BM.LED_BLUE, ledBlue.x, ledBlue.y);
            AppG.drawBitmap(canvas, AppG.BM.LED_GREEN, ledGreen.x, ledGreen.y);
            int scoreGreen = AppRMS.getScore(1);
            int scoreBlue = AppRMS.getScore(0);
            // Scores above 100 lose 100 so that two digit slots are enough, e.g. 105 becomes 5 and
            // shows as 0 and 5. A score of exactly 100 is not reduced, so its tens slot shows 10.
            if (scoreGreen > 100) scoreGreen = scoreGreen - 100;
            if (scoreBlue > 100) scoreBlue = scoreBlue - 100;
            //draw score tens
            AppUtils.drawCenteredText(canvas, "" + (scoreGreen / 10), areaScoreGreenTens, AppG.COLOR_SCORES, AppG.tfGameScore);
            //draw score ones
            AppUtils.drawCenteredText(canvas, "" + (scoreGreen % 10), areaScoreGreenOnes, AppG.COLOR_SCORES, AppG.tfGameScore);
            //draw score tens
            AppUtils.drawCenteredText(canvas, "" + (scoreBlue / 10), areaScoreBlueTens, AppG.COLOR_SCORES, AppG.tfGameScore);
            //draw score ones
            AppUtils.drawCenteredText(canvas, "" + (scoreBlue % 10), areaScoreBlueOnes, AppG.COLOR_SCORES, AppG.tfGameScore);
            //if MATCH OVER
            if (STATE_MATCH_OVER == AppRMS.gameState) {
                // Between points only the message, the paddles and the powerup are drawn; the
                // bumpers and the ball are left out.
                drawMatchOver(canvas);
                //draw paddles
                paddlePlayer.draw(canvas);
                paddleComputer.draw(canvas);
                powerupOnCircle.draw(canvas);
            } else if (STATE_GAME_OVER == AppRMS.gameState) {
                // The game-over layer draws only the result and menu text and the leaderboard
                // icon, without paddles, bumpers or ball.
                drawGameOver(canvas);
            } else if (STATE_PLAY == AppRMS.gameState || AppRMS.gameState == STATE_LAUNCHING_BALL) {
                //draw bumper items
                drawBumpers(canvas);
                //draw launcher hole
                if (AppRMS.gameState == STATE_LAUNCHING_BALL)
                    canvas.drawBitmap(AppG.bmLauncherHole[launchFrame], AppG.screenMidpointX - (AppG.getAnimFrameW(AppG.ANIM_LAUNCHER_HOLE_IDX) >> 1), AppG.screenMidpointY - (AppG.getAnimFrameH(AppG.ANIM_LAUNCHER_HOLE_IDX) >> 1), null);

                // The ball is drawn only in PLAY. While launching, the launcher-hole frame at
                // launchFrame stands in for it, centered on the screen midpoint.
                if (AppRMS.gameState == STATE_PLAY) {
                    //draw ball
                    if (!hideBall && !AppRMS.ballIsTrappedByFourDirBumper) {
                        ball.draw(canvas);
                    }
                    //draw 4bumper
                    if (AppRMS.ballIsTrappedByFourDirBumper) {
                        // A held ball is drawn at the bumper's center with frame 1 of the
                        // four-direction animation over it. If bumperHoldingBallIdx is out of
                        // range, elementAt throws and the outer catch drops the rest of the frame.
                        RoundObstacle tempObstacle = (RoundObstacle) bumperVector.elementAt(AppRMS.bumperHoldingBallIdx);
                        if (tempObstacle != null) {
                            canvas.drawBitmap(AppG.appBitmaps[AppG.BM.BALL.ordinal()], tempObstacle.x - (AppG.getBitmapW(AppG.BM.BALL) >> 1), tempObstacle.y - (AppG.getBitmapH(AppG.BM.BALL) >> 1), null);
                            canvas.drawBitmap(AppG.bmBumperFourDir[1], tempObstacle.x - (AppG.getAnimFrameW(AppG.ANIM_BUMPER_FOUR_DIR_IDX) >> 1), tempObstacle.y - (AppG.getAnimFrameH(AppG.ANIM_BUMPER_FOUR_DIR_IDX) >> 1), null);
                        }
                    }
                }
                //draw paddles
                paddlePlayer.draw(canvas);
                paddleComputer.draw(canvas);
                powerupOnCircle.draw(canvas);
                // The PAUSED text is drawn only in the play and launching layers, centered in the
                // box set up by computeDimensions.
                if (AppRMS.paused) {
                    AppUtils.drawCenteredText(canvas, "PAUSED", areaPausedText, Color.WHITE, AppG.tfMenuTypeface);
                }
            }
            ///draw virtual joysticks
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_EMPTY, AppG.areaFireButton.centerX() - (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1), AppG.areaFireButton.centerY() - (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_EMPTY, AppG.controlRightCenter.x - (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1), AppG.controlRightCenter.y - (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));
            AppG.drawBitmapRotated(canvas, AppG.BM.CONTROL_ARC, AppG.controlRightCenter.x - (AppG.getBitmapW(AppG.BM.CONTROL_ARC) >> 1), AppG.controlRightCenter.y - (AppG.getBitmapH(AppG.BM.CONTROL_ARC) >> 1), arcAngle * -1);
            // The shrinker shows the shrink button and the slow weapon the freeze button. Without a
            // weapon the empty control stays.
            if (Paddle.WEAPON_SHRINKER == paddlePlayer.weapon) {
                //draw SHRINK Virtual Joystick
                AppG.drawBitmap(canvas, AppG.BM.CONTROL_SHRINK_BUTTON, AppG.areaFireButton.centerX() - (AppG.getBitmapW(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1), AppG.areaFireButton.centerY() - (AppG.getBitmapH(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1));
            } else if (Paddle.WEAPON_SLOW == paddlePlayer.weapon) {
                //draw FREEZE Virtual Joystick
                AppG.drawBitmap(canvas, AppG.BM.CONTROL_FREEZE_BUTTON, AppG.areaFireButton.centerX() - (AppG.getBitmapW(AppG.BM.CONTROL_FREEZE_BUTTON) >> 1), AppG.areaFireButton.centerY() - (AppG.getBitmapH(AppG.BM.CONTROL_FREEZE_BUTTON) >> 1));
            }
        } catch (Exception e) {
        }
    }//end of draw()

    /**
     * Lays out three title-height lines centered around the screen midpoint in a box one
     * outer-paddle radius wide: the headline, GET READY and a countdown. It is static, so it reads
     * only AppRMS and AppG state.
     */
    public static void drawMatchOver(Canvas canvas) {
        try {
            int screenL = (int) (AppG.scaleFactor * RADIUS_OUTER_PADDLE_FULL);
            int tempX = AppG.screenMidpointX - (screenL >> 1);
            int tempY = AppG.screenMidpointY - ((AppG.fontTitleH * 3) >> 1);
            if (AppRMS.gameType == 0) {
                // Shows the next level as two digits, e.g. gameLevel 4 gives LEVEL 05 and
                // gameLevel 19 gives LEVEL 20.
                AppUtils.drawCenteredText(canvas, "LEVEL " + ((AppRMS.gameLevel + 1) / 10) + ((AppRMS.gameLevel + 1) % 10), new Rect(tempX, tempY, tempX + screenL, tempY + AppG.fontTitleH), Color.WHITE, AppG.tfMenuTypeface);
            } else {
                // mostRecentPlayerToScore 1 gives YOU SCORED!, 0 gives BLUE SCORED, and any other
                // value keeps the neutral text.
                String matchOverString = "POINT SCORED";
                if (1 == AppRMS.mostRecentPlayerToScore)
                    matchOverString = "YOU SCORED!";
                else if (AppRMS.mostRecentPlayerToScore == 0)
                    matchOverString = "BLUE SCORED";
                AppUtils.drawCenteredText(canvas, matchOverString, new Rect(tempX, tempY, tempX + screenL, tempY + AppG.fontTitleH), Color.WHITE, AppG.tfMenuTypeface);
            }
            tempY += (AppG.fontTitleH + AppG.fontTitleH);
            AppUtils.drawCenteredText(canvas, "GET READY", new Rect(tempX, tempY, tempX + screenL, tempY + AppG.fontTitleH), Color.WHITE, AppG.tfMenuTypeface);
            // The cast applies to the difference, then integer division by 1000 truncates: 1999 ms
            // left shows 1 and 999 ms shows 0. Past the deadline, the small negative values from
            // -999 to 0 also show 0 until update restarts the level.
            String countdown = "" + (int) (AppRMS.displayMatchOverMessageUntilThisTime - System.currentTimeMillis()) / 1000;
            // While paused the countdown freezes at 1, because update returns early and the
            // wall-clock deadline would otherwise keep running.
            AppUtils.drawCenteredText(canvas, ((AppRMS.paused)? "1" : countdown), new Rect(tempX, tempY + AppG.fontTitleH, tempX + screenL, tempY + AppG.fontTitleH * 2), Color.WHITE, AppG.tfMenuTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of drawMatchOver()


    /**
     * Draws the bumpers in vector order, so a later bumper paints over an earlier one where they
     * overlap. An exception stops the remaining bumpers for this frame only.
     */
    private void drawBumpers(Canvas canvas) {
        try {
            int sizeBumperVector = bumperVector.size();
            for (int j = 0; j < sizeBumperVector; j++) ((RoundObstacle) bumperVector.elementAt(j)).draw(canvas);
        } catch (Exception e) {
            System.out.println("GamePlayScreen::drawBumpers: Exception " + e);
        }

    }//end of drawBumpers()

    //handles a joystick direction for the green player
    public void handleJoystickGreen(int joystickState) {
        // Fire is handled before the movement checks, so a fire press goes through even when the
        // early return below skips a repeated direction.
        try {
            //handle firing
            if (MainGamePanel.DIR_FIRE == joystickState) goFire(mainGamePanel.player1Idx);
            // While already moving, the direction the paddle already turns in is ignored, e.g.
            // moving counterclockwise plus another DIR_LEFT returns without calling goLeft again.
            // The opposite direction still reverses it.
            if (movingPaddlePlayer1) {
                if (paddlePlayer.getDirection() == Paddle.DIRECTION_COUNTERCLOCKWISE && joystickState == MainGamePanel.DIR_LEFT)
                    return;
                if (paddlePlayer.getDirection() == Paddle.DIRECTION_CLOCKWISE && joystickState == MainGamePanel.DIR_RIGHT)
                    return;
            }
            // Only left, right and fire do anything. Up and down are ignored here.
            if (MainGamePanel.DIR_LEFT == joystickState) {
                goLeft(mainGamePanel.player1Idx);
                movingPaddlePlayer1 = true;
            } else if (MainGamePanel.DIR_RIGHT == joystickState) {
                goRight(mainGamePanel.player1Idx);
                movingPaddlePlayer1 = true;
            }
        } catch (Exception e) {
        }
    }

    //handles a joystick direction for the blue player
    public void handleJoystickBlue(int joystickState) {
        // Mirrors handleJoystickGreen for the blue paddle through player2Idx. In two-player games
        // update then keeps stepping blue every paddle-move period while movingPaddlePlayer2 stays
        // set.
        try {
            //handle firing
            if (MainGamePanel.DIR_FIRE == joystickState) goFire(mainGamePanel.player2Idx);
            if (movingPaddlePlayer2) {
                if (paddleComputer.getDirection() == Paddle.DIRECTION_COUNTERCLOCKWISE && joystickState == MainGamePanel.DIR_LEFT)
                    return;
                if (paddleComputer.getDirection() == Paddle.DIRECTION_CLOCKWISE && joystickState == MainGamePanel.DIR_RIGHT)
                    return;
            }
            if (MainGamePanel.DIR_LEFT == joystickState) {
                goLeft(mainGamePanel.player2Idx);
                movingPaddlePlayer2 = true;
            } else if (MainGamePanel.DIR_RIGHT == joystickState) {
                goRight(mainGamePanel.player2Idx);
                movingPaddlePlayer2 = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while paused. Under CLOCK, left turns the chosen paddle counterclockwise. Under
     * SMART, the direction depends on which half of the circle the angle is in.
     */
    public void goLeft(int playerIdx) {
        try {
            if (AppRMS.paused) return;
            if (controlScheme == CONTROL_SCHEME_CLOCK) {
                if (mainGamePanel.player1Idx == playerIdx)
                    paddlePlayer.moveCounterClockwise();
                else
                    paddleComputer.moveCounterClockwise();
            } else if (CONTROL_SCHEME_SMART == controlScheme) {
                // Both players' choices in this branch are decided by the green paddle's angle. It
                // is brought into 0 to 359 by at most one wrap, e.g. 370 becomes 10 and -30
                // becomes 330.
                int updatedDegree = paddlePlayer.curPosDegree;
                if (updatedDegree >= 360) updatedDegree -= 360;
                else if (updatedDegree < 0) updatedDegree += 360;
                if (mainGamePanel.player1Idx == playerIdx) {
                    // Below 180 degrees, left means counterclockwise; from 180 up it means
                    // clockwise. So at 10 degrees left turns counterclockwise, and at 330 it turns
                    // clockwise.
                    if (updatedDegree < 180)
                        paddlePlayer.moveCounterClockwise();
                    else
                        paddlePlayer.moveClockwise();
                } else {
                    if (updatedDegree < 180)
                        paddleComputer.moveCounterClockwise();
                    else
                        paddleComputer.moveClockwise();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The mirror of goLeft: under SMART, an angle below 180 turns clockwise and 180 or more turns
     * counterclockwise, using the same one-wrap normalisation of the green paddle's angle.
     */
    public void goRight(int playerIdx) {
        try {
            if (AppRMS.paused) return;
            if (controlScheme == CONTROL_SCHEME_CLOCK) {
                if (mainGamePanel.player1Idx == playerIdx)
                    paddlePlayer.moveClockwise();
                else
                    paddleComputer.moveClockwise();
            } else if (CONTROL_SCHEME_SMART == controlScheme) {
                int updatedDegree = paddlePlayer.curPosDegree;
                if (updatedDegree >= 360) updatedDegree -= 360;
                else if (updatedDegree < 0) updatedDegree += 360;
                if (mainGamePanel.player1Idx == playerIdx) {
                    if (updatedDegree < 180)
                        paddlePlayer.moveClockwise();
                    else
                        paddlePlayer.moveCounterClockwise();
                } else {
                    if (updatedDegree < 180)
                        paddleComputer.moveClockwise();
                    else
                        paddleComputer.moveCounterClockwise();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On game over this leaves for the menu, through the interstitial if one is pending. Otherwise
     * it pauses first, so update stops while the quit dialog is open.
     */
    public void handleBackPress() {
        try {
            if (STATE_GAME_OVER == AppRMS.gameState) {
                returnToMenuAfterGameOver();
            } else {
                pauseGame();
                askConfirmQuitGame();
            }
        } catch (Exception e) {
        }
    }


    /**
     * On game over, fire confirms the selected menu line. During launch, play or match over, a
     * paused game resumes and the same press also fires that player's special. In any other state
     * it only resumes.
     */
    public void goFire(int playerIdx) {
        try {
            if (STATE_GAME_OVER == AppRMS.gameState) {
                handleGameOverMenuButtonPress();
            } else if (STATE_PLAY == AppRMS.gameState || STATE_LAUNCHING_BALL == AppRMS.gameState || STATE_MATCH_OVER == AppRMS.gameState) {
                if (AppRMS.paused) {
                    resumeGame();
                }
                if (mainGamePanel.player1Idx == playerIdx)
                    paddlePlayer.fireSpecial();
                else
                    paddleComputer.fireSpecial();
            } else if (AppRMS.paused) {
                //if game is paused and it receives another important event, resume the game
                resumeGame();
            }
        } catch (Exception e) {
        }

    }

    /**
     * These int-argument overloads do nothing; menu movement goes through the no-argument goUp and
     * goDown.
     */
    public void goUp(int direction) {
    }

    public void goDown(int direction) {
    }


    public void handleControllerJoystick(float x, float y, int playerIdx) {

        try {
            int joystickDirection;
            // The stick has a dead zone of 0.5, and horizontal movement wins over vertical. For
            // example, (0.3, -0.8) gives DIR_UP and (0.6, -0.9) gives DIR_LEFT.
            if (x < -0.5) {
                joystickDirection = MainGamePanel.DIR_LEFT;
            } else if (x > 0.5) {
                joystickDirection = MainGamePanel.DIR_RIGHT;
            } else {
                if (y < -0.5) {
                    joystickDirection = MainGamePanel.DIR_UP;
                } else if (y > 0.5) {
                    joystickDirection = MainGamePanel.DIR_DOWN;
                } else {
                    // A stick resting inside the dead zone counts as a release: it stops the
                    // paddle through handleKeyUp with keyCode 0 and sends no direction.
                    mainGamePanel.handleKeyUp(playerIdx, 0);
                    return;
                }
            }
            // In single-player games every controller steers green, whatever its playerIdx.
            if (AppRMS.twoPlayer) {
                if (playerIdx == mainGamePanel.player1Idx)
                    handleJoystickGreen(joystickDirection);
                else
                    handleJoystickBlue(joystickDirection);
            } else {
                handleJoystickGreen(joystickDirection);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the release was consumed by a moving paddle. For example, with R1 and L1
     * both down, releasing L1 clears only triggerLeftDownP1 and returns true while the paddle
     * keeps going; releasing R1 afterwards clears that flag and stops the paddle.
     */
    public boolean handleKeyUp(int playerIdx, int keyCode) {
        try {
            // The second player's branch below only applies in two-player mode. L1 or L3
            // releases the left trigger and R1 or R3 the right. keyCode 0 clears neither trigger and
            // always stops the paddle.
            if (mainGamePanel.player1Idx == playerIdx && movingPaddlePlayer1) {
                if (OuyaController.BUTTON_L1 == keyCode || OuyaController.BUTTON_L3 == keyCode) {
                    if (triggerRightDownP1) {
                        triggerLeftDownP1 = false;
                        return true;
                    }
                    triggerLeftDownP1 = false;
                } else if (OuyaController.BUTTON_R1 == keyCode || OuyaController.BUTTON_R3 == keyCode) {
                    if (triggerLeftDownP1) {
                        triggerRightDownP1 = false;
                        return true;
                    }
                    triggerRightDownP1 = false;
                }
                movingPaddlePlayer1 = false;
                paddlePlayer.stopUserControlledPaddleMoving();
                return true;
            } else if (AppRMS.twoPlayer && mainGamePanel.player2Idx == playerIdx && movingPaddlePlayer2) {
                if (OuyaController.BUTTON_L1 == keyCode || OuyaController.BUTTON_L3 == keyCode) {
                    if (triggerRightDownP2) {
                        triggerLeftDownP2 = false;
                        return true;
                    }
                    triggerLeftDownP2 = false;
                } else if (OuyaController.BUTTON_R1 == keyCode || OuyaController.BUTTON_R3 == keyCode) {
                    if (triggerLeftDownP2) {
                        triggerRightDownP2 = false;
                        return true;
                    }
                    triggerRightDownP2 = false;
                }
                movingPaddlePlayer2 = false;
                // Blue is stopped only if it is user-controlled, but movingPaddlePlayer2 is
                // cleared either way, which also ends update's stepping in two-player games.
                if (paddleComputer.userControlled) {
                    paddleComputer.stopUserControlledPaddleMoving();
                }
                return true;
            }
        } catch (Exception e) {
        }
        // False means no moving paddle matched this player, so the caller can handle the key some
        // other way.
        return false;
    }

    /**
     * On the game-over screen, a release over the fire button confirms the menu and one over the
     * leaderboard icon opens the leaderboard or the sign-in prompt. Any other event over those
     * areas ends here, and the rest fall through to the switch, where moves step the menu.
     */
    public void handleTouchMulti(MotionEvent event) {
        try {
            final int action = event.getAction();
            //-----------------------------------------------
            // handle game over menu items.
            //-----------------------------------------------
            if (STATE_GAME_OVER == AppRMS.gameState) {
                float x;
                float y;
                if (MotionEvent.ACTION_UP == action) {
                    x = event.getX();
                    y = event.getY();
                    if (AppG.areaFireButton.contains((int) x, (int) y)) {
                        handleGameOverMenuButtonPress();
                    } else if (areaGPLeaderboard.contains((int) x, (int) y)) {
                        // Not signed in, the same icon area asks the user to sign in instead of
                        // opening the leaderboard.
                        if (mainGamePanel.mainActivity.signedInToGoogleServices) {
                            mainGamePanel.mainActivity.showLeaderboard();
                        } else {
                            mainGamePanel.screenMenuMain.askUserToSignInOut();
                        }
                    }
                    return;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // A new press only records its pointer here, so the menu acts on release
                    // rather than press.
                    mActivePointerId = event.getPointerId(0);
                    return;
                } else {
                    x = event.getX();
                    y = event.getY();
                    if (AppG.areaFireButton.contains((int) x, (int) y)) return;
                    if (areaGPLeaderboard.contains((int) x, (int) y)) return;
                }
            }
            //-----------------------------------------------
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = event.getX();
                    final float y = event.getY();
                    // Remember where we started (for dragging)
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // Save the ID of this pointer
                    mActivePointerId = event.getPointerId(0);
                    // A press that starts on the fire button fires and skips steering; other
                    // presses only record the position and pointer.
                    if (AppG.areaFireButton.contains((int) x, (int) y)) {
                        paddlePlayer.fireSpecial();
                        return;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    float x;
                    float y;
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);
                    // Remember this touch position for the next move event
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // In two-player games the drag sets the goal of the paddle matching
                    // AppRMS.myColor: 0 steers blue, 1 steers green, and any other value steers
                    // neither.
                    if (AppRMS.twoPlayer) {
                        if (AppRMS.myColor == 0)
                            paddleComputer.setGoal((int) x, (int) y);
                        else if (AppRMS.myColor == 1)
                            paddlePlayer.setGoal((int) x, (int) y);
                    } else {
                        if (STATE_GAME_OVER == AppRMS.gameState) {
                            // The drag angle around the right control is compared with lastAngle
                            // and wrapped into 0 to 180, e.g. 350 to 10 gives a raw 340 and a
                            // wrapped 20. A menu step happens only above
                            // AppG.MENU_ARC_SENSITIVITY.
                            arcAngle = MyUtils.computeAngle((int) x, (int) y, AppG.controlRightCenter.x, AppG.controlRightCenter.y);
                            int diff = Math.abs(arcAngle - lastAngle);
                            if (diff > 180) {
                                diff -= 360;
                                diff = Math.abs(diff);
                            }
                            if (diff > AppG.MENU_ARC_SENSITIVITY) {
                                // If the raw difference is at most 180 the angle did not cross
                                // zero, so a larger angle means goUp. Otherwise it did cross zero
                                // and the comparison flips. For example, going from 350 to 30
                                // gives a raw 320 and counts as goUp, the same as 10 to 50.
                                if (Math.abs(arcAngle - lastAngle) <= 180) {
                                    if (arcAngle > lastAngle) goUp();
                                    else goDown();
                                } else {
                                    if (arcAngle < lastAngle) goUp();
                                    else goDown();
                                }
                                // lastAngle moves only after a step, so a slow drag adds up its
                                // change until it passes the sensitivity.
                                lastAngle = arcAngle;
                            }
                            return;
                        } else {
                            if (AppG.areaFireButton.contains((int) x, (int) y)) {
                                paddlePlayer.fireSpecial();
                                return;
                            }
                            //no steering while cursed
                            if (paddlePlayer.currentCurse == Paddle.CURSE_SLOWED) return;
                            // A slowed paddle stops steering here, although firing above still works.
                            arcAngle = MyUtils.computeAngle((int) x, (int) y, AppG.controlRightCenter.x, AppG.controlRightCenter.y);
                            // The goal is set from the touch relative to the right control center,
                            // and arcAngle is stored so draw turns the arc to match the finger.
                            paddlePlayer.setGoalFromVirtualJoystick(AppG.controlRightCenter, (int) x, (int) y);
                            movingPaddlePlayer1 = true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Lifting the last finger only forgets the tracked pointer; unlike a secondary
                    // finger lifting, it does not stop the paddle here.
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Pulls the index of the finger that changed out of the action's pointer-index
                    // bits.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    float x;
                    float y;
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);
                    // Any secondary finger lifting stops the green paddle through handleKeyUp with
                    // keyCode 0, even if it was the finger on the fire button.
                    handleKeyUp(mainGamePanel.player1Idx, 0);
                    if (AppG.areaFireButton.contains((int) x, (int) y)) {
                        paddlePlayer.fireSpecial();
                        System.out.println("FIRE APU!!!!!!!!!!!!!!!!!!!!");
                        return;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    // Matches only when the new finger reuses the tracked ID; tracking then moves
                    // to the other of indices 0 and 1.
                    if (pointerId == mActivePointerId) {
                        // Move the active pointer to the other index.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    // The new finger's own position decides whether it pressed the fire button.
                    if (AppG.areaFireButton.contains((int) event.getX(pointerIndex), (int) event.getY(pointerIndex))) {
                        paddlePlayer.fireSpecial();
                        System.out.println("FIRE APD!!!!!!!!!!!!!!!!!!!!");
                        return;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of handleTouchMulti()

    /**
     * Plays the click on every call, even when the choice is already PLAY_AGAIN and nothing
     * changes.
     */
    public void goUp() {
        try {
            AppSound.play(AppSound.sUIClick);
            if (GAME_OVER_MENU_CHOICE.MAIN_MENU == gameOverMenuChoice) {
                gameOverMenuChoice = GAME_OVER_MENU_CHOICE.PLAY_AGAIN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the click on every call; only PLAY_AGAIN moves to MAIN_MENU, so a second goDown leaves
     * the choice as it is.
     */
    public void goDown() {
        try {
            AppSound.play(AppSound.sUIClick);
            if (GAME_OVER_MENU_CHOICE.PLAY_AGAIN == gameOverMenuChoice) {
                gameOverMenuChoice = GAME_OVER_MENU_CHOICE.MAIN_MENU;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fire check runs for every action, so a drag across the button fires on each move event
     * over it. Presses and drags elsewhere steer, and a release stops green through handleKeyUp.
     */
    public void handleTouchSingleTouch(MotionEvent event) {
        try {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (AppG.areaFireButton.contains(x, y)) {
                paddlePlayer.fireSpecial();
                return;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                // In two-player games the raw touch point becomes the goal of the paddle matching
                // AppRMS.myColor; single-player instead goes through the virtual-joystick mapping.
                if (AppRMS.twoPlayer) {
                    if (AppRMS.myColor == 0)
                        paddleComputer.setGoal(x, y);
                    else if (AppRMS.myColor == 1)
                        paddlePlayer.setGoal(x, y);
                } else {
                    paddlePlayer.setGoalFromVirtualJoystick(AppG.controlRightCenter, x, y);
                    movingPaddlePlayer1 = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                handleKeyUp(mainGamePanel.player1Idx, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of handleTouchSingleTouch()

    /**
     * Reads AppRMS.twoPlayer and AppRMS.gameDifficulty when called, which is why
     * startABrandNewGame stores the new difficulty before calling it.
     */
    private int determineBluePaddleSpeedCategory() {
        int paddleBlueSpeedCategory = Paddle.SPEED_IDX_FAST;
        try {
            // In two-player mode blue gets SPEED_IDX_USER_FAST, the same one the constructor
            // gives paddlePlayer. The starting SPEED_IDX_FAST is only returned if the checks throw.
            if (AppRMS.twoPlayer) {
                paddleBlueSpeedCategory = Paddle.SPEED_IDX_USER_FAST;
            } else {
                // Difficulty 1 gives SPEED_IDX_MEDIUM and 2 gives SPEED_IDX_FAST. Any other value gives
                // SPEED_IDX_SLOW.
                if (AppRMS.gameDifficulty == 1) {
                    paddleBlueSpeedCategory = Paddle.SPEED_IDX_MEDIUM;
                } else if (AppRMS.gameDifficulty == 2) {
                    paddleBlueSpeedCategory = Paddle.SPEED_IDX_FAST;
                } else {
                    paddleBlueSpeedCategory = Paddle.SPEED_IDX_SLOW;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paddleBlueSpeedCategory;
    }//end of determineBluePaddleSpeedCategory()

    /**
     * Overwrites the ball's position and velocity directly, with no change to gameState or the
     * trap flags.
     */
    public void setBall(double x, double y, double dx, double dy) {
        ball.x = x;
        ball.y = y;
        ball.dx = dx;
        ball.dy = dy;
    }

    /**
     * Gives each bumper the tick time for its own timing; an exception skips the remaining bumpers
     * for this tick only.
     */
    private void doBumperHeartbeats(long currentTime) {
        try {
            int sizeBumperVector = bumperVector.size();
            for (int j = 0; j < sizeBumperVector; j++)
                ((RoundObstacle) bumperVector.elementAt(j)).doHeartBeat(currentTime);
        } catch (Exception e) {
            System.out.println("GamePlayScreen::doBumperHeartbeats: Exception " + e);
        }

    }//end of doBumperHeartbeats()


    /**
     * While paused nothing moves. On game over only the ad timer runs. Otherwise the order is
     * powerups, paddle movement and computer moves, paddle updates, bumper timing, aiming, then
     * ball movement or launch, collisions and the out-of-bounds check. Collision checks see the
     * ball after it has moved this tick.
     */
    public void update(long currentTime) {
        try {
            if (AppRMS.paused) {
                return;
            }
            if (STATE_GAME_OVER == AppRMS.gameState) {
                // The interstitial fires once: the flag is cleared before the call, so later ticks
                // skip it.
                if (adIsScheduledToShow && timeGameOver + MILLIS_BEFORE_SHOWING_AD_AFTER_GAME < currentTime) {
                    adIsScheduledToShow = false;
                    mainGamePanel.mainActivity.adManager.displayInterstitialMain(AdManager.ACTION_AFTER_INTERSTITIAL.GAME);
                }
                return;
            }
            //------------------------------------------------------
            // handle power ups
            //------------------------------------------------------
            powerupOnCircle.update(currentTime);
            // Green is checked first and blue only in the else, so if both paddles cover the
            // powerup on the same tick, green gets it. Both checks use the outer radius.
            boolean powerupTouchedPaddle = powerupOnCircle.touchedByPaddle(paddlePlayer.curPosDegree, paddlePlayer.getPaddleRangeInDegrees(), radiusOuterPaddle);
            if (powerupTouchedPaddle) {
                //player gets the powerup
                AppSound.play(AppSound.sBumperBig);
                paddlePlayer.setWeaponBasedOnPowerup(powerupOnCircle.getType());
                powerupOnCircle.turnOff();
                // The next spawn is 10 s plus rndInt(8) whole seconds from now, and the flag below
                // makes update wait for it.
                timeNextPowerupSpawn = currentTime + 10000L + (AppUtils.rndInt(8) * 1000);
                waitingToSpawnNewPowerup = true;
            } else {
                powerupTouchedPaddle = powerupOnCircle.touchedByPaddle(paddleComputer.curPosDegree, paddleComputer.getPaddleRangeInDegrees(), radiusOuterPaddle);
                if (powerupTouchedPaddle) {
                    //computer gets the powerup
                    AppSound.play(AppSound.sBumperBig);
                    paddleComputer.setWeaponBasedOnPowerup(powerupOnCircle.getType());
                    powerupOnCircle.turnOff();
                    timeNextPowerupSpawn = currentTime + 10000L + (AppUtils.rndInt(8) * 1000);
                    waitingToSpawnNewPowerup = true;
                }
            }
            //check if a powerup should be put on the screen
            if (timeNextPowerupSpawn < currentTime && waitingToSpawnNewPowerup) {
                powerupOnCircle.spawnRandomLocation(paddlePlayer, paddleComputer);
                waitingToSpawnNewPowerup = false;
            }
            //move paddle to match touch move
            paddlePlayer.touchMove();


            //player 2 is always the cpu, unless we are playing a 2 player game
            if (AppRMS.twoPlayer) {
                // In two-player games blue moves one step in its current direction per paddle-move
                // period while held, and the stick only sets that direction.
                if (movingPaddlePlayer2 && timeLastPaddleMovePlayer2 + MILLIS_PER_PADDLE_MOVE < currentTime) {
                    if (paddleComputer.getDirection() == Paddle.DIRECTION_COUNTERCLOCKWISE)
                        paddleComputer.moveCounterClockwise();
                    else
                        paddleComputer.moveClockwise();
                    timeLastPaddleMovePlayer2 = currentTime;
                }
            } else {
                // In single-player games blue's automatic move and fire share the same throttle,
                // so both run at most once per paddle-move period.
                if (timeLastPaddleMovePlayer2 + MILLIS_PER_PADDLE_MOVE < currentTime) {
                    paddleComputer.autoMove(this);
                    paddleComputer.autoFire(paddlePlayer);
                    timeLastPaddleMovePlayer2 = currentTime;
                }
            }
            // Each paddle's update gets the opposing paddle, so one paddle's state can affect the
            // other during its update.
            paddlePlayer.update(currentTime, paddleComputer);
            paddleComputer.update(currentTime, paddlePlayer);
            //bumper animations
            doBumperHeartbeats(currentTime);
            //do course correction for computer player, every 400 ms
            if (!AppRMS.twoPlayer && timeLastCourseCorrection + MILLIS_BETWEEN_COMPUTER_COURSE_CORRECTIONS < currentTime) {
                timeLastCourseCorrection = currentTime;
                // Predicts where the ball's current straight path crosses the circle at blue's
                // radius and makes that angle blue's goal, even when the ball is heading away from
                // blue.
                double adjustmentDegree = MyUtils.findWhereBallWillHitArena((int) ball.x, (int) ball.y, MyUtils.getMidpointX(), MyUtils.getMidpointY(), ball.dx, ball.dy, paddleComputer.arenaRadius);
                // While the computer paddle is shrunk, half of these corrections add or
                // subtract up to rndInt(3) degrees, so it does not aim perfectly.
                int iAdj = (int) adjustmentDegree;
                //adjust paddle if needed
                if (paddleComputer.currentCurse == Paddle.CURSE_SHRUNK) {
                    //introduce an error in the distance calc
                    if (AppUtils.rndInt(100) < 50) {
                        if (AppUtils.rndInt(100) < 50) iAdj += AppUtils.rndInt(3);
                        else iAdj -= AppUtils.rndInt(3);
                    }

                }
                paddleComputer.setGoal(iAdj);
            }
            //---------------------------------------------------------
            // update ball paddle etc.
            //---------------------------------------------------------
            if (STATE_PLAY == AppRMS.gameState) { //playing game
                //move the ball
                if (!AppRMS.ballIsTrappedByFourDirBumper) ball.move();
            } else if (STATE_MATCH_OVER == AppRMS.gameState) {
                // Uses the wall clock rather than currentTime, matching how the deadline was set.
                // Once the deadline passes, the current level's bumpers are rebuilt and launching
                // starts.
                if (System.currentTimeMillis() > AppRMS.displayMatchOverMessageUntilThisTime) {
                    startThisLevel(AppRMS.gameLevel, null);
                }
            } else if (AppRMS.gameState == STATE_LAUNCHING_BALL) {
                //slide paddles toward their serve positions
                if (AppRMS.swapPaddlePositionsForServe) {
                    // Serve positions slide one pixel per tick for each paddle, e.g. radii 320 and
                    // 343 take 23 ticks. With turnColor 0, blue moves out and green moves in; with
                    // 1 it is the other way round.
                    if (AppRMS.turnColor == 0) {
                        if (paddleComputer.arenaRadius < radiusOuterPaddle) paddleComputer.arenaRadius++;
                        if (paddlePlayer.arenaRadius > radiusInnerPaddle) paddlePlayer.arenaRadius--;
                    } else if (1 == AppRMS.turnColor) {
                        if (paddleComputer.arenaRadius > radiusInnerPaddle) paddleComputer.arenaRadius--;
                        if (paddlePlayer.arenaRadius < radiusOuterPaddle) paddlePlayer.arenaRadius++;
                    }
                }
                // Frames go from 0 to 59, one per frame period of more than 50 ms, so the serve
                // waits at least about three seconds.
                if (launchFrame < 59) {
                    if (timeLastLaunchLaunchFrameIncr + MILLIS_LAUNCH_FRAME_ANIMATION < currentTime) {
                        launchFrame++;
                        timeLastLaunchLaunchFrameIncr = currentTime;
                    }
                } else {
                    easyLevelHintXYPoint = null;
                    // In single-player games, when blue holds the turn, its goal is set to the
                    // angle of the ball's starting direction from the center.
                    ball.prepareBallForLaunch();
                    if (AppRMS.turnColor == 0 && !AppRMS.twoPlayer) {
                        paddleComputer.setGoal(MyUtils.computeAngle((int) (MyUtils.getMidpointX() + ball.dx), (int) (MyUtils.getMidpointY() + ball.dy), MyUtils.getMidpointX(), MyUtils.getMidpointY()));
                    }
                    //move paddles back to grid if needed
                    if (AppRMS.swapPaddlePositionsForServe) {
                        // Snaps the radii to their final values in case the slide had not finished
                        // before the launch.
                        if (AppRMS.turnColor == 0) {
                            paddleComputer.arenaRadius = radiusOuterPaddle;
                            paddlePlayer.arenaRadius = radiusInnerPaddle;
                        } else if (1 == AppRMS.turnColor) {
                            paddleComputer.arenaRadius = radiusInnerPaddle;
                            paddlePlayer.arenaRadius = radiusOuterPaddle;
                        }
                    }
                    AppRMS.gameState = STATE_PLAY;
                    launchFrame = 0;
                }
            }
            //collision detection
            detectCollisions(currentTime);
            //check if ball went out of play
            if (ball.x < 0 || ball.y < 0 || ball.x > MyUtils.getScreenWidth() || ball.y > MyUtils.getScreenHeight()) {
                // The ball is re-centered first. A point is scored only during PLAY, and
                // launchANewBall then does nothing if that point ended the game or the match.
                ball.x = MyUtils.getMidpointX();
                ball.y = MyUtils.getMidpointY();
                if (AppRMS.gameState == STATE_PLAY)
                    scoreAPoint();
                launchANewBall();
            }
        } catch (Exception e) {
            System.out.println("GamePlayScreen::doHeartBeat: Exception " + e);
        }
    }//end of update()

    /**
     * A null array selects the built-in layout for the level, and a non-null one copies the
     * caller's bumpers. The ball, scores and turnColor are left unchanged.
     */
    private void startThisLevel(int level, RoundObstacle[] bumperArrayLoadFromLevelBuilder) {
        //set the level
        AppRMS.gameLevel = level;
        if (bumperArrayLoadFromLevelBuilder == null)
            addBumpersToThisLevel();
        else
            addBumpersFromBumperArray(bumperArrayLoadFromLevelBuilder);
        AppRMS.gameState = STATE_LAUNCHING_BALL;
    }//end of startThisLevel()

    /**
     * Type 0 plays to 10 points over 20 levels, type 1 to 1 point over 3 and type 2 to 10 over 3.
     * Any other type keeps the previous values.
     */
    private void setNumPointsAndLevel() {
        try {
            if (0 == AppRMS.gameType) {
                numPointsPerLevel = NUM_POINTS_PER_LEVEL_REGULAR_GAME;
                numLevelsInThisGame = MAX_LEVELS_IN_GAME_REGULAR;
            } else if (1 == AppRMS.gameType) {
                numPointsPerLevel = 1;
                numLevelsInThisGame = 3;
            } else if (2 == AppRMS.gameType) {
                numPointsPerLevel = 10;
                numLevelsInThisGame = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of setNumPointsAndLevel()

    /**
     * Order matters: AppRMS is reset first, then blue is put on the outer radius and green on the
     * inner one with weapons cleared. Difficulty and type are stored before setNumPointsAndLevel
     * and the speed lookup read them, and the level is chosen before startThisLevel builds its
     * bumpers. For type 1 a random level replaces startLevel.
     */
    public void startABrandNewGame(int gameDifficulty, int gameType, int startLevel, RoundObstacle[] bumperArrayLoadFromLevelBuilder) {
        try {
            AppRMS.initializeNewGame();
            // The first powerup is due 10 s plus rndInt(8) whole seconds after the game starts.
            timeNextPowerupSpawn = System.currentTimeMillis() + 10000L + (AppUtils.rndInt(8) * 1000);
            waitingToSpawnNewPowerup = true;
            AppRMS.gameLevel = startLevel;
            paddleComputer.arenaRadius = radiusOuterPaddle;
            paddlePlayer.arenaRadius = radiusInnerPaddle;
            paddleComputer.setWeaponBasedOnPowerup(Paddle.CURSE_NONE);
            paddlePlayer.setWeaponBasedOnPowerup(Paddle.CURSE_NONE);
            AppRMS.swapPaddlePositionsForServe = true;
            if (1 == gameType) {
                AppRMS.gameLevel = getRandomLevel();
            }
            AppRMS.gameDifficulty = gameDifficulty;
            AppRMS.gameType = gameType;
            setNumPointsAndLevel();
            paddleComputer.setSpeedIdx(determineBluePaddleSpeedCategory());
            ball.prepareBallForLaunch();
            // Clears any pause left over, e.g. from a quit dialog answered YES, before the
            // settings are saved.
            AppRMS.paused = false;
            AppRMS.saveSettings();
            startThisLevel(AppRMS.gameLevel, bumperArrayLoadFromLevelBuilder);
            AppSound.play(AppSound.sNewGame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of startABrandNewGame()

    /**
     * turnColor records which paddle touched the ball last: a green hit sets 0, which gives green,
     * at score index 1, the point, and a blue hit sets 1, which credits index 0. The end rules
     * then depend on the game type, and settings are saved after every point.
     */
    private void scoreAPoint() {
        try {
            if (AppRMS.turnColor == 0) {
                AppRMS.incrScore(1);
                effectSparkleFrameIdx = 0;
                effectSparkleX = 362;
                effectSparkleY = 25;
            } else if (AppRMS.turnColor == 1) {
                AppRMS.incrScore(0);
                effectSparkleFrameIdx = 0;
                effectSparkleX = 74;
                effectSparkleY = 25;
            }
            AppSound.play(AppSound.sPoint);
            switch (AppRMS.gameType) {
                case 0: {
                    // First to numPointsPerLevel ends the game, with winner 0 when green's index-1
                    // score got there. Only in single-player games does a green win mark this
                    // level as completed.
                    if (AppRMS.getScore(1) >= numPointsPerLevel || AppRMS.getScore(0) >= numPointsPerLevel) {
                        AppRMS.gameState = STATE_GAME_OVER;
                        AppRMS.displayMatchOverMessageUntilThisTime = System.currentTimeMillis() + MILLIS_DISPLAY_MATCH_END_MESSAGE;
                        AppSound.play(AppSound.sMatchOver);
                        if (AppRMS.getScore(1) >= numPointsPerLevel) {
                            AppRMS.winner = 0;
                        } else {
                            AppRMS.winner = 1;
                        }
                        if (!AppRMS.twoPlayer) {
                            if (AppRMS.winner == 0)
                                AppRMS.dataLevelsCompleted[AppRMS.gameLevel] = true;
                        }
                    }
                    break;
                }
                case 2: {
                    // Same threshold test as type 0, but no level is marked completed.
                    if (AppRMS.getScore(1) >= numPointsPerLevel || AppRMS.getScore(0) >= numPointsPerLevel) {
                        AppRMS.gameState = STATE_GAME_OVER;
                        AppRMS.displayMatchOverMessageUntilThisTime = System.currentTimeMillis() + MILLIS_DISPLAY_MATCH_END_MESSAGE;
                        AppSound.play(AppSound.sMatchOver);
                        if (AppRMS.getScore(1) >= numPointsPerLevel) {
                            AppRMS.winner = 0;
                        } else {
                            AppRMS.winner = 1;
                        }
                    }
                    break;
                }
                case 1: {
                    // With one point per level this test holds after every point once anyone has
                    // scored. Each point picks a new random level, and the game ends only when
                    // blue reaches 3. For example, green 5 and blue reaching 3 ends it with winner
                    // 0 and submits 5 to the leaderboard.
                    if (AppRMS.getScore(1) >= numPointsPerLevel || AppRMS.getScore(0) >= numPointsPerLevel) {
                        AppRMS.gameLevel = getRandomLevel();
                        if (AppRMS.getScore(0) >= 3) {
                            timeGameOver = System.currentTimeMillis();
                            AppRMS.gameState = STATE_GAME_OVER;
                            paddlePlayer.clearWeapon();
                            paddleComputer.clearWeapon();
                            adIsScheduledToShow = true;
                            if (AppRMS.getScore(1) > AppRMS.getScore(0)) {
                                AppRMS.winner = 0;
                            } else {
                                AppRMS.winner = 1;
                            }
                            AppSound.play(AppSound.sMatchOver);
                            //Submit-Challenge-Score-Leaderboard
                            mainGamePanel.mainActivity.submitNewLeaderboardScore(AppRMS.getScore(1));
                        } else {
                            // Below blue's limit, the match-over message plays for the display
                            // period, and update then starts the newly chosen level.
                            AppRMS.gameState = STATE_MATCH_OVER;
                            AppRMS.displayMatchOverMessageUntilThisTime = System.currentTimeMillis() + MILLIS_DISPLAY_MATCH_END_MESSAGE;
                        }
                    }
                    break;
                }
            }//end of switch()
            AppRMS.saveSettings();
        } catch (Exception e) {
            System.out.println("ScreenGame:scoreAPoint:: Exception " + e);
        }
    }//end of scoreAPoint()

    /**
     * Draws the next level index from AppUtils.rndInt(20). A level with no case in
     * addBumpersToThisLevel's switch gets no bumpers.
     */
    private int getRandomLevel() {
        return AppUtils.rndInt(20);
    }

    private void detectCollisions(long currentTime) {
        try {
            // Green is tested first, so only one paddle can register a hit per tick. In
            // single-player games a green hit re-aims blue at once.
            if (ball.checkCollisionWithPaddle(paddlePlayer)) {
                paddlePlayer.gotHit();
                AppSound.play(AppSound.sPaddle);
                AppRMS.turnColor = 0;
                if (!AppRMS.twoPlayer) {
                    double adjustmentDegree = MyUtils.findWhereBallWillHitArena((int) ball.x, (int) ball.y, MyUtils.getMidpointX(), MyUtils.getMidpointY(), ball.dx, ball.dy, paddleComputer.arenaRadius);
                    paddleComputer.setGoal((int) adjustmentDegree);
                }
            } else if (ball.checkCollisionWithPaddle(paddleComputer)) {
                AppRMS.turnColor = 1;
                paddleComputer.gotHit();
                AppSound.play(AppSound.sPaddle);
            }
            handleObstacleCollisions(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of detectCollisions()

    /**
     * Works in three exclusive modes: ball held by a spinner, ball held by a four-direction
     * bumper, or free. Each release and each free hit re-aims blue in single-player games when
     * green holds the turn.
     */
    private void handleObstacleCollisions(long currentTime) {
        try {
            //-------------------------------------------------
            // check if ball has been set free by the rotating bumper
            //-------------------------------------------------
            int sizeBumperVector = bumperVector.size();
            if (AppRMS.ballIsTrappedByRotatingBumper) {
                // Held-ball checks run at most once per detection period; obstacleRotatesBall
                // returns whether the spinner still holds the ball.
                if (timeLastObstacleDetection + MILLIS_PER_OBSTACLE_DETECTION > currentTime) return;
                timeLastObstacleDetection = currentTime;
                RoundObstacle tempRoundObstacle = (RoundObstacle) bumperVector.elementAt(AppRMS.bumperHoldingBallIdx);
                AppRMS.ballIsTrappedByRotatingBumper = tempRoundObstacle.obstacleRotatesBall(ball, 15.0, timeToReleaseBallHeldBySpinner);
                if (!AppRMS.ballIsTrappedByRotatingBumper) {
                    if (AppRMS.turnColor == 0 && !AppRMS.twoPlayer) {
                        double adjustmentDegree = MyUtils.findWhereBallWillHitArena((int) ball.x, (int) ball.y, MyUtils.getMidpointX(), MyUtils.getMidpointY(), ball.dx, ball.dy, paddleComputer.arenaRadius);
                        paddleComputer.setGoal((int) adjustmentDegree);
                    }
                }
                return;
            } else if (AppRMS.ballIsTrappedByFourDirBumper) {
                RoundObstacle tempRoundObstacle = (RoundObstacle) bumperVector.elementAt(AppRMS.bumperHoldingBallIdx);
                //check if time to release the ball
                if (timeBallEntered4WayBumper + RoundObstacle.FOUR_WAY_BUMPER_HOLD_MILLIS < currentTime) {
                    //send the ball
                    AppRMS.ballIsTrappedByFourDirBumper = false;
                    hideBall = false;
                    tempRoundObstacle.sendBallAfterFourDirRelease(ball);
                    if (AppRMS.turnColor == 0 && !AppRMS.twoPlayer) {
                        double adjustmentDegree = MyUtils.findWhereBallWillHitArena((int) ball.x, (int) ball.y, MyUtils.getMidpointX(), MyUtils.getMidpointY(), ball.dx, ball.dy, paddleComputer.arenaRadius);
                        paddleComputer.setGoal((int) adjustmentDegree);
                    }
                }
                return;
            } else {
                // Every bumper is tested in one pass, so several can register on the same tick;
                // the last capturing bumper's index is the one stored.
                for (int i = 0; i < sizeBumperVector; i++) {
                    RoundObstacle tempRoundObstacle = (RoundObstacle) bumperVector.elementAt(i);
                    if (ball.checkCollisionWithObstacle(tempRoundObstacle)) {
                        tempRoundObstacle.gotHit();
                        if (tempRoundObstacle.bumperType == RoundObstacle.BUMPER_TYPE_SPINNER) {
                            AppSound.play(AppSound.sBumperSpinner);
                            //hold the ball
                            AppRMS.ballIsTrappedByRotatingBumper = true;
                            AppRMS.bumperHoldingBallIdx = i;
                            // A spinner holds the ball for 1000 ms after capture; the release
                            // itself is decided by obstacleRotatesBall.
                            timeToReleaseBallHeldBySpinner = currentTime + 1000L;
                        } else if (tempRoundObstacle.bumperType == RoundObstacle.BUMPER_TYPE_FOUR_DIR) {
                            AppSound.play(AppSound.sBumperFourWay);
                            AppRMS.ballIsTrappedByFourDirBumper = true;
                            AppRMS.bumperHoldingBallIdx = i;
                            hideBall = true;
                            timeBallEntered4WayBumper = currentTime;
                        } else if (tempRoundObstacle.bumperType == RoundObstacle.BUMPER_TYPE_SPEED) {
                            AppSound.play(AppSound.sBumperSpeed);
                            ball.adjustBallSpeed(200);
                        } else if (tempRoundObstacle.bumperType == RoundObstacle.BUMPER_TYPE_BIG_BOUNCE) {
                            AppSound.play(AppSound.sBumperBig);
                        }
                        // Re-aims blue after any bumper hit while green holds the turn, since the
                        // ball's path has changed.
                        if (AppRMS.turnColor == 0 && !AppRMS.twoPlayer) {
                            double adjustmentDegree = MyUtils.findWhereBallWillHitArena((int) ball.x, (int) ball.y, MyUtils.getMidpointX(), MyUtils.getMidpointY(), ball.dx, ball.dy, paddleComputer.arenaRadius);
                            paddleComputer.setGoal((int) adjustmentDegree);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("ScreenGame::handleObstacleCollisions: Exception " + e);
        }

    }//end of handleObstacleCollisions()


    /**
     * Does nothing once the game or match has ended. Otherwise it readies the ball, starts
     * launching and flips turnColor; when the turn passes to 0 in single-player games, blue is
     * aimed at the new ball's predicted crossing.
     */
    public void launchANewBall() {
        if (STATE_GAME_OVER == AppRMS.gameState || STATE_MATCH_OVER == AppRMS.gameState) {
            return;
        }
        ball.prepareBallForLaunch();
        AppRMS.gameState = STATE_LAUNCHING_BALL;
        launchFrame = 0;
        if (AppRMS.turnColor == 0)
            AppRMS.turnColor = 1;
        else if (1 == AppRMS.turnColor) {
            AppRMS.turnColor = 0;
            if (!AppRMS.twoPlayer) {
                double adjustmentDegree = MyUtils.findWhereBallWillHitArena((int) ball.x, (int) ball.y, MyUtils.getMidpointX(), MyUtils.getMidpointY(), ball.dx, ball.dy, paddleComputer.arenaRadius);
                paddleComputer.setGoal((int) adjustmentDegree);
            }
        }
    }//end of launchANewBall()


    /**
     * Clears the vector first, so a null array or a null element throws into the catch and leaves
     * the vector empty or partly filled.
     */
    private void addBumpersFromBumperArray(RoundObstacle[] bumperArray) {
        try {
            bumperVector.removeAllElements();
            // Each kept bumper is rebuilt as a new RoundObstacle from its x, y and type.
            for (int i = 0; i < bumperArray.length; i++) {
                //bumpers of type none are skipped
                if (bumperArray[i].bumperType != RoundObstacle.BUMPER_TYPE_NONE)
                    bumperVector.addElement(new RoundObstacle(bumperArray[i].x, bumperArray[i].y, bumperArray[i].bumperType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of addBumpersFromBumperArray()


    /**
     * Positions come from offsets around the screen midpoint: a base offset of 220 scaled pixels,
     * a near one at 0.68 times it, a far one at 1.5 times and a double one. At scale 1.0 these are
     * 220, 149, 330 and 440.
     */
    private void addBumpersToThisLevel() {
        try {
            int centerObstacleX = AppG.screenMidpointX;
            int centerObstacleY = AppG.screenMidpointY;
            int extraIni = (int) (AppG.scaleFactor * 220.0f);
            int leftObstacleX = centerObstacleX - extraIni;
            int rightObstacleX = centerObstacleX + extraIni;
            int topObstacleY = centerObstacleY - extraIni;
            int bottomObstacleY = centerObstacleY + extraIni;
            //offsets closer to the center
            int extraNear = (int) (extraIni * 0.68);
            int leftObstacleXn = centerObstacleX - extraNear;
            int rightObstacleXn = centerObstacleX + extraNear;
            int topObstacleYn = centerObstacleY - extraNear;
            int bottomObstacleYn = centerObstacleY + extraNear;
            //offsets farther from the center
            int extraFar = (int) (extraIni * 1.5);
            int leftObstacleXm = centerObstacleX - extraFar;
            int rightObstacleXm = centerObstacleX + extraFar;
            int topObstacleYm = centerObstacleY - extraFar;
            int bottomObstacleYm = centerObstacleY + extraFar;
            int extraIni2 = extraIni * 2;
            int topObstacleY2 = centerObstacleY - extraIni2;
            int bottomObstacleY2 = centerObstacleY + extraIni2;
            // Clears the old layout before the switch, so a level with no case here, any value
            // outside 0 to 18, leaves the arena with no bumpers.
            bumperVector.removeAllElements();
            // Bumper types follow handleObstacleCollisions: the big bumper only bounces, the spinner
            // holds the ball, the four-way bumper holds and sends it, and the speed bumper changes
            // its speed.
            switch (AppRMS.gameLevel) {
                // Two bouncing bumpers on opposite diagonal corners of the base offset.
                case 0:
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    break;
                case 1:
                    // A single spinner at the near offset, closer to the center than the
                    // base-offset spinners of later levels.
                    bumperVector.addElement(new RoundObstacle(rightObstacleXn, bottomObstacleYn, RoundObstacle.BUMPER_TYPE_SPINNER));
                    break;
                case 2:
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    break;
                case 3:
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_FOUR_DIR));
                    break;
                case 4:
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    break;
                case 5:
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    break;
                case 6:
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_FOUR_DIR));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    break;
                case 7:
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    break;
                case 8:
                    // Two four-direction bumpers at the near offset on the left side, one above
                    // and one below center.
                    bumperVector.addElement(new RoundObstacle(leftObstacleXn, topObstacleYn, RoundObstacle.BUMPER_TYPE_FOUR_DIR));
                    bumperVector.addElement(new RoundObstacle(leftObstacleXn, bottomObstacleYn, RoundObstacle.BUMPER_TYPE_FOUR_DIR));
                    break;
                case 9:
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    break;
                case 10:
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    break;
                case 11:
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_FOUR_DIR));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    break;
                case 12:
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    break;
                case 13:
                    bumperVector.addElement(new RoundObstacle(leftObstacleXn, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(rightObstacleXn, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    break;
                case 14:
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    break;
                case 15:
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_FOUR_DIR));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    break;
                case 16:
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(rightObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    bumperVector.addElement(new RoundObstacle(leftObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPINNER));
                    break;
                case 17:
                    // Four speed bumpers at the far diagonal corners plus two on the vertical axis
                    // at the base offset.
                    bumperVector.addElement(new RoundObstacle(leftObstacleXm, topObstacleYm, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(rightObstacleXm, topObstacleYm, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(rightObstacleXm, bottomObstacleYm, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(leftObstacleXm, bottomObstacleYm, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_SPEED));
                    break;
                case 18:
                    // Four bouncing bumpers in a vertical column on the center line, at the base
                    // and double offsets above and below.
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, topObstacleY2, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, topObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, bottomObstacleY, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    bumperVector.addElement(new RoundObstacle(centerObstacleX, bottomObstacleY2, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE));
                    break;
            }//end switch
        } catch (Exception e) {
            System.out.println("ScreenGame::addBumpersToThisLevel: Exception " + e);
        }

    }

    /**
     * update returns at once and goLeft and goRight ignore input while the flag is set; draw shows
     * PAUSED and freezes the match countdown at 1.
     */
    public void pauseGame() {
        try {
            AppRMS.paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }//end of pauseGame()

    /**
     * Only clears the flag; timers that compare against currentTime, such as the powerup spawn
     * time, are not shifted to make up for the pause.
     */
    public void resumeGame() {
        try {
            AppRMS.paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of resumeGame()

    public void askConfirmQuitGame() {
        try {
            // The game stays paused while this dialog is open. YES goes to the main menu, the same
            // as the MAIN_MENU choice.
            AlertDialog.Builder builder = new AlertDialog.Builder(mainGamePanel.getContext());
            builder.setTitle("Confirmation");
            builder.setMessage("Quit game and return to main menu?");
            // YES changes the app state without resuming, so AppRMS.paused stays set until
            // startABrandNewGame clears it.
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    resumeGame();
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of askConfirmQuitGame()


    /**
     * Two-player games show GAME OVER and the winner in a three-line block, with winner 0 as
     * green. Single-player games show the best score, the current score and two menu lines in a
     * block sized for eight lines. The leaderboard icon follows the sign-in state.
     */
    public void drawGameOver(Canvas c) {
        try {
            int deltaYLinePadding = AppG.fontMenuH;
            int maxMenuWidth = (int) (AppG.scaleFactor * RADIUS_OUTER_PADDLE_FULL);
            int drawX = AppG.screenMidpointX - (maxMenuWidth >> 1);
            int drawY;
            String msg1, msg2;
            if (AppRMS.twoPlayer) {
                drawY = AppG.screenMidpointY - ((deltaYLinePadding * 3) >> 1);
                AppUtils.drawCenteredText(c, "GAME OVER", new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
                drawY += deltaYLinePadding; //position for drawing next line
                if (AppRMS.winner == 0)
                    msg1 = "GREEN WINS!";
                else
                    msg1 = "BLUE WINS!";
                AppUtils.drawCenteredText(c, msg1, new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
            } else {
                drawY = AppG.screenMidpointY - ((deltaYLinePadding * 8) >> 1);
                AppUtils.drawCenteredText(c, AppUtils.getString(R.string.BEST), new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
                drawY += deltaYLinePadding; //position for drawing next line
                msg2 = "" + AppRMS.getHighScore();
                AppUtils.drawCenteredText(c, msg2, new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
                drawY += deltaYLinePadding; //position for drawing next line
                AppUtils.drawCenteredText(c, AppUtils.getString(R.string.SCORE), new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
                drawY += deltaYLinePadding; //position for drawing next line
                msg2 = "" + AppRMS.getScore(1);
                AppUtils.drawCenteredText(c, msg2, new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
                //draw option to play again
                drawY += deltaYLinePadding; //position for drawing next line
                if (GAME_OVER_MENU_CHOICE.PLAY_AGAIN == gameOverMenuChoice) {
                    msg1 = "> " + AppUtils.getString(R.string.PLAY_AGAIN) + " <";
                } else {
                    msg1 = AppUtils.getString(R.string.PLAY_AGAIN);
                }
                AppUtils.drawCenteredText(c, msg1, new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
                //draw option to go to main menu
                drawY += deltaYLinePadding; //position for drawing next line
                if (GAME_OVER_MENU_CHOICE.MAIN_MENU == gameOverMenuChoice) {
                    msg1 = "> " + AppUtils.getString(R.string.MAIN_MENU) + " <";
                } else {
                    msg1 = AppUtils.getString(R.string.MAIN_MENU);
                }
                AppUtils.drawCenteredText(c, msg1, new Rect(drawX, drawY, drawX + maxMenuWidth, drawY + deltaYLinePadding), Color.WHITE, AppG.tfMenuTypeface);
            }
            //gplay leaderboard icon
            if (mainGamePanel.mainActivity.signedInToGoogleServices) {
                AppG.drawBitmap(c, AppG.BM.GP_LEADERBOARD, areaGPLeaderboard.left, areaGPLeaderboard.top);
            } else {
                AppG.drawBitmap(c, AppG.BM.GP_CONTROLLER, areaGPLeaderboard.left, areaGPLeaderboard.top);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of drawGameOver()


    /**
     * A pending interstitial is shown with MAIN_MENU as its follow-up instead of going straight to
     * the menu. The flag is cleared either way, so only one ad is offered per game.
     */
    private void returnToMenuAfterGameOver() {
        try {
            if (adIsScheduledToShow) {
                mainGamePanel.mainActivity.adManager.displayInterstitialMain(AdManager.ACTION_AFTER_INTERSTITIAL.MAIN_MENU);
            } else {
                mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
            }
            adIsScheduledToShow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of returnToMenuAfterGameOver()

    /**
     * With an ad pending, PLAY_AGAIN and MAIN_MENU are handed to the interstitial as its follow-up
     * action; without one they act directly. Submitting a score shows a confirmation either way,
     * and the ad flag is cleared after any press.
     */
    private void handleGameOverMenuButtonPress() {
        if (adIsScheduledToShow) {
            if (GAME_OVER_MENU_CHOICE.SUBMIT_SCORE == gameOverMenuChoice) {
                mainGamePanel.mainActivity.submitNewLeaderboardScore(AppRMS.getScore(1));
                AppUtils.showOKDialog(AppUtils.getString(R.string.SCORE_SUBMITTED), AppUtils.getString(R.string.SCORE_SUBMITTED_MSG));
            } else if (GAME_OVER_MENU_CHOICE.PLAY_AGAIN == gameOverMenuChoice) {
                mainGamePanel.mainActivity.adManager.displayInterstitialMain(AdManager.ACTION_AFTER_INTERSTITIAL.PLAY_AGAIN);
            } else if (GAME_OVER_MENU_CHOICE.MAIN_MENU == gameOverMenuChoice) {
                mainGamePanel.mainActivity.adManager.displayInterstitialMain(AdManager.ACTION_AFTER_INTERSTITIAL.MAIN_MENU);
            }
        } else {
            if (GAME_OVER_MENU_CHOICE.SUBMIT_SCORE == gameOverMenuChoice) {
                mainGamePanel.mainActivity.submitNewLeaderboardScore(AppRMS.getScore(1));
                AppUtils.showOKDialog(AppUtils.getString(R.string.SCORE_SUBMITTED), AppUtils.getString(R.string.SCORE_SUBMITTED_MSG));
            } else if (GAME_OVER_MENU_CHOICE.PLAY_AGAIN == gameOverMenuChoice) {
                mainGamePanel.screenMenu1Player.startGame(1);
            } else if (GAME_OVER_MENU_CHOICE.MAIN_MENU == gameOverMenuChoice) {
                mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
            }
        }
        adIsScheduledToShow = false;
    }//end of handleGameOverMenuButtonPress()

    /**
     * YES opens the leaderboard; NO only closes the dialog.
     */
    private void askIfTheyWantToSeeLeaderboard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainGamePanel.getContext());
        builder.setTitle("Score Submitted");
        builder.setMessage("Your score was submitted to the Google Play Leaderboard. Would you like to show the Leaderboard?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mainGamePanel.mainActivity.showLeaderboard();
            }//end onClick()
        });//end setPositiveButton()
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });//end of NegativeButton
        AlertDialog alert = builder.create();
        alert.show();
    }//end of askIfTheyWantToSeeLeaderboard()

    /**
     * Pauses the game and stores FIRST_TIME_PLAYING as false before showing help. Only OK calls
     * resumeGame, so if the dialog is closed any other way the game stays paused.
     */
    public void showHelpFirstTimePlaying() {
        pauseGame();
        mainGamePanel.mainActivity.appRMSPref.setPref("FIRST_TIME_PLAYING", false);
        //show the message
        AlertDialog.Builder builder = new AlertDialog.Builder(mainGamePanel.getContext());
        builder.setTitle(AppUtils.getString(R.string.HOW_TO_PLAY));
        builder.setMessage(AppUtils.getString(R.string.ARENA_HELP));
        builder.setPositiveButton(AppUtils.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resumeGame();
            }//end onClick()
        });//end setPositiveButton()
        AlertDialog alert = builder.create();
        alert.show();
    }//end of showHelpFirstTimePlaying()


}//end of class ScreenGame
