package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Options menu screen: draws the game background, the centered overlay, the title, three menu
 * items and the control images. Touch, multi-touch drag and joystick input move the selection, and
 * fire acts on the selected item.
 */
public class ScreenMenuOptions {

	// These constants are indices into the array of menu item strings
	private static final int MENU_FIRST_IDX = 0;
	/**
	 * Must stay equal to menuItemsStrs.length - 1. goDown clamps to it, and goFire switches on
	 * these same indices.
	 */
	private static final int MENU_LAST_IDX = 2;
	private static final int MENU_SOUND_IDX = 0;
	private static final int MENU_CONTROLS_IDX = 1;
	private static final int MENU_BACK_IDX = 2;

	// Strings used in the menu
	private String[] menuItemsStrs = { "SOUND", "TOGGLE CONTROLS", "BACK" };
	/**
	 * Fixed from the starting array length. It sets how many item rects are laid out and drawn, so
	 * adding a string also needs a new index constant and a goFire case.
	 */
	private int numMenuItems = menuItemsStrs.length; // Total # of menu items
	private String titleStr = "OPTIONS";
	private int menuW; // Total width of menu area
	private int menuLeftX; // Left edge of menu's X value
	private int menuItemH; // Height of each menu item
	private int menuTopY; // Top edge of menu's Y value
	private int titleTopY; // Top Y position of title area
	private int titleH;
	// Menu items
	private int currentMenuIdx = 0; // The currently selected menu item
	private Rect[] areaMenuItems; // Rect area for the menu items
	private Rect areaOverlay; // Center area to draw overlay
	private Rect areaTitle; // Rect area for title string

	// Used for dragging the right control to set hero's direction
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	private float mLastTouchX = 0;
	private float mLastTouchY = 0;
	/**
	 * Updated on every drag step in handleTouchMulti. draw rotates the arc bitmap by its negative.
	 */
	private int arcAngle; // Angle of the user's controls, used to rotate arc
	/**
	 * Reference angle for step detection. It only moves when a step fires, so slow drags add up.
	 */
	private int lastAngle; // Angle of the user's controls from last read
	private Paint mPaint; // Used for text

	private MainGamePanel mainGamePanel;

	public ScreenMenuOptions(MainGamePanel mainGamePanel) {

		this.mainGamePanel = mainGamePanel;

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(AppG.fontMenuH);
		mPaint.setTypeface(AppG.tfMenuTypeface);
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(true);

		computeDimensions();
	}

	private void computeDimensions() {

		// Any exception here is dropped, so fields set after the failing step keep their defaults.
		try {

			// ------------- Static dimensions ---------------------------
			// Target width = rect defined in app globals (no scaling)
			// Menu item height = target width and height * scale factor

			// Menu dimensions
			menuW = (int) (686 * AppG.scaleFactor * 2);
			// Centers the menu horizontally. With scaleFactor 0.5, menuW = 686 and, at midpoint
			// 640, the left edge is 297.
			menuLeftX = AppG.screenMidpointX - (menuW >> 1);

			menuItemH = AppG.fontMenuH;
			int menuItemTotalH = numMenuItems * menuItemH;
			// Centers the item stack vertically. With 3 items of 40 px the total is 120, so with
			// midpoint 360 the top is 300.
			menuTopY = AppG.screenMidpointY - (menuItemTotalH >> 1);

			// Title dimensions
			titleH = AppG.fontTitleH;
			// The title sits two item heights above the first item. With top 300 and item height
			// 40, titleTopY = 220.
			titleTopY = menuTopY - (menuItemH << 1);

			// Center Area Overlay
			int naturalOverlayW = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
			int naturalOverlayH = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
			// The overlay is drawn at its natural bitmap size, centered on the screen midpoint.
			int overlayLeft = AppG.screenMidpointX - (naturalOverlayW >> 1);
			int overlayTop = AppG.screenMidpointY - (naturalOverlayH >> 1);
			areaOverlay = new Rect(overlayLeft, overlayTop, overlayLeft
					+ naturalOverlayW, overlayTop + naturalOverlayH);

			// Title area
			areaTitle = new Rect(menuLeftX, titleTopY, menuLeftX + menuW,
					titleTopY + titleH);

			// Allocate menu item areas
			areaMenuItems = new Rect[numMenuItems];
			// Items are stacked with no gap. Item i spans menuTopY + i*menuItemH to the next
			// item's top, and touch hit tests use these same rects.
			int currentTopY = menuTopY;
			for (int idx = 0; idx < numMenuItems; idx++) {

				areaMenuItems[idx] = new Rect(menuLeftX, currentTopY, menuLeftX
						+ menuW, currentTopY + menuItemH);
				currentTopY += menuItemH;
			}
		} catch (Exception e) {
		}
	}

