/*
 * Runs the real activity under Robolectric with native graphics and gives every SurfaceView a
 * holder whose canvas records the strings drawn. Tests drive it through command, a small script of
 * touches, keys, stick moves, lifecycle steps and dialog answers; each command lets the game's own
 * thread run and then reports new app states, dialogs and started activities. The last posted
 * frame's text and pixels show what the screen holds, and @After pauses the panel so no loop
 * outlives its test.
 */
package com.obmevia.revball;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part, shared by Play and the tests: MainActivity on a 1280 x 720 landscape screen
 * whose game panel gets a screen-sized surface, so that the game's own MainThread runs; and the
 * commands that stand in for a player, a controller and the system.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = GameHarness.GameSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected MainGamePanel panel;
	private int lastState = -1;
	/** AppG scales its font sizes in place, so each start begins from the first ones. */
	private static final int[] FIRST_FONTS = {AppG.fontMenuH, AppG.fontTextNormalH, AppG.fontTitleH};
	/**
	 * The last dialog and result request seen, so a dialog is reported once and result answers the
	 * most recent request.
	 */
	private AlertDialog lastDialog;
	private ShadowActivity.IntentForResult lastForResult;
	protected Intent lastStarted;

	/** The panel's surface: a canvas over a screen-sized bitmap that records the strings drawn. */
	@Implements(SurfaceView.class)
	public static class GameSurface extends ShadowSurfaceView {
		/**
		 * Static so the shadow and the harness share it; start replaces it so each run begins
		 * without an earlier run's frames and callbacks.
		 */
		static Holder holder = new Holder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		private Bitmap back, front;
		private RecordingCanvas canvas;
		private List<String> frontText = new ArrayList<>();

		/**
		 * Both bitmaps are sized from AppG at the first lock, so the screen size must be known by
		 * then, and are reused afterwards.
		 */
		public synchronized Canvas lockCanvas() {
			if (back == null) {
				back = Bitmap.createBitmap(AppG.screenWidth, AppG.screenHeight, Bitmap.Config.ARGB_8888);
				front = Bitmap.createBitmap(AppG.screenWidth, AppG.screenHeight, Bitmap.Config.ARGB_8888);
			}
			canvas = new RecordingCanvas(back);
			return canvas;
		}

		public synchronized void unlockCanvasAndPost(Canvas c) {
			// Swapped as a double buffer: the bitmap just drawn becomes the shown one, and its
			// strings become what text() returns.
			Bitmap shown = front;
			front = back;
			back = shown;
			frontText = canvas.text;
		}

		public Surface getSurface() {
			return new Surface() {
				@Override
				public boolean isValid() {
					return true;
				}
			};
		}

		synchronized List<String> text() {
			return new ArrayList<>(frontText);
		}

		synchronized void save(String file) throws Exception {
			try (FileOutputStream out = new FileOutputStream(file)) {
				front.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	static class RecordingCanvas extends Canvas {
		final List<String> text = new ArrayList<>();
		final Bitmap bitmap;

		RecordingCanvas(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		@Override
		public void drawText(String s, float x, float y, Paint paint) {
			text.add(s);
			super.drawText(s, x, y, paint);
		}
	}

	/**
	 * Starts MainActivity and reports its surface created, as the host would. Static state that an
	 * earlier start in this JVM left is set back as a new process has it.
	 */
	protected void start() {
		AppRMS.twoPlayer = false;
		AppG.fontMenuH = FIRST_FONTS[0];
		AppG.fontTextNormalH = FIRST_FONTS[1];
		AppG.fontTitleH = FIRST_FONTS[2];
		// Signs out so a sign-in from an earlier test does not carry over into this start.
		GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
		// A fresh holder before the activity is built, so the panel registers its callbacks on
		// this one.
		GameSurface.holder = new Holder();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		panel = activity.mainGamePanel;
		// Robolectric creates no real surface, so each callback the panel registered is told of
		// one here.
		for (SurfaceHolder.Callback callback : GameSurface.holder.getCallbacks()) {
			callback.surfaceCreated(GameSurface.holder);
		}
	}

	/** Starts the game and waits for the main menu. */
	protected void startToMenu() {
		start();
		waitFor(() -> panel.getAppState() == MainGamePanel.STATE_MENU_MAIN, 5000);
		// Reports into a throwaway list so the menu's state and any dialog count as seen, and the
		// next command lists only what it changes.
		report(new ArrayList<>());
	}

	/** Starts a quick game from the main menu and answers the first game's help. */
	protected void startQuickGame() throws Exception {
		startToMenu();
		// Button A on the menu starts a quick game; positive answers the first-play help dialog.
		command("key BUTTON_A");
		command("press positive");
	}

	/** Stops the game's own loop, so that a test can step ScreenGame.update itself. */
	protected void haltLoop() {
		// pauseApp ends the loop; the settle gives its thread time to stop before a test steps
		// update itself.
		panel.pauseApp();
		settle(50);
	}

	/** One frame drawn now. */
	protected RecordingCanvas frame() {
		RecordingCanvas canvas = new RecordingCanvas(
				Bitmap.createBitmap(AppG.screenWidth, AppG.screenHeight, Bitmap.Config.ARGB_8888));
		// Drawn on the test thread into a fresh bitmap, so neither of the surface's bitmaps is
		// touched.
		panel.draw(canvas);
		return canvas;
	}

	/** The strings one frame draws now. */
	protected List<String> drawFrame() {
		return frame().text;
	}

	/** The ball, free of any bumper, leaves the arena in play after the side of turnColor hit it. */
	protected void scorePoint(int turnColor) {
		AppRMS.gameState = ScreenGame.STATE_PLAY;
		AppRMS.ballIsTrappedByRotatingBumper = false;
		AppRMS.ballIsTrappedByFourDirBumper = false;
		AppRMS.turnColor = turnColor;
		// Placed well off screen with a velocity pointing farther out, so the next update counts
		// it out of the arena.
		panel.screenGame.setBall(-100, -100, -1, -1);
		panel.screenGame.update(System.currentTimeMillis());
	}

	/** Ends the game loop of this start, as the process's end would. */
	@After
	public void stopGame() {
		if (panel != null) {
			panel.pauseApp();
		}
	}

	/** Lets the game run until the condition holds, at most ms; true if it held. */
	protected boolean waitFor(BooleanSupplier condition, long ms) {
		// The check runs before any wait, so a condition already true returns at once; between
		// checks the looper runs for about 10 ms.
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			settle(10);
		}
		return true;
	}

	/** Lets the game run for ms while the main looper idles. */
	protected void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// Robolectric's main looper runs posted tasks only when idled, so dialogs and
			// UI-thread work appear only through these calls.
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected List<String> text() {
		return GameSurface.holder.text();
	}

	/** Runs one command and returns what changed, a line each. */
	protected List<String> command(String line) throws Exception {
		// Words split on runs of spaces: the first names the command and the rest are its
		// arguments, e.g. "tap 183 562" gives x 183 and y 562.
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
			case "tap": touch(MotionEvent.ACTION_DOWN, w); touch(MotionEvent.ACTION_UP, w); break;
			case "down": touch(MotionEvent.ACTION_DOWN, w); break;
			case "move": touch(MotionEvent.ACTION_MOVE, w); break;
			case "up": touch(MotionEvent.ACTION_UP, w); break;
			case "key": key(KeyEvent.ACTION_DOWN, w); key(KeyEvent.ACTION_UP, w); break;
			case "keydown": key(KeyEvent.ACTION_DOWN, w); break;
			case "keyup": key(KeyEvent.ACTION_UP, w); break;
			case "stick": stick(w); break;
			case "back": activity.onBackPressed(); break;
			case "home": controller.pause().stop(); break;
			case "return": controller.restart().resume(); break;
			case "wait": settle(Long.parseLong(w[1])); break;
			case "text": break;
			case "shot": GameSurface.holder.save(w[1]); break;
			case "press": press(w[1]); break;
			case "result": result(w); break;
			default: throw new IllegalArgumentException("unknown command: " + line);
		}
		// Every command lets the game run 50 ms, so its effects show before the report.
		settle(50);
		List<String> out = new ArrayList<>();
		if ("text".equals(w[0])) {
			out.addAll(text());
		}
		report(out);
		return out;
	}

	private void report(List<String> out) {
		if (panel.getAppState() != lastState) {
			lastState = panel.getAppState();
			out.add("state " + lastState);
		}
		// Only a showing dialog not reported before counts, so one dialog is listed a single time.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			ShadowAlertDialog shadow = shadowOf(dialog);
			out.add("dialog: " + shadow.getTitle() + " | " + shadow.getMessage());
		}
		ShadowActivity.IntentForResult started;
		// Drains every activity started since the last report; a plain start records a negative
		// requestCode, so only requests for a result are kept for result.
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			lastStarted = intent;
			if (started.requestCode >= 0) {
				lastForResult = started;
			}
			out.add("started: " + intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras());
		}
	}

	private void touch(int action, String[] w) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0);
		panel.dispatchTouchEvent(event);
		event.recycle();
	}

	private static int device(String[] w, int idx) {
		// The device ID defaults to 1, e.g. "key BUTTON_A" uses device 1 and "key BUTTON_A 2"
		// device 2.
		return w.length > idx ? Integer.parseInt(w[idx]) : 1;
	}

	private void key(int action, String[] w) {
		long now = SystemClock.uptimeMillis();
		// The name gets the KEYCODE_ prefix, so "key DPAD_UP" sends KEYCODE_DPAD_UP from a gamepad
		// source, with no repeat or meta state.
		activity.dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.keyCodeFromString("KEYCODE_" + w[1]),
				0, 0, device(w, 2), 0, 0, InputDevice.SOURCE_GAMEPAD));
	}

	private void stick(String[] w) {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		// Only the X and Y axes are set, e.g. "stick 1 0" pushes fully right and "stick 0 0" is
		// centred.
		coords[0].setAxisValue(MotionEvent.AXIS_X, Float.parseFloat(w[1]));
		coords[0].setAxisValue(MotionEvent.AXIS_Y, Float.parseFloat(w[2]));
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1f, 1f,
				device(w, 3), 0, InputDevice.SOURCE_JOYSTICK, 0);
		activity.dispatchGenericMotionEvent(event);
		event.recycle();
	}

	private void press(String which) {
		int button = "positive".equals(which) ? DialogInterface.BUTTON_POSITIVE
				: "negative".equals(which) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	private void result(String[] w) {
		if ("ok".equals(w[1])) {
			// Answers the last request started for a result: "ok" returns the given account name
			// in the account-name extra, any other word cancels.
			shadowOf(activity).receiveResult(lastForResult.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, w[2]));
		} else {
			shadowOf(activity).receiveResult(lastForResult.intent, Activity.RESULT_CANCELED, null);
		}
	}
}
