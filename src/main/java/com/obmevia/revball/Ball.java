/*
 * Models the moving ball of a round-arena game. It keeps a centre position (x, y) and a per-step
 * velocity (dx, dy). move adds the velocity once per call. The collision checks look one step
 * ahead along dx, dy, so they belong before move in a frame. The paddle on the arena rim and the
 * round obstacles change the direction, and every speed change rescales the length of (dx, dy)
 * while keeping its direction, clamped by the shared min and max speeds that the constructor sets.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Point;

class Ball {

    /**
     * Centre of the ball in screen pixels; draw places the bitmap so that it is centred on this
     * point.
     */
    public double x, y;
    /**
     * Velocity in pixels per move call; the speed used throughout is the length sqrt(dx*dx +
     * dy*dy).
     */
    public double dx, dy;
    /**
     * Until the constructor runs, size is 1, so radius is 1 >> 1 = 0; the constructor sets the
     * real values.
     */
    public int size = 1;
    public int radius = size >> 1;

    /**
     * Half the ball bitmap width and height, cached once so draw can offset the image from the
     * centre.
     */
    private int halfBallBMW;
    private int halfBallBMH;

    /**
     * These statics are shared by every Ball and rewritten by each constructor call; at
     * scaleFactor 1 they are 22 and 16.
     */
    public static double maxBallSpeed;
    public static double minBallSpeed;

    /**
     * All three launch speeds sit under minBallSpeed (8, 9.6 and 11.2 at scale 1), which is why
     * launching passes allow_below_min as true.
     */
    public static double launchSpeedEasy;
    public static double launchSpeedNormal;
    public static double launchSpeedHard;

    Ball(double x_, double y_, double dx_, double dy_)
    {
        x = x_;
        y = y_;
        dx = dx_;
        dy = dy_;
        // The size is truncated to int, e.g. scaleFactor 1.5 gives size 102 and radius 51.
        size = (int) (68.0f * AppG.scaleFactor);
        radius = size >> 1;

        halfBallBMW = AppG.getBitmapW (AppG.BM.BALL) >> 1;
        halfBallBMH = AppG.getBitmapH (AppG.BM.BALL) >> 1;

        maxBallSpeed = 22f * AppG.scaleFactor;
        minBallSpeed = 16f * AppG.scaleFactor;

        launchSpeedEasy = minBallSpeed * 0.5;
        launchSpeedNormal = minBallSpeed * 0.6f;
        launchSpeedHard = minBallSpeed * 0.7f;

        // The ball is launched only after the statics above are set, because prepareBallForLaunch
        // reads the launch speeds.
        prepareBallForLaunch ();
    }

    public void prepareBallForLaunch()
    {
        x = MyUtils.getMidpointX() - .1;
        y = MyUtils.getMidpointY() - .1;

        // Only the direction of these starting components matters, since setBallSpeed below
        // replaces their length; the two sign flips are drawn independently.
        double dx_ = 1.0;
        double dy_ = 1.0;
        dx_+= MyUtils.rndInt(7);
        dy_+= MyUtils.rndInt(7);
        if (MyUtils.rndInt(10) < 5)
            dx_ = -dx_;
        if (MyUtils.rndInt(10) < 5)
            dy_ = -dy_;

        dx = dx_;
        dy = dy_;

        // Setting the easy speed first means a gameDifficulty other than 0, 1 or 2 still leaves
        // the ball at the easy launch speed.
        setBallSpeed (launchSpeedEasy, true);

        if (AppRMS.gameDifficulty == 0) {
            setBallSpeed (launchSpeedEasy, true);
        }
        else if (AppRMS.gameDifficulty == 1) {
            setBallSpeed (launchSpeedNormal, true);
        }
        else if (AppRMS.gameDifficulty == 2) {
            setBallSpeed (launchSpeedHard, true);
        }
    }

    /**
     * Advances exactly one step with no collision handling; the check methods are what change dx
     * and dy.
     */
    public void move()
    {
        x = x + dx;
        y = y + dy;
    }

    /**
     * Keeps the direction and sets the length to speed_. new_dx takes the sign of dx and the size
     * sqrt(s*s / (1 + (dy/dx)^2)), then new_dy keeps the slope dy/dx. For dx 3, dy 4 and speed 10:
     * 1 + 16/9 = 25/9, 100 / (25/9) = 36, so new_dx is 6 and new_dy is 4/3 * 6 = 8. Returns false
     * only if an exception is caught.
     */
    public boolean setBallSpeed(double speed_, boolean allow_below_min)
    {
        //
        //	Set ball speed based on passed in speed
        //
        try {
            // A zero component would make dx / Math.abs(dx) or dy/dx NaN, and double division does
            // not throw, so the catch would not stop it; the nudge keeps the maths finite.
            if (dx == 0)
                dx = 0.01;
            if (dy == 0)
                dy = 0.01;

            // maintain max speed of ball
            double desired_speed = speed_;
            if (desired_speed > maxBallSpeed)
                desired_speed = maxBallSpeed;

            // Speeds above the maximum are always capped, but a speed below the minimum is raised
            // only when allow_below_min is false.
            if (desired_speed < minBallSpeed)
                if (!allow_below_min)
                    desired_speed = minBallSpeed;


            // Method 1: works for any ball dx or dy except dx=0
            //	dx' / abs (dx') = sqrt (speed_ * speed_ / (1 + (dy * dy)/(dx * dx)))

            double new_dx = dx / Math.abs (dx) * Math.sqrt (desired_speed * desired_speed / (1 + (dy*dy) / (dx*dx)));
            // Scaling dy by the same slope as dx keeps the original direction.
            double new_dy = dy / dx * new_dx;

            dx = new_dx;
            dy = new_dy;
        }
        catch (Exception e) {
            System.out.println ("Ball::setBallSpeed: Exception " + e);
            return false;
        }

        return true;
    }

    /**
     * Scales the current speed by (1 + perc_/100), then clamps it to both limits. For speed 15 and
     * perc_ 10 the result is 16.5. For speed 20 and perc_ -50 the result is 10, which is raised to
     * minBallSpeed.
     */
    public boolean adjustBallSpeed(int perc_)
    {
        //
        //	Adjust ball speed by specified percentage
        //
        try {
            double desired_speed = Math.sqrt (dx * dx + dy * dy);
            desired_speed *= ((perc_ / 100.0) + 1.0);

            if (desired_speed > maxBallSpeed)
                desired_speed = maxBallSpeed;
            if (desired_speed < minBallSpeed)
                desired_speed = minBallSpeed;

            // This is the same direction-preserving rescale as in setBallSpeed.
            double new_dx = dx / Math.abs (dx) * Math.sqrt (desired_speed * desired_speed / (1 + (dy*dy) / (dx*dx)));
            double new_dy = dy / dx * new_dx;
            dx = new_dx;
            dy = new_dy;
        }
        catch (Exception e) {
            System.out.println ("Ball::adjustBallSpeed: Exception " + e);
            return false;
        }

        return true;
    }

    /**
     * Returns true when the ball meets the paddle's arc this step; it then sets the reflected
     * velocity, applies the paddle's spin and snaps the ball back inside the rim. Returns false
     * when the ball is away from the rim, outside the paddle's arc, or when an exception is
     * caught.
     */
    public boolean checkCollisionWithPaddle (Paddle p_)
    {
        try {
            // has ball crossed over arena?
            double dist_ball_to_center_cur = MyUtils.computeDistanceBetween2Points ((int) x,(int) y, AppG.screenMidpointX, AppG.screenMidpointY);
            double dist_ball_to_center_next = MyUtils.computeDistanceBetween2Points ((int) (x+dx),(int) (y+dy), AppG.screenMidpointX, AppG.screenMidpointY);

            boolean ball_crossed_over = false;
            // The inner ring is arenaRadius - size. A ball inside it now and on the next step is
            // far from the rim. A ball inside now but not on the next step is crossing out this
            // frame and is still checked.
            if (dist_ball_to_center_cur < p_.arenaRadius - size) {
                if (dist_ball_to_center_next < p_.arenaRadius - size)
                    return false;

                ball_crossed_over = true;
            }

            // The 3 pixel margin also catches a ball that is already slightly past the rim.
            if (dist_ball_to_center_cur < p_.arenaRadius + 3 || ball_crossed_over) {
                int ball_angle = MyUtils.computeAngle ((int) x, (int) y, AppG.screenMidpointX, AppG.screenMidpointY);
                int paddle_left = p_.curPosDegree;

                // does ball angle lie within paddle angles?
                if (AppUtils.ballAngleLiesWithinPaddleAngle (ball_angle, p_.curPosDegree, p_.getPaddleRangeInDegrees())) {

                    // A vertical ball can't be put through the slope maths, so dx is nudged to
                    // 0.01 and dy is turned back at 99% of itself. For example, dy 10 becomes -9.9.
                    if (dx == 0) {
                        dx = 0.01;
                        dy = -dy * 0.99;
                        return true;
                    }

                    // Actual angle: There is a difference between ball-to-center angle and actual angle on circumference
                    while (ball_angle > 360)
                        ball_angle -= 360;

                    // new dxdy
                    double actual_angle_on_circle = 90 - ball_angle;
                    // The outgoing angle in degrees is (90 - ball_angle) + (90 - paddle_left) +
                    // atan(-dy/dx). For ball_angle 90, paddle_left 80 and dy/dx -1, this gives 0 +
                    // 10 + 45 = 55 degrees.
                    double tan_of_ball_angle_diff = ( 90 - paddle_left );
                    double tan_of_initial_dy_over_dx = - (dy/dx);
                    double tan_of_dxdy_angle_correction = Math.atan (tan_of_initial_dy_over_dx) * (180 / Math.PI);
                    double new_angle_on_circle = actual_angle_on_circle + (tan_of_ball_angle_diff + tan_of_dxdy_angle_correction);

                    // convert to tangent for trig purposes
                    new_angle_on_circle *= (Math.PI / 180.0);
                    double new_tan = Math.tan (new_angle_on_circle);

                    // finding dx:
                    // dx*dx + dy*dy = c*c;
                    // dx*dx + tan_of_shifted_theta * tan_of_shifted_theta * dx*dx = c*c
                    // dx*dx = c*c / (1 + tan*tan)
                    // dx = sqrt ( (dx*dx + dy*dy) / (1 + tan*tan) )
                    double new_dx = Math.sqrt ( (dx*dx + dy*dy) / (1 + new_tan*new_tan) );
                    // The root keeps the old speed: new_dx*new_dx*(1 + tan*tan) equals dx*dx +
                    // dy*dy. new_dx starts non-negative, so the signs are chosen below.
                    double new_dy = new_dx * new_tan;

                    // Correct for negative / positive values
                    if ( ((ball_angle >= 0 && ball_angle <= 45) || (ball_angle >= 225 && ball_angle <= 360)) && new_tan > 0) {
                        // These four rules set the signs from the ball's angle range and the sign
                        // of new_tan; a case that matches none of them keeps the non-negative
                        // new_dx.
                        new_dx = - new_dx;
                        new_dy = - new_dy;
                    }

                    if ( ((ball_angle >= 0 && ball_angle < 90) || (ball_angle >= 315 && ball_angle <= 360)) && new_tan < 0) {
                        new_dx = - new_dx;
                        new_dy = Math.abs (new_dy);
                    }

                    if (ball_angle > 90 && ball_angle <= 135 && (dy/dx > 0 && new_tan < 0)) {
                        new_dx = - new_dx;
                        new_dy = Math.abs (new_dy);
                    }

                    if (ball_angle > 270 && ball_angle < 315 && dy/dx < 0 && new_tan < 0) {
                        new_dx = - new_dx;
                        new_dy = Math.abs (new_dy);
                    }

                    dx = new_dx;
                    dy = new_dy;

                    // The speed is adjusted only after the new direction is set, because
                    // addPaddleToBallSpeed chooses between speeding and slowing from the signs of
                    // dx and dy.
                    addPaddleToBallSpeed (p_.curPosDegree, p_.getDirection (), p_.getMoveIncrement ());

                    // The ball is placed on the inner ring at its angle, so the next step starts
                    // inside the arena instead of past the rim.
                    Point where_ball_hits = MyUtils.findWhereBallWillHitArena (ball_angle, p_.arenaRadius - size, AppG.screenMidpointX, AppG.screenMidpointY);
                    x = where_ball_hits.x;
                    y = where_ball_hits.y;
                    return true;
                }
            }
        }
        catch (Exception e) {
            System.out.println ("Ball::checkCollisionWithPaddle: Exception " + e);
        }

        return false;
    }

    /**
     * Picks speedBallOffPaddle or slowBallOffPaddle from the paddle's quadrant, the signs of dx
     * and dy, and whether the paddle turns counterclockwise, then returns that call's result.
     * Angles above 360 are first reduced by whole turns, e.g. 400 becomes 40.
     */
    public boolean addPaddleToBallSpeed (int paddle_angle, int paddle_dir, int paddle_speed)
    {
        while (paddle_angle > 360)
            paddle_angle -= 360;

        // Any negative argument returns false with no change.
        if (paddle_angle < 0 || paddle_dir < 0 || paddle_speed < 0)
            return false;

        // A paddle speed of 0 or 1 counts as success but leaves the ball as it is.
        if (paddle_speed == 0 || 1 == paddle_speed)
            return true;

        try {

            // The ball is sped up or slowed depending on whether the paddle turns counterclockwise,
            // per paddle quadrant. A dx/dy sign pair not listed for the quadrant falls through to
            // false with no change.
            if (paddle_angle >= 45 && paddle_angle < 135) {
                if (dx > 0 && dy > 0) {
                    // top right quandrant
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? slowBallOffPaddle (paddle_speed) : speedBallOffPaddle (paddle_speed);
                } else if (dx < 0 && dy > 0) {
                    // top left quandrant
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? speedBallOffPaddle (paddle_speed) : slowBallOffPaddle (paddle_speed);
                }
            }
            else if (paddle_angle >= 135 && paddle_angle < 225) {
                if (dx > 0 && dy > 0) {
                    // bottom right quandrant
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? speedBallOffPaddle (paddle_speed) : slowBallOffPaddle (paddle_speed);
                } else if (dx > 0 && dy < 0) {
                    // top right quandrant
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? slowBallOffPaddle (paddle_speed) : speedBallOffPaddle(paddle_speed);
                }
            }
            else if (paddle_angle >= 225 && paddle_angle < 315) {
                if (dx > 0 && dy < 0) {
                    // bottom right quandrant, which is actually top right since cartesian coords are reversed
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? speedBallOffPaddle (paddle_speed) : slowBallOffPaddle (paddle_speed);
                } else if (dx < 0 && dy < 0) {
                    // bottom left quandrant
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? slowBallOffPaddle (paddle_speed) : speedBallOffPaddle (paddle_speed);
                }
            }
            else  {
                // This branch covers paddle angles below 45 and from 315 up to 360.
                if (dx < 0 && dy > 0) {
                    // bottom right quandrant
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? slowBallOffPaddle (paddle_speed) : speedBallOffPaddle (paddle_speed);
                } else if (dx < 0 && dy < 0) {
                    // top right quandrant
                    return (paddle_dir == Paddle.DIRECTION_COUNTERCLOCKWISE) ? speedBallOffPaddle (paddle_speed) : slowBallOffPaddle (paddle_speed);
                }
            }
        } catch (Exception e) {
            System.out.println ("Ball::addPaddleToBallSpeed: Exception " + e);
            return false;
        }

        // Reached when the dx/dy sign pair is not listed for the quadrant, including a zero
        // component.
        return false;
    }

    /**
     * Multiplies the speed by a factor set by paddle_speed: 4 gives 2.0, 3 gives 1.5, 2 gives 1.3
     * and 1 gives 1.1; any other value gives 1.0. The result is capped at maxBallSpeed.
     */
    public boolean speedBallOffPaddle (int paddle_speed)
    {
        double speedIncrement = 1.0;
        if (paddle_speed == 4)
            speedIncrement = 2.0;
        else if (paddle_speed == 3)
            speedIncrement = 1.5;
        else if (paddle_speed == 2)
            speedIncrement = 1.3;
        else if (paddle_speed == 1)
            speedIncrement = 1.1;

        try {

            double cur_ball_speed = Math.sqrt (dx*dx + dy*dy);
            double new_ball_speed = cur_ball_speed * speedIncrement;

            double new_dx;
            double new_dy;
            // For example, at scale 1 a speed of 10 with paddle_speed 3 becomes 15, while a speed
            // of 12 with paddle_speed 4 would be 24 and is capped at 22.
            if (new_ball_speed < maxBallSpeed) {
                new_dx =  dx / Math.abs (dx) * Math.sqrt ( (new_ball_speed * new_ball_speed) / (1 + ((dy*dy)/(dx*dx))) );
                new_dy = dy / dx * new_dx;
            } else {
                new_dx =  dx / Math.abs (dx) * Math.sqrt ( (maxBallSpeed * maxBallSpeed) / (1 + ((dy*dy)/(dx*dx))) );
                new_dy = dy / dx * new_dx;
            }

            dx = new_dx;
            dy = new_dy;
        } catch (Exception e) {
            System.out.println ("Ball::speedBallOffPaddle: Exception " + e);
            return false;
        }

        return true;
    }

    /**
     * Multiplies the speed by a factor set by paddle_speed: 4 gives 0.6, 3 gives 0.7, 2 gives 0.8
     * and 1 gives 0.9. The result is floored at minBallSpeed.
     */
    public boolean slowBallOffPaddle (int paddle_speed)
    {
        double speedDecrement = 1.0;
        if (paddle_speed == 4)
            speedDecrement = 0.6;
        else if (paddle_speed == 3)
            speedDecrement = 0.7;
        else if (paddle_speed == 2)
            speedDecrement = 0.8;
        else if (paddle_speed == 1)
            speedDecrement = 0.9;

        try {

            double cur_ball_speed = Math.sqrt (dx*dx + dy*dy);
            double new_ball_speed = cur_ball_speed * speedDecrement;

            double new_dx;
            double new_dy;
            // For example, at scale 1 a speed of 20 with paddle_speed 4 would drop to 12 and is
            // held at 16. A ball still below the minimum, such as one at launch speed, is raised
            // to minBallSpeed here.
            if (new_ball_speed > minBallSpeed) {
                new_dx =  dx / Math.abs (dx) * Math.sqrt ( (new_ball_speed * new_ball_speed) / (1 + ((dy*dy)/(dx*dx))) );
                new_dy = dy / dx * new_dx;
            } else {
                new_dx =  dx / Math.abs (dx) * Math.sqrt ( (minBallSpeed * minBallSpeed) / (1 + ((dy*dy)/(dx*dx))) );
                new_dy = dy / dx * new_dx;
            }

            dx = new_dx;
            dy = new_dy;
        } catch (Exception e) {
            System.out.println ("Ball::slowBallOffPaddle: Exception " + e);
            return false;
        }

        return true;
    }

    // 	------------------------------------------------------------------------------
    public boolean checkCollisionWithObstacle (RoundObstacle obstacle)
    {
        try{
            // Swept circle test. With the relative position P and relative velocity V, it solves
            // |P + V*t| = bigR as a*t*t + b*t + c = 0, and tMin is the earlier root, measured in
            // steps.
            double bigR = obstacle.radius + radius;
            double dxBall = obstacle.dx - dx;
            double dyBall = obstacle.dy - dy;
            double ballX = obstacle.x - x;
            double ballY = obstacle.y - y;
            double a = dxBall*dxBall + dyBall*dyBall;
            double b = (dxBall*ballX + dyBall*ballY) * 2;
            double c = (ballX * ballX + ballY * ballY) - (bigR * bigR);
            double d = b * b - (4 * a * c);
            // If the ball and obstacle have the same velocity, a and b are both 0 and tMin is NaN,
            // so the range test below returns false.
            double tMin = (-b - Math.sqrt(d)) / (2 * a);
            // ball doesn't hit this frame (also when there is no intersection at all)
            if (!(tMin >= 0 && tMin < 1))
                return false;

            // determine which bumper was hit
            if (RoundObstacle.BUMPER_TYPE_POWERUP_SHRINK == obstacle.bumperType || RoundObstacle.BUMPER_TYPE_POWERUP_SLOW == obstacle.bumperType)
                return true;

            // K doubles the reversed velocity S, which is added back after the component along N
            // is removed.
            final float K = 2.0f;
            Vec2D V, F, S, C, N;
            V = new Vec2D ((float)(dx),(float)(dy));
            // C is built from the ball and obstacle centres and gives the contact normal N once it
            // is turned into a unit vector.
            C = new Vec2D ((float)(x),(float)(y),obstacle.x, obstacle.y);
            S = new Vec2D ((float)(dx * -1 * K),(float)(dy * -1 * K) );
            float s_s;
            s_s = V.subVec(S).mag();
            N = C.unitVec();
            float angle = V.copy().unitVec().dotProd(N);
            F = N.mulVec(angle * s_s);
            V.subVec(F);
            V.addVec(S);

            // The pre-bounce velocity is kept for the fallback below, which sends the ball
            // straight back.
            double prev_dx = dx;
            double prev_dy = dy;

            // Each component gets up to a few tenths of random jitter so that repeated bounces do
            // not follow the same path.
            double rnd_factor = 0.1;
            dx = V.dx + rnd_factor * MyUtils.rndInt(10);
            dy = V.dy + rnd_factor * MyUtils.rndInt(10);

            // Because allow_below_min is false and launchSpeedHard is below the minimum, the
            // bounce speed becomes minBallSpeed under the constructor's values.
            setBallSpeed (launchSpeedHard, false);

            // Now check if ball is IN instead of outside of bumper. If so, just send direction back in way it came
            double next_ball_x = x + dx;
            double next_ball_y = y + dy;
            double dist_ball_to_bumper = Math.sqrt ((next_ball_x - obstacle.x) * (next_ball_x - obstacle.x) + (next_ball_y - obstacle.y) * (next_ball_y - obstacle.y));
            double r = obstacle.radius;
            // Only the obstacle's own radius is used here, so the test finds a next position whose
            // centre lies within the obstacle.
            if (dist_ball_to_bumper < r) {
                dx = -prev_dx;
                dy = -prev_dy;
            }

            return true;
        } catch (Exception e) {
            System.out.println ("Ball::checkCollisionWithObstacle: Exception " + e);
            return false;
        }
    }

    // 	------------------------------------------------------------------------------
    public boolean checkCollisionWithObstacleJulie (RoundObstacle obstacle)
    {
        try {
            // The same swept circle test as checkCollisionWithObstacle; it returns true on a hit
            // within this step and false otherwise, including when an exception is caught.
            double sumRadius = obstacle.radius + radius;
            double relativeX = obstacle.dx - dx;
            double relativeY = obstacle.dy - dy;
            double distanceX = obstacle.x - x;
            double distanceY = obstacle.y - y;

            // Check if ball collides with object - only update this once in
            // case of multiple intersections during loop
            double a = relativeX * relativeX + relativeY * relativeY;
            double b = 2 * ( relativeX * distanceX + relativeY * distanceY );
            double c = distanceX * distanceX + distanceY * distanceY - sumRadius * sumRadius;
            double determinant = b * b - 4 * a * c;
            double FU = 2.0;

            // FU is the 2 in the 2*a denominator of the quadratic formula.
            double tMin = (-b - Math.sqrt(determinant)) / (FU * a);

            if (tMin >= 0 && tMin < 1) {
                // Distance between centers
                double dist2 = Math.sqrt( (x - obstacle.x) * (x - obstacle.x) + (y - obstacle.y) * (y - obstacle.y) );
                // Only the obstacle radius is used, so this fires when the ball's centre is
                // already within the obstacle.
                if (dist2 < obstacle.radius) {

                    System.out.println ("Ball::checkCollisionWithObstacle: OH NO!!!! We've fallen into the bumper!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                    // need to get the ball OUTSIDE of bumper
                    double ball_speed = Math.sqrt (dx*dx + dy*dy);
                    // The ball is stepped back along its path by the overlap divided by its speed.
                    // For an obstacle radius of 40, a distance of 30 and a speed of 5, that is 2
                    // steps, so x and y move back by 2*dx and 2*dy.
                    double ball_dist = obstacle.radius - dist2; // how much into bumper we've gone
                    double num_ball_moves = ball_dist / ball_speed;
                    x -= dx * num_ball_moves;
                    y -= dy * num_ball_moves;

                }

                // ignore power bumper
                if (obstacle.bumperType == RoundObstacle.BUMPER_TYPE_SPINNER)
                    return true;

                // This is the same vertical-ball guard as in the paddle check: dx becomes 0.01 and
                // dy is turned back at 99% of itself.
                if (dx == 0) {
                    dx = 0.01;
                    dy = -dy * 0.99;
                    return true;
                }

                int hyp_ball_to_center_angle = MyUtils.computeAngle ((int) x,(int) y, obstacle.x, obstacle.y);
                // This is the travel angle in degrees from 0 to 90, since it uses absolute values.
                double dydx_angle = Math.abs(dy) / Math.abs(dx);
                dydx_angle = Math.atan (dydx_angle);
                dydx_angle *= (180 / Math.PI);

                // The contact angle is folded into the same 0 to 90 range: 120 becomes 60, 200
                // becomes 20 and 300 becomes 60.
                double actual_ball_center_angle = hyp_ball_to_center_angle;
                if (actual_ball_center_angle >= 90 && actual_ball_center_angle < 270)
                    actual_ball_center_angle = Math.abs (180 - actual_ball_center_angle);
                else if (actual_ball_center_angle >=270 && actual_ball_center_angle <=360)
                    actual_ball_center_angle = 360 - actual_ball_center_angle;

                // Actual angle: There is a difference between ball-to-center angle and actual angle on circumference
                double actual_angle_on_circle = 90 - hyp_ball_to_center_angle; // initial value

                // When the contact and travel angles match to the whole degree, dy is cut by 10
                // percent before the new direction is worked out.
                if ((int) actual_ball_center_angle == (int) dydx_angle) {
                    // dampen movement in small direction
                    dy = dy * 0.9;
                }

                double tan_of_initial_dxdy = - (dy / dx);

                // actual angle correction dependent on value of initial tan
                double tan_of_dxdy_angle_correction = actual_angle_on_circle; // more interested in angle than tan. start with this and add diffs
                tan_of_dxdy_angle_correction += Math.atan (tan_of_initial_dxdy) * (180 / Math.PI);

                // new dxdy
                double new_angle_on_circle = actual_angle_on_circle + tan_of_dxdy_angle_correction;

                // convert to tangent for trig purposes
                new_angle_on_circle *= (Math.PI / 180.0);
                double new_tan = Math.tan (new_angle_on_circle);

                // As in the paddle bounce, these values keep the current speed; only the signs are
                // left to set.
                double new_dx = Math.sqrt( (dx*dx + dy*dy) / (1 + (new_tan*new_tan)) );
                double new_dy = new_dx * new_tan;

                // The old slope, taken after any damping, chooses the signs together with the
                // 45-degree sector of the contact angle; an angle outside 0 up to 360 matches no
                // sector and keeps the signs from the trig.
                double dydx = dy / dx;

                // correct for positive/negative values correctly. again, ick.
                if (hyp_ball_to_center_angle >=0 && hyp_ball_to_center_angle < 45) {
                    if (dydx > 0) {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy > 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx < 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    }
                }
                else if (hyp_ball_to_center_angle >=45 && hyp_ball_to_center_angle < 90) {
                    if (dydx > 0) {
                        if (new_dx < 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy > 0)
                            new_dy = - new_dy;
                    }
                }
                else if (hyp_ball_to_center_angle >=90 && hyp_ball_to_center_angle < 135) {
                    if (dydx > 0) {
                        if (new_dx < 0)
                            new_dx = - new_dx;
                        if (new_dy > 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy > 0)
                            new_dy = - new_dy;
                    }
                }
                else if (hyp_ball_to_center_angle >=135 && hyp_ball_to_center_angle < 180) {
                    if (dydx > 0) {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy > 0)
                            new_dy = - new_dy;
                    }
                }
                else if (hyp_ball_to_center_angle >=180 && hyp_ball_to_center_angle < 225) {
                    if (dydx > 0) {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy > 0)
                            new_dy = - new_dy;
                    }

                }
                else if (hyp_ball_to_center_angle >=225 && hyp_ball_to_center_angle < 270) {
                    if (dydx > 0) {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx < 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    }
                }
                else if (hyp_ball_to_center_angle >=270 && hyp_ball_to_center_angle < 315) {
                    if (dydx > 0) {
                        if (new_dx > 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx < 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    }
                }
                else if (hyp_ball_to_center_angle >=315 && hyp_ball_to_center_angle < 360) {
                    if (dydx > 0) {
                        if (new_dx < 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    } else {
                        if (new_dx < 0)
                            new_dx = - new_dx;
                        if (new_dy < 0)
                            new_dy = - new_dy;
                    }
                }

                // The new velocity is stored only after all sign rules have run.
                dx = new_dx;
                dy = new_dy;

                return true;

            }

        } catch (Exception e) {
            System.out.println ("Ball::checkCollisionWithPaddle: Exception " + e);
        }

        return false;
    }

    // 	------------------------------------------------------------------------------
    public void draw(Canvas c) {
        // The bitmap's top-left corner is offset by half its size, so (x, y) is the drawn centre.
        c.drawBitmap (AppG.appBitmaps[AppG.BM.BALL.ordinal()], (float) (x - halfBallBMW), (float) (y - halfBallBMH), null);
    }

}
