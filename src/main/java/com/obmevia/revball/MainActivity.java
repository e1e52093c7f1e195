/*
 * Hosts the game as one landscape, full-screen activity. onCreate measures the display into AppG,
 * builds the helpers and sets a MainGamePanel as the content view. The lifecycle callbacks then
 * load or release resources, pause and resume ads, and toggle the stopped flag that MainThread
 * checks before each update and draw. Back presses, d-pad keys and joystick motion become calls on
 * the panel, chosen by its current app state. Google sign-in runs silently on each resume or
 * through an explicit sign-in activity, and its outcome sets signedInToGoogleServices, which gates
 * leaderboard score submission.
 */
package com.obmevia.revball;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class MainActivity extends Activity
{
	public static final String TAG = MainActivity.class.getSimpleName();  //for logging

	/**
	 * Created once in onCreate; the lifecycle, input and back-press handlers all dereference it,
	 * so they depend on onCreate having run first.
	 */
	public MainGamePanel mainGamePanel;
	/**
	 * Default label, kept only if the package lookup in onCreate throws; otherwise it is replaced
	 * by the manifest's versionName.
	 */
	public String strVersionFromManifest = "v 1";
	/**
	 * MainThread reads this on every pass; while it is true the loop skips both update and drawing
	 * but keeps cycling. Set in onStop and cleared in onResume.
	 */
	public boolean stopped = false;		//true when application stopped

	public AdManager adManager;
	public AppTracker appTracker;
	AppRMSPref appRMSPref;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	// The orientation request is wrapped so a failure here does not stop the rest of setup;
    	// onResume requests landscape again anyway.
    	try
    	{
    		//change the Orientation Mode to Landscape
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	catch(Exception e)
    	{
    	}
    	
    	//no status bar or title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window settings come before setContentView further down, because Android rejects
		// requestWindowFeature once content has been set.
		getWindow().setFlags(
		      WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		      WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
    	//set screen ratio and size parameters, so we can scale graphics to fit on-screen (for all devices of varying resolutions)
		determineScreenDimensions();
		
		// Utilities are set up before the tracker and ad manager, which both take this activity;
		// the ad manager's own onCreate work runs last, after the panel is the content view.
		AppUtils.initializeUtils(this);
		MyUtils.initialize();
		appTracker = new AppTracker(this);
		adManager = new AdManager(this);
		
        appRMSPref = new AppRMSPref(this);
        AppUtils.log(TAG, "Initialized AppRMSPref!");
        
        //control when we can use hardware volume buttons
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        //get version of application
		try
		{
			// Flag 0 asks for no extra package details, since only versionName is read; if the
			// lookup throws, the default label stays.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			strVersionFromManifest = pInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The activity is passed twice: once as the View's Context and once as the MainActivity
		// the panel calls back into for ads and the stopped flag. The panel registers its surface
		// callback, so the game loop starts only when the surface exists.
		mainGamePanel = new MainGamePanel(this, this);
		setContentView(mainGamePanel);
		// Records the session start in milliseconds since the epoch for AppRMS.
		AppRMS.startTimeStamp = System.currentTimeMillis();

		adManager.doOnCreateStuff();
    }

    
    @Override
	protected void onDestroy()
	{
		// Releases shared graphics, tears down ads, then asks the panel to end the app. killApp
		// ends with System.exit, so super.onDestroy is reached only if killApp returns early. Any
		// exception here is swallowed.
		try
		{
			Log.d(TAG, "Destroying...");
			AppG.releaseMemory();
			adManager.onDestroy();
			
			mainGamePanel.killApp();
		      
			super.onDestroy();
		}
		catch (Exception e){}
	}
	

	@Override
	protected void onStart()
	{
		try
		{
			Log.d(TAG, "Starting...");
			super.onStart();
			// Runs each time the activity becomes visible and pairs with the releaseMemory call in
			// onStop, so resources are reloaded after every stop.
			AppG.loadResources(mainGamePanel);

		}
		catch (Exception e)
		{
			System.out.println("onStart Exception " + e);
		}
	}


	@Override
	protected void onStop()
	{
		try
		{
			Log.d(TAG, "Stopping...");
			// Set before memory is released, so that from its next pass MainThread skips updating
			// and drawing.
			stopped = true;
			AppG.releaseMemory();
			super.onStop();
		}
		catch (Exception e){ e.printStackTrace();		}
	}

	@Override
	public void onPause()
	{
		try
		{
			Log.d(TAG, "Pausing...");
			// Ads are paused before the framework's own pause handling.
			adManager.onPause();
			super.onPause();
		}
		catch (Exception e){ e.printStackTrace();		}
	}	

	@Override
	public void onResume()
	{
		try
		{
			// Cleared first so the game loop resumes updating and drawing on its next pass.
			stopped = false;
			Log.d(TAG, "Resuming...");
			
			//change the Orientation Mode to Landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			super.onResume();
			adManager.onResume();
			// Every resume tries a silent sign-in, which refreshes signedInToGoogleServices
			// without showing any UI.
			signInSilently();
		}
		catch (Exception e){ e.printStackTrace();		}
	}

	
	@Override
	public void onBackPressed()
	{
		try
		{
			// Sends Back to the screen for the current state, and each screen decides what Back
			// does there. Screens built only after loading make this throw during loading, which
			// the catch below absorbs.
			switch(mainGamePanel.getAppState())
			{
				case MainGamePanel.STATE_MENU_MAIN:				mainGamePanel.screenMenuMain.handleBackPress();				break;
				case MainGamePanel.STATE_GAME:					mainGamePanel.screenGame.handleBackPress();					break;
				case MainGamePanel.STATE_MENU_OPTIONS:			mainGamePanel.screenMenuOptions.handleBackPress();			break;
				case MainGamePanel.STATE_MENU_DIFFICULTY:		mainGamePanel.screenMenuDifficulty.handleBackPress();		break;
				case MainGamePanel.STATE_MENU_2_PLAYER_PICK_COLOR:	mainGamePanel.screenMenu2PlayerPickColor.handleBackPress();	break;		
				case MainGamePanel.STATE_MENU_PLAY:				mainGamePanel.screenMenuPlay.handleBackPress();				break;
				case MainGamePanel.STATE_MENU_CUSTOM:			mainGamePanel.screenMenuCustom.handleBackPress();			break;
				case MainGamePanel.STATE_MENU_CAMPAIGN:			mainGamePanel.screenMenuCampaign.handleBackPress();			break;
				case MainGamePanel.STATE_MENU_2_PLAYER:			mainGamePanel.screenMenu2Player.handleBackPress();			break;
				// Loading, about and the 1-player menu have no handler here and go straight to the
				// main menu.
				default:										mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);	break; 
			}
		}
		catch (Exception e)
		{
			//just ignore; usually a NullPointerException
		}
	}

	/**
	 * A controller's d-pad and A button reach the panel with the controller's device id as the
	 * player index.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Maps keys to panel directions, with center and A both mapping to fire. Any other key
		// goes to the default handling and is not consumed here.
		int dir;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:	dir = MainGamePanel.DIR_LEFT;	break;
			case KeyEvent.KEYCODE_DPAD_UP:		dir = MainGamePanel.DIR_UP;		break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:	dir = MainGamePanel.DIR_RIGHT;	break;
			case KeyEvent.KEYCODE_DPAD_DOWN:	dir = MainGamePanel.DIR_DOWN;	break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BUTTON_A:		dir = MainGamePanel.DIR_FIRE;	break;
			default:							return super.onKeyDown(keyCode, event);
		}
		// Example: DPAD_LEFT from device 7 becomes handleDirection(DIR_LEFT, 7), and the event is
		// then reported as handled.
		mainGamePanel.handleDirection(dir, event.getDeviceId());
		return true;
	}

	/**
	 * Releasing a steering key stops the paddle.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			// Only left and right releases are forwarded, with key code 0 instead of the real key.
			// The panel's result is returned as is: true while a game runs, false otherwise, with
			// no fall back to super.
			return mainGamePanel.handleKeyUp(event.getDeviceId(), 0);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// A joystick event carries both sticks: AXIS_X and AXIS_Y as the first pair, AXIS_Z and
		// AXIS_RZ as the second. Non-joystick motion goes to the default handling.
		if (event.isFromSource(InputDevice.SOURCE_JOYSTICK))
		{
			mainGamePanel.handleControllerJoysticks(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y),
					event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ), event.getDeviceId());
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only passes the change on; the screen dimensions are not measured again here.
		super.onConfigurationChanged(newConfig);		
	}
	
	
	/**
	 * Called once from onCreate, so all scaling uses the size measured at launch.
	 */
	public void determineScreenDimensions()
	{
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getSize gives the display's usable area in pixels, which can exclude system decorations.
		display.getSize(size);
		
    	
   		AppG.screenWidth = size.x; 				//get screen width in pixels
    	AppG.screenHeight = size.y; 				//get screen height in pixels
    	// A right shift by one halves the value: a 1920x1080 screen gives midpoints 960 and 540.
    	AppG.screenMidpointX = AppG.screenWidth >> 1;
    	AppG.screenMidpointY = AppG.screenHeight >> 1;
	}


	private boolean mResolvingConnectionFailure = false;
	private boolean mAutoStartSignInFlow = true;
	private boolean mSignInClicked = false;
	boolean mExplicitSignOut = false;
	boolean mInSignInFlow = false;
	/**
	 * The sign-in flag this class actually reads. It is set by the sign-in result, the silent
	 * sign-in and sign-out, and it is checked before scores are submitted.
	 */
	boolean signedInToGoogleServices = false;

	// request codes we use when invoking an external activity
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Request code for the leaderboard screen; onActivityResult acts only on RC_SIGN_IN, so
	 * results with this code are just logged.
	 */
	private static final int RC_LEADERBOARD_UI = 9002;
	
	/**
	 * Account from the latest successful sign-in; the leaderboard calls read
	 * GoogleSignIn.getLastSignedInAccount instead.
	 */
	private GoogleSignInAccount mGoogleSignInAccount;

	public void setSignedInFlag(boolean newFlag)
	{
		try
		{
			signedInToGoogleServices = newFlag;
		}
		catch (Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		try
		{
			Log.d(TAG, "onActivityResult: RC is " + requestCode);
			if (requestCode == RC_SIGN_IN)
			{
				// Decodes the sign-in activity's result Intent. On success the account is kept,
				// the flag is set, and Play Games popups are anchored to the content view so that
				// they appear over the game.
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
				if (result.isSuccess())
				{
					mGoogleSignInAccount = result.getSignInAccount();
					setSignedInFlag(true);
					GamesClient gamesClient = Games.getGamesClient(this, mGoogleSignInAccount);
					gamesClient.setViewForPopups(findViewById(android.R.id.content));

				}
				else
				{
					setSignedInFlag(false);
					// Bring up an error dialog to alert the user that sign-in failed
					String message = result.getStatus().getStatusMessage();
					// Falls back to a string resource when the status carries no message text.
					if (message == null || message.isEmpty())
					{
						message = getString(R.string.signin_other_error);
					}
					new AlertDialog.Builder(this)
						.setMessage(message)
						.setNeutralButton(android.R.string.ok, null)
						.show();
				}
			}
		}
		catch (Exception e){e.printStackTrace();}
	}
	

	public void showLeaderboard()
	{
		try
		{
			AppUtils.log(TAG, "showLeaderboard: just entered");
			String leaderboardID = getString(R.string.leaderboard_id);
	
			// Asks Play Games for the leaderboard Intent and starts it once it is ready. Only the
			// success path is handled, and unlike score submission this does not check
			// signedInToGoogleServices first.
			Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
					.getLeaderboardIntent(leaderboardID)
					.addOnSuccessListener(new OnSuccessListener<Intent>()
					{
						@Override
						public void onSuccess(Intent intent)
						{
							startActivityForResult(intent, RC_LEADERBOARD_UI);
						}
					});
		}
		catch (Exception e){e.printStackTrace();}
	}

	
	public void submitNewLeaderboardScore(int newScore)
	{
		try
		{
			// Scores are sent only while signed in, and otherwise the call does nothing. The Task
			// returned by submitScore is not observed.
			if (signedInToGoogleServices)
			{
				AppUtils.log(TAG, "submitNewLeaderboardScore: submitting score: " + newScore);
				Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
						.submitScore(getString(R.string.leaderboard_id), newScore);
			}
		}
		catch (Exception e){e.printStackTrace();}
	}
	

	public void signIn()
	{
		// Games sign-in options make the account usable with the Games clients. The result returns
		// through onActivityResult with RC_SIGN_IN.
		GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
		GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
		Intent intent = signInClient.getSignInIntent();
		startActivityForResult(intent, RC_SIGN_IN);
	}
	
	
	//no dialog is shown to the user; if user has not already signed into the app (given permission) then nothing happens
	private void signInSilently()
	{
		GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
		GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
		// The listener is bound to this activity, so it is removed if the activity stops before
		// the task completes.
		signInClient.silentSignIn()
				.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>()
				{
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task)
					{
						if (task.isSuccessful())
						{
							mGoogleSignInAccount = task.getResult();
							GamesClient gamesClient = Games.getGamesClient(MainActivity.this, mGoogleSignInAccount);
							gamesClient.setViewForPopups(findViewById(android.R.id.content));
							setSignedInFlag(true);
							
						}
						else
						{
							setSignedInFlag(false);
						}
					}
				});
	}
		

    public void signOut()
    {
		GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
		GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
		// The flag is cleared when the sign-out task completes, whether it succeeded or not.
		signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>()
		{
			@Override
			public void onComplete(@NonNull Task<Void> task)
			{
				setSignedInFlag(false);
			}
		});
	}

}//end MainActivity
