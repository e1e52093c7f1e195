package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Menu for building a custom layout: eight bumpers in a ring around the screen center, with BACK
 * and PLAY text buttons below. Selection indices 0 to 7 are the bumpers, 8 is BACK and 9 is PLAY.
 * Firing on a bumper cycles its type, and firing on a button leaves the screen. Input comes from
 * the joystick or from dragging around the rotary control.
 */
public class ScreenMenuCustom {
    private int currentMenuIdx = 0;

    private int numBumpers = 8;
    private int arcAngle;
    private int lastAngle;

    final private int MENU_FIRST_IDX = 0;
    /**
     * With numBumpers 8 this is 0 + 8 - 1 + 2 = 9, so the last bumper is 7, BACK is 8 and PLAY is
     * 9. Field initializers run in textual order, so numBumpers must stay declared above these
     * constants or they are built from 0. goLeft, goRight, goUp and goDown hard-code these same
     * numbers.
     */
    final private int MENU_LAST_IDX = MENU_FIRST_IDX + numBumpers -1 + 2;
    final private int MENU_LAST_BUMPER_IDX = MENU_FIRST_IDX + numBumpers-1;
    final private int MENU_BACK_IDX = MENU_LAST_IDX - 1;
    final private int MENU_PLAY_IDX = MENU_LAST_IDX;

    private String titleStr = "CUSTOM";

    private int menuW, menuItemH, titleH, titleTopY, menuLeftX, menuTopY;
    private Rect areaOverlay;
    private Rect areaTitle;

    private Rect areaButtonBack, areaButtonPlay;

    private int fontSizeBiggest = AppG.fontMenuH;
    /**
     * This is 80% of the menu font height, so 50 gives 40. AppG.fontMenuH is read when this object
     * is constructed, so it has to be set first.
     */
    private int fontSizeSmallest = (int)(fontSizeBiggest * 0.8f);
    private int fontSizeSelected = fontSizeBiggest;
    private boolean fontSizeGrowing = true;

    private long timeLastFontSizeUpdate = 0;
    private final long MILLIS_PER_FONT_SIZE_UPDATE = 50;

    private Point[] bumperCenters; // position
    RoundObstacle[] bumpers;
    private Paint mPaint;
    private Paint paintCheck;

    private MainGamePanel mainGamePanel;

    // Multi Touch
    // The ‘active pointer’ is the one currently moving our object.
    private int mActivePointerId = -1;
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    private final static int INVALID_POINTER_ID = -1;

    /**
     * Constructor
     * @param mainGamePanel Reference to MainGamePanel
     */
    public ScreenMenuCustom(MainGamePanel mainGamePanel) {

        this.mainGamePanel = mainGamePanel;

        // Setup our paint defaults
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
        //not Fake bold...

        computeDimensions();
    }