	/*************************************************************************
	 * Name: draw Purpose: draws the menu
	 * 
	 * ************************************************************************/
	public void draw(Canvas c) {
		// Painted back to front: background, overlay, title, items, then the control images. The
		// shrink button is drawn after the empty fire slot so it sits on top of it.
		try {

			// Background (not scrolling, fixed position) this is game background
			// not menu
			AppG.drawBitmap(c, AppG.BM.BACKGROUND_GAME, AppG.originX,
					AppG.originY);

			// Overlay
			AppG.drawBitmap(c, AppG.BM.TITLE_OVERLAY, areaOverlay.left,
					areaOverlay.top);

			// Title
			AppUtils.drawCenteredText(c, titleStr, areaTitle, Color.WHITE,
					AppG.tfMenuTypeface);

			// Set sound strings and draw menu items
			for (int idx = 0; idx < numMenuItems; idx++) {

				// The sound label is rebuilt each frame from AppRMS.dataSound, so it follows
				// toggles made in goFire. The trailing space makes "Sound ON " the same 9
				// characters as "Sound OFF".
				if (idx == MENU_SOUND_IDX) {
					if (AppRMS.dataSound) {
						menuItemsStrs[idx] = "Sound ON ";
					} else {
						menuItemsStrs[idx] = "Sound OFF";
					}
				}
				String itemStr;
				// The selected item is marked by wrapping it in "> " and " <".
				if (currentMenuIdx == idx) {
					itemStr = "> " + menuItemsStrs[idx] + " <";
				} else {
					itemStr = menuItemsStrs[idx];
				}
				AppUtils.drawCenteredText(c, itemStr, areaMenuItems[idx],
						Color.WHITE, AppG.tfMenuTypeface);
			}

			// Draw Control Images
			// Draw empty left button
			AppG.drawBitmap(
					c,
					AppG.BM.CONTROL_EMPTY,
					AppG.areaFireButton.centerX()
							- (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1),
					AppG.areaFireButton.centerY()
							- (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));

			// Draw empty right button
			AppG.drawBitmap(
					c,
					AppG.BM.CONTROL_EMPTY,
					AppG.controlRightCenter.x
							- (AppG.getBitmapW(AppG.BM.CONTROL_EMPTY) >> 1),
					AppG.controlRightCenter.y
							- (AppG.getBitmapH(AppG.BM.CONTROL_EMPTY) >> 1));

			// Draw arc
			AppG.drawBitmapRotated(
					c,
					AppG.BM.CONTROL_ARC,
					AppG.controlRightCenter.x
							- (AppG.getBitmapW(AppG.BM.CONTROL_ARC) >> 1),
					AppG.controlRightCenter.y
							- (AppG.getBitmapH(AppG.BM.CONTROL_ARC) >> 1),
					-1 * arcAngle);

			// Draw Shrink fire button
			AppG.drawBitmap(
					c,
					AppG.BM.CONTROL_SHRINK_BUTTON,
					AppG.areaFireButton.centerX()
							- (AppG.getBitmapW(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1),
					AppG.areaFireButton.centerY()
							- (AppG.getBitmapH(AppG.BM.CONTROL_SHRINK_BUTTON) >> 1));

		} catch (Exception e) {
		}
	}

	/*************************************************************************
	 * Name: handleJoystick Purpose: handle user moving the DPAD on the joystick
	 * 
	 * @param joyStickDirection
	 *            - the direction the user is pressing
	 * @param playerIdx
	 *            - device ID, probably 0
	 * 
	 *            Action: - translate joyStickDirection into left, right, up,
	 *            down if action needed then do that action (ex select,
	 *            up/down,)
	 * 
	 *            ************************************************************************/
	public void handleJoystick(int joyStickDirection, int playerIdx) {

		// Any other value does nothing.
		try {
			if (MainGamePanel.DIR_LEFT == joyStickDirection) {
				goLeft();
			} else if (MainGamePanel.DIR_UP == joyStickDirection) {
				this.goUp();
			} else if (MainGamePanel.DIR_RIGHT == joyStickDirection) {
				this.goRight();
			} else if (MainGamePanel.DIR_DOWN == joyStickDirection) {
				this.goDown();
			} else if (MainGamePanel.DIR_FIRE == joyStickDirection) {
				goFire(playerIdx);
			}
		} catch (Exception e) {
		}
	}

	/*************************************************************************
	 * Name: handleBackPress Purpose: handle user pressing the android back
	 * button to back up in this state Action: like pressing menu button
	 * 
	 * ************************************************************************/
	public void handleBackPress() {
		try {
			// Same state change as choosing BACK through goFire.
			mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
		} catch (Exception e) {
		}
	}

	/*************************************************************************
	 * Name: handleTouch Purpose: handle event on touch screen device
	 * 
	 * @param event
	 *            - the MotionEvent
	 * 
	 *            ************************************************************************/
	public void handleTouch(MotionEvent event) {

		try {
			int touchLocX = (int) event.getX();
			int touchLocY = (int) event.getY();

			// If user is tapping on screen,
			// see if they tapped on menu item
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				// Tap/Drag - find the item that was touched, and make that the
				// selected menu item
				for (int idx = 0; idx < areaMenuItems.length; idx++) {
					// Rect.contains excludes the right and bottom edges, so a point on a shared
					// edge matches only one of the stacked items.
					if (areaMenuItems[idx].contains(touchLocX, touchLocY)) {
						currentMenuIdx = idx;
						// Setting idx to the length ends the loop after the first hit.
						idx = areaMenuItems.length;
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Lift off finger - find which menu item it was, then call
				// goFire() if they lift off while still over menu item, it was
				// their selection
				for (int idx = 0; idx < areaMenuItems.length; idx++) {
					// Fires only when the finger lifts inside an item. Lifting outside keeps the
					// last selection and does nothing.
					if (areaMenuItems[idx].contains(touchLocX, touchLocY)) {
						currentMenuIdx = idx;
						goFire(mainGamePanel.player1Idx);
						idx = areaMenuItems.length;
					}
				}
			} // End of else if
		} catch (Exception e) {
		}
	}
	/**
	 * Second touch path: a drag around the right control steps the selection up or down, and a
	 * lift over the fire button fires the selected item.
	 */
	public void handleTouchMulti(MotionEvent event) {
		
		try {

			// MULTI TOUCH
			// The ‘normal’ case is no touch events at all
			// or a single ACTION_DOWN event followed by many
			// ACTION_MOVE events followed by a final ACTION_UP
			// event.But the actual data returned by
			// MotionEvent is subtly different.

			// The ‘getAction’ methods return an integer which
			// is composite of both an enumerated value ‘ACTION_*’
			// and the event number. The actual action is obtained
			// by and-ing with ACTION_MASK.

			// New to multitouch, when the screen gets touched by
			// a second finger, 
			// then a ACTION_POINTER_DOWN is issued and actionIndex
			// is the 2nd finger. It is important to note that in
			// subsequent calls (UP/DOWN), to call getX and getY,
			// pass in actionIdnex so that we get the coordinates of
			// the specific finger. That is, if actionIndex = 1
			// call getX(1)
			// call getY(1)

			// A pointer is selected by event index, not pointer
			// id, (pointer id are not consecutive, they can be 0, 2, 
			// 3 which are pointers 0, 1, 2
			
			// The initial point of contact has pointer id 0, 
			// and its real pointer index will be 0 also. In general
			// when recording which pointer id we are responding to,
			// we should record its pointer id (by getPointierId(actionIndex) ).
			// However the first point is 0..so in general we assume it is 0

			// To compute index, we should AND the (event.getAction() 
			// with the ACTION_POINTER_INDEX_MASK, and then shift by 
			// ACTION_POINTER_INDEX_SHIFT, so to receive the index
			// we do the following
			final int action = event.getAction();
			
			// Determine the index of the selected pointer event
			int actionIndex;

			// MULTITOUCH
			switch (action & MotionEvent.ACTION_MASK) {

			// Action: screen was touched (fires once for initial touch).
			// This event is generated once at initial touch.
			case MotionEvent.ACTION_DOWN: {
				
				// Immediately update last drag point of the active pointer
				// to the location where finger first touched screen
				float x = event.getX();
				float y = event.getY();

				// Remember where we started (for dragging)
				mLastTouchX = x;
				mLastTouchY = y;
				// Save the ID of this pointer (in case of multitouch)
				mActivePointerId = event.getPointerId(0);

				break;
			} // END case MotionEvent.ACTION_DOWN

			// Action: when any finger lifts off. This event only fires
			// when numFingers->remain equals zero.
			case MotionEvent.ACTION_UP: {
				
				// ACTION_UP is the last finger leaving, so no pointer stays active.
				mActivePointerId = INVALID_POINTER_ID;
				
				float x = event.getX();
				float y = event.getY();

				Rect controlArea = null;
				
				// Fire control was touched, fire
				controlArea = AppG.areaFireButton;
				
				// they touched the firebutton, then fire
				if (controlArea.contains((int) x,  (int) y)) {
					goFire(mainGamePanel.player1Idx);
				}
				break;
				
			} // END case MotionEvent.ACTION_UP

			// Action: when a finger drags
			case MotionEvent.ACTION_MOVE: {

				// Find the index of the active pointer (ie, the one we are moving now)
				final int pointerIndex = event
						.findPointerIndex(mActivePointerId);

				// Get all the values of this pointer
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);

				// Remember this touch position for the next move event
				mLastTouchX = x;
				mLastTouchY = y;

				// if they are dragging on fire button, then do nothing and exit
				if (AppG.areaFireButton.contains((int) x, (int) y)) {
					// Drags over the fire button neither rotate the arc nor step the selection.
					break;
				}
				
				// Now compute the angle of this point compared to the
				// center of the right control
				arcAngle = MyUtils.computeAngle((int) mLastTouchX,
						(int) mLastTouchY, AppG.controlRightCenter.x,
						AppG.controlRightCenter.y);

				// Compute diff angle (because user dragged too much between
				// points)
				int diffAngle = Math.abs(arcAngle - lastAngle);
				// Reduces the difference to the shorter way round the circle. For arcAngle 10 and
				// lastAngle 350, |10-350| = 340, which becomes 20. A step needs more than 35
				// degrees.
				if (diffAngle > 180) {
					diffAngle = diffAngle - 360;
					diffAngle = Math.abs(diffAngle);
				}

				// User dragged
				// Process only if we moved
				if (diffAngle > AppG.MENU_ARC_SENSITIVITY) {
					// moving hero, now set direction based on difference

					if (Math.abs(arcAngle - lastAngle) <= 180) {
						// A raw difference of at most 180 means no wrap past 0/360, so a growing
						// angle is up. Otherwise the sense flips, e.g. last 350 and now 20 also
						// counts as up.
						if (arcAngle > lastAngle) {
							goUp();
						} else {
							goDown();
						}
					} else {
						if (arcAngle < lastAngle) {
							goUp();
						} else {
							goDown();
						}
					}

					// Reset only after a step, so the next step needs another 36 degrees or more
					// from here.
					lastAngle = arcAngle;

				} // END if user dragged
			
				break;
				
			} // END case MotionEvent.ACTION_MOVE

			// Called when a NON-primary pointer goes down
			case MotionEvent.ACTION_POINTER_DOWN: {

				// Just save the point location so we know where it is.
				// Extract the index of the pointer that went down
				actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				if (event.getPointerId(actionIndex) == mActivePointerId) {

					// This was our active pointer going down.
					// Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = actionIndex == 0 ? 1 : 0;
					mLastTouchX = event.getX(newPointerIndex);
					mLastTouchY = event.getY(newPointerIndex);
					
					// Remember the id of the pointer (in this case the second touch p)
					mActivePointerId = event.getPointerId(newPointerIndex);

				} // END if tis was the active pointer
				
				break;
				
			} // END case MotionEvent.ACTION_POINTER_DOWN

			// When a NON-primary pointer goes up
			case MotionEvent.ACTION_POINTER_UP: {

				// Extract the index of the pointer that left the touch sensor
				actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				if (event.getPointerId(actionIndex) == mActivePointerId) {

					// This was our active pointer going up.
					// Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = actionIndex == 0 ? 1 : 0;
					mLastTouchX = event.getX(newPointerIndex);
					mLastTouchY = event.getY(newPointerIndex);
					
					// Remember the id of the pointer (in this case the second touch p)
					mActivePointerId = event.getPointerId(newPointerIndex);

				} // END if tis was the active pointer

				// Uses the lifted pointer's own position, so lifting any finger over the fire
				// button fires.
				float x = event.getX(actionIndex);
				float y = event.getY(actionIndex);

				Rect controlArea = null;
				
				// Fire control was touched, fire
				controlArea = AppG.areaFireButton;
				
				// they touched their control area, fire
				if (controlArea.contains((int) x,  (int) y)) {
					goFire(mainGamePanel.player1Idx);
				}
				break;
			} // END case MotionEvent.ACTION_POINTER_UP

			case MotionEvent.ACTION_CANCEL: {
				// Cancel clears the pointer without firing.
				mActivePointerId = INVALID_POINTER_ID;
				break;
			} // END case MotionEvent.ACTION_CANCEL

			} // END switch action

			return;
			
		} catch (Exception e) {
		}
	}

	/*************************************************************************
	 * Methods to handle joystick actions
	 * 
	 * ************************************************************************/
	public void goUp() {

		try {
			AppSound.play(AppSound.sUIClick);
			// The click plays even when already at the first item.
			if (currentMenuIdx > MENU_FIRST_IDX) {
				currentMenuIdx--;
			}
		} catch (Exception e) {
		}
	}

	public void goDown() {

		try {
			AppSound.play(AppSound.sUIClick);
			if (currentMenuIdx < MENU_LAST_IDX) {
				currentMenuIdx++;
			}
		} catch (Exception e) {
		}
	}

	public void goLeft() {
	}

	public void goRight() {

	}

	public void goFire(int idx) {

		try {
			switch (currentMenuIdx) {
			case MENU_SOUND_IDX: // Sound
				// The toggle is saved at once. The label changes on the next draw.
				AppRMS.dataSound = !AppRMS.dataSound;
				AppRMS.saveSettings();
				break;
			case MENU_CONTROLS_IDX: // Controls
				// The flag flips first, then the control sides switch, then the settings are
				// saved.
				AppRMS.dataControlsRight = !AppRMS.dataControlsRight;
				AppG.switchControlSides();
				AppRMS.saveSettings();
				break;
			case MENU_BACK_IDX: // User chose back
				handleBackPress();
				break;
			}
		} catch (Exception e) {
		}
	}

}
