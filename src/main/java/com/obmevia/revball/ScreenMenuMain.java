/*
 * Runs the main menu screen. It lays out screen rectangles once, from AppG's screen midpoint and
 * scale factor, then paints the menu each frame and turns joystick codes and multi-touch gestures
 * into menu moves and actions. The selected item lives in currentMenuIdx: goUp and goDown step it
 * within 0..4, and goFire acts on it by starting a one-player game, switching the panel's app
 * state, showing help or asking to quit. Turning a finger around the right control changes the
 * selection and the fire button activates it. Taps elsewhere open dialogs, the Google Play
 * leaderboard or the sign-in prompt. The constructor runs computeDimensions, which must happen
 * before draw or touch handling reads the rectangles.
 */
package com.obmevia.revball;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obmevia.revball.AppG.BM;

public class ScreenMenuMain {
	private static final String TAG = "ScreenMenuMain";
	private MainGamePanel mainGamePanel;
	
	// layout
	private int menuLeftX, menuTopY, menuW, menuItemH, titleTopY, titleH;
	private Rect areaOverlay, areaTitle;
	private Rect areaGPController, areaGPLeaderboard;
	private Rect[] areaMenuItems;	
	private Rect areaHighScoreLeftSide, areaHighScoreRightSide;
	private Rect areaScoreBlueTens, areaScoreBlueOnes, areaScoreGreenTens, areaScoreGreenOnes;
	/**
	 * arcAngle is the latest finger angle around the right control and sets how far the arc bitmap
	 * is rotated. lastAngle is the angle at which the selection last changed, so small moves build
	 * up until they pass the sensitivity threshold.
	 */
	private int arcAngle, lastAngle;
	private static final int MENU_FIRST_IDX = 0;
	private static final int MENU_PLAY_IDX = 0;
	private static final int MENU_OPTIONS_IDX = 1;
	private static final int MENU_HELP_IDX = 2;
	private static final int MENU_ABOUT_IDX = 3;
	private static final int MENU_EXIT_IDX = 4;
	/**
	 * MENU_LAST_IDX must equal menuItemsStrs.length - 1; goDown clamps the selection to it.
	 */
	private static final int MENU_LAST_IDX = 4;
	
	/**
	 * Index into menuItemsStrs of the highlighted item, kept in 0..MENU_LAST_IDX by goUp and
	 * goDown and read by draw and goFire.
	 */
	private int currentMenuIdx = MENU_FIRST_IDX;
	
	private Paint mPaint, paintGreen;
	private String[] menuItemsStrs = {"PLAY", "OPTIONS", "HELP", "ABOUT", "EXIT"};
	private int numMenuItems = menuItemsStrs.length;	
	private String titleStr = "";
	public int highScore = 0;
	
	// touch
	private int mActivePointerId = -1;
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    private static final int INVALID_POINTER_ID = -1;

