/*
 * Draws the game on a SurfaceView and routes touch, key and controller input to the screen object
 * that matches the current app state. A background MainThread, created and started in
 * surfaceCreated, calls update and draw each frame. That thread also builds every screen except
 * the loading screen and then calls onLoaded, so the other screen fields stay null until loading
 * ends. setAppState switches states, adding or removing the ad view when entering or leaving the
 * game and refreshing the main menu's high score. Most handlers swallow exceptions.
 */
package com.obmevia.revball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

  public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback
  {
	private static final String TAG = MainGamePanel.class.getSimpleName();  //for logging
	
	/**
	 * Replaced by a new MainThread each time the surface is created, because a Thread object
	 * cannot be started twice.
	 */
	private MainThread thread;
	
	private int backgroundX=0, backgroundY=0;		//pixel location where the background image will go
	private int appState = 0;						//main state/category of drawing stuff in the game (0 = loading, 1 = main menu, etc; see STATE_ constants)

	public MainActivity mainActivity;
	
	//for Ouya game controllers
	public static final boolean OUYA_VERSION = false;				//CHANGE FOR OUYA vs Full Mobile Version
	public static final boolean TESTING_JOYSTICK = false;			//CHANGE TO VIEW JOYSTICK DIRECTION VALUES
	/**
	 * Compared with a controller's device id. In two-player games a match steers green and any
	 * other device steers blue; in one-player games key-up and joystick input are redirected to
	 * this index.
	 */
	public int player1Idx = -10;
	public int player2Idx = -13;
	private boolean L2IsDown = false;
	private boolean R2IsDown = false;
	private int testLeftSidePlayer;
	private int testRightSidePlayer;
	//for touch device(s); for Ouya, controllers show as a touch device, so I set IS_TOUCH to "false" for Ouya
	public static final boolean IS_TOUCH = true;									//are we running on a touch device?
	public static final boolean MAKING_OUYA_MOVIE = false;		//CHANGE TO CAPTURE OUYA MOVIE FOOTAGE
	public static final boolean SHOW_LOG_OUTPUT = false;			//print log output messages?

	/**
	 * These ids are switch labels in draw, handleDirection and MainActivity.onBackPressed, so each
	 * must stay distinct.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_MENU_MAIN = 1;
	public static final int STATE_GAME = 2;
	public static final int STATE_MENU_OPTIONS = 3;
	public static final int STATE_MENU_PLAY = 4;
	public static final int STATE_MENU_DIFFICULTY = 5;
	public static final int STATE_MENU_2_PLAYER_PICK_COLOR = 6;
	public static final int STATE_ABOUT = 7;
	public static final int STATE_MENU_1_PLAYER = 8;
	public static final int STATE_MENU_CAMPAIGN = 9;
	public static final int STATE_MENU_2_PLAYER = 10;
	public static final int STATE_MENU_CUSTOM = 11;
	
	//for joystick directions
	public static final int DIR_NONE = 0;
	/**
	 * DIR_NONE is dropped at the start of handleDirection; the others are produced by
	 * MainActivity.onKeyDown.
	 */
	public static final int DIR_LEFT = 1;
	public static final int DIR_UP = 2;
	public static final int DIR_RIGHT = 3;
	public static final int DIR_DOWN = 4;
	public static final int DIR_FIRE = 5;
	
	/**
	 * Only screenLoading is built in the constructor; the rest are created by
	 * MainThread.createScreensAndLoadGame on the loop thread.
	 */
	public ScreenLoading screenLoading;
	public ScreenMenuMain screenMenuMain;
	public ScreenGame screenGame;
	public ScreenMenuOptions screenMenuOptions;
	public ScreenMenuPlay screenMenuPlay;
	public ScreenMenuDifficulty screenMenuDifficulty;
	public ScreenMenu2PlayerPickColor screenMenu2PlayerPickColor;
	public ScreenAbout screenAbout;
	public ScreenMenu1Player screenMenu1Player;
	public ScreenMenuCampaign screenMenuCampaign;
	public ScreenMenu2Player screenMenu2Player;
	public ScreenMenuCustom screenMenuCustom;

	public MainGamePanel(Context context, MainActivity mainActivity)
    {
  		super(context);
  		this.mainActivity = mainActivity;
  		
        //add the callback to the surfaceholder to intercept events
        getHolder().addCallback(this);
        // AppG and AppRMS receive this panel before the loading screen and sound are set up.
        AppG.initialize(this);
        AppRMS.initialize(this);

        screenLoading = new ScreenLoading(this);
       
        AppSound.initialize(context);
                
        //make MainGamePanel focusable so it can handle events
        setFocusable(true);
    }
  
  
  	public void createGameLoopThread()
  	{
  		try
  		{
  			// Wrapped so that a failure in construction leaves thread unchanged.
  			thread = new MainThread(getHolder(), this);
  		}
  		catch (Exception e){}
  	}
  
    
    public void setAppState(int newState)
    {
      	try
      	{
      		// The ad view is removed when entering the game and added back only when leaving it,
      		// so moving between menus leaves ads alone. Example: GAME to MENU_MAIN adds it, and
      		// MENU_OPTIONS to MENU_MAIN changes nothing.
      		if (STATE_GAME == newState)
      		{
      			mainActivity.adManager.removeAdView();
      		}
      		else if (STATE_GAME == appState)
      		{
      			mainActivity.adManager.addAdView();
      		}
      		
      		appState = newState;
      		
      		// Each arrival at the main menu rereads the stored high score, so a score just set
      		// shows at once.
      		if ((STATE_MENU_MAIN) == appState)
      		{
      			screenMenuMain.highScore = AppRMS.getHighScore();
      		}
      	}
      	catch (Exception e){}
    }
  
  	public int getAppState()
  	{
  		return appState;
  	}
  
  	
  	public void killApp()
  	{
  	    //now ask the OS to officially put an end to the app
  		try
  		{
	    	// Clears the loop flag, finishes the activity, waits one second, then ends the whole
	    	// process. The flag lets the loop stop only after its current pass.
	    	thread.setRunning(false);
	    	((Activity) getContext()).finish();
	    	AppUtils.delay(1000);
	    	System.exit(0);
  		}
  		catch (Exception e){}
  	}

  	public void pauseApp()
  	{
  	    //officially put a pause on the app
  		try
  		{
  	    	// Only clears the running flag; the thread ends after its current pass, and a later
  	    	// surfaceCreated makes a new one.
  	    	thread.setRunning(false);
  		}
  		catch (Exception e){}
  	}
  	
  	
  	@Override
  	public void surfaceCreated(SurfaceHolder holder)
  	{
 		// A fresh thread for each surface. running is set before start, so the loop's while
 		// condition holds on entry.
 		createGameLoopThread();
 		
        //start the game loop
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {      
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	Log.d(TAG, "Surface is being destroyed");
     	// Stops the loop and waits for its thread to end before returning, so nothing draws on the
     	// surface once it is gone. Interrupted joins are retried until one completes.
     	boolean retry = true;
     	while(retry)
     	{
	        try
	        {
	        	thread.setRunning(false);
	        	thread.join();
	            retry = false;
	        }
	        catch(InterruptedException e)
	        {
	            //we will try it again and again...
	        }
         }
     	Log.d(TAG, "Thread was shut down cleanly");
    }

    
   	//**** touch or key events ****
    @Override 
    public boolean onTouchEvent(MotionEvent event) {
    	// States with no branch, such as loading, ignore touches, yet the event is still reported
    	// as consumed. Some screens take handleTouch and others handleTouchMulti.
    	if (STATE_MENU_MAIN == appState)
    	{
    		screenMenuMain.handleTouchMulti(event);
    	}
    	else if (STATE_GAME == appState)
    	{
    		screenGame.handleTouchMulti(event);
    	}
    	else if (STATE_MENU_OPTIONS == appState)
    	{
    		screenMenuOptions.handleTouchMulti(event);
    	}
    	else if (STATE_MENU_PLAY == appState)
    	{
    		screenMenuPlay.handleTouch(event);
    	}
    	else if (STATE_MENU_DIFFICULTY == appState)
    	{
    		screenMenuDifficulty.handleTouch(event);
    	}
		else if (STATE_MENU_2_PLAYER_PICK_COLOR == appState)
		{
			screenMenu2PlayerPickColor.handleTouch(event);
		}
		else if (STATE_ABOUT == appState)
		{
			screenAbout.handleTouchMulti(event);
		}
		else if (STATE_MENU_1_PLAYER == appState)
		{
			screenMenu1Player.handleTouchMulti(event);
		}
		else if (STATE_MENU_CAMPAIGN == appState)
		{
			screenMenuCampaign.handleTouchMulti(event);
		}
		else if (STATE_MENU_2_PLAYER == appState)
		{
			screenMenu2Player.handleTouch(event);
		}
		else if (STATE_MENU_CUSTOM == appState)
		{
			screenMenuCustom.handleTouchMulti(event);
		}

    	return true;
    }//end onTouchEvent

    
	public boolean handleKeyUp(int playerIdx, int keyCode)
	{
		try
		{
			// Returns false outside the game. In one-player mode, a key-up from any device is
			// treated as player one's.
			if (STATE_GAME == getAppState())
			{
				if (AppRMS.twoPlayer)
				{
					screenGame.handleKeyUp(playerIdx, keyCode);
				}
				else
				{
					screenGame.handleKeyUp(player1Idx, keyCode);
				}
				return true;
			}
		}
		catch(Exception e){}
		return false;	
	}

	
	public void handleControllerJoysticks(float x, float y, float x2, float y2, int playerIdx)
	{
		try
		{
    		// Only the first stick pair reaches the game screen; x2 and y2 are accepted but not
    		// passed on. Outside the game, joystick motion is ignored.
    		if (getAppState() == MainGamePanel.STATE_GAME)
    		{
    			if (AppRMS.twoPlayer)
    			{
    				screenGame.handleControllerJoystick(x, y, playerIdx);
    			}
    			else
    			{
    	    		screenGame.handleControllerJoystick(x, y, player1Idx);
    			}
    		}
		}
		catch (Exception e){}
	}

	
	
	
	public void handleDirection(int dir, int playerIdx)
	{
		if (DIR_NONE == dir)
		{
			return;
		}

		try
		{
			switch(getAppState())
			{
				case STATE_MENU_MAIN: 					
					screenMenuMain.handleJoystick(dir, playerIdx); 					
					break;
				case STATE_GAME:
					// In two-player mode the device matching player1Idx drives green and every
					// other device drives blue. In one-player mode every device drives green.
					if (AppRMS.twoPlayer)
					{
						if (playerIdx == player1Idx)
						{
							screenGame.handleJoystickGreen(dir); 					
						}
						else
						{
							screenGame.handleJoystickBlue(dir); 					
						}
					}
					else
					{
						screenGame.handleJoystickGreen(dir); 					
					}
					break;
				case STATE_MENU_OPTIONS:				
					screenMenuOptions.handleJoystick(dir, playerIdx); 				
					break;
				case STATE_MENU_PLAY:
					screenMenuPlay.handleJoystick(dir, playerIdx);
					break;
				case STATE_MENU_DIFFICULTY:
					screenMenuDifficulty.handleJoystick(dir, playerIdx);
					break;
				case STATE_MENU_2_PLAYER_PICK_COLOR:	
					screenMenu2PlayerPickColor.handleJoystick(dir, playerIdx); 	
					break;
				case STATE_ABOUT:
					// The about screen takes no player index.
					screenAbout.handleJoystick(dir);
					break;
				case STATE_MENU_1_PLAYER:
					screenMenu1Player.handleJoystick(dir, playerIdx);
					break;
				case STATE_MENU_CAMPAIGN:
					screenMenuCampaign.handleJoystick(dir, playerIdx);
					break;
				case STATE_MENU_2_PLAYER:
					screenMenu2Player.handleJoystick(dir, playerIdx);
					break;
				case STATE_MENU_CUSTOM:
					screenMenuCustom.handleJoystick(dir, playerIdx);
					break;
			}
		}
		catch(Exception e){}
	}

	


    @Override
    public void draw(Canvas canvas)
    {
    	try
    	{
    	    //calls the onDraw of the View superclass
    	    super.draw(canvas);
    	    // The current screen draws after super.draw. Loading uses screenLoading, built in the
    	    // constructor, so it can draw before the other screens exist.
    	    switch(appState)
    	    {
    	    	case STATE_LOADING: 					screenLoading.draw(canvas); 					break;
    	    	case STATE_MENU_MAIN: 					screenMenuMain.draw(canvas); 					break;
    	    	case STATE_GAME: 						screenGame.draw(canvas);						break;
    	    	case STATE_MENU_OPTIONS: 				screenMenuOptions.draw(canvas); 				break;
    	    	case STATE_MENU_PLAY: 					screenMenuPlay.draw(canvas); 					break;
    	    	case STATE_MENU_DIFFICULTY: 			screenMenuDifficulty.draw(canvas); 				break;
    	    	case STATE_MENU_2_PLAYER_PICK_COLOR: 	screenMenu2PlayerPickColor.draw(canvas); 	break;
    	    	case STATE_ABOUT: 						screenAbout.draw(canvas); 						break;
    	    	case STATE_MENU_1_PLAYER: 				screenMenu1Player.draw(canvas); 				break;
    	    	case STATE_MENU_CAMPAIGN: 				screenMenuCampaign.draw(canvas); 				break;
    	    	case STATE_MENU_2_PLAYER: 				screenMenu2Player.draw(canvas); 				break;
    	    	case STATE_MENU_CUSTOM: 				screenMenuCustom.draw(canvas); 					break;
    	    }
    	}
    	catch (Exception e){
    	e.printStackTrace();
	  		}

    }

    
    public void update(long gameTime)
    {
    	try
    	{
	        // Only the game, colour-pick and campaign screens advance each frame, and other
	        // states, including loading, have nothing to update. gameTime is the loop's cycle
	        // start in milliseconds.
	        if (STATE_MENU_MAIN != appState)
	        {	            
	            if (STATE_GAME == appState)
	            {
	            	screenGame.update(gameTime);
	            }
	            else if (STATE_MENU_2_PLAYER_PICK_COLOR == appState)
	            {
	            	screenMenu2PlayerPickColor.update();
	            }
	            else if (STATE_MENU_CAMPAIGN == appState)
				{
					screenMenuCampaign.update(gameTime);
				}
	        }
    	}
    	catch (Exception e){}
    }

    
    public void askConfirmQuit()
    {
		try
		{
			// Built on the panel's Context, the activity. YES runs killApp, which ends the
			// process, and NO only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	    	builder.setTitle("Confirmation");
	    	builder.setMessage("Exit the application?");

	    	builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int which) 
	    		{
	    			killApp();
	    			dialog.dismiss();
	    		}
	    	});

	    	builder.setNegativeButton("NO", new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int which)
	    		{
	    			dialog.dismiss();
	    		}
	    	});
	
	    	AlertDialog alert = builder.create();
	    	alert.show();
    	}
    	catch (Exception e){}
    }
    
    
    
    /**
     * Touch areas for two on-screen d-pads; they are filled in onLoaded once the screen size is
     * known.
     */
    private Rect areaStickLeft;
    private Rect areaStickTop;
    private Rect areaStickRight;
    private Rect areaStickBottom;
    private Rect areaStickFire;
    private Rect areaStick2Left;
    private Rect areaStick2Top;
    private Rect areaStick2Right;
    private Rect areaStick2Bottom;
    private Rect areaStick2Fire;
    

    /**
     * Called by MainThread after the screens are created and AppRMS is loaded; it uses the AppG
     * dimensions set in MainActivity.onCreate.
     */
    public void onLoaded()
    {
    	try
    	{
    		// Builds two plus-shaped pads of five 80 px cells: one against the right edge, one
    		// starting 10 px from the left, both 80 px below the vertical midpoint. Example at
    		// 1920x1080, midpoint y 540: the right fire cell is (1760,700)-(1840,780), left cell x
    		// 1680-1760, top cell y 620-700, bottom cell y 780-860.
    		areaStickLeft = new Rect(AppG.screenWidth - 240, 		AppG.screenMidpointY + 160, 	AppG.screenWidth - 160, 	AppG.screenMidpointY + 240);
    		areaStickTop = new Rect(AppG.screenWidth - 160, 		AppG.screenMidpointY + 80, 		AppG.screenWidth - 80, 		AppG.screenMidpointY + 160);
    		areaStickRight = new Rect(AppG.screenWidth - 80, 		AppG.screenMidpointY + 160, 	AppG.screenWidth, 			AppG.screenMidpointY + 240);
    		areaStickBottom = new Rect(AppG.screenWidth - 160, 		AppG.screenMidpointY + 240, 	AppG.screenWidth - 80, 		AppG.screenMidpointY + 320);
    		areaStickFire = new Rect(AppG.screenWidth - 160, 		AppG.screenMidpointY + 160, 	AppG.screenWidth - 80, 		AppG.screenMidpointY + 240);
    		areaStick2Left = new Rect(10, 							AppG.screenMidpointY + 160, 	90, 						AppG.screenMidpointY + 240);
    		areaStick2Top = new Rect(90,							AppG.screenMidpointY + 80, 		170, 						AppG.screenMidpointY + 160);
    		areaStick2Right = new Rect(170, 						AppG.screenMidpointY + 160, 	250, 						AppG.screenMidpointY + 240);
    		areaStick2Bottom = new Rect(90, 						AppG.screenMidpointY + 240, 	170, 						AppG.screenMidpointY + 320);
    		areaStick2Fire = new Rect(90, 							AppG.screenMidpointY + 160, 	170, 						AppG.screenMidpointY + 240);
    	}
    	catch (Exception e){e.printStackTrace();}
    }


}
