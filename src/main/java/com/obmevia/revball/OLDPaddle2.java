/*
 * Tracks a paddle's angle in degrees on a circular arena and draws it. Manual input goes through
 * moveClockwise and moveCounterClockwise, which step the angle by moveIncr and wrap it past 0 or
 * 360; the step grows by one per consecutive call from 2 up to 20, and stopMoving resets it. Goal
 * input goes through setGoal, which picks the shorter way round to a target angle, stores the
 * direction and distanceToGoal, and sets moveIncrement from a distance bucket plus a per-speed
 * table. gotHit starts a light animation that update advances on a timer, and draw reads the
 * angle, radius, color and frame to place both bitmaps.
 */
package com.obmevia.revball;

import android.graphics.Canvas;

class OLDPaddle2
{
  /**
   * Time of the last color-animation step, kept between hits, so when a hit comes long after the
   * previous step the first update advances the frame without waiting.
   */
  private long timeLastAnimationTick = 0;
  private static final long MILLIS_FOR_PADDLE_LIGHT = 50;
  public static final int COLOR_GREEN = 0;
  public static final int COLOR_BLUE = 1;
  public static final int MOVE_INCREMENT_SUPER_SLOW = 0;
  public static final int MOVE_INCREMENT_SLOW = 1;
  public static final int MOVE_INCREMENT_MEDIUM = 2;
  public static final int MOVE_INCREMENT_FAST = 3;
  public static final int MOVE_INCREMENT_SUPER_FAST = 4;
  /**
   * Bounds for moveIncr during manual stepping: a fresh move starts at 2 degrees and each
   * consecutive call adds one, up to 20.
   */
  private static final int MOVE_INCR_SMALLEST = 2;
  private static final int MOVE_INCR_BIGGEST = 20;
  public static final int SPEED_IDX_SLOW = 0;
  public static final int SPEED_IDX_MEDIUM = 1;
  public static final int SPEED_IDX_FAST = 2;
  public static final int SPEED_IDX_USER_FAST = 3;
  public static final int DIRECTION_CLOCKWISE = 0;
  public static final int DIRECTION_COUNTERCLOCKWISE = 1;


  /**
   * Distance in pixels from the screen midpoint to the paddle centre, used only by draw.
   */
  public int arenaRadius = 136;
  /**
   * Clockwise steps lower this angle and counter-clockwise steps raise it, and the manual moves
   * wrap it back past 0 or 360 after each step.
   */
  public int curPosDegree = 0;
  /**
   * Degrees left to the goal set by setGoal along the chosen direction; zero means no goal, and
   * that is what isMoving reports.
   */
  private int distanceToGoal = 0;
  public int paddleColor = COLOR_GREEN;
  
  private int direction = DIRECTION_CLOCKWISE; // 0 == clockwise, 1 == counter-clockwise
  /**
   * Base goal increments by bucket index 0..4; setMoveIncrement picks the index from the distance,
   * and the per-speed tables below add to the chosen value at the same index.
   */
  private int moveIncrements[] = { 1, 2, 3, 4, 5 };
  private int moveIncrement = 2;
  /**
   * Step used by the manual moves, kept apart from moveIncrement, which belongs to goal travel.
   */
  private int moveIncr = 2;
  private int moveIncrementIdx = 0;
  /**
   * Left at Java's default zeros, so the slow speed adds nothing at any index.
   */
  private int moveAdjustmentsForSlow[] = new int[5];
  private int moveAdjustmentsForMedium[] = { 0, 0, 1, 2, 4 };
  private int moveAdjustmentsForFast[] = { 0, 1, 4, 8, 14 };
  private int moveAdjustmentsForUserFast[] = { 0, 1, 4, 10, 16 };
  private boolean moving = false;
  /**
   * Hit-light frame 0..3, used as the index into the paddle light bitmaps; 0 means no hit
   * animation is running.
   */
  private int paddleColorFrame = 0;
  public static final int MAX_PADDLE_COLOR_ANIMATION_FRAMES = 4;
  private int speedIdx;

  
  OLDPaddle2(int initialPositionInDegrees, int arenaRadius_, int color, int speedIdx_)
  {
    curPosDegree = initialPositionInDegrees;
    arenaRadius = arenaRadius_;
    paddleColor = color;
    speedIdx = speedIdx_;
  }
  
  
  public void gotHit() { paddleColorFrame = 1; }
  
  public void update(long timeNow)
  {
    // Animate the color of the paddle when it gets hit
    if (paddleColorFrame > 0) {
      // Advances one frame once more than 50 ms have passed since the last step, going 1, 2, 3,
      // then back to 0, so frames 1 to 3 each show for just over 50 ms.
      if (timeLastAnimationTick + MILLIS_FOR_PADDLE_LIGHT < timeNow) {
        if (paddleColorFrame < 3) {
          paddleColorFrame++;
        }
        else {
          paddleColorFrame = 0;
        }
        timeLastAnimationTick = timeNow;
      }
    }

  }
  
  
  public void setSpeedIdx(int speed_)
  {
    speedIdx = speed_;
  }

  
  public int getMoveIncrement()
  {
    return moveIncrement;
  }

  
  public int getDirection()
  {
    return direction;
  }
  
  
  public boolean isMoving()
  {
    // Reports goal travel only; manual stepping is tracked separately by isPaddleMoving.
    return (distanceToGoal != 0);
  }
  

