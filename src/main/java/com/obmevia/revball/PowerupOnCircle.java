/*
 * Places a collectible powerup on a circle of radius arenaRadius around the screen midpoint and
 * animates it as a cluster of flickering photon sprites. spawnRandomLocation picks an angle clear
 * of both paddles, calls placePowerup to compute the centre and seed five sprite spots, re-rolls
 * the type and sets alive. While alive, update advances each spot's frame on a 50 ms tick and draw
 * renders the animating spots. touchedByPaddle tests paddle contact against the centre x, y, and
 * turnOff clears alive so draw, update and touchedByPaddle all go inert.
 */
package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class PowerupOnCircle {
	public static final int POWERUP_SHRINK = 0;
	public static final int POWERUP_SLOW = 1;
	public static final int POWERUP_NONE = 2;
	
	// constants
	public static final int STATE_REST = 0; 
	public static final int STATE_ANIMATING = 1;
	
	/**
	 * Compared only in update; placePowerup sets it to STATE_ANIMATING and nothing sets it back,
	 * so the tick runs whenever alive is true.
	 */
	private int state = STATE_ANIMATING;
	private int x; 
	private int y;
	/**
	 * Degrees counterclockwise from the positive x axis, because placePowerup subtracts the sine
	 * term from the midpoint's y, and screen y grows downward.
	 */
	public int centerPosInDegrees = 0;
	public int arenaRadius;
	/**
	 * Used as the hit distance in touchedByPaddle and, halved, as the bound on each spot's offset
	 * from the centre.
	 */
	public int radius;
	
	/**
	 * Starts as POWERUP_SLOW, so the constructor's placePowerup builds the spot arrays that draw
	 * and update index.
	 */
	private int type = POWERUP_SLOW;
	
	// laser spots
	private int numPowerupLaserSpots = 5;
	private Point[] powerupLaserSpots; 
	private int[] powerupLaserColor;
	private int[] powerupLaserFrameIdx; 
	private int[] powerupLaserState;
	private Paint paintPowerupLaser;
	
	// timing
	public static final long MILLIS_PER_FRAME = 50; // 20 frames/sec
	private long timeLastAnimate = 0;
	private int maxFrames = 0;
	/**
	 * False until spawnRandomLocation completes, so a freshly constructed powerup draws nothing,
	 * never animates and cannot be touched.
	 */
	private boolean alive = false;
	
	public int getType() { 
		return type; 
	}
	
	public void setType(int t) { 
		this.type = t; 
	}
	
	public PowerupOnCircle(int centerPos, int arenaRadius) {
		this.centerPosInDegrees = centerPos;
		this.arenaRadius = arenaRadius; 
		
		this.radius = AppG.getRadius(AppG.BUMPER_TYPE_FOUR_DIR);
		
		placePowerup(centerPosInDegrees);
	}
	
	/**
	 * Converts the angle to a screen position on the arena circle and, for the two photon types,
	 * rebuilds the spot arrays with every spot resting. POWERUP_NONE leaves any earlier arrays in
	 * place. Example: 90 degrees gives cos 0 and sin 1, so x is the midpoint x and y is the
	 * midpoint y minus arenaRadius, the top of the circle. Any exception ends placement silently,
	 * and fields assigned before it keep their new values.
	 */
	private void placePowerup(int centerPos) {
		try { 
			this.centerPosInDegrees = centerPos; 
			
			double cpToRad = centerPosInDegrees * (Math.PI / 180);
			
			this.x = MyUtils.getMidpointX() + (int)(Math.round(arenaRadius * Math.cos(cpToRad)));
			this.y = MyUtils.getMidpointY() - (int)(Math.round(arenaRadius *  Math.sin(cpToRad)));
			
			if(POWERUP_SHRINK == type) { 
				maxFrames = 10; 
				
				powerupLaserSpots = new Point[numPowerupLaserSpots];
				powerupLaserColor = new int[numPowerupLaserSpots];
				powerupLaserFrameIdx = new int[numPowerupLaserSpots];
				powerupLaserState = new int[numPowerupLaserSpots];
				
				// set up drawing spots
				int xOffset = 0;
				int yOffset = 0;
	    		
				// rndInt supplies each axis offset's magnitude, bounded by half the radius, and
				// the two coin flips below choose its sign, so spots can fall in any quadrant
				// around the centre.
				int maxOffset = (int)(radius * 0.5);
				
				xOffset = AppUtils.rndInt(maxOffset);
				yOffset = AppUtils.rndInt(maxOffset);
	    		
				if(AppUtils.rndInt(100) < 50) { 
					xOffset *= -1;
	        	}
				
	        	if(AppUtils.rndInt(100) < 50) { 
	        		yOffset *= -1;
	        	}
	    		
				// All five spots start at the same point and at rest; update gives each one its
				// own fresh offset when it starts animating.
				for(int i = 0; i < numPowerupLaserSpots; i++) {
					powerupLaserFrameIdx[i] = 0; 
					powerupLaserState[i] = STATE_REST; 
					powerupLaserSpots[i] = new Point(x + xOffset, y + yOffset);
					// Even indices get 1 and odd ones 0, so indices 0, 2 and 4 carry colour 1.
					if(0 == (i % 2)) { 
						powerupLaserColor[i] = 1;
					} else { 
						powerupLaserColor[i] = 0; 
					}
				}
				
				state = STATE_ANIMATING;
				
				paintPowerupLaser = new Paint();
				// Alpha 120 out of 255 makes every sprite drawn with this paint partly
				// transparent.
				paintPowerupLaser.setAlpha(120);
				
			} else  if(POWERUP_SLOW == type) { 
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
			
		} catch (Exception ex) { 
		} 
	    	
	}
	
	/**
	 * Draws nothing unless alive. Each animating spot's current frame is centred on the spot by
	 * subtracting half the frame width and height, computed with >> 1; resting spots are skipped.
	 */
	public void draw(Canvas c) {
		try {
			if(false == alive) { 
				return; 
			}
			
			if((POWERUP_SHRINK == type) || (POWERUP_SLOW == type)) { 
				for(int i = 0; i < numPowerupLaserSpots; i++) {
					if(STATE_ANIMATING == powerupLaserState[i]) { 
						if(POWERUP_SLOW == type) { 
							c.drawBitmap(AppG.bmSlowPhoton[powerupLaserFrameIdx[i]], powerupLaserSpots[i].x - (AppG.getAnimFrameW(AppG.ANIM_SLOW_PHOTON) >> 1), powerupLaserSpots[i].y - (AppG.getAnimFrameH(AppG.ANIM_SLOW_PHOTON) >> 1), paintPowerupLaser);
						} else if(POWERUP_SHRINK == type) { 
							c.drawBitmap(AppG.bmShrinkPhoton[powerupLaserFrameIdx[i]], powerupLaserSpots[i].x - (AppG.getAnimFrameW(AppG.ANIM_SHRINK_PHOTON) >> 1), powerupLaserSpots[i].y - (AppG.getAnimFrameH(AppG.ANIM_SHRINK_PHOTON) >> 1), paintPowerupLaser);
						}
					} else {
						// powerup is waiting to appear
					} 
				} // for i < numSpots
			} 
		} catch (Exception ex) { }
	}
	
	/**
	 * Advances animation at most once per MILLIS_PER_FRAME. The check is strict, so with
	 * timeLastAnimate 1000 a call at 1050 does nothing and one at 1051 ticks.
	 */
	public void update(long gameTime) {
		if(false == alive) { 
			return; 
		}
		
		if((STATE_ANIMATING == state) && ((timeLastAnimate + MILLIS_PER_FRAME) < gameTime)) {
			timeLastAnimate = gameTime;
			
			if((POWERUP_SHRINK == type) || (POWERUP_SLOW == type)) { 
				for(int i = 0; i < numPowerupLaserSpots; i++) {
					// A resting spot has a 30 percent chance per tick to restart at frame 0 at a
					// new random offset. An animating spot steps its frame and returns to rest
					// after the last one, so with maxFrames 10 it shows frames 0 through 9 over
					// ten ticks.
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
			} 	
		} 
	}
	
	/**
	 * Returns true when either end of the paddle lies closer than radius to the powerup centre.
	 * The ends sit on a circle of paddleRadius at angleInDeg minus and plus paddleRangeInDeg,
	 * using the same counterclockwise convention as placePowerup; for angle 90 and range 10 they
	 * are at 80 and 100 degrees. Only the two ends are measured, and a dead powerup or an
	 * exception yields false.
	 */
	public boolean touchedByPaddle(int angleInDeg, int paddleRangeInDeg, int paddleRadius) {
		try {
			if(false == alive) { 
				return false; 
			}
			
			int angMinusOffset = (angleInDeg - paddleRangeInDeg);
			int angPlusOffset  = (angleInDeg + paddleRangeInDeg);
			
			int arenaMidX = MyUtils.getMidpointX();
	    	int arenaMidY = MyUtils.getMidpointY();
			
	    	double angMinusRads = angMinusOffset * (Math.PI / 180);
	    	int endpoint1x = arenaMidX + (int)(Math.round(paddleRadius * Math.cos(angMinusRads)));
	    	int endpoint1y = arenaMidY - (int)(Math.round(paddleRadius *  Math.sin(angMinusRads)));
	    	
	    	double angPlusRads = angPlusOffset * (Math.PI / 180);
	    	int endpoint2x = arenaMidX + (int)(Math.round(paddleRadius * Math.cos(angPlusRads)));
	    	int endpoint2y = arenaMidY - (int)(Math.round(paddleRadius *  Math.sin(angPlusRads)));
	    	
	    	double dist1 = MyUtils.computeDistanceBetween2Points(endpoint1x, endpoint1y, this.x, this.y); 
			double dist2 = MyUtils.computeDistanceBetween2Points(endpoint2x, endpoint2y, this.x, this.y);
			
			if((dist1 < radius) || (dist2 < radius)) { 
				return true; 
			}	
		} catch(Exception e) {
		}
		
		return false; 
	}
	
	/**
	 * Repeats random angles, printing each attempt, until one lies outside both paddles' ranges.
	 * placePowerup runs before the type is re-rolled, so it builds arrays for the previous type;
	 * both photon branches allocate the same arrays, so draw and update can index them either way.
	 */
	public void spawnRandomLocation(Paddle p1, Paddle p2) {
		try { 
			// This first value is overwritten at the top of the loop before it is ever tested.
			int angleTest = AppUtils.rndInt(360); 
			boolean wasGood = false;
			
			while(false == wasGood) {
				angleTest = AppUtils.rndInt(360); 
				System.out.println("trying " + angleTest);
				// check to make sure that it doesn't collide with a paddle
				if((AppUtils.ballAngleLiesWithinPaddleAngle(angleTest, p1.curPosDegree, p1.getPaddleRangeInDegrees())) ||
						(AppUtils.ballAngleLiesWithinPaddleAngle(angleTest, p2.curPosDegree, p2.getPaddleRangeInDegrees()))) { 
					// no: powerup will get stuck under paddle; try another position
				} else { 
					// yes, placement is good; 
					wasGood = true; 
				}
			} // while wasGood 
			
			// passed collision check, so place
			placePowerup(angleTest);
			
			// set the type to random on spawn
			if(AppUtils.rndInt(100) < 50) {
				type = POWERUP_SLOW;
			} else {
				type = POWERUP_SHRINK; 
			}
			// Set last, so an exception anywhere above skips activation.
			alive = true;
		} catch (Exception e) { 
		}
	}
	
	/**
	 * Draw, update and touchedByPaddle stay inert until the next spawnRandomLocation sets alive
	 * again.
	 */
	public void turnOff() { 
		try { 
			alive = false; 
		} catch (Exception ex) { 
		}
	}
	
	public boolean isAlive() { 
		return alive; 
	}
}
