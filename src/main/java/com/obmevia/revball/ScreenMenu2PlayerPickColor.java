/*
 * Runs the two-step controller assignment that comes before a two-player game: the first fire
 * press records player 1's controller, and the second records player 2's and starts the game. mode
 * holds the current step, and draw uses it to show either the player 1 label between green LED
 * icons or the player 2 label between blue ones. When the same controller is pressed again in the
 * second step, a warning is shown, and update clears it once 2000 ms have passed, so update must
 * run every frame for the warning to go away. After a successful start, or when the player leaves
 * with the back key, mode goes back to the player 1 step.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ScreenMenu2PlayerPickColor {
    private static final int MODE_PICK_CONTROLLER_1 = 0;
    /**
     * The two steps are 0 (waiting for player 1) and 1 (waiting for player 2).
     */
    private static final int MODE_PICK_CONTROLLER_2 = MODE_PICK_CONTROLLER_1 + 1;

    private static final long MILLIS_SHOW_DUPLICATE_CONTROLLER_WARNING = 2000;

    private int mode = MODE_PICK_CONTROLLER_1;
    private String titleStr = "2 Player";
    private String line1Player1 = "PLAYER 1";
    private String line1Player2 = "PLAYER 2";
    private String line2Str = "Push a button...";

    /**
     * goFire sets the warning, draw reads it, and update clears it once its time has run out.
     */
    private boolean showingDuplicateControllerWarning = false;
    private long timeStartShowDuplicateWarning = 0;

    private MainGamePanel mainGamePanel;
    private Paint mPaint;

    private int menuW, menuLeftX, menuTopY, lineH;
    private int titleTopY, titleH, textTopY;

    private Rect areaOverlay, areaTitle;
    private Rect areaLine1, areaLine2, areaLine3;

    public ScreenMenu2PlayerPickColor(MainGamePanel mainGamePanel) {
        this.mainGamePanel = mainGamePanel;

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(AppG.fontMenuH);
        mPaint.setTypeface(AppG.tfMenuTypeface);
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(true);
        computeDimensions();
    }

    private void computeDimensions() {
        try {
            menuW = (int) (AppG.scaleFactor * 686.0F * 2);
            menuLeftX = AppG.screenMidpointX - (menuW >> 1);
            lineH = AppG.fontMenuH;
            titleTopY = AppG.screenMidpointY - (menuW >> 1) + lineH + lineH;
            titleH = AppG.fontTitleH;

            int w = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
            int h = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
            int left = AppG.screenMidpointX - (w >> 1);
            int top = AppG.screenMidpointY - (h >> 1);
            areaOverlay = new Rect(left, top, left + w, top + h);

            areaTitle = new Rect(menuLeftX, titleTopY, menuLeftX + menuW, titleTopY + titleH);

            // Center the two areas for the joystick LEDs around the
            // 1 player name.
            textTopY = AppG.screenMidpointY - ((lineH + lineH) >> 1);
            int runningTopY = textTopY;
            Rect b = new Rect();
            mPaint.getTextBounds(line1Player1, 0, line1Player1.length(), b);
            int innerButtonLeftX = AppG.screenMidpointX - (b.width() >> 1);
            areaLine1 = new Rect(innerButtonLeftX, runningTopY, innerButtonLeftX + b.width(), runningTopY + lineH);
            runningTopY += lineH;
            areaLine2 = new Rect(menuLeftX, runningTopY, menuLeftX + menuW, runningTopY + lineH);
            runningTopY += lineH;
            areaLine3 = new Rect(menuLeftX, runningTopY, menuLeftX + menuW, runningTopY + lineH);
        } catch (Exception e) {
        }
    }

    public void draw(Canvas canvas) {
        try {
            AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

            AppG.drawBitmap(canvas, AppG.BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);

            AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);

            int y = AppG.screenMidpointY;
            if (MODE_PICK_CONTROLLER_1 == mode) {
                AppUtils.drawCenteredText(canvas, line1Player1, areaLine1, Color.WHITE, AppG.tfMenuTypeface);
                // The left LED's right edge touches the text's left edge, and each LED is centered
                // vertically by taking half its height from the line's center.
                AppG.drawBitmap(canvas, AppG.BM.LED_GREEN, areaLine1.left - AppG.getBitmapW(AppG.BM.LED_GREEN),
                        areaLine1.centerY() - (AppG.getBitmapH(AppG.BM.LED_GREEN) >> 1));
                AppG.drawBitmap(canvas, AppG.BM.LED_GREEN, areaLine1.right,
                        areaLine1.centerY() - (AppG.getBitmapH(AppG.BM.LED_GREEN) >> 1));
                AppUtils.drawCenteredText(canvas, line2Str, areaLine2, Color.WHITE, AppG.tfMenuTypeface);
            } else if (MODE_PICK_CONTROLLER_2 == mode) {
                AppUtils.drawCenteredText(canvas, line1Player2, areaLine1, Color.WHITE, AppG.tfMenuTypeface);
                AppG.drawBitmap(canvas, AppG.BM.LED_BLUE, areaLine1.left - AppG.getBitmapW(AppG.BM.LED_BLUE),
                        areaLine1.centerY() - (AppG.getBitmapH(AppG.BM.LED_BLUE) >> 1));
                AppG.drawBitmap(canvas, AppG.BM.LED_BLUE, areaLine1.right,
                        areaLine1.centerY() - (AppG.getBitmapH(AppG.BM.LED_BLUE) >> 1));
                AppUtils.drawCenteredText(canvas, line2Str, areaLine2, Color.WHITE, AppG.tfMenuTypeface);

                // The warning can only appear in the second step, because that is the only step
                // where a duplicate controller is detected.
                if (showingDuplicateControllerWarning) {
                    AppUtils.drawCenteredText(canvas, "Already Chosen", areaLine3, Color.WHITE, AppG.tfMenuTypeface);
                }
            }
        } catch (Exception e) {
        }
    }

    public void handleJoystick(int direction, int player) {
        try {
            if (MainGamePanel.DIR_LEFT == direction) {
                goLeft();
            } else if (MainGamePanel.DIR_UP == direction) {
                goUp();
            } else if (MainGamePanel.DIR_RIGHT == direction) {
                goRight();
            } else if (MainGamePanel.DIR_DOWN == direction) {
                goDown();
            } else if (MainGamePanel.DIR_FIRE == direction) {
                goFire(player);
            }
        } catch (Exception e) {
        }
    }

    public void handleBackPress() {
        try {
            // Leaving between the two picks also starts the next visit again with player 1.
            mode = MODE_PICK_CONTROLLER_1;
            mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
        } catch (Exception e) {
        }
    }

    public void handleTouch(MotionEvent event) {
        try {
            // Every branch is empty, so touches have no effect and controllers are assigned only
            // through joystick fire presses.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

            }
        } catch (Exception e) {
        }
    }

    public void goUp() {
    }

    public void goDown() {
    }

    public void goFire(int player) {
        try {
            if (MODE_PICK_CONTROLLER_1 == mode) {
                // The first step accepts any controller and stores it as player 1.
                mainGamePanel.player1Idx = player;
                mode = MODE_PICK_CONTROLLER_2;
            } else if (MODE_PICK_CONTROLLER_2 == mode) {
                // Returning here keeps the second step active, so the next press from a different
                // controller is still accepted.
                if (player == mainGamePanel.player1Idx) {
                    showDuplicateControllerWarning();
                    return;
                }

                mainGamePanel.player2Idx = player;
                mainGamePanel.setAppState(MainGamePanel.STATE_GAME);
                // The second paddle is switched to user control before the new game starts.
                mainGamePanel.screenGame.paddleComputer.userControlled = true;
                // A custom game is played with the bumpers built on the custom screen.
                mainGamePanel.screenGame.startABrandNewGame(0, AppRMS.gameType,
                        AppRMS.gameLevel, 2 == AppRMS.gameType ? mainGamePanel.screenMenuCustom.bumpers : null);
                AppRMS.paused = false;
                // Resetting the step means the next visit starts by asking for player 1 again.
                mode = MODE_PICK_CONTROLLER_1;
            }
        } catch (Exception e) {
        }
    }

    public void goLeft() {
    }

    public void goRight() {
    }

    private void showDuplicateControllerWarning() {
        try {
            // Show user message on canvas.
            // Set a flag.
            timeStartShowDuplicateWarning = System.currentTimeMillis();
            showingDuplicateControllerWarning = true;
        } catch (Exception e) {
        }
    }

    public void update() {
        try {
            if (showingDuplicateControllerWarning) {
                // The comparison is strict: a warning started at time 10000 stays on through 12000
                // and is cleared at the first update after that.
                if (timeStartShowDuplicateWarning + MILLIS_SHOW_DUPLICATE_CONTROLLER_WARNING < System.currentTimeMillis()) {
                    // We're no longer showing it.
                    showingDuplicateControllerWarning = false;
                }
            }
        } catch (Exception e) {

        }
    }
};