    /**
     * Numbers crunch -- Compute all callback areas, offsets, coordinates, etc.
     *  Should not be run - repeatedly
     */
    private void computeDimensions(){
        // Any exception is discarded. If one occurs, fields assigned after that point stay null,
        // and draw stops at its first use of them.
        try {
            //  DIMENSIONS
            menuW = (int) (AppG.scaleFactor * 686.0f * 2.0f);
            //The menu starts here and is centered horizontally.
            menuLeftX = AppG.screenMidpointX - (menuW >> 1);
            //Set height of a single menu item
            menuItemH = AppG.fontMenuH;
            //Skip above the top and create room at the bottom.
            menuTopY = AppG.screenMidpointY - ((menuItemH * 5) >> 1);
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

            //  BUMPERS (8 bumpers arranged around the screen center)
            bumperCenters = new Point[numBumpers];

            int bumperRad = AppG.getRadius(AppG.BUMPER_TYPE_BIG_BOUNCE);
            int bumperDiam = (bumperRad << 1);
            // The spacer is 60% of a diameter, so a radius of 50 gives 60. Then lX = midX - 160,
            // and bumpers at lX and cX are 160 apart centre to centre, leaving a 60 gap between
            // their edges.
            int spacer = (int) (bumperDiam * 0.6f);

            int lX = AppG.screenMidpointX - (bumperRad) - spacer - (bumperRad);
            int rX = AppG.screenMidpointX + (bumperRad) + spacer + (bumperRad);
            int tY = AppG.screenMidpointY - (bumperRad) - spacer - (bumperRad);
            int bY = AppG.screenMidpointY + (bumperRad) + spacer + (bumperRad);
            int cX = AppG.screenMidpointX;
            int cY = AppG.screenMidpointY;

            //left column, bottom to top
            bumperCenters[0] = new Point(lX,          bY);
            // The middle bumper of each side sits one extra spacer further out than the corners,
            // so the ring bulges at its four midpoints.
            bumperCenters[1] = new Point(lX - spacer, cY);
            bumperCenters[2] = new Point(lX,          tY);
            //top middle
            bumperCenters[3] = new Point(cX,          tY - spacer);
            // right column, top to bottom
            bumperCenters[4] = new Point(rX,          tY);
            bumperCenters[5] = new Point(rX + spacer, cY);
            bumperCenters[6] = new Point(rX,          bY);
            //bottom middle
            bumperCenters[7] = new Point(cX,          bY + spacer);

            bumpers = new RoundObstacle[numBumpers];
            for (int i=0; i<numBumpers; i++){
                bumpers[i] = new RoundObstacle(bumperCenters[i].x, bumperCenters[i].y, RoundObstacle.BUMPER_TYPE_BIG_BOUNCE);
            }

            //  BUTTONS -
            //Use the Paint object to calculate Width of text
            Rect bounds = new Rect();
            String textBack = "BACK";
            // bounds is reused; each getTextBounds call overwrites it, so each width is read
            // before the next measurement.
            mPaint.getTextBounds(textBack, 0, textBack.length(), bounds);
            int backW = bounds.width();

            String textPlay = "PLAY";
            mPaint.getTextBounds(textPlay, 0, textPlay.length(), bounds);
            int playW = bounds.width();

            //x,y of back and play text
            int leftX = cX - spacer - backW;
            int topY = bY + (int)(AppG.fontMenuH * 1.4);
            int bottomY = topY + AppG.fontMenuH;
            areaButtonBack = new Rect(leftX, topY, leftX + backW, bottomY);
            int playX = cX + spacer; //spacing from center
            areaButtonPlay = new Rect(playX, topY, playX + playW, bottomY);
        }catch (Exception e){
        }
    }

    /**
     * Draw the Custom Mode Menu
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // Drawn back to front: background, overlay, title, bumpers, buttons, then the controls on
        // top. An exception ends the frame silently with whatever was already drawn.
        try {
            //Draw the background
            AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

            //draw the title background (darker tint to make title stand out)
            AppG.drawBitmap(canvas, AppG.BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);

            //draw the heading/title
            AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);

            Rect bounds = new Rect();
            //Use the Paint object to calculate Width of text
            String checkmark = "<";
            paintCheck.getTextBounds(checkmark, 0, checkmark.length(), bounds);
            int checkW = bounds.width();

            //draw the bumpers
            for (int i=0; i<numBumpers; i++){
                //bumpers of type none are not drawn
                if (bumpers[i].bumperType != RoundObstacle.BUMPER_TYPE_NONE) {
                    bumpers[i].draw(canvas);
                }
                if (currentMenuIdx == MENU_FIRST_IDX + i) { // hi-lite selected bumper with our own paint...
                    paintCheck.getTextBounds(checkmark, 0, checkmark.length(), bounds);
                    checkW = bounds.width();

                    // The markers sit just outside the bumper: ">" ends at the left edge and "<"
                    // starts at the right edge. checkW is the width of "<" and is used for both
                    // glyphs. Adding half the text height to the centre y places the baseline so
                    // each glyph is roughly centred vertically.
                    canvas.drawText(">", bumpers[i].x - bumpers[i].radius - checkW, bumpers[i].y + (bounds.height() >> 1), paintCheck);
                    canvas.drawText("<", bumpers[i].x + bumpers[i].radius, bumpers[i].y + (bounds.height() >> 1), paintCheck);
                }
            }

            //draw the Back and Play buttons
            String textBackToDraw = "BACK";
            if (currentMenuIdx==MENU_BACK_IDX){
                textBackToDraw = "> " + textBackToDraw + " <";
            }
            AppUtils.drawCenteredText(canvas, textBackToDraw, areaButtonBack, Color.WHITE, AppG.tfMenuTypeface);
            String textPlayToDraw = "PLAY";
            if (currentMenuIdx==MENU_PLAY_IDX){
                textPlayToDraw = "> " + textPlayToDraw + " <";
            }
            AppUtils.drawCenteredText(canvas, textPlayToDraw, areaButtonPlay, Color.WHITE, AppG.tfMenuTypeface);

            //draw the floating controls
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_EMPTY,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));
            // Each control is centred on its spot by subtracting half the bitmap size. The empty
            // base goes first so the arc and shrink button draw over it.
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_EMPTY,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));
            AppG.drawBitmapRotated(canvas, AppG.BM.CONTROL_ARC,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(AppG.BM.CONTROL_ARC) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(AppG.BM.CONTROL_ARC) >> 1), arcAngle * -1);
            AppG.drawBitmap(canvas, AppG.BM.CONTROL_SHRINK_BUTTON,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1));
        }catch (Exception e){
        }

    }


    /**
     * JOYSTICK MOVEMENT
     * Handle Moving the joystick
     * @param movementID 1 left, 2 up, 3 right, 4 down, 5 click
     * @param player
     */
    public void handleJoystick(int movementID, int player){
        // A movementID outside 1 to 5 is ignored.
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
    }