  public boolean isPaddleMoving()
  {
    return moving;
  }
  

  public void stopMoving()
  {
    moving = false;
    // Resetting here makes the next manual move start slow again at 2 degrees.
    moveIncr = MOVE_INCR_SMALLEST;
  }
  
  
  public void moveClockwise()
  {
    try {
    // Consecutive calls without stopMoving accelerate: the first gives a step of 2, the next 3,
    // and so on up to 20.
    if (isPaddleMoving()) {
      if (moveIncr < MOVE_INCR_BIGGEST) moveIncr++;
    }
    else {
      moving = true;
      moveIncr = MOVE_INCR_SMALLEST;
    }
    if (direction == DIRECTION_CLOCKWISE) {
      // Already moving clockwise: update the position
      curPosDegree -= moveIncr;
      // Wrap below zero: at 1 degree with a step of 5 the angle becomes -4, then 356.
      if (curPosDegree < 0) {
        curPosDegree += 360;
      }
    }
    else {
      // Was moving counter-clockwise: the switch steps clockwise too
      curPosDegree -= moveIncr;
      if (curPosDegree < 0) {
        curPosDegree += 360;
      }
    }
    direction = DIRECTION_CLOCKWISE;
    }
    catch(Exception e) {}
  }

  
  public void moveCounterClockwise()
  {
    try {
    if (isPaddleMoving()) {
      if (moveIncr < MOVE_INCR_BIGGEST) moveIncr++;
    }
    else {
      moving = true;
      moveIncr = MOVE_INCR_SMALLEST;
    }
    if (DIRECTION_COUNTERCLOCKWISE == direction) {
      // Already moving counter-clockwise: update the position
      curPosDegree += moveIncr;
      // Wrap at 360: at 358 with a step of 4 the angle becomes 362, then 2.
      if (curPosDegree >= 360) {
        curPosDegree -= 360;
      }
    }
    direction = DIRECTION_COUNTERCLOCKWISE;
    }
    catch(Exception e) {}
  }
  

  public void stopMovement()
  {
    // Stops moving to destination immediately
    distanceToGoal = 0;
  }
  
  
  private int adjustedAmount(int amount)
  {
    int adj = amount;
    
    if (amount < 2) {
      adj *= 10;
    }
    else if (amount == 2) {
      adj *= 14;
    }
    else if (amount == 3) {
      adj *= 18;
    }
    else if (amount == 4) {
      adj *= 20;
    }
    else if (amount > 4 && amount < 9) {
      adj *= 22;
    }
    else if (amount >= 9) {
      adj = 170 + MyUtils.rndInt(10);
    }
    
    return adj;
  }
  

