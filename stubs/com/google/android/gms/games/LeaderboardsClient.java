// Stand-in for Play Games' leaderboards: the best score of each leaderboard id is kept while the
// process lives, and the leaderboard intent carries it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class LeaderboardsClient {
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
	public static final String EXTRA_BEST_SCORE = "best_score";
	private static final HashMap<String, Long> bestScores = new HashMap<String, Long>();
	private final GoogleSignInAccount account;

	LeaderboardsClient(GoogleSignInAccount account) {
		this.account = account;
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		if (account == null) {
			return Task.failure();
		}
		return Task.success(new Intent(ACTION_SHOW_LEADERBOARD)
				.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
				.putExtra(EXTRA_BEST_SCORE, bestScores.get(leaderboardId)));
	}

	/**
	 * Scores live only in this process's static map, unlike Play Games, which keeps them on its
	 * servers.
	 */
	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (account != null && (best == null || score > best)) {
			bestScores.put(leaderboardId, score);
		}
	}
}