    /**
     * BACK BUTTON CLICKED - Handle key presses in the custom menu
     */
    public void handleBackPress(){
        try {
            mainGamePanel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
        }catch (Exception e){
        }
    }

    /**
     * HANDLE KEY PRESSES
     * Handle the key presses in the custom menu
     * @param event
     */
    public void handleTouch(MotionEvent event){
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            }
        }catch (Exception e){
        }
    }//handleTouch

    /**
     * Fired anytime at least one finger is touching the screen.
     * @param event
     */
    public void handleTouchMulti(MotionEvent event){
        try {
            final int action = event.getAction();
            // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = event.getX();
                    final float y = event.getY();

                    // Remember where we started (for dragging)
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // Save the ID of this pointer
                    mActivePointerId = event.getPointerId(0);
                    break;
                }//case TOUCH_EVENT DOWN

                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    mLastTouchX = x;
                    mLastTouchY = y;

                    // Dragging over the fire button does not rotate the arc
                    if (AppG.areaFireButton.contains((int)x, (int)y)){
                        return; //return for fire button
                    }
                    //compute the angle from the center of the rotary dialog
                    arcAngle = MyUtils.computeAngle((int) x, (int) y, AppG.controlRightCenter.x, AppG.controlRightCenter.y);
                    // Fold the difference into 0..180 so it measures the shorter way round. For
                    // example, lastAngle 350 and arcAngle 10 give 340, which folds to 20.
                    int diffAngle = Math.abs(arcAngle - lastAngle) ;
                    if (diffAngle>180){
                        diffAngle = diffAngle - 360;
                        diffAngle = Math.abs(diffAngle);
                    }
                    // One selection step is taken per more than 35 degrees of turn. lastAngle only
                    // moves when a step is taken, so a slow drag adds up until it passes the
                    // threshold.
                    if (diffAngle>AppG.MENU_ARC_SENSITIVITY){
                        // without wrap-around the larger angle is counterclockwise,
                        // across the 0/360 wrap the direction is reversed
                        if (Math.abs(arcAngle - lastAngle) <=180){
                            if (arcAngle > lastAngle){
                                goCounterClockwise();
                            } else {
                                goClockwise();
                            }
                            lastAngle = arcAngle;
                        } else {
                            if (arcAngle < lastAngle){
                                goCounterClockwise();
                            } else {
                                goClockwise();
                            }
                            lastAngle = arcAngle;
                        }
                    }
                    break;
                }//case TOUCH_EVENT MOVE

                case MotionEvent.ACTION_UP: {
                    // On ACTION_UP only one pointer remains, so getX() without an index reads that
                    // finger.
                    mActivePointerId = INVALID_POINTER_ID;

                    final float x = event.getX();
                    final float y = event.getY();
                    //if events happen on fire-button...
                    if (AppG.areaFireButton.contains((int)x, (int)y)){
                        goFire(mainGamePanel.player1Idx);
                        return; //return for fire button
                    }
                    break;
                }//case TOUCH_EVENT UP

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }//case TOUCH_EVENT CANCEL

                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                        // Choose a new active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }//case TOUCH_EVENT POINTER_DOWN (another finger)

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    // The lifted finger's own position is tested, so a second finger can tap fire
                    // while the first keeps turning the dial.
                    final float newX = event.getX(pointerIndex);
                    final float newY = event.getY(pointerIndex);

                    //if events happen on fire-button...
                    if (AppG.areaFireButton.contains((int)newX, (int)newY)){
                        goFire(mainGamePanel.player1Idx);
                        return; //return for fire button
                    }
                    break;
                }//case TOUCH_EVENT POINTER_UP...

            }//end case
        }catch (Exception e){
        }
    }//handle TouchMulti...


    /**
     * Move selection clockwise
     */
    public void goClockwise(){
        try {
            //play sound
            AppSound.play(AppSound.sUIClick);

            // The full cycle is 0..7, BACK, PLAY, then 0 again; bumper 7 reaches BACK through the
            // increment.
            if (MENU_BACK_IDX == currentMenuIdx){
                currentMenuIdx = MENU_PLAY_IDX;
            } else if (MENU_PLAY_IDX == currentMenuIdx){
                currentMenuIdx = MENU_FIRST_IDX;
            } else if (currentMenuIdx < MENU_LAST_IDX) {
                //up to last index should cycle through bumpers clockwise
                currentMenuIdx++;
            }
        }catch (Exception e){
        }
    }


    /**
     * Move selection counterclockwise
     */
    public void goCounterClockwise(){
        try {
            //play sound
            AppSound.play(AppSound.sUIClick);

            // This is the exact reverse of goClockwise: PLAY, BACK, 7 down to 0, then PLAY.
            if (MENU_PLAY_IDX == currentMenuIdx){
                currentMenuIdx = MENU_BACK_IDX;
            } else if (MENU_BACK_IDX == currentMenuIdx){
                currentMenuIdx = MENU_LAST_BUMPER_IDX;
            } else if (currentMenuIdx > MENU_FIRST_IDX) {
                //anything greater than zero should be handled simply by -- currentMenuIdx
                currentMenuIdx--;
            }else{
                //currentMenuIdx must be 0...
                currentMenuIdx = MENU_PLAY_IDX;
            }
        }catch (Exception e){
        }
    }


    /**
     * Move selection to the left
     */
    public void goLeft(){
        try {
            //play sound
            AppSound.play(AppSound.sUIClick);

            // Cases follow the ring layout with BACK 8 and PLAY 9. From BACK or the left middle
            // (1) the selection stays, though the click has already played.
            switch (currentMenuIdx) {
                case 9: //PLAY button moves to BACK button
                    currentMenuIdx = 8;
                    break;
                //bottom right and bottom middle
                case 6:
                case 7:
                    currentMenuIdx = 0;
                    break;
                //top middle and top right
                case 3:
                case 4:
                    currentMenuIdx = 2;
                    break;
                case 2:
                case 5:
                    currentMenuIdx = 1;
                    break;
                case 0:
                    currentMenuIdx = 1;
                    break;
                default:
                    break;
            }
        }catch (Exception e){
        }
    }


    /**
     * Move selection to the right
     */
    public void goRight(){
        try {
            //play sound
            AppSound.play(AppSound.sUIClick);

            // From PLAY or the right middle (5) the selection stays, though the click has already
            // played.
            switch (currentMenuIdx) {
                case 8: //BACK button moves to PLAY button
                    currentMenuIdx = 9;
                    break;
                case 0:
                    currentMenuIdx = 6;
                    break;
                case 1:
                    currentMenuIdx = 5;
                    break;
                //top left and top middle
                case 2:
                case 3:
                    currentMenuIdx = 4;
                    break;
                case 4:
                case 6:
                    currentMenuIdx = 5;
                    break;
                case 7:
                    currentMenuIdx = 6;
                    break;
                default:
                    break;
            }
        }catch (Exception e){
        }
    }


    /**
     * Move selection up
     */
    public void goUp(){
        try {
            //play sound
            AppSound.play(AppSound.sUIClick);

            // From the top middle (3) the selection stays.
            switch (currentMenuIdx) {
                case 0:
                    currentMenuIdx = 1;
                    break;
                case 1:
                    currentMenuIdx = 2;
                    break;
                case 2:
                    currentMenuIdx = 3;
                    break;
                //top middle...
                case 4:
                    currentMenuIdx = 3;
                    break;
                //right column...
                case 5:
                    currentMenuIdx = 4;
                    break;
                case 6:
                    currentMenuIdx = 5;
                    break;
                case 7:
                    currentMenuIdx = 3;
                    break;
                //BACK and PLAY moving up
                case 8:
                case 9:
                    currentMenuIdx = 7;
                    break;
                default:
                    break;
            }
        }catch (Exception e){
        }
    }


    /**
     * Move selection down
     */
    public void goDown(){
        try {
            //play sound
            AppSound.play(AppSound.sUIClick);

            // From BACK or PLAY the selection stays.
            switch (currentMenuIdx) {
                //left column
                case 0:
                    currentMenuIdx = 7;
                    break;
                case 1:
                    currentMenuIdx = 0;
                    break;
                case 2:
                    currentMenuIdx = 1;
                    break;
                case 3:
                    currentMenuIdx = 7;
                    break;
                //bottom middle moves to BACK
                case 7:
                    currentMenuIdx = 8;
                    break;
                //right column...
                case 4:
                    currentMenuIdx = 5;
                    break;
                case 5:
                    currentMenuIdx = 6;
                    break;
                case 6:
                    currentMenuIdx = 7;
                    break;
                default:
                    break;
            }
        }catch (Exception e){
        }
    }

    /**
     * Select BACK, PLAY or cycle the type of the selected bumper
     */
    public void goFire(int player){
        try {
            if (MENU_BACK_IDX == currentMenuIdx){
                //return (back) to main menu
                handleBackPress();

            }else if (MENU_PLAY_IDX == currentMenuIdx){

                // In this branch currentMenuIdx is always MENU_PLAY_IDX, so gameLevel gets 9. The
                // controller pick starts the game with this screen's bumpers.
                if (AppRMS.twoPlayer){
                    AppRMS.gameType = 2;
                    AppRMS.gameLevel = currentMenuIdx;
                    mainGamePanel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER_PICK_COLOR);
                }else{
                    AppRMS.gameType = 2;

                    mainGamePanel.setAppState(MainGamePanel.STATE_GAME);
                    mainGamePanel.screenGame.paddleComputer.userControlled = false;
                    // This screen's bumpers, with the types chosen here, are passed to the new
                    // game; currentMenuIdx is 9 here too.
                    mainGamePanel.screenGame.startABrandNewGame(1, AppRMS.gameType, currentMenuIdx, bumpers);

                    AppRMS.saveSettings();
                    AppRMS.paused = false;
                }

            // cycle bumper type: big -> four-way -> speed -> spinner -> none -> big
            }else if (bumpers[currentMenuIdx].bumperType == RoundObstacle.BUMPER_TYPE_BIG_BOUNCE){
                bumpers[currentMenuIdx].bumperType = RoundObstacle.BUMPER_TYPE_FOUR_DIR;
            } else if (RoundObstacle.BUMPER_TYPE_FOUR_DIR == bumpers[currentMenuIdx].bumperType){
                bumpers[currentMenuIdx].bumperType = RoundObstacle.BUMPER_TYPE_SPEED;
            }else if (RoundObstacle.BUMPER_TYPE_SPEED == bumpers[currentMenuIdx].bumperType){
                bumpers[currentMenuIdx].bumperType = RoundObstacle.BUMPER_TYPE_SPINNER;
            }else if (RoundObstacle.BUMPER_TYPE_SPINNER == bumpers[currentMenuIdx].bumperType){
                bumpers[currentMenuIdx].bumperType = RoundObstacle.BUMPER_TYPE_NONE;
            }else if (RoundObstacle.BUMPER_TYPE_NONE == bumpers[currentMenuIdx].bumperType){
                bumpers[currentMenuIdx].bumperType = RoundObstacle.BUMPER_TYPE_BIG_BOUNCE;
            }
        }catch (Exception e){
        }
    }//goFire

    /**
     * Create a font size that grows and shrinks...
     * @param timeExactNow
     */
    public void update(long timeExactNow){
        try{
            //limit how fast the font size grows and shrinks
            if ((timeLastFontSizeUpdate + MILLIS_PER_FONT_SIZE_UPDATE) < timeExactNow){

                timeLastFontSizeUpdate = timeExactNow;
                // Each update moves the size by 2. It starts at the biggest size with growing set,
                // so the first step overshoots. With fontMenuH 50 it goes to 52, then swings
                // between 40 and 50.
                if (fontSizeGrowing){
                    fontSizeSelected = fontSizeSelected + 2;
                    if (fontSizeSelected >= fontSizeBiggest){
                        fontSizeGrowing = false;
                    }
                }else{
                    fontSizeSelected = fontSizeSelected - 2;
                    if (fontSizeSelected <= fontSizeSmallest){
                        fontSizeGrowing = true;
                    }
                }
            }
        }catch (Exception e){
        }
    }//update
}
