package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for the Play games sign-in helper: sign-in always succeeds, reported afterwards
 * through the main thread's queue.
 */
public abstract class BaseGameActivity extends Activity {

	private GamesClient _gamesClient = new GamesClient();

	public GamesClient getGamesClient() {
		return _gamesClient;
	}

	/**
	 * Always succeeds here, while real sign-in can fail.
	 */
	public void beginUserInitiatedSignIn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				_gamesClient.connect();
				onSignInSucceeded();
			}
		});
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