  private void setMoveIncrement(int amountOfTrackwheelSpin)
  {
    // Buckets the goal distance: above 50 gives index 4, 31 to 50 gives 3, 21 to 30 gives 2, 6 to
    // 20 gives 1, and anything else gives 0. For example, distance 25 gives index 2 and base 3,
    // and the fast table adds 4, for a step of 7.
    if (amountOfTrackwheelSpin > 50) {
      moveIncrementIdx = 4;
    }
    else if (amountOfTrackwheelSpin > 30) {
      moveIncrementIdx = 3;
    }
    else if (amountOfTrackwheelSpin > 20) {
      moveIncrementIdx = 2;
    }
    else if (amountOfTrackwheelSpin > 5) {
      moveIncrementIdx = 1;
    }
    else {
      moveIncrementIdx = 0;
    }
    moveIncrement = moveIncrements[moveIncrementIdx];
    adjustMoveIncrementForPaddleAbility();
  }

  
  private void reduceMoveIncrement()
  {
    // Steps one bucket down but never below 0, then reapplies the speed table so the value matches
    // the new index.
    if (moveIncrementIdx > 0) moveIncrementIdx--;
    moveIncrement = moveIncrements[moveIncrementIdx];
    adjustMoveIncrementForPaddleAbility();
  }

  
  private void adjustMoveIncrementForPaddleAbility()
  {
    // A speedIdx outside the four constants leaves the base increment unadjusted.
    if (speedIdx == SPEED_IDX_SLOW) {
      moveIncrement += moveAdjustmentsForSlow[moveIncrementIdx];
    }
    else if (SPEED_IDX_MEDIUM == speedIdx) {
      moveIncrement += moveAdjustmentsForMedium[moveIncrementIdx];
    }
    else if (SPEED_IDX_FAST == speedIdx) {
      moveIncrement += moveAdjustmentsForFast[moveIncrementIdx];
    }
    else if (SPEED_IDX_USER_FAST == speedIdx) {
      moveIncrement += moveAdjustmentsForUserFast[moveIncrementIdx];
    }
  }
 
  
  public void setGoal(int x, int y)
  {
    // Converts a touch point into an angle around the screen midpoint before the shorter way is
    // chosen.
    int newAngle = MyUtils.computeAngle(x, y, MyUtils.getMidpointX(), MyUtils.getMidpointY());
    setDirectionAndDistanceToGoal(newAngle);
  }
    
  
  public void setGoal(int newAngle)
  {
    setDirectionAndDistanceToGoal(newAngle);
  }
  
  
  private void setDirectionAndDistanceToGoal(int newAngle)
  {
    try {
    int distanceClockwise, distanceCounterClockwise;
    distanceToGoal = 0;

    // Both distances assume angles in 0..359. Example: at 10 with a goal of 350, clockwise is 10 +
    // 10 = 20 and counter-clockwise is 340, so clockwise wins with 20.
    if (newAngle < curPosDegree) {
      distanceClockwise = curPosDegree - newAngle;
      distanceCounterClockwise = 360 - curPosDegree + newAngle;
    }
    else {
      distanceClockwise = curPosDegree + (360 - newAngle);
      distanceCounterClockwise = newAngle - curPosDegree;
    }
    
    // A tie goes counter-clockwise. A goal equal to the current angle gives clockwise 360 and
    // counter-clockwise 0, so the distance is 0 and isMoving stays false.
    if (distanceClockwise < distanceCounterClockwise) {
      direction = DIRECTION_CLOCKWISE;
      distanceToGoal = distanceClockwise;
    } else {
      direction = DIRECTION_COUNTERCLOCKWISE;
      distanceToGoal = distanceCounterClockwise;
    }
    
    setMoveIncrement(distanceToGoal);
    }
    catch(Exception e) {
      System.out.println("Paddle::setDirectionAndDistanceToGoal: Exception at angle " + newAngle + ": " + e);
    }

  }

  
  private void slowDownPaddleWhenWeGetClose()
  {
    while ((distanceToGoal - moveIncrement) < 0) {
      reduceMoveIncrement();
      if (moveIncrementIdx <= 0) {  // don't reduce any more
        break;
      }
    }
  }
  

  public void move()
  {
  }
  
  
  public void draw(Canvas canvas)
  {
    drawPaddle(canvas, curPosDegree, arenaRadius, paddleColor, paddleColorFrame);
  }

  
  /**
   * Places the paddle on a circle of the given radius around the screen midpoint, then overlays
   * the light frame for its color, centred on the same point; any exception is printed and nothing
   * more is drawn.
   */
  private static void drawPaddle(Canvas canvas, int alphaDegrees, int radius, int color, int colorFrame)
  {
    double alphaRadians = 0;
    double closestDegree = alphaDegrees;

    alphaRadians = alphaDegrees * (Math.PI / 180);
    
    try {
      int circleX = MyUtils.getMidpointX() + (int) Math.round(radius * Math.cos(alphaRadians));
      // Y is subtracted because screen y grows downward, so larger angles go counter-clockwise on
      // screen. Example: radius 136 at 90 degrees gives the midpoint x minus one (after the
      // decrement below) and a point 136 pixels above the midpoint.
      int circleY = MyUtils.getMidpointY() - (int) Math.round(radius * Math.sin(alphaRadians));
      circleX--;

      int bmW = AppG.getBitmapW(AppG.BM.PADDLE);
      int bmH = AppG.getBitmapH(AppG.BM.PADDLE); 
      int topX, topY;
      // The bitmap's top-left is the centre minus half its width and height, halved by shifting.
      topX = circleX - (bmW >> 1);
      topY = circleY - (bmH >> 1);
      
      // Only values above 360 are folded, and the angle is negated before it is passed as the
      // rotation.
      while (closestDegree > 360) {
        closestDegree -= 360;
      }
      AppG.drawBitmapRotated(canvas, AppG.BM.PADDLE, topX, topY, (int) (-1 * closestDegree));
      
      // Color 0 draws the green light frame and 1 the blue one; any other value draws only the
      // base bitmap.
      if (0 == color) {
        // Green paddle
        canvas.drawBitmap(AppG.bmPaddleLightGreen[colorFrame], 
            circleX - (AppG.getAnimFrameW(AppG.ANIM_PADDLE_GREEN_IDX) >> 1), circleY - (AppG.getAnimFrameH(AppG.ANIM_PADDLE_GREEN_IDX) >> 1), null);
      } else if (1 == color) {
        // Blue paddle
        canvas.drawBitmap(AppG.bmPaddleLightBlue[colorFrame], 
            circleX - (AppG.getAnimFrameW(AppG.ANIM_PADDLE_BLUE_IDX) >> 1), circleY - (AppG.getAnimFrameH(AppG.ANIM_PADDLE_BLUE_IDX) >> 1), null);
      }
        
    }
    catch (Exception e) {
      System.out.println("AppG.drawPaddle: Exception "+e);
    }
  }

  
}
