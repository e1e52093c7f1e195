/*
 * Runs the one-player menu: a title over four rows shown as CHOOSE, RANDOM, CUSTOM and BACK, with
 * the highlighted row kept in currentMenuIdx. Three input paths share that index. handleJoystick
 * maps directions to goUp, goDown and goFire. handleTouch highlights the row under a finger and
 * confirms it on release. handleTouchMulti turns drags around the right control into row steps and
 * confirms on a release over the fire control. goFire maps the row to startGame or to a return to
 * the main menu, and startGame records AppRMS.gameType before changing MainGamePanel's state.
 * Layout is computed once in the constructor from AppG metrics, and draw only reads it.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obmevia.revball.AppG.BM;

public class ScreenMenu1Player
{
    /**
     * Row indexes, from top to bottom. MENU_FIRST_IDX and MENU_LAST_IDX bound currentMenuIdx in
     * goUp and goDown, so a new row needs a new last index and a larger menuItemsStrs.
     */
    private final static int MENU_CAMPAIGN_IDX = 0;
    private final static int MENU_RANDOM_IDX = 1;
    private final static int MENU_CUSTOM_IDX = 2;
    private final static int MENU_BACK_IDX = 3;
    private final static int MENU_FIRST_IDX = MENU_CAMPAIGN_IDX;
    private final static int MENU_LAST_IDX = MENU_BACK_IDX;

    private String titleStr;
    private String [] menuItemsStrs;
    /**
     * The highlighted row, always between MENU_FIRST_IDX and MENU_LAST_IDX; a new instance starts
     * on the top row.
     */
    private int currentMenuIdx = MENU_CAMPAIGN_IDX;
    private int numMenuItems;
    private MainGamePanel mainGamePanel;
    private Rect areaOverlay;
    private Rect areaTitle;
    private Rect [] areaMenuItems;
    private Paint mPaint;

    private int menuW;
    private int menuLeftX;
    private int menuTopY;
    private int menuItemH;
    private int titleTopY;
    private int titleH;

    /**
     * The row strings are set before computeDimensions, which sizes the row rectangles from
     * numMenuItems. AppG metrics must be ready by now, since the layout is never redone.
     */
    public ScreenMenu1Player(MainGamePanel mainGamePanel)
    {
        titleStr = "1 PLAYER";
        menuItemsStrs = new String[4];

        menuItemsStrs[MENU_CAMPAIGN_IDX] = "CHOOSE";
        menuItemsStrs[MENU_RANDOM_IDX] = "RANDOM";
        menuItemsStrs[MENU_CUSTOM_IDX] = "CUSTOM";
        menuItemsStrs[MENU_BACK_IDX] = "BACK";

        numMenuItems = menuItemsStrs.length;

        this.mainGamePanel = mainGamePanel;

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(AppG.fontMenuH);
        mPaint.setTypeface(AppG.tfMenuTypeface);
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(true);

        computeDimensions();
    }

    private void computeDimensions()
    {
        try
        {
            // Example: scaleFactor 0.5 gives menuW 686, and with screenMidpointX 960 the rows run
            // from 617 to 1303.
            menuW = (int) (AppG.scaleFactor * 686.0f * 2.0f); //:TODO: calc these textheights and menu/item w cleaner
            menuLeftX = AppG.screenMidpointX - (menuW >> 1);
            // Rows here are fontMenuH tall. With fontMenuH 60 and screenMidpointY 540, four rows
            // give menuH 240, menuTopY 420 and titleTopY 300, so the block is centred and the
            // title sits two rows above it.
            menuItemH = AppG.fontMenuH;
            int menuH = numMenuItems * menuItemH;
            int halfMenuH = menuH >> 1; // divide by 2
            menuTopY = AppG.screenMidpointY - halfMenuH;
            titleTopY = menuTopY - menuItemH * 2; // menus start with space for menu title e.g. CHOOSE, ABOUT, etc.
            titleH = AppG.fontTitleH;

            // The overlay is centred on the screen midpoint on its own terms, so its size does not
            // shift the rows.
            int overlayW = AppG.getBitmapW(BM.TITLE_OVERLAY);
            int overlayH = AppG.getBitmapH(BM.TITLE_OVERLAY);
            int halfW = overlayW >> 1;
            int halfH = overlayH >> 1;
            int ovLeft = AppG.screenMidpointX - halfW;
            int ovTop = AppG.screenMidpointY - halfH;
            areaOverlay = new Rect(ovLeft, ovTop, ovLeft + overlayW, ovTop + overlayH);

            areaTitle = new Rect(menuLeftX, titleTopY, menuLeftX + menuW, titleTopY + titleH);

            areaMenuItems = new Rect[numMenuItems];
            int top = menuTopY;

            // Rows stack with no gap, starting at 420, 480, 540 and 600 in the example above.
            // Rect.contains includes the top edge but not the bottom, so in handleTouch a point on
            // a shared edge selects only the lower row.
            for (int i = 0; i < numMenuItems; i++)
            {
                areaMenuItems[i] = new Rect(menuLeftX, top, menuLeftX + menuW, top + menuItemH);
                top += menuItemH;
            }
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Paints back to front: background, overlay, title, rows, then controls. Each bitmap is
     * centred on its anchor by subtracting half its size.
     */
    public void draw(Canvas canvas)
    {
        try
        {
            AppG.drawBitmap(canvas, BM.BACKGROUND_GAME, AppG.originX, AppG.originY);
            AppG.drawBitmap(canvas, BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);
            AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);

            for (int i = 0; i < numMenuItems; i++)
            {
                // Only the highlighted row gets the markers, for example > RANDOM <; its colour
                // and typeface match the other rows.
                if (currentMenuIdx == i)
                {
                    AppUtils.drawCenteredText(canvas, "> " + menuItemsStrs[i] + " <", areaMenuItems[i],
                            Color.WHITE, AppG.tfMenuTypeface);
                }
                else
                {
                    AppUtils.drawCenteredText(canvas, menuItemsStrs[i], areaMenuItems[i],
                            Color.WHITE, AppG.tfMenuTypeface);
                }
            }

            // Draw controls

            AppG.drawBitmap(canvas, BM.CONTROL_EMPTY,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(BM.CONTROL_EMPTY) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(BM.CONTROL_EMPTY) >> 1));

            AppG.drawBitmap(canvas, BM.CONTROL_EMPTY,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(BM.CONTROL_EMPTY) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(BM.CONTROL_EMPTY) >> 1));

            // The arc is rotated by minus arcAngle, which handleTouchMulti updates on drags
            // outside the fire area.
            AppG.drawBitmapRotated(canvas, BM.CONTROL_ARC,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(BM.CONTROL_ARC) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(BM.CONTROL_ARC) >> 1),
                    arcAngle * -1);

            AppG.drawBitmap(canvas, BM.CONTROL_SHRINK_BUTTON,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(BM.CONTROL_SHRINK_BUTTON) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(BM.CONTROL_SHRINK_BUTTON) >> 1));
        }
        catch (Exception e)
        {
        }
    }

    // Handle joystick / dpad: 1 left, 2 up, 3 right, 4 down, 5 center
    public void handleJoystick(int direction, int playerIdx)
    {
        // Only the fire branch uses playerIdx. The up and down branches move the highlight, and
        // left and right have empty bodies.
        try
        {
            if (MainGamePanel.DIR_LEFT == direction)
            {
                goLeft();
            }
            else if (MainGamePanel.DIR_UP == direction)
            {
                goUp();
            }
            else if (MainGamePanel.DIR_RIGHT == direction)
            {
                goRight();
            }
            else if (MainGamePanel.DIR_DOWN == direction)
            {
                goDown();
            }
            else if (MainGamePanel.DIR_FIRE == direction)
            {
                goFire(playerIdx);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void handleBackPress()
    {
        try
        {
            // Back always returns to the main menu state, whatever row is highlighted.
            mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * lastAngle is the reference for arc stepping and moves only when a step is taken. arcAngle is
     * the latest finger angle and is also drawn. Both start at 0.
     */
    private int lastAngle;
    private int arcAngle;

    public void handleTouch(MotionEvent event)
    {
        try
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // ACTION_DOWN and ACTION_MOVE only move the highlight to the row under the finger; a
            // point outside every row leaves the highlight where it was.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
            {
                for (int i=0; i < areaMenuItems.length; i++)
                {
                    if (areaMenuItems[i].contains(x, y))
                    {
                        currentMenuIdx = i;
                        break; // done with array loop
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // A release fires the row under the finger. Dragging off every row before lifting
                // therefore acts on nothing, even though the highlight stays where the drag left
                // it.
                for (int i=0; i < areaMenuItems.length; i++)
                {
                    if (areaMenuItems[i].contains(x, y))
                    {
                        currentMenuIdx = i;
                        goFire(mainGamePanel.player1Idx);
                        break; // done with array loop
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Marks that no pointer is tracked; set on ACTION_UP and ACTION_CANCEL.
     */
    private static final int INVALID_POINTER_ID = -1;

    // The ‘active pointer’ is the one currently moving our object.
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;

    public void handleTouchMulti(MotionEvent event)
    {
        try
        {
            final int action = event.getAction();

            // ACTION_MASK drops the pointer index bits, so secondary pointer events reach
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    final float x = event.getX();
                    final float y = event.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    // On ACTION_DOWN the only pointer is at index 0.
                    mActivePointerId = event.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    int ix = (int)x;
                    int iy = (int)y;

                    mLastTouchX = x;
                    mLastTouchY = y;

                    if (AppG.areaFireButton.contains(ix, iy))
                    {
                        // moving over the fire control leaves the arc unchanged
                    }
                    else
                    {
                        // The finger's angle around the right control centre, in the same units
                        // that lastAngle holds.
                        arcAngle = MyUtils.computeAngle(ix, iy, AppG.controlRightCenter.x, AppG.controlRightCenter.y);

                        int diffAngle = Math.abs(arcAngle - lastAngle);
                        if (diffAngle > 180)
                        {
                            diffAngle -= 360; // e.g. 5 - 355 = -350
                            diffAngle = Math.abs(diffAngle);
                        }
                        // A step needs more than 35 degrees of turn since lastAngle. lastAngle
                        // advances only when a step happens, so slow turns add up until they cross
                        // the threshold.
                        // minimum turn of the arc before the selection moves
                        if (diffAngle > AppG.MENU_ARC_SENSITIVITY)
                        {
                            // A raw difference of at most 180 is treated as no wrap, and a larger
                            // angle moves up. A raw difference over 180 is treated as crossing
                            // 0/360 and the comparison flips. Example: last 350, now 30 gives raw
                            // 320, folded 40, so goUp.
                            if (Math.abs(arcAngle - lastAngle) <= 180)
                            {
                                // Example without a wrap: last 90 and now 140 give 50. If that
                                // exceeds the sensitivity, the larger angle calls goUp, which
                                // moves the highlight one row toward the top, and 140 becomes the
                                // new reference.
                                if (arcAngle > lastAngle)
                                    goUp();
                                else
                                    goDown();

                                lastAngle = arcAngle;
                            }
                            else
                            {
                                // the angle wrapped around 0/360, so the direction is reversed
                                if (arcAngle < lastAngle)
                                    goUp();
                                else
                                    goDown();

                                lastAngle = arcAngle;
                            }
                        }
                    }

                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    // The pointer is cleared before the hit test; the release position still comes
                    // from the event.
                    mActivePointerId = INVALID_POINTER_ID;

                    final float x = event.getX();
                    final float y = event.getY();

                    // A release over the fire control confirms the highlighted row. A release
                    // anywhere else, even on a row, does nothing on this path.
                    if (AppG.areaFireButton.contains((int)x, (int)y))
                    {
                        goFire(mainGamePanel.player1Idx);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    // when a secondary touch is detected
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId)
                    {
                        // If pointer index is 0 use pointer index 1, if 1 or more assume use pointer index 0
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }

                    break;
                }

                case MotionEvent.ACTION_POINTER_UP:
                {
                    // when a secondary pointer is lifted up
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    float x = 0;
                    float y = 0;

                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }

                    // This is the same index as pointerIndex, so any lifted secondary pointer over
                    // the fire control confirms, whether it was active or not.
                    int pointerIndexReleased = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    x = event.getX(pointerIndexReleased);     // X where the finger was lifted
                    y = event.getY(pointerIndexReleased);     // Y where the finger was lifted
                    int ix = (int)x;
                    int iy = (int)y;

                    if (AppG.areaFireButton.contains(ix, iy))
                    {
                        goFire(mainGamePanel.player1Idx);
                    }

                    break;
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Moves the highlight one row toward the top and stops at MENU_FIRST_IDX. The click sound
     * plays even when the index is already there.
     */
    public void goUp()
    {
        try
        {
            AppSound.play(AppSound.sUIClick);

            if (currentMenuIdx > MENU_FIRST_IDX)
                currentMenuIdx--;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Moves the highlight one row toward the bottom and stops at MENU_LAST_IDX. The click sound
     * plays on every call.
     */
    public void goDown()
    {
        try
        {
            AppSound.play(AppSound.sUIClick);

            if (currentMenuIdx < MENU_LAST_IDX)
                currentMenuIdx++;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Acts on the highlighted row, not on where the input came from. Rows 0 and 2 open their
     * follow-up menus through startGame, row 1 starts a game, and row 3 behaves as back.
     */
    public void goFire(int playerIdx)
    {
        try
        {
            // Action based on menu item #
            switch (currentMenuIdx)
            {
                case MENU_FIRST_IDX:
                    startGame(0);
                    break;
                case MENU_RANDOM_IDX:
                    mainGamePanel.screenMenu1Player.startGame(1);
                    break;
                case MENU_CUSTOM_IDX:
                    startGame(2);
                    break;
                case MENU_BACK_IDX: // "Back" pretty much
                    handleBackPress();
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // gameType: 0 campaign, 1 random, 2 custom
    public void startGame(int gameType)
    {
        // gameType is stored before the state change. Only gameType 1 starts play directly; 0 and
        // 2 hand off to the campaign and custom menus.
        switch(gameType)
        {
            case 0:
                AppRMS.gameType = 0;
                mainGamePanel.setAppState(MainGamePanel.STATE_MENU_CAMPAIGN);
                break;
            case 1:
                AppRMS.gameType = 1;
                // The state switches to STATE_GAME first. Then the computer paddle is set to not
                // user-controlled and a game starts with AppRMS.gameType and currentMenuIdx.
                // Settings are saved only after that call returns, and paused is cleared last.
                mainGamePanel.setAppState(MainGamePanel.STATE_GAME);
                mainGamePanel.screenGame.paddleComputer.userControlled = false;
                mainGamePanel.screenGame.startABrandNewGame(2, AppRMS.gameType, currentMenuIdx, null);
                AppRMS.saveSettings();
                AppRMS.paused = false;

                // The first-time help shows only when the stored preference reports a first game.
                if (mainGamePanel.mainActivity.appRMSPref.getPrefFirstTimePlaying())
                {
                    mainGamePanel.screenGame.showHelpFirstTimePlaying();
                }
                break;
            case 2:
                AppRMS.gameType = 2;
                mainGamePanel.setAppState(MainGamePanel.STATE_MENU_CUSTOM);

                break;
            // Any other gameType leaves AppRMS.gameType and the app state unchanged.
            default:
                break;
        }
    }

    /**
     * Left and right do nothing on this screen.
     */
    public void goLeft()
    {
    }


    public void goRight()
    {
    }

}
