/*
 * Models a round bumper at a fixed screen point whose sprite and reaction depend on bumperType.
 * The constructor sets the radius and frame count and, for the two powerup types, seeds five
 * photon spots. gotHit switches a bumper into STATE_ANIMATING, and doHeartBeat, called with the
 * current time, advances frames at most every 50 ms and returns a type to rest when its sequence
 * ends; draw renders whatever state those calls leave. sendBallAfterFourDirRelease and
 * obstacleRotatesBall reposition and redirect a Ball from the obstacle's centre, radius and stored
 * direction.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

class RoundObstacle {
	public static final int STATE_REST = 0; 
	public static final int STATE_ANIMATING = 1;
	
	public static final int BUMPER_TYPE_BIG_BOUNCE = 0;
	public static final int BUMPER_TYPE_SPINNER = 1;
	public static final int BUMPER_TYPE_FOUR_DIR = 2;
	public static final int BUMPER_TYPE_SPEED = 3;
	public static final int BUMPER_TYPE_POWERUP_SHRINK = 4;
	public static final int BUMPER_TYPE_POWERUP_SLOW = 5;
	public static final int BUMPER_TYPE_NONE = 6;
	
	public static final long MILLIS_PER_FRAME = 50; // 20 frames/sec
	public static final long FOUR_WAY_BUMPER_HOLD_MILLIS = 1000; 
	
	// rotating obstacle types
	public static final int ROTATING_OBS_CW = 0;
	public static final int ROTATING_OBS_CCW = 1;
	
	public static final int DIR_N = 0;
	public static final int DIR_E = 1;
	public static final int DIR_S = 2;
	public static final int DIR_W = 3;
	public static final int DIR_AT_REST = 4;
	
	// for bitmaps 
	public static final int MAX_FRAMES_BIG_BOUNCE = 2;  
	public static final int MAX_FRAMES_SPINNER = 10;
	public static final int MAX_FRAMES_FOUR_DIR = 2;
	public static final int MAX_FRAMES_SPEED = 2;
	
	// general vars 
	public int bumperType;
	/**
	 * Gates doHeartBeat. Only the spinner and powerup types start out animating; the others wait
	 * for gotHit.
	 */
	private int state = STATE_REST;
	/**
	 * Only assigned here, so obstacleRotatesBall always turns the ball clockwise with dir -1 and
	 * pushes it out with positive thrust.
	 */
	private int rotation = ROTATING_OBS_CW;
	public int radius; 
	/**
	 * Number of frames in a sequence; the last frame index is maxFrames - 1.
	 */
	private int maxFrames = MAX_FRAMES_BIG_BOUNCE;
	public int x;
	public int y; 

	// big bounce
	private int frame = 0;
	/**
	 * Set by gotHit and held until the next heartbeat copies it into lastFourDirDirection and
	 * resets this to DIR_AT_REST.
	 */
	private int fourDirNewDirection = DIR_AT_REST;
	private int lastFourDirDirection = DIR_N;
	
	// time
	private long timeLastAnimate = 0; 
	
	// spinner vars
	private int rotateAngle = 0;
	
	// vars to maintain laser spots
	private int numPowerupLaserSpots = 5;
	private Point[] powerupLaserSpots; 
	private int[] powerupLaserColor;
	private int[] powerupLaserFrameIdx; 
	private int[] powerupLaserState;
	private Paint paintPowerupLaser;
	
	// velocity vectors
	public int dx = 0;
	public int dy = 0;
	
	/**
	 * Every type except the spinner and the powerups starts at rest. The powerup branches place
	 * all five spots at one shared offset from the centre, bounded by half the radius and signed
	 * by coin flips. Only the shrink branch fills colours, alternating 1 and 0.
	 */
	RoundObstacle(int x, int y, int bType) { 
		this.x = x; 
		this.y = y;
		this.bumperType = bType; 
		
		// get radius 
		radius = AppG.getRadius(bumperType);
		
		if(BUMPER_TYPE_BIG_BOUNCE == bumperType) { 
			maxFrames = MAX_FRAMES_BIG_BOUNCE;
		} else if(BUMPER_TYPE_SPINNER == bumperType) { 
			maxFrames = MAX_FRAMES_SPINNER; 
			// The spinner never returns to rest in doHeartBeat, so it keeps rotating from
			// construction on.
			state = STATE_ANIMATING; 
		} else if(BUMPER_TYPE_FOUR_DIR == bumperType) { 
			maxFrames = MAX_FRAMES_FOUR_DIR;
		} else if(BUMPER_TYPE_SPEED == bumperType) { 
			maxFrames = MAX_FRAMES_SPEED;
		} else if(BUMPER_TYPE_POWERUP_SHRINK == bumperType) { 
			maxFrames = 10; 
			
			powerupLaserSpots = new Point[numPowerupLaserSpots];
			powerupLaserColor = new int[numPowerupLaserSpots];
			powerupLaserFrameIdx = new int[numPowerupLaserSpots];
			powerupLaserState = new int[numPowerupLaserSpots];
			
			// set up drawing spots
			int xOffset = 0;
			int yOffset = 0;
    		
			int maxOffset = (int)(radius * 0.5);
			xOffset = AppUtils.rndInt(maxOffset);
			yOffset = AppUtils.rndInt(maxOffset);
    		
			if(AppUtils.rndInt(100) < 50) { 
				xOffset *= -1;
        	}
			
        	if(AppUtils.rndInt(100) < 50) { 
        		yOffset *= -1;
        	}
    		
			for(int i = 0; i < numPowerupLaserSpots; i++) {
				powerupLaserFrameIdx[i] = 0; 
				powerupLaserState[i] = STATE_REST; 
				powerupLaserSpots[i] = new Point(x + xOffset, y + yOffset);
				if(0 == (i % 2)) { 
					powerupLaserColor[i] = 1;
				} else { 
					powerupLaserColor[i] = 0; 
				}
			}
			
			state = STATE_ANIMATING;
			
			paintPowerupLaser = new Paint();
			paintPowerupLaser.setAlpha(120);
			
		} else  if(BUMPER_TYPE_POWERUP_SLOW == bumperType) { 
			maxFrames = 10; 
			
			powerupLaserSpots = new Point[numPowerupLaserSpots];
			powerupLaserColor = new int[numPowerupLaserSpots];
			powerupLaserFrameIdx = new int[numPowerupLaserSpots];
			powerupLaserState = new int[numPowerupLaserSpots];
			
			// set up drawing spots
			int xOffset = 0;
			int yOffset = 0;
    		
			int maxOffset = (int)(radius * 0.5);
			
			xOffset = AppUtils.rndInt(maxOffset);
			yOffset = AppUtils.rndInt(maxOffset);
    		
			if(AppUtils.rndInt(100) < 50) { 
				xOffset *= -1;
        	}
			
        	if(AppUtils.rndInt(100) < 50) { 
        		yOffset *= -1;
        	}
    		
			for(int i = 0; i < numPowerupLaserSpots; i++) {
				powerupLaserFrameIdx[i] = 0; 
				powerupLaserState[i] = STATE_REST; 
				powerupLaserSpots[i] = new Point(x + xOffset, y + yOffset);
			}
			
			state = STATE_ANIMATING;
			
			paintPowerupLaser = new Paint();
			paintPowerupLaser.setAlpha(120);
			
		}
	} // end con 
	
	public int getState() { 
		return state; 
	}
	
	/**
	 * Centres each sprite on x, y by subtracting half the frame size. Big bounce and speed show
	 * the current frame, the four-direction bumper always shows frame 0, and the spinner shows
	 * frame 0 rotated by rotateAngle. Shrink spots with colour 1 use the blue laser frames and the
	 * others use the green ones. Resting powerup spots and unknown types draw nothing.
	 */
	public void draw(Canvas c) {
		// draw
		if(BUMPER_TYPE_BIG_BOUNCE == bumperType) { 
			c.drawBitmap(AppG.bmBumperBig[frame], x - (AppG.getAnimFrameW(AppG.ANIM_BUMPER_BIG_IDX) >> 1), y - (AppG.getAnimFrameH(AppG.ANIM_BUMPER_BIG_IDX) >> 1), null);
		} else if(BUMPER_TYPE_SPINNER == bumperType) { 
			AppG.drawBitmapRotated(c, AppG.bmBumperSpinner[0], x - (AppG.getAnimFrameW(AppG.ANIM_BUMPER_SPINNER_IDX) >> 1), y - (AppG.getAnimFrameH(AppG.ANIM_BUMPER_SPINNER_IDX) >> 1), rotateAngle); 
		} else if(BUMPER_TYPE_FOUR_DIR == bumperType) { 
			c.drawBitmap(AppG.bmBumperFourDir[0], x - (AppG.getAnimFrameW(AppG.ANIM_BUMPER_FOUR_DIR_IDX) >> 1), y - (AppG.getAnimFrameH(AppG.ANIM_BUMPER_FOUR_DIR_IDX) >> 1), null);
		} else if(BUMPER_TYPE_SPEED == bumperType) { 
			c.drawBitmap(AppG.bmBumperSpeed[frame], x - (AppG.getAnimFrameW(AppG.ANIM_BUMPER_SPEED_IDX) >> 1), y - (AppG.getAnimFrameH(AppG.ANIM_BUMPER_SPEED_IDX) >> 1), null);
		} else if((BUMPER_TYPE_POWERUP_SHRINK == bumperType) || (BUMPER_TYPE_POWERUP_SLOW == bumperType))  { 
			
			for(int i = 0; i < numPowerupLaserSpots; i++) {
				if(STATE_ANIMATING == powerupLaserState[i]) { 
					if(BUMPER_TYPE_POWERUP_SLOW == bumperType) { 
						c.drawBitmap(AppG.bmSlowPhoton[powerupLaserFrameIdx[i]], powerupLaserSpots[i].x - (AppG.getAnimFrameW(AppG.ANIM_SLOW_PHOTON) >> 1), powerupLaserSpots[i].y - (AppG.getAnimFrameH(AppG.ANIM_SLOW_PHOTON) >> 1), paintPowerupLaser);
					} else if(BUMPER_TYPE_POWERUP_SHRINK == bumperType) { 
						if(1 == powerupLaserColor[i]) { 
							c.drawBitmap(AppG.bmLaserSpotBlue[powerupLaserFrameIdx[i]], powerupLaserSpots[i].x - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_BLUE) >> 1), powerupLaserSpots[i].y - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_BLUE) >> 1), paintPowerupLaser);
						} else { 
							c.drawBitmap(AppG.bmLaserSpotGreen[powerupLaserFrameIdx[i]], powerupLaserSpots[i].x - (AppG.getAnimFrameW(AppG.ANIM_LASER_FIRE_SPOT_GREEN) >> 1), powerupLaserSpots[i].y - (AppG.getAnimFrameH(AppG.ANIM_LASER_FIRE_SPOT_GREEN) >> 1), paintPowerupLaser);
						}
					}
				}
			} // for i < numSpots
			
		}
	}
	
	/**
	 * Starts the type's animation. The spinner is already animating and powerup types are not
	 * handled here. A four-direction bumper's chosen direction takes effect only on the next
	 * heartbeat.
	 */
	public void gotHit() { 
		if(BUMPER_TYPE_BIG_BOUNCE == bumperType) { 
			// tell it to start animating 
			state = STATE_ANIMATING;
		} else if(BUMPER_TYPE_SPINNER == bumperType) { 
			// do nothing
		} else if(BUMPER_TYPE_FOUR_DIR == bumperType) { 
			// pick a random release direction
			fourDirNewDirection = MyUtils.rndInt(4);  
			state = STATE_ANIMATING;
		} else if(BUMPER_TYPE_SPEED == bumperType) { 
			state = STATE_ANIMATING;
		}
	}
	
	/**
	 * Acts at most once per MILLIS_PER_FRAME and only while animating. The comparison is strict,
	 * so with timeLastAnimate 1000 a call at 1051 ticks and one at 1050 does not.
	 */
	public void doHeartBeat(long theCurrentTimeMillis) {
		// update animation state with heart beat
		if((STATE_ANIMATING == state) && ((timeLastAnimate + MILLIS_PER_FRAME) < theCurrentTimeMillis)) { 
			timeLastAnimate = theCurrentTimeMillis; 
			
			// The four-direction bumper animates for a single tick: it publishes the new direction
			// for sendBallAfterFourDirRelease and goes back to rest.
			if(BUMPER_TYPE_FOUR_DIR == bumperType) { 
				lastFourDirDirection = fourDirNewDirection; 
				fourDirNewDirection = DIR_AT_REST;
				state = STATE_REST; 
			} else if((BUMPER_TYPE_POWERUP_SHRINK == bumperType) || (BUMPER_TYPE_POWERUP_SLOW == bumperType)) { 
				for(int i = 0; i < numPowerupLaserSpots; i++) {
					// A resting spot starts with a 30 percent chance at a new random offset, and
					// an animating one steps through frames 0 to 9 and then rests.
					if(powerupLaserState[i] == STATE_REST) { 
						// 30% chance to render
						if(AppUtils.rndInt(100) < 30) { 
							powerupLaserFrameIdx[i] = 0; 
							powerupLaserState[i] = STATE_ANIMATING; 
							
							int xOffset = 0;
							int yOffset = 0;
				    		
							int maxOffset = (int)(radius * 0.5);
							xOffset = AppUtils.rndInt(maxOffset);
							yOffset = AppUtils.rndInt(maxOffset);
				    		
							if(AppUtils.rndInt(100) < 50) { 
				        		xOffset *= -1;
				        	}
				        	
				        	if(AppUtils.rndInt(100) < 50) { 
				        		yOffset *= -1;
				        	}
				    		
				        	powerupLaserSpots[i].x = this.x + xOffset;
				        	powerupLaserSpots[i].y = this.y + yOffset;
						} 
						
					} else if(powerupLaserFrameIdx[i] < maxFrames - 1) { 
						powerupLaserFrameIdx[i]++; 
					} else {
						// reset
						powerupLaserFrameIdx[i] = 0; 
						powerupLaserState[i] = STATE_REST; 
					} 
				} // for i < numSpots
			} else { 
				// With two frames, a big bounce or speed bumper that was hit shows frame 1 on the
				// first tick and returns to frame 0 and rest on the second. The spinner wraps from
				// frame 9 to 0 and stays animating.
				if(frame < maxFrames - 1) { 
					frame++;  
				} else { 
					// reset
					frame = 0; 
					if(BUMPER_TYPE_BIG_BOUNCE == bumperType) { 
						state = STATE_REST; 
					} else if(BUMPER_TYPE_SPEED == bumperType) { 
						state = STATE_REST; 
					}
				} 
			} // end else 
			
			// Runs for every animating type, not only the spinner. Steps of 2 from 0 reach 358,
			// then 360 because 358 is below 359, and the next tick wraps to 0.
			if(rotateAngle < 359) { 
				rotateAngle += 2; 
			} else { 
				rotateAngle = 0; 
			}
			
		} // end if state == animating...
	}
	
	/**
	 * Before any release, lastFourDirDirection is DIR_N. The ball is placed just outside the
	 * chosen side; the 0.01 keeps the other axis nonzero. For any other value the position and
	 * direction are unchanged, but the speed is still set.
	 */
	public void sendBallAfterFourDirRelease(Ball b) {
		try { 
			switch(lastFourDirDirection) { 
				case DIR_N: 
					b.x = this.x;
					// The two centres end up radius plus ball radius apart, so the ball starts
					// touching the bumper's edge; dy of -1 points up because screen y grows
					// downward.
					b.y = this.y - this.radius - b.radius;
					b.dx = 0.01;
					b.dy = -1;
					break;
				case DIR_E:
					b.x = this.x + this.radius + b.radius;
					b.y = this.y;
					b.dx = 1;
					b.dy = 0.01;
					break;
				case DIR_S: 
					b.x = this.x;
					b.y = this.y + this.radius + b.radius;
					b.dx = 0.01;
					b.dy = 1;
					break;
				case DIR_W:
					b.x = this.x - this.radius - b.radius;
					b.y = this.y;
					b.dx = -1;
					b.dy = 0.01;
					break;
				default: 
					break;
			} // end switch
			b.setBallSpeed(Ball.launchSpeedNormal, false); 
		} catch (Exception ex) { 
			System.out.println("RoundObstacle::sendBallAfterFourDirRelease: Exception " + ex); 
		} 
	}
	
	// either moves the ball around the obstacle (returns true) or sends it outward (returns false)
	public boolean obstacleRotatesBall(Ball b, double rotationDegrees, long minPeriodMillis) {
		try {
			double obstacleX = this.x;
			double obstacleY = this.y;
			
			double r = radius;
			
			boolean ret = false; 
			
			// a comes from MyUtils.computeAngle on the ball and obstacle centres, with the ball's
			// coordinates truncated to int, and both branches below build on it.
			double a = MyUtils.computeAngle((int)b.x, (int)b.y, this.x, this.y);
			double deltaAngle = rotationDegrees;
			int dir = ((ROTATING_OBS_CW == this.rotation) ? -1 : 1);
			
			boolean goDirectlyOut = true;
			
	    	// A positive minPeriodMillis is compared with System.currentTimeMillis, so it acts as
	    	// a deadline: the ball keeps rotating until that moment passes. Otherwise a roll of
	    	// MyUtils.rndInt(30) above 3, which is 30 * 0.10, keeps it rotating, and lower rolls
	    	// send it out.
	    	if(minPeriodMillis > 0) {
	    		if(minPeriodMillis >= System.currentTimeMillis()) {
	    			goDirectlyOut = false;
	    		}
	    	} else {
	    		if(MyUtils.rndInt(30) > (30 * 0.10)) {
	    			goDirectlyOut = false; 
				}
	    	}
	    	
	    	// The ball is set on the circle of the obstacle's own radius at the advanced angle,
	    	// truncated to whole pixels, and its velocity is cleared. Example: a 90,
	    	// rotationDegrees 5 and dir -1 give 85 degrees, so newX is about obstacleX + 0.087r
	    	// and newY about obstacleY - 0.996r.
	    	if(goDirectlyOut == false) {
	    		 // we hit, and we rotate
			 	double newX = r * Math.cos(Math.toRadians(a + (dir * deltaAngle))) + obstacleX; 
			 	double newY = obstacleY - r * Math.sin(Math.toRadians(a + (dir * deltaAngle))); 
		
			 	b.x = (int) newX; 
			 	b.y = (int) newY; 
			 	
			 	b.dx = 0; 
			 	b.dy = 0; 
			 	
			 	ret = true;
		 	} else {
		 	   // Launch direction is 90 minus a, with thrust 16. For a of 0 this is 90 degrees,
		 	   // giving dx near 0 and dy 16, before setBallSpeed is called with the normal launch
		 	   // speed.
		 	   double degreeOutwardRealFrame = a;
		 	   degreeOutwardRealFrame = 90 - degreeOutwardRealFrame; 
		 	   double thrust = ((ROTATING_OBS_CCW == this.rotation) ? -1 : 1) * 16.0;
			   b.dx = thrust * Math.cos(Math.toRadians(degreeOutwardRealFrame)); 
			   b.dy = thrust * Math.sin(Math.toRadians(degreeOutwardRealFrame));
		 	   
			   b.setBallSpeed(Ball.launchSpeedNormal, false); 
		   }
			return ret;
		} catch (Exception ex) {
			// An exception is printed and reported as false, the same result as sending the ball
			// out.
			System.out.println("Ball::obstacleRotatesBall: Exception " + ex);
		}
		return false; 
	}
}
