package com.google.android.gms.games;

import android.content.Intent;

/**
 * Stand-in for Play games' client: connected once signed in; a leaderboard is a plain intent
 * naming it; scores go nowhere.
 */
public class GamesClient {

	private boolean _connected = false;

	public void connect() {
		_connected = true;
	}

	public boolean isConnected() {
		return _connected;
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	/**
	 * Drops the score, unlike the real client.
	 */
	public void submitScore(String leaderboardId, long score) {
	}
}
