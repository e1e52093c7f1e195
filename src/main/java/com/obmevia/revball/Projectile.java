/*
 * Moves like a Ball, since its position and velocity go to the Ball constructor, and draws itself
 * as a looping shrink or slow photon animation centred on its position. update cycles frameIdx
 * from 0 to numFrames - 1, one step each time more than 50 ms have passed, and draw picks the
 * bitmap array by type.
 */
package com.obmevia.revball;

import android.graphics.Canvas;

public class Projectile extends Ball {
	private int paddleAngleWhenFiredDeg = 0;
	private int paddleColor = 0;
	private int frameIdx = 0;
	private int numFrames = 1; 
	public int type;
	
	private long timeLastFrameUpdate = 0;
	private long MILLIS_UPDATE_FRAME = 50;
	
	public static final int TYPE_SHRINK = 0;
	public static final int TYPE_SLOW = 1;
	
	Projectile(double x, double y, double dx, double dy, int paddleAngleWhenFired, int paddleColor, int type) {
		super(x, y, dx, dy); 
		
		this.paddleAngleWhenFiredDeg = paddleAngleWhenFired;
		this.paddleColor = paddleColor;
		this.type = type; 
		
		// Both known types use ten frames; any other type keeps numFrames at 1, so frameIdx stays
		// 0 and draw renders nothing.
		if(TYPE_SLOW == this.type) { 
			this.numFrames = 10; 
		} else if(TYPE_SHRINK == this.type) { 
			this.numFrames = 10; 
		}
	}
	
	@Override
	public void draw(Canvas c) {
		try { 
			if(type == TYPE_SHRINK) { 
				c.drawBitmap(AppG.bmShrinkPhoton[frameIdx], ((int)x) - (AppG.getAnimFrameW(AppG.ANIM_SHRINK_PHOTON) >> 1), ((int)y) - (AppG.getAnimFrameH(AppG.ANIM_SHRINK_PHOTON) >> 1), null);
			} else if(TYPE_SLOW == type) { 
				c.drawBitmap(AppG.bmSlowPhoton[frameIdx], ((int)x) - (AppG.getAnimFrameW(AppG.ANIM_SLOW_PHOTON) >> 1), ((int)y) - (AppG.getAnimFrameH(AppG.ANIM_SLOW_PHOTON) >> 1), null);
			}
		} catch(Exception ex) { 
		}
	}
	
	public void update(long gameTime) { 
		try { 
			if((timeLastFrameUpdate + MILLIS_UPDATE_FRAME) < gameTime) { 
				if(frameIdx < numFrames - 1) { 
					frameIdx++; 
				} else { 
					frameIdx = 0; 
				}
				timeLastFrameUpdate = gameTime; 
			}
		} catch (Exception ex) { 
		}
	}
}
