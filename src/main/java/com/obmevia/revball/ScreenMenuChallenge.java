/*
 * Shows the challenge menu: five challenge names plus BACK, drawn centred over the game background
 * and title overlay. The constructor computes all rectangles once from AppG screen metrics. draw,
 * handleTouch and the joystick handlers share currentMenuIdx as the highlighted row. Joystick up
 * and down move the highlight within rows 0 to 5, touch down or move highlights the row under the
 * finger, and touch up highlights it and calls goFire for player 1. The back key switches the
 * panel to the campaign menu state.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ScreenMenuChallenge
{
  
  /**
   * Indices into menuItemsStrs; the highlight is kept between MENU_FIRST_IDX and MENU_LAST_IDX,
   * that is 0 to 5.
   */
  private static final int MENU_CHALLENGE_1_IDX = 0;
  private static final int MENU_CHALLENGE_2_IDX = 1;
  private static final int MENU_CHALLENGE_3_IDX = 2;
  private static final int MENU_CHALLENGE_4_IDX = 3;
  private static final int MENU_CHALLENGE_5_IDX = 4;
  private static final int MENU_BACK_IDX = 5;
  private static final int MENU_FIRST_IDX = MENU_CHALLENGE_1_IDX;
  private static final int MENU_LAST_IDX = MENU_BACK_IDX;
  private int currentMenuIdx = (MENU_FIRST_IDX);
  private String titleStr;
  private String[] menuItemsStrs = {"ZEN", "DIVIDER", "PINGER", "ROUNDER", "JUNKER", "BACK"};
  private int numMenuItems = menuItemsStrs.length;

  private Rect areaOverlay;
  private Rect areaTitle;
  private Rect areaMenuItems[];

  private int menuW, menuLeftX, menuTopY, menuItemH;
  private int titleTopY, titleH;

  private MainGamePanel mainGamePanel;

  private Paint mPaint;

  
  public ScreenMenuChallenge(MainGamePanel mainGamePanel)
  {
    this.mainGamePanel = mainGamePanel;
    titleStr = "CHALLENGES";

    mPaint = new Paint();
    mPaint.setColor(Color.BLACK);
    mPaint.setTextSize(AppG.fontMenuH);
    mPaint.setTypeface(AppG.tfMenuTypeface);
    mPaint.setAntiAlias(true);
    mPaint.setFakeBoldText(true);
        
    computeDimensions();
  }

  
  /**
   * Reads AppG's static screen metrics, so they must be set before this screen is constructed.
   */
  private void computeDimensions()
  {
    try {
      // The width doubles the scaled 686; with a scale factor of 0.5 the menu is 686 pixels wide,
      // centred on the screen midpoint.
      menuW = (int) (686.0f * AppG.scaleFactor * 2.0f);
      menuLeftX = AppG.screenMidpointX - (menuW >> 1);
      menuItemH = (int) (AppG.fontMenuH * 0.9f);
      // Centres the six stacked rows vertically. With an item height of 60 the block is 360 tall
      // and starts 180 above the midpoint, and the title sits 1.5 rows, 90 pixels, above the first
      // row.
      menuTopY = AppG.screenMidpointY - ( (numMenuItems * menuItemH) >> 1 );
      titleTopY = menuTopY - (int) (menuItemH * 1.5f);
      titleH = AppG.fontTitleH;

      int bmW = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
      int bmH = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
      int left = AppG.screenMidpointX - (bmW >> 1);
      int top = AppG.screenMidpointY - (bmH >> 1);
      areaOverlay = new Rect(left, top, left + bmW , top + bmH);
      areaTitle = new Rect(menuLeftX, 
          titleTopY, 
          menuLeftX + menuW,
          titleTopY + titleH);
      
      areaMenuItems = new Rect[numMenuItems];
      int y = menuTopY;
      
      // Rows are stacked with no gap, each bottom equal to the next top; because Rect.contains
      // excludes the bottom edge, a point on a shared edge belongs to the lower row.
      for (int i = 0; i < numMenuItems; i++) {
        areaMenuItems[i] = new Rect(menuLeftX, 
            y,
            menuLeftX + menuW,
            menuItemH + y);
        y += menuItemH;
      }
    }
    catch(Exception e) {}
  }

  
  public void draw(Canvas canvas)
  {
    try {
      // Draw the background image
      AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

      // The overlay is drawn after the background and before the text so the title and rows land
      // on top of it.
      AppG.drawBitmap(canvas, AppG.BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);

      // Draw title
      AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);

      String s;
      for (int i = 0; i < numMenuItems; i++) {
        s = menuItemsStrs[i];
        // Only the highlighted row gets arrow markers, so a change to currentMenuIdx shows on the
        // next draw.
        if (currentMenuIdx == i) {
          s = "> " + menuItemsStrs[i] + " <";
        }
        AppUtils.drawCenteredText(canvas, s, areaMenuItems[i], Color.WHITE, AppG.tfMenuTypeface);
      }

    }
    catch(Exception e) {}
  }


  public void handleJoystick(int dir, int playerIdx)
  {
    try {
      // Any other code is ignored.
      if (MainGamePanel.DIR_LEFT == dir) {
        goLeft();
      } else if (MainGamePanel.DIR_UP == dir) {
        goUp();
      } else if (MainGamePanel.DIR_RIGHT == dir) {
        goRight();
      } else if (MainGamePanel.DIR_DOWN == dir) {
        goDown();
      } else if (MainGamePanel.DIR_FIRE == dir) {
        goFire(playerIdx);
      }
    }
    catch(Exception e) {}
  }

  
  public void handleBackPress()
  {
    try {
      mainGamePanel.setAppState(MainGamePanel.STATE_MENU_CAMPAIGN);
    }
    catch(Exception e) {}
  }
  

  public void handleTouch(MotionEvent event)
  {
    try {
      int touchX = (int) event.getX();
      int touchY = (int) event.getY();
      int i;
      // Down and move only change the highlight; a touch outside every row leaves it unchanged.
      if (event.getAction() == MotionEvent.ACTION_DOWN
         || event.getAction() == MotionEvent.ACTION_MOVE) {
        // Just highlight the touched area
        for (i = 0; i < areaMenuItems.length; i++) {
          if (areaMenuItems[i].contains(touchX, touchY)) {
            currentMenuIdx = i;
            break; // found it
          }
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        // Select the touched menu item
        for (i = 0; i < areaMenuItems.length; i++) {
          // Lifting the finger over a row selects it through the same path as the fire button, on
          // behalf of player 1; lifting outside all rows does nothing.
          if (areaMenuItems[i].contains(touchX, touchY)) {
            currentMenuIdx = i;
            goFire(mainGamePanel.player1Idx);
            break;
          }
        }
      }
    }
    catch(Exception e) {}
  }


  public void goLeft()
  {
  }

  
  public void goRight()
  {
  }


  public void goUp()
  {
    try {
      // Clamped: up at row 0 leaves the index at 0, and goDown likewise stops at row 5.
      if (currentMenuIdx > MENU_FIRST_IDX) { 
        currentMenuIdx--;
      }
    }
    catch(Exception e) {}
  }

  
  public void goDown()
  {
    try {
      if (currentMenuIdx < MENU_LAST_IDX) {
        currentMenuIdx++;
      }
    }
    catch(Exception e) {}
  }


  public void goFire(int playerIdx)
  {
  }

  
}
