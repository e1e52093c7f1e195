package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Campaign level chooser: 20 numbered levels in a 4-column grid with BACK below. It is driven by
 * joystick codes, direct touch, or a dial with a fire button.
 */
public class ScreenMenuCampaign {

    private MainGamePanel mainGamePanel;

    private Paint mPaint;                                           // General paint.
    private Paint paintCheck;                                       // Paint specifically for campaign menu.

    private Rect areaMenuItems[];                                       // The screen locations for the menu items.
    /**
     * BACK must stay last: goFire, drawing and layout all treat the last index as BACK. A level
     * item's index is the level number passed to the game and the index into dataLevelsCompleted.
     */
    private String menuItemsStrs[] = { "01", "02", "03", "04",      // The menu item text.
        "05", "06", "07", "08", "09", "10", "11", "12", "13",
            "14", "15", "16", "17", "18", "19", "20", "BACK" };

    private int
        currentMenuIdx = 0,                                                 // Index of the current menu item.
        menuLeftX,                                                          // Left X value of all menu items.
        menuTopY,                                                           // Top Y of the first menu item.
        numMenuItems = menuItemsStrs.length,                                // Number of menu items.
        menuItemH,                                                          // Height of all menu items.
        menuW;                                                              // Width of all menu items.

    /**
     * Initializers run in textual order, so this must stay below numMenuItems. MENU_LAST_IDX is
     * the BACK entry.
     */
    private final int
        MENU_FIRST_IDX = 0,                                                 // Index, in item array, of first menu item.
        MENU_LAST_IDX = numMenuItems - 1;                                   // Index, in item array, of last menu item.

    private String titleStr = "CHOOSE";                                 // Menu title

    private int
        titleTopY,                                                      // Y value of title.
        titleH;                                                         // Title height

    // These rectangle areas specify where to draw the overlay image behind the title text and
    // the title text itself.
    private Rect
        areaOverlay,                                                    // Rectangle behind heading text
        areaTitle;                                                      // Area where heading text is drawn.

    private int
        fontSizeBiggest = AppG.fontMenuH,                                   // Biggest font size in pixels
        fontSizeSmallest = (int)(fontSizeBiggest * 0.8f),                           // Smallest font size in pixels
        fontSizeCheckmark = (int)(fontSizeBiggest * 0.5f),                          // Font size for checkmark.
        fontSizeSelected = fontSizeBiggest;                                 // Current text size of selected menu item

    private boolean fontSizeGrowing = true;                             // True when text is growing

    private long timeLastFontSizeUpdate = 0;                            // Time in millis when text size was last updated.
    private final long MILLIS_PER_FONT_SIZE_UPDATE = 50;                // Number of milliseconds between updates to text size
    private int numCols = 4;                                            // Number of columns for menu items

    private int arcAngle;                                               // Angle of the finger on the arc control at the right of the screen
    private int lastAngle;                                              // Last angle that changed the menu selection

    private static final int INVALID_POINTER_ID = -1;                   // All pointer IDs are greater than this number.
    private int mActivePointerId = INVALID_POINTER_ID;                  // Pointer ID used for all touch events
    private float mLastTouchX = 0, mLastTouchY = 0;

    public ScreenMenuCampaign(MainGamePanel mainGamePanel) {

        this.mainGamePanel = mainGamePanel;

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(AppG.fontMenuH);
        mPaint.setTypeface(AppG.tfMenuTypeface);
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(true);

        paintCheck = new Paint();
        paintCheck.setTypeface(AppG.tfMenuTypeface);
        paintCheck.setTextSize(AppG.fontMenuH);
        paintCheck.setColor(Color.WHITE);
        paintCheck.setAntiAlias(true);

        // Must run after both paints get their typeface and size, because the cell widths are
        // measured with them.
        computeDimensions();

    }

