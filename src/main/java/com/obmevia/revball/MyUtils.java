/*
 * Static geometry and random-number helpers for a screen whose origin is the top left, so y grows
 * downward. initialize must run before rndInt, because rndInt reads the shared Random that
 * initialize creates. computeDistanceBetween2Points feeds computeAngle, and both feed the
 * two-point findWhereBallWillHitArena, which classifies (x1,y1) by quadrant around (x2,y2) and
 * applies the law of sines to return a heading. The angle overload turns a heading and a distance
 * back into a point. computeRicochetAngleOffPaddle builds a heading from the foot of a
 * perpendicular dropped from the paddle middle onto the trajectory, and the screen getters read
 * values held in AppG.
 */
package com.obmevia.revball;

import android.graphics.Point;

import java.util.Random;

class MyUtils {

	// generic functions
	//--------------------------------------------------------------------------------

	public static final boolean STORM = true;
	public static final boolean TOUCHSCREEN_NO_CLICK = true;

	//Static variables
	private static Random rGen;

	public static void initialize() {
		// Seeding from the clock gives a different sequence on each run; calling initialize again
		// replaces the generator.
		rGen = new Random(System.currentTimeMillis());
	}

	public static int rndInt(int max) {
		int x = rGen.nextInt();
		// The unsigned shift clears the sign bit, so x falls in 0..2^31-1 and the remainder is
		// never negative; for example nextInt -7 becomes 2147483644, and with max 10 the method
		// returns 4.
		x = x >>> 1;
		// The result lies in 0..max-1; a max of 0 throws ArithmeticException, and a negative max
		// still yields a non-negative value below its magnitude.
		x = x % max;
		return x;
	}

	/**
	 * Returns the direction of the vector from (x2,y2) to (x1,y1) in whole degrees from 0 to 360,
	 * counter-clockwise as seen on screen: a vector pointing right gives 0 and one pointing up
	 * gives 90.
	 */
	public static int computeAngle(int x1, int y1, int x2, int y2) {
		double hyp = computeDistanceBetween2Points(x1  , y1  , x2  , y2  ),
				difX = x1 - x2;

		// acos alone only spans 0..180, and the cast truncates; (10,5) against (0,0) gives
		// acos(10/11.18) ≈ 26.57, so 26. Identical points give 0/0, so acos returns NaN, which the
		// cast turns into 0.
		int returnDegrees = (int) Math.toDegrees(Math.acos(difX / hyp));
		// A first point lower on screen flips the result into 180..360, so the example above
		// returns 334.
		if (y1 > y2) returnDegrees = 360 - (returnDegrees);

		return returnDegrees;
	} // computeAngle()

	public static double computeDistanceBetween2Points(int x1, int y1, int x2, int y2) {
		int difX = x2 - x1,
				difY = y2 - y1;

		// The squares are computed in int, so coordinate differences above 46340 overflow before
		// the square root is taken.
		return Math.sqrt(difX * difX  +  difY * difY);
	}

	/**
	 * Moves magnifiedSpeed units from the start point along ticksAngle degrees, using the same
	 * counter-clockwise-on-screen convention as computeAngle.
	 */
	public static Point findWhereBallWillHitArena (int ticksAngle, double magnifiedSpeed,
												   int startX, int startY) {
		Point targetPoint = new Point(0, 0);
		double ticksAngleD = ticksAngle;

		try {
			// y is subtracted because screen y grows downward; angle 90 with speed 10 from
			// (100,100) gives (100,90).
			double nextX = (double) startX + Math.cos(Math.toRadians(ticksAngleD)) *
					magnifiedSpeed,
					nextY = (double) startY - Math.sin(Math.toRadians(ticksAngleD)) *
							magnifiedSpeed;

			// Rounding to nearest rather than truncating keeps a value such as 89.9999999 from
			// dropping to 89.
			targetPoint.x = (int)Math.round(nextX);
			targetPoint.y = (int)Math.round(nextY);
		} catch (Exception e) {
			System.out.println("MyUtils::findWhereBallWillHitArena: angle version exception "
					+ e);
		}

		return targetPoint;
	} // findWhereBallWillHitArena(angle version)

