package com.obmevia.revball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Play menu screen: picks a 1 or 2 player game or goes back. Layout and input follow the options
 * screen.
 */
public class ScreenMenuPlay {

	// These constants are indices into the array of menu item strings
	private static final int MENU_FIRST_IDX = 0;
	/**
	 * Must equal menuItemsStrs.length - 1. goDown clamps to it.
	 */
	private static final int MENU_LAST_IDX = 2;
	private static final int MENU_NEW_1_PLAYER_IDX = 0;
	private static final int MENU_NEW_2_PLAYER_IDX = 1;
	private static final int MENU_BACK_IDX = 2;

	// Strings used in the menu
	private String[] menuItemsStrs = { "1 PLAYER", "2 PLAYER", "BACK" };
	private int numMenuItems = menuItemsStrs.length; // Total # of menu items
	private String titleStr = "PLAY";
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
	private Paint mPaint; // Used for text

	private MainGamePanel mainGamePanel;

	public ScreenMenuPlay(MainGamePanel mainGamePanel) {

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

		try {

			// ------------- Static dimensions ---------------------------
			// Target width = rect defined in app globals (no scaling)
			// Menu item height = target width and height * scale factor

			// Menu dimensions
			menuW = (int) (686 * AppG.scaleFactor * 2);
			// Centered: with scaleFactor 0.5 and midpoint 640, menuW = 686 and the left edge is
			// 297.
			menuLeftX = AppG.screenMidpointX - (menuW >> 1);

			menuItemH = AppG.fontMenuH;
			int menuItemTotalH = numMenuItems * menuItemH;
			menuTopY = AppG.screenMidpointY - (menuItemTotalH >> 1);

			// Title dimensions
			titleH = AppG.fontTitleH;
			// The title sits two item heights above the first item.
			titleTopY = menuTopY - (menuItemH << 1);

			// Overlay
			int naturalOverlayW = AppG.getBitmapW(AppG.BM.TITLE_OVERLAY);
			int naturalOverlayH = AppG.getBitmapH(AppG.BM.TITLE_OVERLAY);
			int overlayLeft = AppG.screenMidpointX - (naturalOverlayW >> 1);
			int overlayTop = AppG.screenMidpointY - (naturalOverlayH >> 1);
			areaOverlay = new Rect(overlayLeft, overlayTop, overlayLeft
					+ naturalOverlayW, overlayTop + naturalOverlayH);
			// Title area
			areaTitle = new Rect(menuLeftX, titleTopY, menuLeftX + menuW,
					titleTopY + titleH);

			// Allocate menu item areas
			areaMenuItems = new Rect[numMenuItems];
			// Items are stacked without gaps. These rects are used both for drawing and for touch
			// hit tests.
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

			// Draw menu items
			for (int idx = 0; idx < numMenuItems; idx++) {

				String itemStr;
				if (currentMenuIdx == idx) {
					itemStr = "> " + menuItemsStrs[idx] + " <";
				} else {
					itemStr = menuItemsStrs[idx];
				}
				AppUtils.drawCenteredText(c, itemStr, areaMenuItems[idx],
						Color.WHITE, AppG.tfMenuTypeface);
			}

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
			// Same state change as choosing BACK.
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
					if (areaMenuItems[idx].contains(touchLocX, touchLocY)) {
						currentMenuIdx = idx;
						// Ends the search after the first item that contains the touch.
						idx = areaMenuItems.length;
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Lift off finger - find which menu item it was, then call
				// goFire() if they lift off while still over menu item, it was
				// their selection
				for (int idx = 0; idx < areaMenuItems.length; idx++) {
					// Selection happens only when the finger lifts inside an item.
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

	/*************************************************************************
	 * Methods to handle joystick actions
	 * 
	 * ************************************************************************/
	public void goUp() {

		try {
			AppSound.play(AppSound.sUIClick);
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

	/**
	 * twoPlayer is set before the state change, so the next state can already read it.
	 */
	public void goFire(int idx) {

		try {
			switch (currentMenuIdx) {
			case MENU_NEW_1_PLAYER_IDX:
				AppRMS.twoPlayer = false;
				// 1 player and 2 player lead to different states.
				mainGamePanel.setAppState(MainGamePanel.STATE_MENU_1_PLAYER);
				break;
			case MENU_NEW_2_PLAYER_IDX:
				AppRMS.twoPlayer = true;
				mainGamePanel.setAppState(MainGamePanel.STATE_MENU_2_PLAYER);
				break;
			case MENU_BACK_IDX:
				this.handleBackPress();
				break;
			} // END switch
		} catch (Exception e) {
		}
	}

}