    private void computeDimensions() {

        try {
            menuW = (int) (686 * AppG.scaleFactor * 2);
            menuLeftX = AppG.screenMidpointX - (menuW >> 1);

            menuItemH = AppG.fontMenuH;
            // Centres five rows vertically (20 levels / 4 columns). The BACK row hangs below that
            // block.
            menuTopY = AppG.screenMidpointY - (( (menuItemH * 5) ) >> 1);
            titleTopY = menuTopY - (menuItemH * 2);  // titleTopY is above the first menu item.

            titleH = AppG.fontTitleH;

            int overlayW = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
            int overlayH = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
            int overlayLeftX = AppG.screenMidpointX - (overlayW >> 1);
            int overlayTopY = AppG.screenMidpointY - (overlayH >> 1);
            areaOverlay = new Rect(overlayLeftX, overlayTopY,
                    overlayLeftX + overlayW, overlayTopY + overlayH );

            // Compute title rectangle.
            areaTitle = new Rect(menuLeftX, titleTopY, menuLeftX + menuW, titleTopY + titleH);


            // Compute menu item rectangles
            areaMenuItems = new Rect[numMenuItems];
            int menuItemCurrentLeftX, menuItemCurrentTopY, menuItemCurrentW, menuItemCurrentH;

            menuItemCurrentTopY = menuTopY;
            menuItemCurrentH = menuItemH;

            final String STR_CHECKMARK = "✓" ;
            Rect textBounds = new Rect();
            paintCheck.getTextBounds(STR_CHECKMARK, 0, STR_CHECKMARK.length(), textBounds);
            int checkmarkWidth = textBounds.width();

            mPaint.getTextBounds("00", 0, "00".length(), textBounds);     // "00" represents a two digit number.
            // Each cell is wide enough for a two-digit number plus a checkmark, both measured at
            // fontMenuH.
            menuItemCurrentW = checkmarkWidth + textBounds.width();

            int spaceBetweenCols = (int)(menuItemCurrentW * 0.80f);

            int menuItemCenterX[] = new int[numCols];
            // Column centres mirror each other about screenMidpointX. With item width 100 and
            // space 80 they sit at -220, -70, +70 and +220.
            menuItemCenterX[0] = AppG.screenMidpointX - (spaceBetweenCols >> 1) -
                    (menuItemCurrentW >> 1) - spaceBetweenCols - (menuItemCurrentW >> 1);
            menuItemCenterX[1] = AppG.screenMidpointX - (int)(spaceBetweenCols * 0.25f) -
                    (menuItemCurrentW >> 1);
            menuItemCenterX[2] = AppG.screenMidpointX + (int)(spaceBetweenCols * 0.25f) +
                    (menuItemCurrentW >> 1);
            menuItemCenterX[3] = AppG.screenMidpointX + (spaceBetweenCols >> 1) +
                    (menuItemCurrentW >> 1) + spaceBetweenCols + (menuItemCurrentW >> 1);

            // Stops before the last entry. BACK gets its own centred rectangle below, so only the
            // 20 levels fill the 4-column grid (5 rows).
            for (int i = 0; i < numMenuItems - 1; i++) {

                int colNum = i % numCols;   // Returns column number 0, 1, 2, or 3, 0, 1, 2, or 3, ...
                int rowNum = i / numCols;   // Returns row number 0 for 0 to 3, 1 for 4 to 7, 2 for 8 to 11, ...

                menuItemCurrentLeftX = menuItemCenterX[colNum] - (menuItemCurrentW >> 1);
                menuItemCurrentTopY = menuTopY + (rowNum * menuItemH);

                areaMenuItems[i] = new Rect(menuItemCurrentLeftX, menuItemCurrentTopY,
                        menuItemCurrentLeftX + menuItemCurrentW,
                        menuItemCurrentTopY + menuItemCurrentH);
            }

            // Set the "BACK" menu item to be the bottom row and middle column.
            menuItemCurrentLeftX = AppG.screenMidpointX - (menuItemCurrentW >> 1);
            // After the loop this still holds the top of the last level row (row 4 for item 19),
            // so BACK lands one row lower.
            menuItemCurrentTopY += menuItemH;

            areaMenuItems[numMenuItems - 1] = new Rect(menuItemCurrentLeftX, menuItemCurrentTopY,
                    menuItemCurrentLeftX + menuItemCurrentW,
                    menuItemCurrentTopY + menuItemCurrentH);
        } catch (Exception ex) {
        }

    }