	// find where ball will hit arena
	// uses screen coordinates where origin is top left
	public static double findWhereBallWillHitArena(int x1, int y1, int x2, int y2,
											  double difX, double difY, double magnifiedSpeed) {
		// Returns the bearing, from (x2,y2), of the point where the line of motion through (x1,y1)
		// meets a circle of radius magnifiedSpeed around (x2,y2). The result stays 0 when x1
		// equals x2 or y1 equals y2, because no quadrant branch then matches.
		double returnProjectedAngle = 0;
		// A zero difX is nudged to 0.1 so that the atan ratio below stays finite; difY gets no
		// such nudge, and a zero difY falls into each block's last else.
		if (difX == 0 ) difX = 0.1;

		double x1D = x1, x2D = x2, y1D = y1, y2D = y2;

		try {
			double vector1 = MyUtils.computeDistanceBetween2Points(x1, y1, x2, y2);
			double vector1AngleFromX = MyUtils.computeAngle(x1, y1, x2, y2);
			// Each quadrant reduces the bearing to an acute angle against the nearest horizontal
			// axis. FromX is already 0..90 when x1>x2 and y1<y2; M_X serves bearings of 90..180,
			// SMALL_X bearings of 180..270, and SM_X bearings of 270..360.
			double vector1AngleFromM_X = 180 - vector1AngleFromX;
			double vector1AngleFromSMALL_X = vector1AngleFromX - 180;
			double vector1AngleFromSM_X = 360 - vector1AngleFromX;

			// Acute angle between the motion and the horizontal, from 0 to 90; the branches below
			// apply the signs of difX and difY.
			double vector2AbsAngleFromX = Math.toDegrees(Math.atan(Math.abs(difY) / Math.abs(difX)));
			double ricochetTrajectoryAngleOfIncidence = 0,
					vector1Length = vector1,
					vector1ToTrajectoryAngle = 0;  // angle between vector1 and the trajectory vector
			// First pass: the two acute angles are combined into the interior angle at (x1,y1)
			// between the line back to (x2,y2) and the line of motion. The sign pair of difX and
			// difY decides whether the sum, the difference or the supplement is used.
			if (x1D > x2D && y1D < y2D ) {
				// circle above arena midpoint
				if (difX > 0 && difY > 0)  // circle moving right and down
					vector1ToTrajectoryAngle = (180 - vector2AbsAngleFromX)
											   - vector1AngleFromX;
				else if (difX < 0 && difY < 0) // circle moving left and up
					vector1ToTrajectoryAngle = vector2AbsAngleFromX + vector1AngleFromX;
				else if (difX < 0 && difY > 0)
					vector1ToTrajectoryAngle = Math.abs(vector2AbsAngleFromX -
							vector1AngleFromX);
				else
				{ // circle moving right and up
					vector1ToTrajectoryAngle = (180 - Math.abs(
							vector2AbsAngleFromX - vector1AngleFromX));
				}
			}
			else if (x1D < x2D && y1D < y2D) {  // circle above arena midpoint

				if (difX > 0 && difY > 0)
				{
					vector1ToTrajectoryAngle = (Math.abs(vector2AbsAngleFromX -
							vector1AngleFromM_X));
				} else if (difX < 0 && difY < 0) {
					vector1ToTrajectoryAngle = 180 - Math.abs(vector2AbsAngleFromX -
							vector1AngleFromM_X);
				} else if (difX < 0 && difY > 0)
				{
					vector1ToTrajectoryAngle = (180 - vector2AbsAngleFromX)
											   - vector1AngleFromM_X;
				} else
					vector1ToTrajectoryAngle = vector2AbsAngleFromX + vector1AngleFromM_X;

			}
			else if (x1D < x2D && y1D > y2D) {  // circle below arena midpoint

				if (difX > 0 && difY > 0)
				{
					vector1ToTrajectoryAngle =
							vector2AbsAngleFromX + vector1AngleFromSMALL_X;
				} else if (difX < 0 && difY < 0) {
					vector1ToTrajectoryAngle = (180 - vector2AbsAngleFromX)
											   - vector1AngleFromSMALL_X;
				} else if (difX < 0 && difY > 0) {
					vector1ToTrajectoryAngle = (180 - Math.abs(vector2AbsAngleFromX -
							vector1AngleFromSMALL_X));
				} else
				{
					vector1ToTrajectoryAngle = Math.abs(vector2AbsAngleFromX -
							vector1AngleFromSMALL_X);
				}
			}
			else if (x1D > x2D && y1D > y2D) {  // circle below arena midpoint
				if (difX > 0 && difY > 0)
					vector1ToTrajectoryAngle = 180 - Math.abs(vector2AbsAngleFromX -
							vector1AngleFromSM_X);
				else if (difX < 0 && difY < 0) {
					vector1ToTrajectoryAngle = Math.abs(vector2AbsAngleFromX -
							vector1AngleFromSM_X);
				} else if (difX < 0 && difY > 0) {
					vector1ToTrajectoryAngle = vector2AbsAngleFromX +
											   vector1AngleFromSM_X;
				} else
				{
					vector1ToTrajectoryAngle = (180 - vector2AbsAngleFromX) -
											   vector1AngleFromSM_X;
				}
			}


			// Law of sines in the triangle formed by (x2,y2), (x1,y1) and the hit point. asin
			// gives the angle at the hit point, and what is left of 180 is the angle at (x2,y2).
			// If vector1*sin/magnifiedSpeed exceeds 1, asin returns NaN, which propagates to the
			// result without an exception.
			ricochetTrajectoryAngleOfIncidence = 180 -
												 Math.toDegrees(Math.asin(
														 (vector1Length * Math.sin(
																 Math.toRadians(vector1ToTrajectoryAngle))) /
														 magnifiedSpeed))
												 - vector1ToTrajectoryAngle;

			// Second pass: the angle at (x2,y2) is added to or subtracted from vector1AngleFromX,
			// by quadrant, direction and which acute angle is larger. Some cases add or remove
			// 360; results are not otherwise wrapped into 0..360.
			if (x1D > x2D && y1D < y2D)  // circle above arena midpoint
			{
				if (difX > 0 && difY > 0)  // circle moving right and down
				{
					if (vector2AbsAngleFromX > vector1AngleFromX)
						returnProjectedAngle = (360 -
												ricochetTrajectoryAngleOfIncidence +
												vector1AngleFromX);
					else
						returnProjectedAngle = vector1AngleFromX -
											   ricochetTrajectoryAngleOfIncidence;
				} else if (difX < 0 && difY < 0) // circle moving left and up
				{
					returnProjectedAngle = vector1AngleFromX +
										   ricochetTrajectoryAngleOfIncidence;
				} else if (difX < 0 && difY > 0) {
					if (vector2AbsAngleFromX > vector1AngleFromX)
						returnProjectedAngle = (360 -
												ricochetTrajectoryAngleOfIncidence +
												vector1AngleFromX);
					else
						returnProjectedAngle = (vector1AngleFromX +
												ricochetTrajectoryAngleOfIncidence);
				} else
				{ // circle moving right and up

					if (vector2AbsAngleFromX > vector1AngleFromX)
						returnProjectedAngle = (vector1AngleFromX +
												ricochetTrajectoryAngleOfIncidence);
					else
						returnProjectedAngle = (vector1AngleFromX -
												ricochetTrajectoryAngleOfIncidence);
				}
			}
			else if (x1D < x2D && y1D < y2D)  // circle above arena midpoint
			{
				if (difX > 0 && difY > 0)
					// circle moving right and down
				{
					if (vector2AbsAngleFromX > vector1AngleFromM_X)
						returnProjectedAngle = (vector1AngleFromX +
												ricochetTrajectoryAngleOfIncidence);
					else
						returnProjectedAngle = vector1AngleFromX -
											   ricochetTrajectoryAngleOfIncidence;
				} else if (difX < 0 && difY < 0) {
					if (vector2AbsAngleFromX > vector1AngleFromM_X)
						returnProjectedAngle = vector1AngleFromX -
											   ricochetTrajectoryAngleOfIncidence;
					else
						returnProjectedAngle = (vector1AngleFromX +
												ricochetTrajectoryAngleOfIncidence);
				} else if (difX < 0 && difY > 0)
				{
					returnProjectedAngle = vector1AngleFromX +
										   ricochetTrajectoryAngleOfIncidence;
				} else
				{
					// circle moving right and up
					returnProjectedAngle = vector1AngleFromX -
										   ricochetTrajectoryAngleOfIncidence;
				}

			}
			else if (x1D < x2D && y1D > y2D)  // circle below arena midpoint
			{
				if (difX > 0 && difY > 0)
				{
					returnProjectedAngle = vector1AngleFromX +
										   ricochetTrajectoryAngleOfIncidence;
				} else if (difX < 0 && difY < 0) {
					returnProjectedAngle = vector1AngleFromX -
										   ricochetTrajectoryAngleOfIncidence;
				} else if (difX < 0 && difY > 0) {
					if (vector2AbsAngleFromX > vector1AngleFromSMALL_X)
						returnProjectedAngle = (vector1AngleFromX +
												ricochetTrajectoryAngleOfIncidence);
					else
						returnProjectedAngle = vector1AngleFromX -
											   ricochetTrajectoryAngleOfIncidence;
				} else
				{
					if (vector2AbsAngleFromX > vector1AngleFromSMALL_X)
						returnProjectedAngle = vector1AngleFromX -
											   ricochetTrajectoryAngleOfIncidence;
					else
						returnProjectedAngle = (vector1AngleFromX +
												ricochetTrajectoryAngleOfIncidence);
				}
			}
			else if (x1D > x2D && y1D > y2D)   //circle below arena midpoint
			{
				if (difX > 0 && difY > 0) {
					if (vector2AbsAngleFromX > vector1AngleFromSM_X)
						returnProjectedAngle = vector1AngleFromX -
											   ricochetTrajectoryAngleOfIncidence;
					else
						returnProjectedAngle = vector1AngleFromX +
											   ricochetTrajectoryAngleOfIncidence;
				} else if (difX < 0 && difY < 0) {
					if (vector2AbsAngleFromX > vector1AngleFromSM_X)
						returnProjectedAngle = vector1AngleFromX +
											   ricochetTrajectoryAngleOfIncidence -
											   360;
					else
						returnProjectedAngle = vector1AngleFromX -
											   ricochetTrajectoryAngleOfIncidence;
				} else if (difX < 0 && difY > 0) {
					returnProjectedAngle = vector1AngleFromX -
										   ricochetTrajectoryAngleOfIncidence;
				} else {
					if (vector2AbsAngleFromX > vector1AngleFromSM_X)
						returnProjectedAngle = vector1AngleFromX +
											   ricochetTrajectoryAngleOfIncidence -
											   360;
					else
						returnProjectedAngle = vector1AngleFromX +
											   ricochetTrajectoryAngleOfIncidence;
				}
			}
		} catch (Exception e) {
			System.out.println
					("MyUtils::findWhereBallWillHitArena: Exception " + e);
		}

		return returnProjectedAngle;
	} // findWhereBallWillHitArena

