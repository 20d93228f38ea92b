/*
 * Robolectric tests of the end screen: bonus lines, total points, and the sign-in, score post and
 * leaderboard flow. setUp clears AdManager's state, including two fields set to null by
 * reflection, so the screen opens as in a fresh process.
 */
package bml.prods.instagram.gridpuzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EndGameActivityTest {

	private EndGameActivity _end;

	/**
	 * The end screen may be the first of a fresh process, where no screen ran AdManager.init.
	 */
	@Before
	public void setUp() throws Exception {
		AdManager.destroyAdStuff();
		for (String name : new String[] { "_prefs", "_adMobInterstitial" }) {
			Field field = AdManager.class.getDeclaredField(name);
			field.setAccessible(true);
			// The null receiver works because both fields are static.
			field.set(null, null);
		}
	}

	private String text(int id) {
		return ((TextView) _end.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the end screen as a solved board does, then lets both animations run.
	 */
	private void finish(int size, int time, int moves, int points) {
		SettingsHolder.size = size;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndGameActivity.class);
		intent.putExtra("time", time).putExtra("moves", moves).putExtra("points", points);
		_end = Robolectric.buildActivity(EndGameActivity.class, intent).setup().get();
		// Three seconds lets both animations reach their final text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void bonusesAddUpAndSignInPostsScoreThenOpensLeaderboard() {
		finish(3, 20, 15, 100);
		// With 100 base points, the time bonus adds 20 and the moves bonus 50, so the total reads
		// 170.
		assertEquals("20 s = 20 pts (+20%)", text(R.id.textAnimatedTime));
		assertEquals("15 moves = 50 pts (+50%)", text(R.id.textAnimatedMoves));
		assertEquals("170 Points", text(R.id.textPoints));
		assertEquals(_end.getString(R.string.please_sign_in), ShadowToast.getTextOfLatestToast());
		Button signIn = _end.findViewById(R.id.buttonSignIn);
		// The first click signs in, relabels the button and posts the score; the second opens the
		// 3x3 leaderboard.
		signIn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Leaderboards", signIn.getText().toString());
		assertEquals(_end.getString(R.string.the_score), ShadowToast.getTextOfLatestToast());
		signIn.performClick();
		Intent board = shadowOf(_end).getNextStartedActivityForResult().intent;
		assertEquals(_end.getString(R.string.leaderboard_3x3), board.getStringExtra("leaderboardId"));
	}

	@Test
	public void signInCompletingAfterTheAnimationsPostsTheScore() {
		// Size 4 turns 100 base points into 180.
		finish(4, 20, 40, 100);
		assertEquals("180 Points", text(R.id.textPoints));
		// Sign-in finishes only after the animations, and the score is still posted.
		_end.getGamesClient().connect();
		_end.onSignInSucceeded();
		assertEquals(_end.getString(R.string.the_score), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void largerGridHasItsOwnBonusTiers() {
		// Size 5 with 1000 base points ends at 1850, an 85 percent gain.
		finish(5, 100, 50, 1000);
		assertEquals("1850 Points", text(R.id.textPoints));
	}
}
