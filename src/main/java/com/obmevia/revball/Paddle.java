/*
 * Models one paddle that orbits the arena centre at a fixed radius, with its position kept as an
 * angle in degrees. It moves in three ways: towards a target angle along the shorter arc (setGoal
 * then repeated touchMove), in accelerating joystick steps (moveClockwise and
 * moveCounterClockwise), or, for a computer paddle, by autoMove chasing a powerup. update is the
 * per-tick driver: it expires the weapon, advances animations, flies the single projectile and
 * curses the opposing paddle on a hit, and lifts curses. Curse and weapon times come from
 * System.currentTimeMillis(), so update must be passed millis on that same clock.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Point;

class Paddle
{
    /**
     * Top joystick step for a computer paddle in one-player mode before the difficulty bonus;
     * setSpeedIdx adds 0, 1 or 3, giving caps of 7, 8 or 10.
     */
    private static final int MOVE_INCR_BIGGEST_COMPUTER_BASE = 7;
    public static final int MOVE_INCREMENT_SUPER_SLOW = 0;
    public static final int MOVE_INCREMENT_SLOW = 1;
    public static final int MOVE_INCREMENT_MEDIUM = 2;
    public static final int MOVE_INCREMENT_FAST = 3;
    public static final int MOVE_INCREMENT_SUPER_FAST = 4;
    /**
     * Selects which adjustment table adjustMoveIncrementForPaddleAbility adds to the goal-driven
     * step.
     */
    public static final int SPEED_IDX_SLOW = 0;
    public static final int SPEED_IDX_MEDIUM = 1;
    public static final int SPEED_IDX_FAST = 2;
    public static final int SPEED_IDX_USER_FAST = 3;
    public static final int DIRECTION_CLOCKWISE = 0;
    public static final int DIRECTION_COUNTERCLOCKWISE = 1;

    public static final int COLOR_GREEN = 0;
    public static final int COLOR_BLUE = 1;
    /**
     * Curse codes serve three roles: the active curse, the projectile type, and the powerup code
     * passed to setWeaponBasedOnPowerup.
     */
    public static final int CURSE_SHRUNK = 0;
    public static final int CURSE_SLOWED = 1;
    public static final int CURSE_NONE = 2;
    public static final int WEAPON_NONE = 0;
    public static final int WEAPON_SHRINKER = 1;
    public static final int WEAPON_SLOW = 2;

    // Constants/Tuning - private
    private static final int MOVE_INCR_SMALLEST = 2;
    /**
     * The computer's joystick run starts at 1 degree per call, against 2 for a user paddle.
     */
    private static final int MOVE_INCR_SMALLEST_COMPUTER = 1;
    /**
     * Upper bound on the joystick step for every paddle, and the computer's own cap in two-player
     * mode.
     */
    private static final int MOVE_INCR_BIGGEST = 18;
    /**
     * update disarms the paddle once more than this many ms have passed since the weapon was
     * picked up.
     */
    private static final long MILLIS_TO_HOLD_WEAPON = 11000;
    private static final long MILLIS_FOR_PADDLE_LIGHT = 100;
    /**
     * The hit light uses frames 0 to 2, with 0 meaning no light; gotHit starts at 1, then update
     * steps to 2 and back to 0.
     */
    public static final int MAX_PADDLE_COLOR_ANIMATION_FRAMES = 3;
    /**
     * Shrinking from frame 0 takes five steps to reach frame 5 and a sixth to settle, so about 300
     * ms at this interval.
     */
    private static final long MILLIS_PER_SIZE_ADJUSTMENT = 50;
    /**
     * update steps the frame only in SHRINKING and GROWING; SHRUNK and GROWN are resting states.
     */
    private static final int PADDLE_STATE_SHRINKING = 0;
    private static final int PADDLE_STATE_SHRUNK = 1;
    private static final int PADDLE_STATE_GROWING = 2;
    private static final int PADDLE_STATE_GROWN = 3;
    /**
     * update passes these durations to cursePaddle when a projectile of the matching type hits.
     */
    private static final long MILLIS_TO_STAY_SHRUNK = 6000;
    private static final long MILLIS_TO_STAY_SLOWED = 2000;
    private static final long MILLIS_FOR_PADDLE_FIRING_STEP = 50;

    /**
     * Recomputed by setSpeedIdx; the constructor does not call it, so a new paddle keeps the base
     * cap of 7 until it does.
     */
    private int moveIncrBiggestComputer = MOVE_INCR_BIGGEST_COMPUTER_BASE;
    /**
     * Index into moveIncrements and into the per-speed tables below. setMoveIncrement chooses it
     * from the distance, and reduceMoveIncrement lowers it towards 0.
     */
    private int moveIncrementIdx = 0;
    private int[] moveIncrements = {
            1,
            2,
            3,
            4,
            8
    };
    /**
     * These tables run parallel to moveIncrements. Every entry is zero, so for now speedIdx leaves
     * the step unchanged.
     */
    private int[] moveAdjustmentsForSlow = {
            0, 0, 0, 0, 0
    };
    private int[] moveAdjustmentsForMedium = {
            0, 0, 0, 0, 0
    };
    private int[] moveAdjustmentsForFast = {
            0, 0, 0, 0, 0
    };
    private int[] moveAdjustmentsForUserFast = {
            0, 0, 0, 0, 0
    };
    private int speedIdx;

    private long timeLastAnimationTick = 0;

    // Members
    public int arenaRadius = 136;
    /**
     * 0 degrees lies to the right of centre. Because y is centre minus r·sin, angles grow
     * counterclockwise on screen, so clockwise moves subtract.
     */
    public int curPosDegree = 0;
    /**
     * Degrees still to travel towards the goal; 0 means no goal, and touchMove then does nothing.
     */
    private int distanceToGoal = 0;
    public int paddleColor = COLOR_GREEN;
    private int paddleColorFrame = 0;
    private int direction = 0;
    /**
     * Step in degrees for goal-driven touchMove. It is separate from moveIncr, the joystick step.
     */
    private int moveIncrement = MOVE_INCREMENT_MEDIUM;
    public boolean userControlled = false;
    /**
     * Joystick step. It resets at the start of each run and grows by 1 on each later move call.
     */
    private int moveIncr = MOVE_INCR_SMALLEST;
    /**
     * Set by the first move call of a joystick run, so the next call accelerates instead of
     * restarting.
     */
    private boolean moving = false;
    public int weapon = WEAPON_NONE;
    /**
     * -1 means no firing animation; otherwise it runs 0 to numFireFrames-1.
     */
    private int fireFrameIdx = -1;
    private int numFireFrames = 10;
    private long timeLastFiringAnimationTick = 0;

    public int currentCurse = CURSE_NONE;
    private long curseDuration = MILLIS_TO_STAY_SHRUNK;
    public long timeCursed = 0;

    // Others
    private Projectile projectile;
    /**
     * Frame 0 is full size and 5 the smallest; getPaddleRangeInDegrees turns these into 16 and 11
     * degrees.
     */
    private int PADDLE_FRAME_IDX_BIGGEST = 0;
    private int PADDLE_FRAME_IDX_SMALLEST = 5;
    private int paddleSizeState = PADDLE_STATE_GROWN;
    private int paddleFrame = PADDLE_FRAME_IDX_BIGGEST;
    private long timeLastSizeAdjustment = 0;

    // Timers
    private long timeWeaponAcquired = 0;

    /**
     * Takes the angle in degrees, the orbit radius, a COLOR_ code, a SPEED_IDX_ code and whether a
     * user steers it.
     */
    Paddle(int angle, int radius, int paddleColor, int speed, boolean userControlled) {
        curPosDegree = angle;
        arenaRadius = radius;
        this.paddleColor = paddleColor;
        speedIdx = speed;
        this.userControlled = userControlled;
        // A new paddle always starts unarmed.
        setWeaponBasedOnPowerup(CURSE_NONE);
    }

    /**
     * update advances the light after more than 100 ms since its last step. timeLastAnimationTick
     * is not reset here, so the first advance may come on the very next tick.
     */
    public void gotHit() {
        paddleColorFrame = 1;
    }

    /**
     * Any exception aborts the rest of the tick without a trace, so later steps are skipped for
     * that tick.
     */
    public void update(long millis, Paddle otherPaddle) {
        try
        {
            // The comparison is strict, so the weapon lasts a little over 11000 ms; disarming
            // through CURSE_NONE plays no second sound.
            if (isArmed() && timeWeaponAcquired + MILLIS_TO_HOLD_WEAPON < millis)
            {
                AppSound.play(AppSound.sPowerdown);
                setWeaponBasedOnPowerup(CURSE_NONE);
            }

            if (paddleColorFrame > 0 && timeLastAnimationTick + MILLIS_FOR_PADDLE_LIGHT < millis)
            {
                if (paddleColorFrame < (MAX_PADDLE_COLOR_ANIMATION_FRAMES - 1)) ++paddleColorFrame;
                else paddleColorFrame = 0;
                timeLastAnimationTick = millis;
            }

            // With 10 frames and 50 ms steps, the firing flash lasts about half a second before
            // returning to -1.
            if (fireFrameIdx >= 0 && timeLastFiringAnimationTick + MILLIS_FOR_PADDLE_FIRING_STEP < millis)
            {
                if (fireFrameIdx < (numFireFrames - 1)) ++fireFrameIdx;
                else fireFrameIdx = -1;
                timeLastFiringAnimationTick = millis;
            }

            if (projectile != null)
            {
                // The projectile moves before its collision and bounds checks, so a hit is judged
                // at the new position.
                projectile.move();
                projectile.update(millis);
                if (projectile.checkCollisionWithPaddle(otherPaddle))
                {
                    // The projectile type is a curse code, so SHRUNK hits last 6000 ms and SLOWED
                    // hits 2000 ms; any other type cursed nothing but is still removed.
                    if (CURSE_SHRUNK == projectile.type) otherPaddle.cursePaddle(CURSE_SHRUNK, MILLIS_TO_STAY_SHRUNK);
                    else if (CURSE_SLOWED == projectile.type) otherPaddle.cursePaddle(CURSE_SLOWED, MILLIS_TO_STAY_SLOWED);
                    projectile = null;
                }
                else
                {
                    // Leaving the screen bounds drops the projectile, which frees fireSpecial to
                    // shoot again.
                    if (projectile.x < 0 || projectile.y < 0 || projectile.x > MyUtils.getScreenWidth() || projectile.y > MyUtils.getScreenHeight())
                    {
                        projectile = null;
                    }
                }
            }

            if (timeLastSizeAdjustment + MILLIS_PER_SIZE_ADJUSTMENT < millis)
            {
                timeLastSizeAdjustment = millis;
                switch (paddleSizeState)
                {
                    case PADDLE_STATE_SHRINKING:
                        // Example: shrinking from frame 0 reaches frames 1 to 5 on five steps; the
                        // sixth step finds 5 and switches the state to SHRUNK.
                        if (paddleFrame < PADDLE_FRAME_IDX_SMALLEST) ++paddleFrame;
                        else
                        {
                            paddleFrame = PADDLE_FRAME_IDX_SMALLEST;
                            paddleSizeState = PADDLE_STATE_SHRUNK;
                        }
                        break;
                    case PADDLE_STATE_GROWING:
                        if (paddleFrame > PADDLE_FRAME_IDX_BIGGEST) --paddleFrame;
                        else
                        {
                            paddleFrame = PADDLE_FRAME_IDX_BIGGEST;
                            paddleSizeState = PADDLE_STATE_GROWN;
                        }
                        break;
                }
            }

            // Compares the millis argument with a System.currentTimeMillis() stamp set in
            // cursePaddle.
            if (CURSE_NONE != currentCurse && timeCursed + curseDuration < millis) removeCurse();
        }
        catch (Exception e) {}
    }

    /**
     * The speed index is stored before the cap is recomputed. Difficulty values other than 0, 1
     * and 2 get no bonus, so the cap stays at 7.
     */
    public void setSpeedIdx(int newSpeedIdx) {
        speedIdx = newSpeedIdx;
        if (AppRMS.twoPlayer) moveIncrBiggestComputer = MOVE_INCR_BIGGEST;
        else
        {
            // Computer paddle gets a higher top speed on harder difficulties
            int increase = 0;
            if (AppRMS.gameDifficulty == 0) increase = 0;
            else if (AppRMS.gameDifficulty == 1) increase = 1;
            else if (AppRMS.gameDifficulty == 2) increase = 3;
            moveIncrBiggestComputer = MOVE_INCR_BIGGEST_COMPUTER_BASE + increase;
        }
    }

    public int getMoveIncrement() { return moveIncrement; }
    public int getDirection() { return direction; }
    /**
     * True while a goal distance remains from setGoal or autoMove.
     */
    public boolean OLDIsMoving() { return 0 != distanceToGoal; }

    /**
     * Joystick step clockwise. A slowed paddle does not move, and its step is left as it was.
     * Example for a user paddle: successive calls move 2, 3, 4 and so on up to 18 degrees; a
     * one-player computer on difficulty 0 goes 1, 2 and so on up to 7.
     */
    public void moveClockwise()
    {
        try
        {
            if (CURSE_SLOWED == currentCurse) return;
            if (isPaddleMovingJoystickScheme())
            {
                if (moveIncr < MOVE_INCR_BIGGEST) ++moveIncr;
                // The computer cap is applied after the increment, so it holds even when
                // moveIncrBiggestComputer is below the current step.
                if (!userControlled && moveIncr > moveIncrBiggestComputer) moveIncr = moveIncrBiggestComputer;
            }
            else
            {
                moving = true;
                moveIncr = MOVE_INCR_SMALLEST;
                if (!userControlled) moveIncr = MOVE_INCR_SMALLEST_COMPUTER;
            }
            if (direction == DIRECTION_CLOCKWISE)
            {
                curPosDegree -= moveIncr;
                if (curPosDegree < 0)
                    curPosDegree += 360;
            }
            else
            {
                curPosDegree -= moveIncr;
                if (curPosDegree < 0)
                    curPosDegree += 360;
            }
            direction = DIRECTION_CLOCKWISE;
        }
        catch (Exception e) {}
    }
    /**
     * Mirror of moveClockwise for the counterclockwise direction. It obeys the same slowed check
     * and the same reset-then-accelerate step rule, and the angle wraps at 360 back to 0.
     */
    public void moveCounterClockwise()
    {
        try
        {
            if (CURSE_SLOWED == currentCurse) return;
            if (isPaddleMovingJoystickScheme())
            {
                if (moveIncr < MOVE_INCR_BIGGEST) ++moveIncr;
                if (!userControlled && moveIncr > moveIncrBiggestComputer) moveIncr = moveIncrBiggestComputer;
            }
            else
            {
                moving = true;
                moveIncr = MOVE_INCR_SMALLEST;
                if (!userControlled) moveIncr = MOVE_INCR_SMALLEST_COMPUTER;
            }
            if (DIRECTION_COUNTERCLOCKWISE == direction)
            {
                curPosDegree += moveIncr;
                if (curPosDegree >= 360)
                    curPosDegree -= 360;
            }
            direction = DIRECTION_COUNTERCLOCKWISE;
        }
        catch (Exception e) {}
    }
    public boolean isPaddleMovingJoystickScheme() { return moving; }
    /**
     * Ends a joystick run, so the next move call restarts at the smallest step. autoMove also
     * calls it for computer paddles when they reach their goal.
     */
    public void stopUserControlledPaddleMoving()
    {
        moving = false;
        moveIncr = MOVE_INCR_SMALLEST;
        if (!userControlled) moveIncr = MOVE_INCR_SMALLEST_COMPUTER;
    }
    public void stopMovement() { distanceToGoal = 0; }

    /**
     * Example: a distance of 40 is over 30 but not over 50, so index 3 gives a step of 4; a
     * distance of exactly 20 falls to index 1 and a step of 2.
     */
    private void setMoveIncrement(int distance) {
        if (distance > 50) moveIncrementIdx = 4;
        else if (distance > 30) moveIncrementIdx = 3;
        else if (distance > 20) moveIncrementIdx = 2;
        else if (distance > 5) moveIncrementIdx = 1;
        else moveIncrementIdx = 0;
        moveIncrement = moveIncrements[moveIncrementIdx];

        adjustMoveIncrementForPaddleAbility();
    }
    /**
     * The index stops at 0, so repeated calls settle on the smallest step.
     */
    private void reduceMoveIncrement() {
        if (moveIncrementIdx > 0) --moveIncrementIdx;
        moveIncrement = moveIncrements[moveIncrementIdx];
        adjustMoveIncrementForPaddleAbility();
    }
    /**
     * A speedIdx outside 0 to 3 adds nothing. The addition runs after moveIncrement is reloaded,
     * so adjustments never stack.
     */
    private void adjustMoveIncrementForPaddleAbility() {
        if (SPEED_IDX_SLOW == speedIdx) moveIncrement += moveAdjustmentsForSlow[moveIncrementIdx];
        else if (SPEED_IDX_MEDIUM == speedIdx) moveIncrement += moveAdjustmentsForMedium[moveIncrementIdx];
        else if (SPEED_IDX_FAST == speedIdx) moveIncrement += moveAdjustmentsForFast[moveIncrementIdx];
        else if (SPEED_IDX_USER_FAST == speedIdx) moveIncrement += moveAdjustmentsForUserFast[moveIncrementIdx];
    }

    public void setGoal(int x, int y) {
        // The point is turned into an angle around the arena midpoint, so a touch anywhere on a
        // ray from the centre gives the same goal.
        int angle = MyUtils.computeAngle(x, y, MyUtils.getMidpointX(), MyUtils.getMidpointY());
        setDirectionAndDistanceToGoal(angle);
    }

    public void setGoalFromVirtualJoystick(Point center, int newX, int newY) {
        // Measures the angle around the joystick's own centre instead of the arena's.
        int angle = MyUtils.computeAngle(newX, newY, center.x, center.y);
        setDirectionAndDistanceToGoal(angle);
    }

    public void setGoal(int angle) { setDirectionAndDistanceToGoal(angle); }

    /**
     * Picks the shorter arc to the target angle. With both angles in 0 to 359, the two distances
     * sum to 360. Example: from 350 to 10, clockwise is 340 and counterclockwise is 20, so it goes
     * counterclockwise 20. A tie at 180 also goes counterclockwise, and a target equal to the
     * current angle gives distance 0.
     */
    private void setDirectionAndDistanceToGoal(int angle) {
        try
        {
            // Cleared first, so if anything below throws, the paddle has no goal instead of a
            // stale one.
            distanceToGoal = 0;
            int distanceClockwise, distanceCounterClockwise;
            if (angle < curPosDegree)
            {
                distanceClockwise = curPosDegree - angle;
                distanceCounterClockwise = 360 - curPosDegree + angle;
            }
            else
            {
                distanceClockwise = curPosDegree + (360 - angle);
                distanceCounterClockwise = angle - curPosDegree;
            }
            if (distanceClockwise < distanceCounterClockwise)
            {
                direction = DIRECTION_CLOCKWISE;
                distanceToGoal = distanceClockwise;
            }
            else
            {
                direction = DIRECTION_COUNTERCLOCKWISE;
                distanceToGoal = distanceCounterClockwise;
            }
            setMoveIncrement(distanceToGoal);
        }
        catch (Exception e) { System.out.println("Paddle::setDirectionAndDistanceToGoal: Exception at angle " + angle + ": " + e); }
    }

    /**
     * Lowers the step while it would overshoot the remaining distance. Example: 3 degrees left at
     * step 4 drops to step 3. The loop quits at index 0 even if that step still overshoots, and
     * touchMove clamps the result.
     */
    private void slowDownPaddleWhenWeGetClose() {
        while (distanceToGoal - moveIncrement < 0) {
            reduceMoveIncrement();
            if (moveIncrementIdx <= 0) break;
        }
    }

    /**
     * Once the goal distance is spent, it also resets the joystick step so a later joystick run
     * starts slow.
     */
    public void handleBrakingAndStopWhenWeHitGoal()
    {
        try
        {
            if (distanceToGoal <= 0)
            {
                distanceToGoal = 0;
                stopUserControlledPaddleMoving();
            }
        }
        catch (Exception e) {}
    }

    /**
     * One goal-driven step per call. Example: a goal 20 degrees counterclockwise from 350 uses
     * step 2, passing 358 to 0 on the way, and reaches 10 after ten calls.
     */
    public void touchMove() {
        if (distanceToGoal == 0) return;
        slowDownPaddleWhenWeGetClose();
        distanceToGoal -= moveIncrement;
        if (distanceToGoal < 0) distanceToGoal = 0;

        int newPos = curPosDegree;
        if (direction == DIRECTION_CLOCKWISE) {
            newPos -= moveIncrement;
            if (newPos < 0) newPos += 360;
        }
        else {
            newPos += moveIncrement;
            if (newPos >= 360) newPos -= 360;
        }
        curPosDegree = newPos;
    }

    /**
     * Fires when the two paddles lie nearly in line through the centre and the other paddle can be
     * hit. The test uses the cross product of their positions from the centre, which works out to
     * about r² times the sine of their angle difference.
     */
    public void autoFire(Paddle otherPaddle) {
        try
        {
            if (!isArmed()) return;

            int centerX = MyUtils.getMidpointX();
            int centerY = MyUtils.getMidpointY();
            double angleInRadians =  (curPosDegree) * (Math.PI/180);
            int myX = centerX + (int) Math.round(arenaRadius * Math.cos(angleInRadians));
            int myY = centerY - (int) Math.round(arenaRadius * Math.sin(angleInRadians));
            angleInRadians =  (otherPaddle.curPosDegree) * (Math.PI / 180);
            int otherX = centerX + (int) Math.round(arenaRadius * Math.cos(angleInRadians));
            int otherY = centerY - (int) Math.round(arenaRadius * Math.sin(angleInRadians));
            // Twice the signed area of the triangle (me, center, other); small means nearly in line
            double area = (myX * (centerY - otherY) + centerX * (otherY - myY) + otherX * (myY - centerY));
            // Example: with r = 200 and scaleFactor 1, r² is 40000, so the test passes when the
            // sine is under 0.75, which is within about 48.6 degrees of lining up or of facing
            // each other.
            if (area > (int) (-30000 * AppG.scaleFactor) && area < (int) (30000 * AppG.scaleFactor))
            {
                int range = otherPaddle.getPaddleRangeInDegrees();
                // A cursed opponent is never fired at. Otherwise this paddle must be at least the
                // opponent's range in degrees from it, or on an orbit at least as large.
                if (!otherPaddle.isCursed() && (curPosDegree <= otherPaddle.curPosDegree - range || curPosDegree >= otherPaddle.curPosDegree + range || arenaRadius >= otherPaddle.arenaRadius))
                {
                    fireSpecial();
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Per-tick driver for a computer paddle; a user-controlled paddle returns at once.
     */
    public void autoMove(ScreenGame screenGame) {

        if (userControlled) return;

        if (distanceToGoal <= 0) {
            distanceToGoal = 0;
            stopUserControlledPaddleMoving();
        }
        else moving = true;

        // The computer only chases a powerup within 90°, or within 270° while the ball launches.
        int degreeAllotment = 90;
        // AppRMS.gameState and AppRMS.turnColor are read here, so this AI depends on that shared
        // game state.
        if (AppRMS.gameState == ScreenGame.STATE_LAUNCHING_BALL) degreeAllotment = 270;

        if (screenGame.powerupOnCircle != null && screenGame.powerupOnCircle.isAlive()) {
            int angle = screenGame.powerupOnCircle.centerPosInDegrees;
            int distanceClockwise, distanceCounterClockwise;
            int newDirection;
            if (angle < curPosDegree)
            {
                distanceClockwise = curPosDegree - angle;
                distanceCounterClockwise = 360 - curPosDegree + angle;
            }
            else
            {
                distanceClockwise = curPosDegree + (360 - angle);
                distanceCounterClockwise = angle - curPosDegree;
            }
            if (distanceClockwise < distanceCounterClockwise)
            {
                newDirection = DIRECTION_CLOCKWISE;
            }
            else
            {
                newDirection = DIRECTION_COUNTERCLOCKWISE;
                // distanceClockwise now holds the shorter of the two distances, whichever
                // direction won.
                distanceClockwise = distanceCounterClockwise;
            }
            // Example: from 100, a powerup at 30 is 70 degrees clockwise and under 90, so it is
            // chased. One at 300 is 160 away, which is only chased during the launch allowance of
            // 270. Each chased tick retargets the goal anew.
            if (distanceClockwise < degreeAllotment && (AppRMS.turnColor != 0 || AppRMS.gameState == ScreenGame.STATE_LAUNCHING_BALL))
            {
                distanceToGoal = distanceClockwise;
                direction = newDirection;
                setMoveIncrement(distanceToGoal);
            }
        }

        // The distance is reduced by moveIncr, the joystick step from moveClockwise or
        // moveCounterClockwise, not by the moveIncrement picked above. If moving was false on
        // entry, a goal set this tick only starts moving on the next call.
        if (moving) {
            if (direction == DIRECTION_CLOCKWISE) moveClockwise();
            else if (DIRECTION_COUNTERCLOCKWISE == direction) moveCounterClockwise();
            distanceToGoal -= moveIncr;
            if (distanceToGoal <= 0)
            {
                distanceToGoal = 0;
                stopUserControlledPaddleMoving();
            }
        }
    }

    public void draw(Canvas canvas)
    {
        try
        {
            drawPaddle(canvas, curPosDegree, arenaRadius, paddleColor, paddleColorFrame);
            if (projectile != null)
            {
                projectile.draw(canvas);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Computes the paddle's point on the circle and the top-left corner that centres the bitmap
     * there, with a 1-pixel shift left. It draws the body rotated by the negated angle, then the
     * hit light, then the armed and firing overlays on top.
     */
    private void drawPaddle(Canvas canvas, int currentAngle, int arenaRadius, int paddleColor, int colorFrame)
    {
        double degreesToDraw = currentAngle;
        double angle = Math.PI / 180 * degreesToDraw;
        try {
            int paddleX = MyUtils.getMidpointX() + (int) Math.round(arenaRadius * Math.cos(angle));
            int paddleY = MyUtils.getMidpointY() - (int) Math.round(arenaRadius * Math.sin(angle));

            int x = paddleX - 1 - (AppG.getBitmapW(AppG.BM.PADDLE) >> 1);
            int y = paddleY - (AppG.getBitmapH(AppG.BM.PADDLE) >> 1);

            while (degreesToDraw > 360) degreesToDraw -= 360;
            int curDegreeRotation = (int) Math.round(degreesToDraw);
            // A slowed paddle uses the frozen bitmaps. In both sets, paddleFrame picks the size
            // frame that the shrink and grow steps advance.
            if (CURSE_SLOWED == currentCurse) AppG.drawBitmapRotated(canvas, AppG.bmPaddleFrozen[paddleFrame], x, y, -curDegreeRotation);
            else AppG.drawBitmapRotated(canvas, AppG.bmPaddle[paddleFrame], x, y, -curDegreeRotation);

            switch (paddleColor)
            {
                case COLOR_GREEN:
                    canvas.drawBitmap(AppG.bmPaddleLightGreen[colorFrame], paddleX - 1 - (AppG.getAnimFrameW(AppG.ANIM_PADDLE_GREEN_IDX) / 2), paddleY - (AppG.getAnimFrameH(AppG.ANIM_PADDLE_GREEN_IDX) / 2), null);
                    if (isArmed())
                    {
                        // When armed, frame 8 of the laser-spot animation is drawn on the circle 3
                        // degrees to either side of the paddle centre.
                        int deviationAngleDegrees = 3;
                        double deviationAngle = (currentAngle - deviationAngleDegrees) * (Math.PI / 180);
                        int deviationX = MyUtils.getMidpointX() + (int) Math.round(arenaRadius * Math.cos(deviationAngle));
                        int deviationY = MyUtils.getMidpointY() - (int) Math.round(arenaRadius * Math.sin(deviationAngle));
                        canvas.drawBitmap(AppG.bmLaserSpotGreen[8], deviationX - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_GREEN) >> 1), deviationY - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_GREEN) >> 1), null);

                        deviationAngle = (currentAngle + deviationAngleDegrees) * (Math.PI / 180);
                        deviationX = MyUtils.getMidpointX() + (int) Math.round(arenaRadius * Math.cos(deviationAngle));
                        deviationY = MyUtils.getMidpointY() - (int) Math.round(arenaRadius * Math.sin(deviationAngle));
                        canvas.drawBitmap(AppG.bmLaserSpotGreen[8], deviationX - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_GREEN) >> 1), deviationY - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_GREEN) >> 1), null);
                    }
                    break;
                case COLOR_BLUE:
                    canvas.drawBitmap(AppG.bmPaddleLightBlue[colorFrame], paddleX - 1 - (AppG.getAnimFrameW(AppG.ANIM_PADDLE_BLUE_IDX) / 2), paddleY - (AppG.getAnimFrameH(AppG.ANIM_PADDLE_BLUE_IDX) / 2), null);
                    if (isArmed())
                    {
                        int deviationAngleDegrees = 3;
                        double deviationAngle = (currentAngle - deviationAngleDegrees) * (Math.PI / 180);
                        int deviationX = MyUtils.getMidpointX() + (int) Math.round(arenaRadius * Math.cos(deviationAngle));
                        int deviationY = MyUtils.getMidpointY() - (int) Math.round(arenaRadius * Math.sin(deviationAngle));
                        canvas.drawBitmap(AppG.bmLaserSpotBlue[8], deviationX - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_BLUE) >> 1), deviationY - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_BLUE) >> 1), null);

                        deviationAngle = (currentAngle + deviationAngleDegrees) * (Math.PI / 180);
                        deviationX = MyUtils.getMidpointX() + (int) Math.round(arenaRadius * Math.cos(deviationAngle));
                        deviationY = MyUtils.getMidpointY() - (int) Math.round(arenaRadius * Math.sin(deviationAngle));
                        canvas.drawBitmap(AppG.bmLaserSpotBlue[8], deviationX - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_BLUE) >> 1), deviationY - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_BLUE) >> 1), null);
                    }
                    break;
            }

            // The firing flash, frames 0 to 9, is drawn centred on the paddle while fireFrameIdx
            // is not -1.
            if (fireFrameIdx >= 0)
            {
                switch (paddleColor)
                {
                    case COLOR_GREEN:
                        canvas.drawBitmap(AppG.bmLaserSpotGreen[fireFrameIdx], paddleX - 1 - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_GREEN) / 2), paddleY - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_GREEN) / 2), null);
                        break;
                    case COLOR_BLUE:
                        canvas.drawBitmap(AppG.bmLaserSpotBlue[fireFrameIdx], paddleX - 1 - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_BLUE) / 2), paddleY - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_BLUE) / 2), null);
                        break;
                }
            }

        } catch (Exception e) { System.out.println("AppG.drawPaddle: Exception " + e); }
    }

    public boolean isArmed() { return WEAPON_NONE != weapon; }
    /**
     * Also drops any projectile in flight, so it can no longer curse the opponent; disarming here
     * plays no sound.
     */
    public void clearWeapon() {
        setWeaponBasedOnPowerup(CURSE_NONE);
        projectile = null;
    }

    /**
     * Fires a projectile straight at the arena centre. It refuses when unarmed, when a projectile
     * is already flying, or when the firing flash is past its first frame.
     */
    public void fireSpecial()
    {
        try
        {
            if (WEAPON_NONE == weapon) return;
            if (fireFrameIdx > 0) return;
            if (projectile != null) return;

            double angleInRadians = curPosDegree * (Math.PI / 180);
            int centerX = MyUtils.getMidpointX();
            int centerY = MyUtils.getMidpointY();
            int startX = centerX + (int) Math.round(arenaRadius * Math.cos(angleInRadians));
            int startY = centerY - (int) Math.round(arenaRadius * Math.sin(angleInRadians));
            // The speed is the paddle's offset from the centre divided by r/16 with integer
            // division. Example: r = 160 at angle 0 gives an offset of 160 and a divisor of 10, so
            // dx is -16 and the centre is reached in 10 moves. A radius below 16 divides by zero;
            // the exception is swallowed and nothing fires.
            int projectileSpeedX = -1 * (startX - centerX) / (arenaRadius / 16);
            int projectileSpeedY = -1 * (startY - centerY) / (arenaRadius / 16);

            int projType = 0;
            if (WEAPON_SHRINKER == weapon)
            {
                AppSound.play(AppSound.sLaser);
                projType = CURSE_SHRUNK;
            }
            else if (WEAPON_SLOW == weapon)
            {
                AppSound.play(AppSound.sFreezeShoot);
                projType = CURSE_SLOWED;
            }

            double x = startX;
            double y = startY;
            double dx = projectileSpeedX;
            double dy = projectileSpeedY;
            projectile = new Projectile(x, y, dx, dy, curPosDegree, paddleColor, projType);
            projectile.x = x;
            projectile.y = y;
            projectile.dx = dx;
            projectile.dy = dy;

            // Starting the flash at 0 lets update step it to 9 and then -1.
            fireFrameIdx = 0;
        }
        catch (Exception e) {}
    }

    /**
     * Example: full size (frame 0) gives 16 degrees and the smallest size (frame 5) gives 11;
     * autoFire uses this as the opponent's reach.
     */
    public int getPaddleRangeInDegrees() { return (16 - paddleFrame); }

    /**
     * A new curse replaces the current one and restarts its timer. An unknown code leaves
     * currentCurse unchanged but still resets the timer and duration.
     */
    public void cursePaddle(int curse, long duration) {
        try
        {
            switch (curse)
            {
                case CURSE_SHRUNK:
                    AppSound.play(AppSound.sShrink);
                    paddleSizeState = PADDLE_STATE_SHRINKING;
                    currentCurse = CURSE_SHRUNK;
                    break;
                case CURSE_SLOWED:
                    AppSound.play(AppSound.sFreezeHit);
                    currentCurse = CURSE_SLOWED;
                    break;
            }
            timeCursed = System.currentTimeMillis();
            curseDuration = duration;
        }
        catch (Exception e) {}
    }
    public boolean isCursed() { return (CURSE_NONE != currentCurse); }
    /**
     * Slowed also sets GROWING, so a paddle shrunk and then slowed regains full size. At full
     * size, GROWING just settles to GROWN on the next size step.
     */
    public void removeCurse() {
        try
        {
            switch (currentCurse)
            {
                case CURSE_SHRUNK:
                    AppSound.play(AppSound.sGrow);
                    paddleSizeState = PADDLE_STATE_GROWING;
                    break;
                case CURSE_SLOWED:
                    paddleSizeState = PADDLE_STATE_GROWING;
                    break;
            }
            currentCurse = CURSE_NONE;
        }
        catch (Exception e) {}
    }

    /**
     * Takes a curse code, not a weapon code. CURSE_SHRUNK arms the shrinker, CURSE_SLOWED arms
     * the slow weapon, and any other value disarms without a sound and keeps the old acquire time.
     */
    public void setWeaponBasedOnPowerup(int powerupType)
    {
        try
        {
            // Picking up a powerup while armed replaces the weapon and restarts the 11000 ms hold
            // timer.
            if (CURSE_SHRUNK == powerupType)
            {
                AppSound.play(AppSound.sPowerup);
                weapon = WEAPON_SHRINKER;
                timeWeaponAcquired = System.currentTimeMillis();
            }
            else if (CURSE_SLOWED == powerupType)
            {
                AppSound.play(AppSound.sPowerup);
                weapon = WEAPON_SLOW;
                timeWeaponAcquired = System.currentTimeMillis();
            }
            else
                weapon = WEAPON_NONE;
        }
        catch (Exception e) {}
    }
}
