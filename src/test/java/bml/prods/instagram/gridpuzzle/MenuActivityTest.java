/*
 * Robolectric tests of the menu's 3 column grid of nine cells, whose labelled cells at positions
 * 0, 2, 4, 6 and 8 open leaderboards, about, play, rate and more apps. Each click runs the main
 * looper so posted work has finished before the checks.
 */
package bml.prods.instagram.gridpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private MenuActivity _menu;
	private GridView _grid;

	@Before
	public void setUp() {
		_menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		_grid = _menu.findViewById(R.id.gridView1);
	}

	private void click(int position) {
		_grid.performItemClick(_grid.getChildAt(position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuShowsButtonsAndPlayOpensSettings() {
		// Odd positions carry empty labels.
		String[] labels = { "Leaderboards", "", "About", "", "Play", "", "Rate", "", "More Free Apps" };
		assertEquals(3, _grid.getNumColumns());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) _grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
		}
		click(4);
		assertEquals(SettingsActivity.class.getName(), shadowOf(_menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		click(2);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The about dialog is titled with the app name and its message starts with the version
		// line.
		assertEquals("Grid Puzzle", shadowOf(about).getTitle().toString());
		assertTrue(((TextView) about.findViewById(android.R.id.message)).getText().toString().startsWith("Version 1.0\n"));
	}

	@Test
	public void rateOpensStoreOrSaysThereIsNone() {
		click(6);
		assertEquals("market://details?id=bml.prods.instagram.gridpuzzle", shadowOf(_menu).getNextStartedActivity().getDataString());
		// Making startActivity fail when no activity resolves the intent shows the no-market toast
		// on the second click.
		shadowOf(_menu.getApplication()).checkActivities(true);
		click(6);
		assertEquals(" Sorry, unable to find market app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leaderboardSignsInThenOpensChosenBoard() {
		click(0);
		// Item 1 of the size dialog picks the 4x4 board; nothing starts until the looper runs,
		// then the leaderboard opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(shadowOf(_menu).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idle();
		Intent board = shadowOf(_menu).getNextStartedActivityForResult().intent;
		assertEquals(_menu.getString(R.string.leaderboard_4x4), board.getStringExtra("leaderboardId"));
	}

	@Test
	public void moreAppsShowsWallAndBackClosesMenuAfterExitWall() {
		click(8);
		AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wall.isShowing());
		// Dismissing the wall leaves the menu open; back then shows a second wall, and only its
		// positive button finishes the menu.
		wall.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(_menu.isFinishing());
		_menu.onBackPressed();
		AlertDialog exitWall = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exitWall.isShowing());
		assertFalse(_menu.isFinishing());
		exitWall.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_menu.isFinishing());
	}
}