	/**
	 * Returns a heading in degrees for a ball moving along (difX, difY): the ball's bearing from
	 * the paddle middle, shifted by twice the angle the trajectory subtends at the paddle middle.
	 */
	public static double computeRicochetAngleOffPaddle(
			int circleBallLocationX, int circleBallLocationY,
			int paddleMiddleLocationX, int paddleMiddleLocationY,
			double difX, double difY) {
		// Negating the slope turns screen y into upward y. A difX of 0 makes direction infinite
		// and a difY of 0 makes it 0; either leaves the later values Infinity or NaN rather than
		// throwing.
		double returnAngle = 0,
				x1D = circleBallLocationX, y1D = circleBallLocationY,
				leftX = paddleMiddleLocationX,
				leftY = paddleMiddleLocationY,
				direction = -(difY / difX);

		// intersection of the ball's trajectory line with the perpendicular
		// line through the paddle middle
		double xC = direction * x1D + y1D,
				yC = -1 * leftX + direction * leftY,
				denominator = direction / 1 + 1 / direction,
				determinantX =
						(xC / 1 - yC / direction) / denominator,
				determinantY =
						(xC / direction + yC / 1) / denominator;

		// determinantX and determinantY solve direction*x + y = xC and -x + direction*y = yC by
		// Cramer's rule, which gives the foot of the perpendicular used below.
		try {
			double verticalRemovedAngleFromSideReference;
			// Bearing of the ball from the paddle middle, with y flipped, on the 0..360 scale of
			// the 90 and 270 cases. The final else also catches y1 == leftY to the right, giving
			// 360; a ball exactly at the paddle middle gives atan(0/0), so NaN.
			if (x1D == leftX && y1D < leftY)
				verticalRemovedAngleFromSideReference = 90;
			else if (x1D == leftX && y1D > leftY)
				verticalRemovedAngleFromSideReference = 270;
			else if (x1D > leftX && y1D < leftY) // quadrant I
				verticalRemovedAngleFromSideReference = -Math.atan
						((y1D - leftY) / (x1D - leftX)) * 57.2957795130823187;
			else if (x1D < leftX)  // quadrant II
				verticalRemovedAngleFromSideReference = 180 - (Math.atan
						((y1D - leftY) / (x1D - leftX)) * 57.2957795130823187);
			else  // quadrant III
				verticalRemovedAngleFromSideReference = 360 - (Math.atan
						((y1D - leftY) / (x1D - leftX)) * 57.2957795130823187);

			double ballHitX = x1D - determinantX,
					ballHitY = y1D - determinantY,
					addedToAngle = 0;

			double paddleSideX = determinantX - leftX,
					paddleSideY = determinantY - leftY;

			// addAngle is the angle at the paddle middle in the right triangle formed by the
			// paddle middle, the foot and the ball; a foot on the paddle middle makes the ratio
			// infinite and the angle 90.
			double hypLeftTriangle = Math.sqrt(ballHitX * ballHitX + ballHitY *
																	 ballHitY),
					sideHypLeftTriangle = Math.sqrt(paddleSideX * paddleSideX +
													paddleSideY * paddleSideY),
					addAngle =
							Math.atan(hypLeftTriangle / sideHypLeftTriangle) *
							57.2957795130823187;

			// The foot's position relative to the ball's x and the paddle's y decides whether
			// twice addAngle is added or subtracted; the sum is not wrapped into 0..360.
			if (determinantX < x1D && determinantY < leftY)
			{ addedToAngle = verticalRemovedAngleFromSideReference + 2 *
															  (addAngle);
			} else if (determinantX > x1D && determinantY > leftY) {
				addedToAngle = verticalRemovedAngleFromSideReference + 2 *
															   (addAngle);
			} else {
				addedToAngle = verticalRemovedAngleFromSideReference - 2 *
															   (addAngle);
			}

			returnAngle = addedToAngle;
		} catch (Exception e) {
			System.out.println
					("MyUtils::computeRicochetAngleOffPaddle: Exception " + e);
		}

		return returnAngle;
	} // computeRicochetAngleOffPaddle()

    /**
     * These getters only read the screen size and midpoint held in AppG and add no computation.
     */
    public static int getScreenWidth() {
        return AppG.screenWidth;
    }

    public static int getScreenHeight() {
        return AppG.screenHeight;
    }

    public static int getMidpointX() {

        return AppG.screenMidpointX;
    }

    public static int getMidpointY() {

        return AppG.screenMidpointY;
    }
}
