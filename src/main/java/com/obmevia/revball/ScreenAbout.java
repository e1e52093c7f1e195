/*
 * Builds and runs a static information screen: a title, four text rows with the app version
 * appended to the first, a dimmed privacy link and the on-screen control graphics.
 * computeDimensions lays everything out once, from the constructor, using screen metrics in AppG.
 * draw only reads the rectangles and strings it produced, plus arcAngle. handleTouchMulti is the
 * only writer of arcAngle: it turns a drag anywhere off the fire control into an angle around the
 * right control, so the arc graphic follows the finger. Leaving goes through handleBackPress,
 * which sets MainGamePanel to its main menu state, while a release inside the privacy rectangle
 * opens the privacy URL instead. Each public method catches and discards exceptions, so a failing
 * call simply stops where it failed.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obmevia.revball.AppG.BM;

/**
 * About page: fixed text rows over the title overlay. A single tap, dpad centre or a release on
 * the fire control all return to the main menu.
 */
public class ScreenAbout
{
    /**
     * Log tag, used only when a release lands on the privacy row.
     */
    private final static String TAG = "ScreenAbout";

    /**
     * Positions in menuItemsStrs, and so in areaMenuItems, counted from the top row down; the
     * version suffix is added to index 0.
     */
    private final static int MENU_VERSION_IDX = 0;
    private final static int MENU_COPYRIGHT_IDX = 1;
    private final static int MENU_WEBSITE_IDX = 2;
    private final static int MENU_EMAIL_IDX = 3;

    private String titleStr;
    /**
     * Degrees from MyUtils.computeAngle for the last drag off the fire control, and 0 until the
     * first such drag. draw rotates the arc by its negative.
     */
    private int arcAngle;
    private String [] menuItemsStrs;
    private int numMenuItems;
    private MainGamePanel mainGamePanel;
    private Rect areaOverlay;
    private Rect areaTitle;
    private Rect [] areaMenuItems;
    private Paint mPaint;
    private Rect areaPrivacy;

    private int menuW;
    private int menuLeftX;
    private int menuTopY;
    private int menuItemH;
    private int titleTopY;
    private int titleH;


    /**
     * The four row strings are built first because computeDimensions sizes the row array from
     * numMenuItems and appends the version to row 0. AppG screen and font metrics and
     * mainGamePanel.mainActivity must be ready by now, since the layout is never recomputed.
     */
    public ScreenAbout(MainGamePanel mainGamePanel)
    {
        titleStr = "ABOUT";
        menuItemsStrs = new String[4];
        menuItemsStrs[MENU_VERSION_IDX] = "Version ";
        menuItemsStrs[MENU_COPYRIGHT_IDX] = "(c) 2018 Sample Games LLC";
        menuItemsStrs[MENU_WEBSITE_IDX] = "www.SampleGames.example";
        menuItemsStrs[MENU_EMAIL_IDX] = "info@SampleGames.example";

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
            // The rows span 1372 times scaleFactor and are centred on screen. For example,
            // scaleFactor 0.5 gives menuW 686, and with screenMidpointX 960, menuLeftX is 960 -
            // 343 = 617.
            menuW = (int) (AppG.scaleFactor * 686.0f * 2.0f); //:TODO: calc these textheights and menu/item w cleaner
            menuLeftX = AppG.screenMidpointX - (menuW >> 1);
            menuItemH = AppG.fontTextNormalH;
            // The row block is centred vertically, and the title sits two row heights above it.
            // With menuItemH 40 and screenMidpointY 540, menuH is 160, menuTopY is 460 and
            // titleTopY is 380. Rows here use fontTextNormalH, not the menu font height.
            int menuH = numMenuItems * menuItemH;
            int halfMenuH = menuH >> 1; // divide by 2
            menuTopY = AppG.screenMidpointY - halfMenuH;
            titleTopY = menuTopY - menuItemH * 2; // menus start with space for menu title e.g. CHOOSE, ABOUT, etc.
            titleH = AppG.fontTitleH;

            // The overlay bitmap is centred on the screen midpoint on its own terms, so its size
            // does not move the text.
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

            // Rows stack with no gap: with menuTopY 460 and height 40 they start at 460, 500, 540
            // and 580.
            for (int i = 0; i < numMenuItems; i++)
            {
                areaMenuItems[i] = new Rect(menuLeftX, top, menuLeftX + menuW, top + menuItemH);
                top += menuItemH;
            }

            // Set version name
            menuItemsStrs[0] += mainGamePanel.mainActivity.strVersionFromManifest;

            // The privacy link is anchored to the screen bottom, not to the row block: it is 80%
            // of a row high, with its top three rows plus 20 pixels above the bottom. With
            // screenHeight 1080 and menuItemH 40 it spans 940 to 972.
            int privacyPolicyRectH = (int) (menuItemH * .8f);
            int privacyPolicyTop = AppG.screenHeight - 20 - (3 * menuItemH);

            areaPrivacy = new Rect(menuLeftX, privacyPolicyTop, menuLeftX +menuW,
                    privacyPolicyTop + privacyPolicyRectH);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Paints back to front: background, overlay, title and rows, dim privacy text, then controls,
     * so later calls cover earlier ones. Each bitmap is centred on its anchor by subtracting half
     * its width and height.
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
                    AppUtils.drawCenteredText(canvas, menuItemsStrs[i], areaMenuItems[i],
                            Color.WHITE, AppG.tfMenuTypeface);
            }

