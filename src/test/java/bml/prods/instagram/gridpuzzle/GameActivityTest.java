/*
 * Robolectric tests of the game screen on a 90 pixel image cut 3 by 3, with 100 base points passed
 * in. They solve the board by dragging, check that the preview dialog pauses the clock, check that
 * recreation keeps order, moves and time, and share the board with and without the Instagram
 * package installed. Clock checks advance the main looper's fake time instead of waiting.
 */
package bml.prods.instagram.gridpuzzle;

import static bml.prods.instagram.gridpuzzle.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private ActivityController<GameActivity> _controller;
	private GameActivity _game;

	@Before
	public void setUp() {
		SettingsHolder.size = 3;
		SettingsHolder.image = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		// A red dot at each 30 pixel cell's centre, for example (75, 45) for tile 5.
		for (int tile = 0; tile < 9; tile++) {
			SettingsHolder.image.setPixel(tile % 3 * 30 + 15, tile / 3 * 30 + 15, Color.RED);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("points", 100);
		_controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		_game = _controller.get();
	}

	private GameBoardView board() {
		return _game.findViewById(R.id.gameboard);
	}

	private String text(int id) {
		return ((TextView) _game.findViewById(id)).getText().toString();
	}

	private void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Touches the tile at one position and releases it over another.
	 */
	private void drag(int from, int to) {
		// Aims at cell centres: position 5 is pressed at 2.5 and 1.5 tile widths across and down,
		// since the board is square.
		float tile = board().getWidth() / 3f;
		board().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (from % 3 + 0.5f) * tile, (from / 3 + 0.5f) * tile, 0));
		board().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (to % 3 + 0.5f) * tile, (to / 3 + 0.5f) * tile, 0));
	}

	@Test
	public void solvingByTouchOpensEndScreenWithTimeMovesAndPoints() {
		// The view's own list, so later drags change what order shows.
		ArrayList<Integer> order = board().getTileOrder();
		assertNotEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), order);
		idleFor(65);
		assertEquals("1:05", text(R.id.time));
		int moves = 0;
		// Each drag brings the tile a position needs from where it sits; a placed tile never moves
		// again, so there are at most eight swaps and each bumps the count text.
		for (int position = 0; position < 9; position++) {
			if (order.get(position) != position) {
				drag(order.indexOf(position), position);
				assertEquals(Integer.toString(++moves), text(R.id.count));
			}
		}
		// The last swap solves the board, which starts the end screen with 65 seconds, the move
		// count and the base points, and finishes the game.
		Intent end = shadowOf(_game).getNextStartedActivity();
		assertEquals(EndGameActivity.class.getName(), end.getComponent().getClassName());
		assertEquals(65, end.getIntExtra("time", 0));
		assertEquals(moves, end.getIntExtra("moves", 0));
		assertEquals(100, end.getIntExtra("points", 0));
		assertTrue(_game.isFinishing());
	}

	@Test
	public void previewShowsGoalImageAndPausesClock() {
		_game.findViewById(R.id.buttonPreview).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertSame(SettingsHolder.image, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image)).getDrawable()).getBitmap());
		// The clock stays at 0:00 while the preview is open and runs again after it closes.
		idleFor(5);
		assertEquals("0:00", text(R.id.time));
		preview.findViewById(R.id.buttonBack).performClick();
		idleFor(2);
		assertNotEquals("0:00", text(R.id.time));
	}

	@Test
	public void recreationKeepsBoardMovesAndTime() {
		drag(0, 1);
		// Three seconds before recreation and two after give 0:05, so elapsed time carries over.
		idleFor(3);
		ArrayList<Integer> order = new ArrayList<Integer>(board().getTileOrder());
		_game = _controller.recreate().get();
		assertEquals(order, board().getTileOrder());
		assertEquals("1", text(R.id.count));
		// The count continues from 1 after recreation.
		drag(0, 1);
		assertEquals("2", text(R.id.count));
		idleFor(2);
		assertEquals("0:05", text(R.id.time));
	}

	@Test
	public void shareSendsBoardToInstagramOrSaysSorry() throws Exception {
		_game.findViewById(R.id.buttonSS).performClick();
		// Checked through waitFor rather than once, since the outcome may arrive after the click
		// returns.
		waitFor(() -> _game.getString(R.string.sorry_instagram).equals(ShadowToast.getTextOfLatestToast()));
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// With the Instagram package known to the package manager, the click sends the board
		// instead.
		shadowOf(_game.getPackageManager()).installPackage(instagram);
		_game.findViewById(R.id.buttonSS).performClick();
		waitFor(() -> shadowOf(_game).peekNextStartedActivity() != null);
		Intent share = shadowOf(_game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.instagram.android", share.getPackage());
		Uri board = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream points at ss.png under SettingsHolder.folder, and the saved image is as wide
		// as the board view.
		assertTrue(board.getPath().endsWith(SettingsHolder.folder + "/ss.png"));
		assertEquals(board().getWidth(), BitmapFactory.decodeFile(board.getPath()).getWidth());
	}
}
