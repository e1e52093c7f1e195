/*
 * Shows the two-player menu, with four rows stacked in the middle of the screen over a background
 * and a title overlay, and turns joystick or touch input into a selected row and then an app state
 * change. The constructor sets up the paint and then calls computeDimensions, which builds the
 * rectangles that draw and handleTouch both read, so they exist before either runs. currentMenuIdx
 * is the shared selection: goUp, goDown and touches move it, and goFire reads it to set
 * AppRMS.gameType and pick the next state.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ScreenMenu2Player {
    private static final int MENU_FIRST_IDX = 0;
    /**
     * Each index equals its row's position in menuItemsStrs (0 to 3), so the switch in goFire and
     * the rectangle indices used by touch refer to the same rows.
     */
    private static final int MENU_CHOOSE_IDX = MENU_FIRST_IDX;
    private static final int MENU_RANDOM_IDX = MENU_CHOOSE_IDX + 1;
    private static final int MENU_CUSTOM_IDX = MENU_RANDOM_IDX + 1;
    private static final int MENU_BACK_IDX = MENU_CUSTOM_IDX + 1;
    private static final int MENU_LAST_IDX = MENU_BACK_IDX;

    private int currentMenuIdx = 0;
    private String menuItemsStrs[] = { "CHOOSE", "RANDOM", "CUSTOM", "BACK" };
    private int numMenuItems = menuItemsStrs.length;
    private String titleStr = "2 PLAYER";

    private MainGamePanel mainGamePanel;
    private Paint mPaint;

    private int menuW, menuLeftX, menuTopY, menuItemH;

    private int titleTopY, titleH;

    private Rect areaOverlay, areaTitle;
    private Rect areaMenuItems[];

    public ScreenMenu2Player(MainGamePanel mainGamePanel) {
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
            // The menu width is twice a 686-unit base scaled to the screen; with scaleFactor 0.5
            // it comes to 686 pixels.
            menuW = (int) (AppG.scaleFactor * 686.0F * 2);
            menuLeftX = AppG.screenMidpointX - (menuW >> 1);
            menuItemH = AppG.fontMenuH;
            // Centers the block of rows vertically; with screenMidpointY 540, four rows and a row
            // height of 60, the top is 540 - 120 = 420, so the rows span 420 to 660.
            menuTopY = AppG.screenMidpointY - ((numMenuItems * menuItemH) >> 1);

            // The title sits two row heights above the first row, so 300 in the example above.
            titleTopY = menuTopY - (menuItemH * 2);
            titleH = AppG.fontTitleH;

            int w = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
            int h = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
            // The overlay bitmap is centered on the screen midpoint, and draw uses only the
            // top-left corner of this rectangle.
            int left = AppG.screenMidpointX - (w >> 1);
            int top = AppG.screenMidpointY - (h >> 1);
            areaOverlay = new Rect(left, top, left + w, top + h);

            areaTitle = new Rect(menuLeftX, titleTopY, menuLeftX + menuW, titleTopY + titleH);

            areaMenuItems = new Rect[numMenuItems];
            // Rows are stacked with no gap, so row i starts at menuTopY + i * menuItemH.
            int runningTopY = menuTopY;
            for (int i = 0; i < numMenuItems; i++) {
                areaMenuItems[i] = new Rect(menuLeftX, runningTopY, menuLeftX + menuW, runningTopY + menuItemH);
                runningTopY += menuItemH;
            }
        } catch (Exception e) {
        }
    }

    public void draw(Canvas canvas) {
        try {
            AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);
            AppG.drawBitmap(canvas, AppG.BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);

            AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);

            for (int i = 0; i < numMenuItems; i++) {
                // The selected row is drawn wrapped in arrow marks, and the other rows are drawn
                // as plain text.
                AppUtils.drawCenteredText(canvas,
                        currentMenuIdx == i ? "> " + menuItemsStrs[i] + " <" : menuItemsStrs[i],
                        areaMenuItems[i], Color.WHITE, AppG.tfMenuTypeface);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any direction other than the five DIR_ values is ignored.
     */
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
            mainGamePanel.setAppState(MainGamePanel.STATE_MENU_PLAY);
        } catch (Exception e) {
        }
    }

    public void handleTouch(MotionEvent event) {
        try {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Down and move events only highlight the row under the finger, while lifting the
            // finger activates the row it is over at release; a release outside every row changes
            // nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < areaMenuItems.length; i++) {
                    if (areaMenuItems[i].contains(x, y)) {
                        currentMenuIdx = i;
                        break;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < areaMenuItems.length; i++) {
                    if (areaMenuItems[i].contains(x, y)) {
                        currentMenuIdx = i;
                        // A touch always acts as player 1's controller.
                        goFire(mainGamePanel.player1Idx);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void goUp() {
        try {
            // The click plays even when the selection is already at the top and does not move.
            AppSound.play(AppSound.sUIClick);
            if (currentMenuIdx > MENU_FIRST_IDX) {
                currentMenuIdx--;
            }
        } catch (Exception e) {
        }
    }

    public void goDown() {
        try {
            AppSound.play(AppSound.sUIClick);
            // The selection stops at the last row rather than wrapping around.
            if (currentMenuIdx < MENU_LAST_IDX) {
                currentMenuIdx++;
            }
        } catch (Exception e) {
        }
    }

    public void goFire(int player) {
        try {
            // The three game rows store gameType 0, 1 or 2 before switching screens; the
            // pick-color screen later checks for 2 to pass in the custom screen's bumpers.
            switch (currentMenuIdx) {
                case MENU_CHOOSE_IDX:
                    AppRMS.gameType = 0;
                    mainGamePanel.setAppState(MainGamePanel.STATE_MENU_CAMPAIGN);
                    break;
                case MENU_RANDOM_IDX:
                    AppRMS.gameType = 1;
                    mainGamePanel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER_PICK_COLOR);
                    break;
                case MENU_CUSTOM_IDX:
                    AppRMS.gameType = 2;
                    mainGamePanel.setAppState(MainGamePanel.STATE_MENU_CUSTOM);
                    break;
                case MENU_BACK_IDX:
                    // BACK behaves like the back key and returns to the play menu.
                    this.handleBackPress();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The menu is a vertical list, so left and right do nothing.
     */
    public void goLeft() {
    }

    public void goRight() {
    }
};