            // 0x66FFFFFF is white at alpha 0x66, about 40% opaque, which sets it apart from the
            // full-white rows; it also uses the help typeface rather than the menu one.
            AppUtils.drawCenteredText(canvas, AppUtils.getString(R.string.PRIVACY_LINK_NAME),
                    areaPrivacy, 0x66FFFFFF, AppG.tfHelpTypeface);

            // Draw controls

            AppG.drawBitmap(canvas, BM.CONTROL_EMPTY,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(BM.CONTROL_EMPTY) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(BM.CONTROL_EMPTY) >> 1));

            AppG.drawBitmap(canvas, BM.CONTROL_EMPTY,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(BM.CONTROL_EMPTY) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(BM.CONTROL_EMPTY) >> 1));

            // The arc is drawn over the empty control at controlRightCenter, rotated by minus
            // arcAngle.
            AppG.drawBitmapRotated(canvas, BM.CONTROL_ARC,
                    AppG.controlRightCenter.x - (AppG.getBitmapW(BM.CONTROL_ARC) >> 1),
                    AppG.controlRightCenter.y - (AppG.getBitmapH(BM.CONTROL_ARC) >> 1),
                    arcAngle * -1);

            // The shrink button is drawn last so it sits on top of the empty control at the fire
            // button centre.
            AppG.drawBitmap(canvas, BM.CONTROL_SHRINK_BUTTON,
                    AppG.areaFireButton.centerX() - (AppG.getBitmapW(BM.CONTROL_SHRINK_BUTTON) >> 1),
                    AppG.areaFireButton.centerY() - (AppG.getBitmapH(BM.CONTROL_SHRINK_BUTTON) >> 1));
        }
        catch (Exception e)
        {
        }
    }

    // Handle joystick / dpad: 1 left, 2 up, 3 right, 4 down, 5 center
    public void handleJoystick(int direction )
    {
        try
        {
            // Only DIR_FIRE leads anywhere. The other directions call methods with empty bodies,
            // and unknown values match no branch.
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
                goFire();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Sets MainGamePanel to STATE_MENU_MAIN; the touch and fire paths reach the main menu through
     * here as well.
     */
    public void handleBackPress()
    {
        try
        {
            mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);

        }
        catch (Exception e)
        {
        }
    }

    public void handleTouch(MotionEvent event)
    {
        try
        {
            // This runs for every action, including ACTION_DOWN, so the screen changes on first
            // contact rather than on release.
            handleBackPress(); // regardless just go back and ignore actual touch location for now.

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

            // ACTION_MASK drops the pointer index bits, so secondary pointer events match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP here.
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
                        // The finger's angle around the right control centre is measured wherever
                        // the finger is outside the fire area, even far from the control.
                        arcAngle = MyUtils.computeAngle(ix, iy, AppG.controlRightCenter.x, AppG.controlRightCenter.y);
                    }

                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    // The pointer is cleared before the hit tests; the release position still
                    // comes from the event itself.
                    mActivePointerId = INVALID_POINTER_ID;

                    final float x = event.getX();
                    final float y = event.getY();
                    int ix = (int)x;
                    int iy = (int)y;

                    // Privacy is tested first, so a point inside both rectangles opens the link
                    // instead of leaving the screen.
                    if (areaPrivacy.contains(ix, iy))
                    {
                        AppUtils.log(TAG, "ScreenAbout: privacy touched");
                        AppUtils.launchURL(AppUtils.getString(R.string.PRIVACY_URL));
                    }
                    else if (AppG.areaFireButton.contains(ix, iy))
                    {
                        goFire();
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

                    // This is the same index as pointerIndex above, so any secondary pointer
                    // lifted over the fire control goes back, whether or not it was the active
                    // one.
                    int pointerIndexReleased = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    x = event.getX(pointerIndexReleased);     // X where the finger was lifted
                    y = event.getY(pointerIndexReleased);     // Y where the finger was lifted
                    int ix = (int)x;
                    int iy = (int)y;

                    if ( AppG.areaFireButton.contains(ix, iy))
                    {
                        goFire();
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
     * Up, down, left and right have nothing to select on this screen, so these bodies are empty.
     */
    public void goUp()
    {
    }


    public void goDown()
    {
    }


    /**
     * Confirm leaves the screen exactly as a back press does.
     */
    public void goFire()
    {
        try
        {
            handleBackPress();
        }
        catch (Exception e)
        {
        }
    }

    public void goLeft()
    {
    }


    public void goRight()
    {
    }

}