	public ScreenMenuMain(MainGamePanel mainGamePanel){
		
		this.mainGamePanel = mainGamePanel;
		
		// menu has black text
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(AppG.fontMenuH);
		mPaint.setTypeface(AppG.tfMenuTypeface);
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(true);
		
		paintGreen = new Paint();
		paintGreen.setColor(Color.GREEN);				
		
		computeDimensions();
	}
	
	
	private void computeDimensions(){
		try{
			
			// The menu band is 1372 design pixels wide, scaled to the screen and centred
			// horizontally on the midpoint.
			menuW = (int) (686 * 2 * AppG.scaleFactor);
			menuLeftX = AppG.screenMidpointX - (menuW >> 1);
			menuItemH = AppG.fontMenuH;
			// Centres the item stack vertically. For example, 5 items 60 px tall make a 300 px
			// stack, so the first item starts 150 px above the midpoint.
			menuTopY = AppG.screenMidpointY - ((numMenuItems * menuItemH) >> 1);
			// The title's top edge is half the menu width above the midpoint, plus one item
			// height.
			titleTopY = (AppG.screenMidpointY - (menuW >> 1) + menuItemH);
			titleH = AppG.fontTitleH;
			
			int overlayW = AppG.getBitmapW(BM.TITLE_OVERLAY);
			int overlayH = AppG.getBitmapH(BM.TITLE_OVERLAY);
			int overlayLeftX = AppG.screenMidpointX - (overlayW>>1);
			int overlayTopY = AppG.screenMidpointY - (overlayH>>1);
			
			// overlay
			areaOverlay = new Rect(overlayLeftX, overlayTopY, 
					overlayLeftX + overlayW, overlayTopY + overlayH);
			
			// title
			areaTitle = new Rect(menuLeftX, titleTopY,
				menuLeftX + menuW, titleTopY + titleH);			
			
			// menu items
			areaMenuItems = new Rect[numMenuItems];
			// Items are stacked edge to edge, so each touch point falls in at most one item
			// rectangle.
			int tmpRectY = menuTopY;
			for (int i=0; i<numMenuItems; i++){
				areaMenuItems[i] = new Rect(menuLeftX, 
					tmpRectY, menuLeftX + menuW, 
					tmpRectY + menuItemH);
				tmpRectY += menuItemH;
			}
			
			// gp controller overlay
			areaGPController = new Rect(0, 0, 
				AppG.getBitmapW(BM.GP_CONTROLLER), 
				AppG.getBitmapH(BM.GP_CONTROLLER));

			// gp leaderboard
			areaGPLeaderboard = new Rect(0, 20+AppG.getBitmapH(BM.GP_CONTROLLER), 
				AppG.getBitmapW(BM.GP_LEADERBOARD), 
				20+AppG.getBitmapH(BM.GP_CONTROLLER) + AppG.getBitmapH(BM.GP_LEADERBOARD));
			
			// Each score digit gets its own 110x150 design-pixel cell. Tens and ones cells sit
			// side by side in the upper-left (green) and upper-right (blue) corners, all offset
			// from the screen midpoint.
			int scoreW = (int) (110 * AppG.scaleFactor);
			int scoreH = (int) (150 * AppG.scaleFactor); 
			
			// high score left
			int area1X = AppG.screenMidpointX - (int) (928 * AppG.scaleFactor);
			int area1Y = AppG.screenMidpointY - (int) (714 * AppG.scaleFactor);
			areaScoreGreenTens = new Rect(area1X, area1Y, area1X + scoreW, area1Y + scoreH);
			
			int area2X = AppG.screenMidpointX - (int) (786 * AppG.scaleFactor);
			areaScoreGreenOnes = new Rect(area2X, area1Y, area2X + scoreW, area1Y + scoreH);

			// high score right
			int area3X = AppG.screenMidpointX + (int) (683 * AppG.scaleFactor);
			int area3Y = AppG.screenMidpointY - (int) (714 * AppG.scaleFactor);
			areaScoreBlueTens = new Rect(area3X, area3Y, area3X + scoreW, area3Y + scoreH);
			
			int area4X = AppG.screenMidpointX + (int) (822 * AppG.scaleFactor);
			areaScoreBlueOnes = new Rect(area4X, area3Y, area4X + scoreW, area3Y + scoreH);
			
			// tapped to show the high score
			areaHighScoreLeftSide = new Rect(areaScoreGreenTens.left, areaScoreGreenTens.top,
					areaScoreGreenOnes.right, areaScoreGreenOnes.bottom);
			
			// The tap areas for the high score span both digit cells of a side, from the tens
			// cell's left edge to the ones cell's right edge.
			areaHighScoreRightSide = new Rect(areaScoreBlueTens.left, areaScoreBlueTens.top,
					areaScoreBlueOnes.right, areaScoreBlueOnes.bottom);
		
		} catch (Exception ex){
			// If layout fails, the error is only printed and some rectangles may stay null; later
			// draw and touch calls swallow the resulting exceptions.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Paints back to front, so later bitmaps cover earlier ones: background, title overlay, score
	 * digits, title and items, the two control rings, the rotated arc, the button, then the Google
	 * Play icons.
	 */
	public void draw(Canvas canvas){
		try{
			
			AppG.drawBitmap(canvas, BM.BACKGROUND_GAME, AppG.originX, AppG.originY);

			AppG.drawBitmap(canvas, BM.TITLE_OVERLAY, areaOverlay.left, areaOverlay.top);
			
			// display high score 
			int score = highScore;	
			// Only the last two digits are shown. For example, a highScore of 105 becomes 5 and is
			// drawn as "0" and "5"; 42 is drawn as "4" and "2".
			if (score > 100)
				score = score - 100;
			AppUtils.drawCenteredText(canvas, score/10 + "", areaScoreGreenTens, AppG.COLOR_SCORES, AppG.tfGameScore);
			AppUtils.drawCenteredText(canvas, score%10 + "", areaScoreGreenOnes, AppG.COLOR_SCORES, AppG.tfGameScore);
			
			// Both sides show the same high score.
			AppUtils.drawCenteredText(canvas, score/10 + "", areaScoreBlueTens, AppG.COLOR_SCORES, AppG.tfGameScore);
			AppUtils.drawCenteredText(canvas, score%10 + "", areaScoreBlueOnes, AppG.COLOR_SCORES, AppG.tfGameScore);
			
			// draw title and menu items
			AppUtils.drawCenteredText(canvas, titleStr, areaTitle, Color.WHITE, AppG.tfMenuTypeface);
			for(int i=0; i<numMenuItems; i++){
				// draws menu name and > < around currently selected menu item
				String str = menuItemsStrs[i];
				// The selected item is marked by surrounding arrows rather than a different
				// colour; every item uses the same white text.
				if (currentMenuIdx==i)
					str = "> " + str + " <";				
				AppUtils.drawCenteredText(canvas, str, areaMenuItems[i], Color.WHITE, AppG.tfMenuTypeface);
			}
			
			AppG.drawBitmap(canvas, BM.CONTROL_EMPTY, 
				AppG.areaFireButton.centerX() - (AppG.getBitmapW(BM.CONTROL_EMPTY)>>1), 
				AppG.areaFireButton.centerY() - (AppG.getBitmapH(BM.CONTROL_EMPTY)>>1));
			
			AppG.drawBitmap(canvas, BM.CONTROL_EMPTY, 
				AppG.controlRightCenter.x - (AppG.getBitmapW(BM.CONTROL_EMPTY)>>1), 
				AppG.controlRightCenter.y - (AppG.getBitmapH(BM.CONTROL_EMPTY)>>1));
			
		    // The arc is drawn at the negated angle, so it turns with the finger around the right
		    // control's centre.
		    AppG.drawBitmapRotated(canvas, BM.CONTROL_ARC, 
				AppG.controlRightCenter.x - (AppG.getBitmapW(BM.CONTROL_ARC)>>1), 
				AppG.controlRightCenter.y - (AppG.getBitmapH(BM.CONTROL_ARC)>>1),
				arcAngle * -1);
			
			// and the button
			AppG.drawBitmap(canvas, BM.CONTROL_SHRINK_BUTTON, 
				AppG.areaFireButton.centerX() - (AppG.getBitmapW(BM.CONTROL_SHRINK_BUTTON)>>1), 
				AppG.areaFireButton.centerY() - (AppG.getBitmapH(BM.CONTROL_SHRINK_BUTTON)>>1));
			
			// google play 
			if (mainGamePanel.mainActivity.signedInToGoogleServices){
				// The leaderboard icon appears only while signed in, but the controller icon is
				// drawn either way, since it opens the sign-in/sign-out prompt.
				AppG.drawBitmap(canvas, BM.GP_LEADERBOARD, areaGPLeaderboard.left, areaGPLeaderboard.top);
			}
			AppG.drawBitmap(canvas, BM.GP_CONTROLLER, areaGPController.left, areaGPController.top);

			
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Joystick codes take the same paths as touch: up and down move the selection and fire
	 * activates it for the given player. Any exception is dropped silently.
	 */
	public void handleJoystick(int inputEvent, int playerIdx){
		try{
			// Other codes are ignored, and left and right do nothing on this screen.
			if (MainGamePanel.DIR_LEFT == inputEvent){
				goLeft();
			} else if (MainGamePanel.DIR_UP == inputEvent) {
				goUp();
			} else if (MainGamePanel.DIR_RIGHT == inputEvent){
				goRight();
			} else if (MainGamePanel.DIR_DOWN == inputEvent) {
				goDown();
			} else if (MainGamePanel.DIR_FIRE == inputEvent){
				goFire(playerIdx);
			}
		} catch(Exception ex){
		}
	}
		
	public void handleBackPress(){
		try{
			mainGamePanel.askConfirmQuit();
		} catch(Exception ex){
		}
	}
	
	/**
	 * Touch handling keeps one active pointer for dragging. Move events turn the arc and change
	 * the selection, and releases trigger actions according to which rectangle holds the release
	 * point. Any exception, such as a move arriving with no active pointer, ends handling
	 * silently.
	 */
	public void handleTouchMulti(MotionEvent event){
		try{
			
	        final int action = event.getAction();
	        switch (action & MotionEvent.ACTION_MASK) {

        
	        case MotionEvent.ACTION_DOWN: {
	        	
	        	for(int i=0; i<areaMenuItems.length; i++){
	        		if (areaMenuItems[i].contains((int)mLastTouchX, (int)mLastTouchY)){
	        			
	        		}
	        	}
	        	
	        	final float x = event.getX();
	            final float y = event.getY();
	
	            // Remember where we started (for dragging)
	            mLastTouchX = x;
	            mLastTouchY = y;
	            
	            // Save the ID of this pointer (for dragging)
	            mActivePointerId = event.getPointerId(0);
	            break;
	        }
	
	        case MotionEvent.ACTION_MOVE: {
	            
	        	// The active pointer's index is looked up again on every move, because it can
	        	// differ from one event to the next.
	        	final int pointerIndex = event.findPointerIndex(mActivePointerId);
	        	final float x = event.getX(pointerIndex);
	            final float y = event.getY(pointerIndex);
	            
	            // Remember this touch position for the next move event
	            mLastTouchX = x;
	            mLastTouchY = y;
	            
	            // moves over a menu item are ignored
	            for(int i=0; i<areaMenuItems.length; i++){
	            	if (areaMenuItems[i].contains((int) x, (int) y)){
	            		return;
	            	}
	            }
	        
	        	// Moves over the leaderboard, controller, score or fire-button areas leave the arc
	        	// and the selection unchanged; only moves elsewhere count as turning the control.
	        	if (areaGPLeaderboard.contains((int) x, (int) y)){
	        		
	        	} else if (areaGPController.contains((int) x, (int) y)){	        		
	        		
	        	} else if (areaHighScoreLeftSide.contains((int) x, (int) y)){	        	
	        		
	        	} else if (areaHighScoreRightSide.contains((int) x, (int) y)){	        	
	        		
	        	} else if (AppG.areaFireButton.contains((int) x, (int) y)){ 

	        	} else{
		            // rotating the right control moves through the menu
		            arcAngle = MyUtils.computeAngle((int) x, (int) y, 
					AppG.controlRightCenter.x, AppG.controlRightCenter.y);
			    
			    // The gap is folded into 0..180 so that the shorter way round the circle is
			    // measured. For example, lastAngle 350 and arcAngle 10 give a raw gap of 340,
			    // which folds to 20.
			    int diff = Math.abs(arcAngle-lastAngle);
			    
			    if (diff > 180){ diff -= 360; diff = Math.abs(diff); }
			    
			    // Only one step is taken per move event, however far the finger turned, and
			    // lastAngle changes only when a step is taken.
			    if (diff > AppG.MENU_ARC_SENSITIVITY){
			    	
			        // don't swap between 270'ish and 90'ish
			        		  if (Math.abs(arcAngle-lastAngle) <= 180){
			        		    
			        			  // A raw gap of at most 180 means the turn did not cross the 0/360
			        			  // seam, so a larger angle is a turn toward the top of the menu.
			        			  if (arcAngle > lastAngle)
							      	goUp();
			        			  else
							      	goDown();
						      lastAngle = arcAngle;
						      
			        		} else {
						  // A raw gap over 180 means the turn crossed the 0/360 seam, so the
						  // comparison is reversed. From 350 to 10 is a turn toward larger angles
						  // and goes up, just like 40 to 60.
						  if (arcAngle < lastAngle)
						      goUp();
						  else 
						      goDown();
						  lastAngle = arcAngle;
						}
			     }	     
	        	}
			    break;
	        }
	
	        
	        case MotionEvent.ACTION_UP:{
	            mActivePointerId = INVALID_POINTER_ID;
	            
	        	final float x = event.getX();
	            final float y = event.getY();

	        	// The fire button is checked first, so releasing on it activates the current item
	        	// even if it overlaps another area.
	        	if (AppG.areaFireButton.contains((int) x, (int) y)){
					goFire(this.mainGamePanel.player1Idx);
					return;
	        	}
	            
	        	// tapping a menu item shows how to use the controls
	        	for(int i=0; i<areaMenuItems.length; i++){
	        		// A tap on a menu item does not select or run it; selection comes only from
	        		// the arc and activation only from the fire button.
	        		if (areaMenuItems[i].contains((int) x, (int) y)){
	        			
						AppUtils.showOKDialog(
								AppUtils.getString(R.string.CONTROLS), 
								AppUtils.getString(R.string.CONTROL_HELP));
						return;
	        		}
	        	}
	            
	        	if (areaGPLeaderboard.contains((int) x, (int) y)){
	        		AppUtils.log(TAG, "leaderboard pressed");
	        		this.mainGamePanel.mainActivity.showLeaderboard();
	        		return;
	        	} else if (areaGPController.contains((int) x, (int) y)){
	        		askUserToSignInOut();
	        		return;	        		        	
	        	} else if (areaHighScoreLeftSide.contains((int) x, (int) y) ||
	        			areaHighScoreRightSide.contains((int) x, (int) y)){
	        		AppUtils.showOKDialog(AppUtils.getString(R.string.HIGH_SCORE), 
	        			AppUtils.getString(R.string.YOUR_HIGH_SCORE_IS) + " " + AppRMS.getHighScore());
	        		return;	        		
	        	}
				
	        	break;                
	        }
	        
	        case MotionEvent.ACTION_CANCEL: {
	            mActivePointerId = INVALID_POINTER_ID;
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_DOWN: {
	            // The index of the pointer that changed is packed into the action bits and is
	            // extracted with the mask and shift.
	            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) 
	            	>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	            final int pointerId = event.getPointerId(pointerIndex);
	            if (pointerId == mActivePointerId) {
	                // The replacement assumes at least two pointers exist: whichever of indices 0
	                // and 1 is not the changing one takes over.
	                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                mLastTouchX = event.getX(newPointerIndex);
	                mLastTouchY = event.getY(newPointerIndex);
	                mActivePointerId = event.getPointerId(newPointerIndex);
	            }
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_UP: {
	            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) 
	            	>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	            final int pointerId = event.getPointerId(pointerIndex);
	            if (pointerId == mActivePointerId) {
	                // This was our active pointer going up. Choose a new
	                // active pointer and adjust accordingly.
	                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                mLastTouchX = event.getX(newPointerIndex);
	                mLastTouchY = event.getY(newPointerIndex);
	                mActivePointerId = event.getPointerId(newPointerIndex);
	            }
	            
	            // The lifted finger's own position is read, so releasing a second finger on the
	            // fire button also activates the selection.
	            float x = event.getX(pointerIndex);
	            float y = event.getY(pointerIndex);
	            
	            if (AppG.areaFireButton.contains((int) x, (int) y)){
					goFire(this.mainGamePanel.player1Idx);
					return;
	        	}
	            
	            
	            break;
	        }
	    }
			
	    } catch(Exception ex){
		}
	    
	}
	
	public void goUp(){
		try{
			AppSound.play(AppSound.sUIClick);
			// The click sound plays even when the selection is already at the top and does not
			// move.
			if (currentMenuIdx > MENU_FIRST_IDX){
				currentMenuIdx--;
			}
		} catch(Exception ex){
		}
	}
	public void goDown(){
		try{
			AppSound.play(AppSound.sUIClick);
			if (currentMenuIdx < MENU_LAST_IDX){
				currentMenuIdx++;
			}
		} catch(Exception ex){
		}
	}
	
	public void goLeft(){
	}
	
	public void goRight(){
	}
	
	/**
	 * Whichever path triggers this (the fire button or a joystick), it acts on currentMenuIdx
	 * only; playerIdx is passed in but each branch behaves the same whatever its value.
	 */
	public void goFire(int playerIdx){
		
    	try{
    		
    		switch(currentMenuIdx){
    		case MENU_PLAY_IDX:							
				// Play always starts a one-player game through the one-player menu screen.
				mainGamePanel.screenMenu1Player.startGame(1);
	            break;
    		case MENU_OPTIONS_IDX:
    			mainGamePanel.setAppState(MainGamePanel.STATE_MENU_OPTIONS);
    			break;
    		case MENU_HELP_IDX:
    			showHelp();
	            break;
    		case MENU_ABOUT_IDX:
    			mainGamePanel.setAppState(MainGamePanel.STATE_ABOUT);    			
	            break;
    		case MENU_EXIT_IDX:
    			mainGamePanel.askConfirmQuit();
	            break;
			}
    	} catch(Exception ex){
		}
	}
	
	// Help	
	private void showHelp(){
		
		try{
			String msg = AppUtils.getString(R.string.HELP_TOUCH);
			AppUtils.showOKDialog(
					AppUtils.getString(R.string.CONTROLS), 
					msg);
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	
	public void askUserToSignInOut(){
		try{
		// The dialog is built and shown on the activity's UI thread, because Android views and
		// dialogs must be created there, while this method can be reached from touch or game-loop
		// code.
		mainGamePanel.mainActivity.runOnUiThread(new Runnable(){
		    public void run() {		    
				AlertDialog.Builder builder = new AlertDialog.Builder(mainGamePanel.mainActivity);
									
				String title, msg;
				
				if (mainGamePanel.mainActivity.signedInToGoogleServices){							
					title = AppUtils.getString(R.string.YOU_ARE_SIGNED_IN);
					msg = AppUtils.getString(R.string.WOULD_YOU_LIKE_TO_SIGN_OUT);
				} else {
					title = AppUtils.getString(R.string.YOU_ARE_SIGNED_OUT);
					msg = AppUtils.getString(R.string.WOULD_YOU_LIKE_TO_SIGN_IN);
				}

				builder.setTitle(title);
				builder.setMessage(msg);
				
				
				builder.setPositiveButton(AppUtils.getString(R.string.OK), new DialogInterface.OnClickListener(){
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The sign-in state is read again when OK is pressed, so the action
						// matches the state at click time, not when the dialog opened.
						if (mainGamePanel.mainActivity.signedInToGoogleServices){
							mainGamePanel.mainActivity.signOut();
						} else{
							mainGamePanel.mainActivity.signIn();
						}
							
					}				
				});
				
				builder.setNegativeButton(AppUtils.getString(R.string.CANCEL), new DialogInterface.OnClickListener(){
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// just close this dialog box and do nothing
					}				
				});
				
				builder.show();
				
				
		    }		
		});
		} catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	
}
