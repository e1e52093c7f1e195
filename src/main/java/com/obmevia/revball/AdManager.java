/*
 * Keeps the lifecycle and banner calls the activity makes as empty methods, and turns an
 * interstitial request straight into its follow-up on the main game panel.
 */
package com.obmevia.revball;

/**
 * Stand-in for the ad network: no ad network can be had here, so it shows no banner and no
 * interstitial. The follow-up of an interstitial runs at once.
 */
public class AdManager {
	public enum ACTION_AFTER_INTERSTITIAL { GAME, MAIN_MENU, PLAY_AGAIN }

	private MainActivity mainActivity;

	public AdManager(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void doOnCreateStuff() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void addAdView() {
	}

	public void removeAdView() {
	}

	/**
	 * GAME stays on the game-over screen, MAIN_MENU goes to the main menu and PLAY_AGAIN starts a
	 * new quick game as the game-over screen's own PLAY AGAIN does.
	 */
	public void displayInterstitialMain(ACTION_AFTER_INTERSTITIAL action) {
		// The panel is read at call time, so the activity must have built it first; GAME matches
		// neither branch and leaves the app state as it is.
		MainGamePanel mainGamePanel = mainActivity.mainGamePanel;
		if (ACTION_AFTER_INTERSTITIAL.MAIN_MENU == action) {
			mainGamePanel.setAppState(MainGamePanel.STATE_MENU_MAIN);
		} else if (ACTION_AFTER_INTERSTITIAL.PLAY_AGAIN == action) {
			mainGamePanel.screenMenu1Player.startGame(1);
		}
	}
}