    /**
     * Drawing order matters: background, overlay, title, items, then controls. The fire button is
     * drawn last so it covers its empty control.
     */
    public void draw(Canvas canvas) {

        try {
            // Draw the background.
            AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

            // Draw an image that has transparency in order to create a unique visual effect for
            // the title area.
            AppG.drawBitmap(canvas, AppG.BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);

            // Draw the title.
            AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE,
                    AppG.tfMenuTypeface);

            // Display angle brackets with selected menu item. I.e., "< MENU ITEM >".
            Rect textBounds = new Rect();
            // The width comes from whatever size paintCheck holds now: fontMenuH on the first
            // frame, and after that whatever the last item left.
            paintCheck.getTextBounds("<", 0, "<".length(), textBounds);
            int bracketWidth = textBounds.width();

            for (int i=0; i < numMenuItems; i++) {

                if (currentMenuIdx == i)
                    paintCheck.setTextSize(fontSizeSelected);  // Make the selected menu item grow and shrink.
                else
                    paintCheck.setTextSize(fontSizeSmallest);

                // Draw the menu text.
                paintCheck.getTextBounds(menuItemsStrs[i], 0, menuItemsStrs[i].length(), textBounds);
                // The baseline is the cell bottom, and the text is centred with the width measured
                // at its current size.
                canvas.drawText(menuItemsStrs[i], areaMenuItems[i].centerX() - (textBounds.width() >> 1),
                        areaMenuItems[i].bottom, paintCheck);

                // Draw the checkmark
                if (i < AppRMS.dataLevelsCompleted.length && AppRMS.dataLevelsCompleted[i]) {
                    // Measure at the resting size so the checkmark keeps a fixed offset while the
                    // selected number pulses.
                    paintCheck.setTextSize(fontSizeSmallest);
                    paintCheck.getTextBounds(menuItemsStrs[i], 0, menuItemsStrs[i].length(), textBounds);
                    paintCheck.setTextSize(fontSizeCheckmark);
                    final String STR_CHECKMARK = "✓";
                    canvas.drawText(STR_CHECKMARK, areaMenuItems[i].centerX() + (textBounds.width() >> 1),
                            areaMenuItems[i].centerY(), paintCheck);
                }

                // Draw angle brackets ">" and "<".
                if (currentMenuIdx == i) {
                    paintCheck.setTextSize(fontSizeSmallest);

                    // BACK is wider than a two-digit cell, so its left bracket sits two widths out
                    // and its right bracket one width out.
                    if (currentMenuIdx == numMenuItems - 1) {  // Draw brackets for "BACK" menu item
                        canvas.drawText(">", areaMenuItems[i].left - (bracketWidth * 2),
                                areaMenuItems[i].bottom, paintCheck);
                        canvas.drawText("<", areaMenuItems[i].right + bracketWidth,
                                areaMenuItems[i].bottom, paintCheck);

                    } else {  // Draw brackets for the level menu items
                        canvas.drawText(">", areaMenuItems[i].left - bracketWidth,
                                areaMenuItems[i].bottom, paintCheck);
                        canvas.drawText("<", areaMenuItems[i].right, areaMenuItems[i].bottom, paintCheck);
                    }
                }
            }

            // Draw an empty control under the fire button.
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_EMPTY,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));

            // Draw an empty control on the right side of the screen.
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_EMPTY,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));

            // Draw finger moving over an arc.
            AppG.drawBitmapRotated(canvas, AppG.BM.CONTROL_ARC,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(AppG.BM.CONTROL_ARC) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(AppG.BM.CONTROL_ARC) >> 1),
                    arcAngle * -1);

            // Draw the fire button over the empty control.
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_SHRINK_BUTTON,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1));

        } catch (Exception ex) {
        }
    }

    public void handleJoystick(int direction, int deviceId) {

        try {

            if (MainGamePanel.DIR_FIRE == direction) {
                goFire(deviceId);
            } else if (MainGamePanel.DIR_LEFT == direction) {
                goLeft();
            } else if (MainGamePanel.DIR_UP == direction) {
                goUp();
            } else if (MainGamePanel.DIR_RIGHT == direction) {
                goRight();
            } else if (MainGamePanel.DIR_DOWN == direction) {
                goDown();
            }
        } catch (Exception ex) {
        }
    }

    public void handleBackPress() {

        try {
            mainGamePanel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
        } catch (Exception ex) {
        }
    }

    /**
     * A press or drag selects the item under the finger. Releasing over an item selects it and
     * fires it. Touches outside every item leave the selection unchanged.
     */
    public void handleTouch(MotionEvent event) {

        try {
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < areaMenuItems.length; i++) {
                    if (areaMenuItems[i].contains(x, y)) {
                        currentMenuIdx = i;   // Make this menu item the current one selected.
                        break;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < areaMenuItems.length; i++) {
                    if (areaMenuItems[i].contains(x, y)) {
                        currentMenuIdx = i;   // Make this menu item the current one selected.
                        // On BACK this leads to handleBackPress instead of a level.
                        goFire(mainGamePanel.player1Idx);   // Perform the action associated with this menu item.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Drives the dial at the right: turning a finger around controlRightCenter steps through
     * items, and releasing a pointer on the fire button fires.
     */
    public void handleTouchMulti(MotionEvent event) {

        try {

            final int action = event.getAction();
            final int MASK_ACTION = MotionEvent.ACTION_MASK;

            switch (action & MASK_ACTION) {
                case MotionEvent.ACTION_DOWN:
                    final float x = event.getX();                           // Gets the primary pointer (pointer 0)
                    final float y = event.getY();
                    mLastTouchX = x;                                        // Remember where we started.
                    mLastTouchY = y;
                    mActivePointerId = event.getPointerId(0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    final float xx = event.getX(pointerIndex);
                    final float yy = event.getY(pointerIndex);

                    mLastTouchX = xx;                           // Remember this touch position for the next move event
                    mLastTouchY = yy;

                    // If we are touching the fire button, we don't want to change the menu selection.
                    if (AppG.areaFireButton.contains((int)xx, (int)yy)) {
                        break;
                    }

                    arcAngle = MyUtils.computeAngle((int)xx, (int)yy,
                            AppG.controlRightCenter.x, AppG.controlRightCenter.y);

                    // Handle the special case of when arcAngle is zero and lastAngle is close to 360.
                    int diffAngle = Math.abs(arcAngle - lastAngle);
                    // Fold the raw difference into the shorter way round the circle. For example,
                    // arcAngle 5 and lastAngle 350 give 345, which becomes 15.
                    if (diffAngle > 180) {
                        diffAngle -= 360;
                        diffAngle = Math.abs(diffAngle);  // Return only positive numbers.
                    }
                    // Only a turn of more than 35 degrees since the last step moves the selection.
                    // lastAngle changes only when a step is taken, so small moves add up until
                    // they cross the threshold. Each move event steps at most one item.
                    if (diffAngle > AppG.MENU_ARC_SENSITIVITY) {
                        // A raw difference of at most 180 means zero degrees was not crossed, so
                        // a larger angle means previous item. Going from 350 to 30 crosses zero,
                        // and the test is reversed so that it still counts as previous.
                        if (Math.abs(arcAngle - lastAngle) <= 180) {
                            if (arcAngle > lastAngle)
                                goUp(); // Previous menu item
                            else
                                goDown(); // Next menu item
                            lastAngle = arcAngle;
                        } else {  // The angle crossed zero degrees, so the direction is reversed.
                            if (arcAngle < lastAngle)
                                goUp(); // Previous menu item
                            else
                                goDown(); // Next menu item
                            lastAngle = arcAngle;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The last finger has lifted. It fires only if it was released over the fire
                    // button.
                    mActivePointerId = INVALID_POINTER_ID;
                    final float xxx = event.getX();
                    final float yyy = event.getY();
                    if (AppG.areaFireButton.contains((int)xxx, (int)yyy)) {
                        goFire(mainGamePanel.player1Idx);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    final int pointerIdxDown = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerIdxDown) == mActivePointerId) {
                        // Choose a new active pointer and adjust accordingly.
                        final int newPointerIndexDown = pointerIdxDown == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndexDown);
                        mLastTouchY = event.getY(newPointerIndexDown);
                        mActivePointerId = event.getPointerId(newPointerIndexDown);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    final int pointerIdx = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIdx);
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIdx == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }

                    // The fire test uses the lifting pointer's own position. A second finger
                    // released on the fire button fires while the first keeps turning the dial.
                    final float xPointerUp = event.getX(pointerIdx);
                    final float yPointerUp = event.getY(pointerIdx);

                    if (AppG.areaFireButton.contains((int)xPointerUp, (int)yPointerUp)) {
                        goFire(mainGamePanel.player1Idx);
                    }
                    break;
            }
        } catch (Exception ex) {
        }

    }

    public void goLeft() {

        try {
            AppSound.play(AppSound.sUIClick);

            // Move to the previous menu item.
            if (currentMenuIdx > MENU_FIRST_IDX)
                currentMenuIdx--;
        } catch (Exception ex) {
        }
    }

    public void goRight() {

        try {
            AppSound.play(AppSound.sUIClick);

            // Move to the next menu item.
            if (currentMenuIdx < MENU_LAST_IDX)
                currentMenuIdx++;
        } catch (Exception ex) {
        }
    }

    /**
     * Same as goLeft: up means previous item, with no wrap at either end. The click sound plays
     * even when the selection cannot move.
     */
    public void goUp() {

        try {
            AppSound.play(AppSound.sUIClick);

            // Move to the previous menu item.
            if (currentMenuIdx > MENU_FIRST_IDX)
                currentMenuIdx--;
        } catch (Exception ex) {
        }
    }

    /**
     * Same as goRight: down means next item, clamped at BACK.
     */
    public void goDown() {

        try {
            AppSound.play(AppSound.sUIClick);

            // Move to the next menu item.
            if (currentMenuIdx < MENU_LAST_IDX)
                currentMenuIdx++;
        } catch (Exception ex) {
        }
    }

    public void goFire(int deviceId) {

        try {
            // Fire the action associated with the current menu item.
            if (MENU_LAST_IDX == currentMenuIdx) {  // Handle times when user selects "BACK"
                handleBackPress();
            } else {

                // Two-player mode only stores the level before changing state. Single-player
                // starts the chosen level at once, with the computer paddle not under user
                // control.
                if (AppRMS.twoPlayer) {
                    AppRMS.gameLevel = currentMenuIdx;  // We need to store level.
                    mainGamePanel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER_PICK_COLOR);
                } else {  // Single player
                    mainGamePanel.setAppState(MainGamePanel.STATE_GAME);
                    mainGamePanel.screenGame.paddleComputer.userControlled = false;
                    mainGamePanel.screenGame.startABrandNewGame(1, AppRMS.gameType, currentMenuIdx, null);
                    // Settings are saved after the new game is set up and before unpausing.
                    AppRMS.saveSettings();
                    AppRMS.paused = false;
                }


            }
        } catch (Exception ex) {
        }
    }

    /**
     * Pulses the selected item's text size between fontSizeSmallest and about fontSizeBiggest.
     */
    public void update(long gameTime) {

        try {
            // Nothing changes until more than 50 ms have passed since the last step.
            if (timeLastFontSizeUpdate + MILLIS_PER_FONT_SIZE_UPDATE >= gameTime)
                return;

            timeLastFontSizeUpdate = gameTime;

            if (fontSizeGrowing) {
                // Steps by 2 and may pass the limits by one step. Starting at 40 and growing, the
                // size goes to 42, then down to 32, then back up, for fontMenuH 40.
                fontSizeSelected += 2;

                if (fontSizeSelected >= fontSizeBiggest)
                    fontSizeGrowing = false;

            } else {
                fontSizeSelected -= 2;

                if (fontSizeSelected <= fontSizeSmallest)
                    fontSizeGrowing = true;
            }
        } catch (Exception ex) {
        }
    }
}
