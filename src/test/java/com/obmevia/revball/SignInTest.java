/*
 * Signs in and out through the menu's sign-in button, checking the signed-in flag and whether the
 * leaderboard icon is drawn, and then that a finished challenge's score reaches the leaderboard
 * only when the player was signed in as it ended. Sign-in is played as commands: a tap on the
 * button, the dialog's positive button, then a result that names an account or cancels.
 */
package com.obmevia.revball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;

/** Signing in and out, and the leaderboard, through the Play Games stand-in. */
public class SignInTest extends GameHarness {
	private static final int LEADERBOARD_ICON = 0xFFF0B030;

	private int leaderboardIcon() {
		// Samples one pixel of the current frame where the icon is drawn; it equals
		// LEADERBOARD_ICON only while the icon shows.
		return frame().bitmap.getPixel(5, 113);
	}

	private void signIn(String name) throws Exception {
		command("tap 50 30");
		command("press positive");
		command("result ok " + name);
	}

	@Test
	public void signInWithANameShowsTheLeaderboardIconAndAResumeSignsInSilently() throws Exception {
		startToMenu();
		assertNotEquals(LEADERBOARD_ICON, leaderboardIcon());
		assertEquals("[dialog: You are signed out | " + activity.getString(R.string.WOULD_YOU_LIKE_TO_SIGN_IN) + "]",
				command("tap 50 30").toString());
		assertEquals("[started: " + GoogleSignInClient.ACTION_SIGN_IN + " null null]", command("press positive").toString());
		command("result ok alice");
		assertTrue(activity.signedInToGoogleServices);
		assertEquals(LEADERBOARD_ICON, leaderboardIcon());
		command("home");
		// Clearing the flag while away means only the silent sign-in on return can set it again,
		// which works because GoogleSignIn keeps the account in a static field while the process
		// lives.
		activity.setSignedInFlag(false);
		command("return");
		assertTrue(activity.signedInToGoogleServices);
	}

	@Test
	public void cancelledSignInShowsTheErrorAndSigningOutHidesTheIcon() throws Exception {
		startToMenu();
		command("tap 50 30");
		command("press positive");
		// A cancelled result carries no account, so the game shows its generic error string.
		assertTrue(command("result cancel").toString().endsWith(activity.getString(R.string.signin_other_error) + "]"));
		assertFalse(activity.signedInToGoogleServices);
		signIn("bob");
		assertEquals("[dialog: You are signed in | " + activity.getString(R.string.WOULD_YOU_LIKE_TO_SIGN_OUT) + "]",
				command("tap 50 30").toString());
		command("press positive");
		assertFalse(activity.signedInToGoogleServices);
		assertNotEquals(LEADERBOARD_ICON, leaderboardIcon());
	}

	/** Plays a challenge in which green scores greenPoints and blue ends it. */
	private void playChallenge(int greenPoints) {
		haltLoop();
		for (int i = 0; i < greenPoints; i++) {
			scorePoint(0);
		}
		for (int i = 0; i < 3; i++) {
			scorePoint(1);
		}
	}

	@Test
	public void finishedChallengeGoesOnTheLeaderboardOnlyWhenSignedIn() throws Exception {
		startToMenu();
		signIn("carol");
		command("key BUTTON_A");
		command("press positive");
		playChallenge(2);
		assertTrue(command("tap 50 40").toString().startsWith("[started: " + LeaderboardsClient.ACTION_SHOW_LEADERBOARD));
		assertEquals(2L, lastStarted.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, -1));
		assertEquals(activity.getString(R.string.leaderboard_id), lastStarted.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
		command("back");
		command("tap 50 30");
		command("press positive");
		command("key BUTTON_A");
		// The second challenge scores 5 while signed out; after signing in the leaderboard still
		// shows 2, so that score was never submitted.
		playChallenge(5);
		assertEquals("[dialog: You are signed out | " + activity.getString(R.string.WOULD_YOU_LIKE_TO_SIGN_IN) + "]",
				command("tap 50 40").toString());
		command("press positive");
		command("result ok carol");
		command("tap 50 40");
		assertEquals(2L, lastStarted.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, -1));
	}
}
