package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Four-item vertical menu: EASY, NORMAL, HARD, BACK. Selection moves with joystick up and down or
 * follows a finger on the rows.
 */
public class ScreenMenuDifficulty {
    private int currentMenuIdx = 0;

    /**
     * These index constants follow the order of menuItemsStrs. MENU_LAST_IDX has to stay equal to
     * its length minus one, or goDown can move past the last row drawn.
     */
    final private static int MENU_FIRST_IDX = 0;
    final private static int MENU_LAST_IDX = 3;
    final private static int MENU_EASY_IDX = 0;
    final private static int MENU_NORMAL_IDX = 1;
    final private static int MENU_HARD_IDX = 2;
    final private static int MENU_BACK_IDX = 3;

    private String[] menuItemsStrs = {"EASY", "NORMAL", "HARD", "BACK"};
    private int numMenuItems = menuItemsStrs.length;

    private String titleStr = "DIFFICULTY";

    private int menuW, menuItemH, titleH, titleTopY, menuLeftX, menuTopY;

    private Rect areaOverlay;
    private Rect areaTitle;
    private Rect areaMenuItems[];

    private Paint mPaint;
    private MainGamePanel mainGamePanel;

    /**
     * Constructor
     * @param mainGamePanel Reference to MainGamePanel
     */
    public ScreenMenuDifficulty(MainGamePanel mainGamePanel) {
        this.mainGamePanel = mainGamePanel;

        // Setup our paint defaults
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(AppG.fontMenuH);
        mPaint.setTypeface(AppG.tfMenuTypeface);
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(true);

        computeDimensions();
    }

    /**
     * Numbers crunch -- Compute all callback areas, offsets, coordinates, etc.
     *  Should not be run - repeatedly
     */
    private void computeDimensions(){
        try {
            //  DIMENSIONS
            menuW = (int) (AppG.scaleFactor * 686.0f * 2.0f);
            //The menu starts here and is centered horizontally.
            menuLeftX = AppG.screenMidpointX - (menuW >> 1);
            //Set height of a single menu item
            menuItemH = AppG.fontMenuH;
            //Center the menu items vertically.
            menuTopY = AppG.screenMidpointY - ((numMenuItems * menuItemH) >> 1);
            //title is drawn with a row of space between it and the top of the menu.
            titleTopY = menuTopY - (menuItemH * 2);
            //Set height of title
            titleH = AppG.fontTitleH;

            //  overlay/title
            int bitmapW = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
            int bitmapH = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
            int overlayL = AppG.screenMidpointX - (bitmapW >> 1);
            int overlayT = AppG.screenMidpointY - (bitmapH >> 1);

            areaOverlay = new Rect(overlayL, overlayT, overlayL + bitmapW, overlayT + bitmapH);
            areaTitle = new Rect(menuLeftX, titleTopY, menuLeftX + menuW, titleTopY + titleH);

            areaMenuItems = new Rect[numMenuItems];

            //menu items
            int topOfItem = menuTopY;
            // Rows touch with no gap, and a Rect contains its top edge but not its bottom, so any
            // point inside the menu width hits at most one row.
            for (int i=0; i<numMenuItems; i++){
                areaMenuItems[i] = new Rect(menuLeftX, topOfItem, menuLeftX + menuW, topOfItem + menuItemH);
                topOfItem = topOfItem + menuItemH;
            }
        }catch (Exception e){
        }
    }//computeDimensions

    /**
     * Draw the Difficulty Menu
     * @param canvas
     */
    public void draw(Canvas canvas) {
        try {
            //Draw the background
            AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

            //draw the title background (darker tint to make title stand out)
            AppG.drawBitmap(canvas, AppG.BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);

            //draw the heading/title
            AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);

            for (int i=0; i<numMenuItems; i++){
                String textToDraw = menuItemsStrs[i];
                // Only the selected item gets the markers, so exactly one row shows them.
                if (currentMenuIdx==i){
                    textToDraw = "> " + textToDraw + " <";
                }
                AppUtils.drawCenteredText(canvas, textToDraw, areaMenuItems[i], Color.WHITE, AppG.tfMenuTypeface);
            }
        }catch (Exception e){
        }
    }//draw


    /**
     * JOYSTICK MOVEMENT
     * Handle Moving the joystick
     * @param movementID 1 left, 2 up, 3 right, 4 down, 5 click
     * @param player
     */
    public void handleJoystick(int movementID, int player){
        try {
            if (MainGamePanel.DIR_LEFT == movementID) {
                goLeft();
            } else if (MainGamePanel.DIR_UP == movementID) {
                goUp();
            } else if (MainGamePanel.DIR_RIGHT == movementID) {
                goRight();
            } else if (MainGamePanel.DIR_DOWN == movementID) {
                goDown();
            } else if (MainGamePanel.DIR_FIRE == movementID) {
                goFire(player);
            }
        }catch (Exception e){
        }
    }//handleJoystick

    /**
     * BACK BUTTON CLICKED - Handle key presses in the difficulty menu
     */
    public void handleBackPress(){
        try {
            // Any exception is discarded and the state is left unchanged.
            mainGamePanel.setAppState(MainGamePanel.STATE_MENU_PLAY);
        }catch (Exception e){
        }
    }//handleBackPress

    /**
     * HANDLE KEY PRESSES
     * Handle the key presses in the difficulty menu
     * @param event
     */
    public void handleTouch(MotionEvent event){
        try {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            //Determine over which menu item we are dragging or moving.
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {
                // Down or move only highlights the row under the finger. Lifting off a row selects
                // it and calls goFire, and lifting elsewhere changes nothing.
                for (int i = 0; i < areaMenuItems.length; i++) {
                    if (areaMenuItems[i].contains(eventX, eventY)) {
                        currentMenuIdx = i;
                        return; // We found the item. Break out of the loop!
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < areaMenuItems.length; i++) {
                    if (areaMenuItems[i].contains(eventX, eventY)) {
                        currentMenuIdx = i;
                        goFire(mainGamePanel.player1Idx);
                        return;
                    }
                }//loop menu...if we found the item, break out of the loop
            }
        }catch (Exception e){
        }

    }//handleTouch


    /**
     * Left does nothing in this menu
     */
    public void goLeft(){
    }

    /**
     * Right does nothing in this menu
     */
    public void goRight(){
    }


    /**
     * Move through the difficulty levels based on key 'up' press (decreasing)
     */
    public void goUp(){
        try {
            // Stops at EASY rather than wrapping to BACK.
            if (currentMenuIdx > MENU_FIRST_IDX) {
                currentMenuIdx--;
            }
        }catch (Exception e){
        }
    }

    /**
     * Move through the difficulty levels based on key 'down' press (increasing)
     */
    public void goDown(){
        try {
            // Stops at BACK rather than wrapping to EASY.
            if (currentMenuIdx < MENU_LAST_IDX) {
                currentMenuIdx++;
            }
        }catch (Exception e){
        }
    }


    /**
     * Selecting a menu item does nothing here
     */
    public void goFire(int player){
    }//goFire

}
