package com.obmevia.revball;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Game loop aiming for MAX_FPS. It also builds the screens and loads data on this thread while in
 * STATE_LOADING.
 */
public class MainThread extends Thread
{
	private static final int LOADING_SCREEN_MILLIS = 2000;  //how long to show loading screen
	private static final int MAX_FPS = 60;				//target frames per second
	/**
	 * Integer division gives 16 ms, so the real target is about 62.5 frames per second.
	 */
	private static final int FRAME_PERIOD = 1000 / MAX_FPS; // the frame period
	private static final int MAX_FRAME_SKIPS = 3; 		// Maximum number of frames to be skipped
	private volatile boolean running; 					//Flag to hold game state
    private SurfaceHolder surfaceHolder; 				// Surface holder that can access the physical surface
    private MainGamePanel mainGamePanel; 				// The actual view that handles inputs and draws to the surface
    private long timeStart;
    private boolean stuffLoaded = false;
	private static final String TAG = MainThread.class.getSimpleName(); //for logging
    
    
    public MainThread(SurfaceHolder surfaceHolder, MainGamePanel mainGamePanel)
    {
        // Make references to our surface holder
        this.surfaceHolder = surfaceHolder;
        this.mainGamePanel = mainGamePanel;
    }
    
    public void setRunning(boolean run)
    {
        //Flag to hold game state 
        running = run;
    }

    public boolean isRunning()
    {
        //Flag to hold game state 
        return running;
    }

    
    @Override
    public void run() 
    {
        Canvas canvas;        
        timeStart = System.currentTimeMillis();
        
        //Infinite loop (but the game can be paused or stopped)
        while (running)
        {
        	canvas = null;
            long beginTime = System.currentTimeMillis();		//when the cycle begins
    		int skipNTicks = 0;

			// While the activity is stopped, update and draw are skipped but the loop keeps
			// sleeping and spinning.
			if (!mainGamePanel.mainActivity.stopped)
			{
				mainGamePanel.update(beginTime);
			}
    		
            // get the canvas for drawing
            // lock the surface, this returns the Canvas for drawing
            // this is done on different levels depending 
            // on the hardware, such as it's configuration.
            if (!mainGamePanel.mainActivity.stopped && running && surfaceHolder.getSurface().isValid())
            {
                //make this part thread safe by “locking” when we acquire the canvas
                canvas = this.surfaceHolder.lockCanvas();
                // lockCanvas can return null; that frame is then not drawn.
                if (null != canvas)
                {
                    // draws the canvas on the panel
                    mainGamePanel.draw(canvas);
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            // calculate how long did the cycle take
            int timeDiff = (int) (System.currentTimeMillis() - beginTime);
            // When a frame overruns, the loop still sleeps 10 ms, then runs up to MAX_FRAME_SKIPS
            // extra updates without drawing. Example: a 40 ms frame gives 16-40-10 = -34, then
            // -18, -2 and 14, which is three extra updates.
            int sleepTime = FRAME_PERIOD - timeDiff;

            if (running)
            {
	            if (sleepTime > 0) 
	            {
	                // if sleepTime > 0 we're OK
	                try 
	                {
	                    // send the thread to sleep to maintain a consistent frame rate. thus our app will not run faster on more powerful devices
	                    Thread.sleep(sleepTime);
	                } 
	                catch (InterruptedException e)
	                {
	                	Log.d(TAG, "MainThread Sleep interrupted...");
	                }
	            }
	            else
	            {
	                // update without rendering
	                try 
	                {
	                    // send the thread to sleep to maintain a consistent frame rate. thus our app will not run faster on more powerful devices
	                    Thread.sleep(10);
	                } 
	                catch (InterruptedException e)
	                {
	                	Log.d(TAG, "MainThread Sleep interrupted...");
	                }

	                sleepTime -= 10;
	                while (sleepTime < 0 && skipNTicks < MAX_FRAME_SKIPS) 
	                {
	                	sleepTime += FRAME_PERIOD;
	                    skipNTicks++;
	                    // Every catch-up update receives the same beginTime.
	                    mainGamePanel.update(beginTime);
	                }
	            }
            }

            if (mainGamePanel.getAppState() == MainGamePanel.STATE_LOADING)
            {
            	if (!stuffLoaded)
            	{
            		createScreensAndLoadGame();
            	}
            	
            	// The main menu appears only after loading is done and 2000 ms have passed since
            	// this thread started.
            	if (stuffLoaded && timeStart + LOADING_SCREEN_MILLIS < System.currentTimeMillis())
            	{
            		mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
            		mainGamePanel.screenLoading.recycle();
            	}
            }
        }//end while

    }//end run
    
    
    /**
     * All screens must exist before the state leaves STATE_LOADING, because the touch dispatch
     * uses them without null checks. stuffLoaded is set before onLoaded, so onLoaded runs once per
     * thread.
     */
    private void createScreensAndLoadGame()
    {
		Log.d(TAG, "MainThread::run: creating screens and loading RMS...");
    	
    	mainGamePanel.screenMenuMain = new ScreenMenuMain(mainGamePanel);
        mainGamePanel.screenGame = new ScreenGame(mainGamePanel);
	    mainGamePanel.screenMenuOptions = new ScreenMenuOptions(mainGamePanel);
	    mainGamePanel.screenMenuPlay = new ScreenMenuPlay(mainGamePanel);
	    mainGamePanel.screenMenuDifficulty = new ScreenMenuDifficulty(mainGamePanel);
	    mainGamePanel.screenMenu2PlayerPickColor = new ScreenMenu2PlayerPickColor(mainGamePanel);
	    mainGamePanel.screenAbout = new ScreenAbout(mainGamePanel);
	    mainGamePanel.screenMenu1Player = new ScreenMenu1Player(mainGamePanel);
	    mainGamePanel.screenMenuCampaign = new ScreenMenuCampaign(mainGamePanel);
	    mainGamePanel.screenMenu2Player = new ScreenMenu2Player(mainGamePanel);
	    mainGamePanel.screenMenuCustom = new ScreenMenuCustom(mainGamePanel);

	    AppRMS.loadFromFile();
	    stuffLoaded = true;
	    
	    mainGamePanel.onLoaded();
	    
    	Log.d(TAG, "MainThread::run: stuff loaded");
    }
}
