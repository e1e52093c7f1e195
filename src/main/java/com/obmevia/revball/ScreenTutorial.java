/*
 * Shows the tutorial screen: the game background, the title overlay and a TUTORIAL heading. A
 * separate drawBackground adds a coloured ring around the screen midpoint, chosen by
 * AppRMS.turnColor. The constructor computes layout and radii first, then builds a player paddle,
 * a computer paddle, a ball at the midpoint and two stroke paints for the ring. The back key
 * switches the panel to the main menu state, and joystick input is routed to per-direction
 * handlers.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ScreenTutorial
{

  private Rect areaOverlay;
  private Rect areaTitle;

  private int menuW, menuLeftX, menuTopY, menuItemH;
  private int titleTopY, titleH;
  
  private static final int PAGE_1 = 0;
  private static final int PAGE_2 = 1;
  private static final int PAGE_FIRST_IDX = PAGE_1;
  private static final int PAGE_LAST_IDX = PAGE_2;
  /**
   * Current page, between PAGE_FIRST_IDX and PAGE_LAST_IDX, that is 0 or 1.
   */
  private int pageIdx = PAGE_FIRST_IDX;

  private String titleStr;

  private MainGamePanel mainGamePanel;

  private Paint mPaint;
  
  /**
   * These radii stay 0 until computeDimensions sets them, so it has to run before the paddles are
   * built.
   */
  private int radiusInnerPaddle = 0;
  private int radiusOuterPaddle = 0;
  private int radiusTurnLight = 0;

  private Paddle paddlePlayer;
  private Paddle paddleComputer;
  private Ball ball;
  private Paint paintTurnLightGreen;
  private Paint paintTurnLightBlue;

  
  public ScreenTutorial(MainGamePanel mainGamePanel)
  {
    this.mainGamePanel = mainGamePanel;
    titleStr = "TUTORIAL";

    mPaint = new Paint();
    mPaint.setColor(Color.BLACK);
    mPaint.setTextSize(AppG.fontMenuH);
    mPaint.setTypeface(AppG.tfMenuTypeface);
    mPaint.setAntiAlias(true);
    mPaint.setFakeBoldText(true);
        
    // Must come before the paddle constructors below, which read the radii this fills in.
    computeDimensions();
    
    // The player paddle starts at angle 0 on the outer radius in green, and the computer paddle at
    // 180 on the inner radius in blue, both with the user-fast speed index.
    paddlePlayer = new Paddle(0, radiusOuterPaddle, Paddle.COLOR_GREEN, Paddle.SPEED_IDX_USER_FAST, true);
    paddleComputer = new Paddle(180, radiusInnerPaddle, Paddle.COLOR_BLUE, Paddle.SPEED_IDX_USER_FAST, false);
    
    ball = new Ball(MyUtils.getMidpointX(), MyUtils.getMidpointY(), 8.0, 8.0);
    
    paintTurnLightGreen = new Paint();
    paintTurnLightGreen.setColor(0xFFA7FF4B);
    // Both ring paints stroke an outline, with widths of 21 and 18 units times the scale factor so
    // they follow the screen size.
    paintTurnLightGreen.setStrokeWidth(21 * AppG.scaleFactor);
    paintTurnLightGreen.setStyle(Paint.Style.STROKE);
    paintTurnLightGreen.setAntiAlias(true);
    
    paintTurnLightBlue = new Paint();
    paintTurnLightBlue.setColor(0xFF4185F4);
    paintTurnLightBlue.setStrokeWidth(18 * AppG.scaleFactor);
    paintTurnLightBlue.setStyle(Paint.Style.STROKE);
    paintTurnLightBlue.setAntiAlias(true);
  }

  
  private void computeDimensions()
  {
    try {
      menuW = (int) (686.0f * AppG.scaleFactor * 2.0f);
      menuLeftX = AppG.screenMidpointX - (menuW >> 1);
      menuItemH = AppG.fontMenuH;
      // The title top is half the menu width above the midpoint plus one item height. Example:
      // midpoint y 400, menuW 686 and item height 60 give 400 - 343 + 60 = 117.
      titleTopY = AppG.screenMidpointY - (menuW >> 1) + menuItemH;
      titleH = AppG.fontTitleH;
      // The paddles and the turn-colour ring use the game screen's radii.
      radiusInnerPaddle = (int) (AppG.scaleFactor * ScreenGame.RADIUS_INNER_PADDLE_FULL);
      radiusOuterPaddle = (int) (AppG.scaleFactor * ScreenGame.RADIUS_OUTER_PADDLE_FULL);
      radiusTurnLight = (int) (AppG.scaleFactor * ScreenGame.RADIUS_TURN_LIGHT_FULL);

      int bmW = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
      int bmH = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
      int left = AppG.screenMidpointX - (bmW >> 1);
      int top = AppG.screenMidpointY - (bmH >> 1);
      areaOverlay = new Rect(left, top, left + bmW , top + bmH);
      areaTitle = new Rect(menuLeftX, 
          titleTopY, 
          menuLeftX + menuW,
          titleTopY + titleH);
    }
    catch(Exception e) {}
  }

  
  public void draw(Canvas canvas)
  {
    try {
      // Draw the background image
      AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

      // The overlay is drawn after the background and before the title so the heading lands on top
      // of it.
      AppG.drawBitmap(canvas, AppG.BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);

      // Draw title
      AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);

    }
    catch(Exception e) {}
  }


  public void drawBackground(Canvas canvas, int gameState)
  {
    try {
      AppG.drawBitmap(canvas, AppG.BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

      // A turnColor of 0 draws the blue ring, and any other value draws the green one.
      if (AppRMS.turnColor == 0) {
        canvas.drawCircle(AppG.screenMidpointX, AppG.screenMidpointY, radiusTurnLight, paintTurnLightBlue);
      }
      else {
        canvas.drawCircle(AppG.screenMidpointX, AppG.screenMidpointY, radiusTurnLight, paintTurnLightGreen);
      }
    }
    catch(Exception e) {}
  }


  /**
   * Routes the five direction codes to their handlers; any other code falls through and does
   * nothing.
   */
  public void handleJoystick(int dir, int playerIdx)
  {
    try {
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
      // The back key returns to the main menu.
      mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
    }
    catch(Exception e) {}
  }
  

  public void handleTouch(MotionEvent event)
  {
    try {
      // Touch input has no effect on this screen
      if (event.getAction() == MotionEvent.ACTION_DOWN
         || event.getAction() == MotionEvent.ACTION_MOVE) {
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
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
  }

  
  public void goDown()
  {
  }


  public void goFire(int playerIdx)
  {
  }

  
}
