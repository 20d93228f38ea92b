/*
 * Robolectric tests of PhotosActivity that run against a local InstagramApiServer, which serves
 * image files from a temporary folder. setUp writes five popular photos and one recent photo,
 * starts the server on a free port and points the instagram.api property at it, and tearDown stops
 * the server. Each test opens the activity with the extras new=true and a feed type, either "pop"
 * or "own". The own feed is served from the recent folder. TestHelper.waitFor drives the main
 * looper until the background loads have reached the view.
 */
package bml.prods.instagram.gridpuzzle;

import static bml.prods.instagram.gridpuzzle.TestHelper.waitFor;
import static bml.prods.instagram.gridpuzzle.TestHelper.writeJpeg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import instagramapi.InstagramApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotosActivityTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();
	private HttpServer _server;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Each photo gets a different colour, so each file has different bytes. For example,
			// i=4 gives 0xFF00C0FF. This lets the byte comparison in the first test tell p4 apart
			// from the others.
			writeJpeg(new File(_folder.getRoot(), "popular/p" + i + ".jpg"), 0xFF0000FF + i * 0x3000);
		}
		writeJpeg(new File(_folder.getRoot(), "recent/mine.jpg"), 0xFF00FF00);
		// Port 0 lets the system choose a free port. The next line reads the port that was
		// actually bound.
		_server = InstagramApiServer.start(_folder.getRoot(), 0);
		System.setProperty("instagram.api", "http://127.0.0.1:" + _server.getAddress().getPort() + "/v1/");
	}

	@After
	public void tearDown() {
		_server.stop(0);
	}

	private PhotosActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosActivity.class);
		// setup() runs the activity through create, start and resume before the test looks at its
		// views.
		return Robolectric.buildActivity(PhotosActivity.class, intent.putExtra("new", true).putExtra("type", type)).setup().get();
	}

	@Test
	public void feedPagesAndChosenPhotoIsSaved() throws Exception {
		PhotosActivity photos = open("pop");
		GridView grid = photos.findViewById(R.id.gridView1);
		Button more = photos.findViewById(R.id.buttonMorePhotos);
		// The server pages four posts at a time, so five popular photos give a first page of four.
		// That page has a next_url, and the More button is expected to be enabled.
		waitFor(() -> grid.getChildCount() == 4 && more.isEnabled());
		// Waits until the last thumbnail has loaded, so that the later click is not racing the
		// image loads.
		waitFor(() -> ((ImageView) grid.getChildAt(3).findViewById(R.id.grid_item_image)).getDrawable() != null);
		more.performClick();
		waitFor(() -> grid.getChildCount() == 5);
		// The second page holds the one remaining photo and has no next_url, so paging must stop
		// here.
		assertFalse(more.isEnabled());
		// Files are sorted by name, so position 4 is p4.jpg.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertTrue(grid.getChildAt(4).findViewById(R.id.grid_item_selected).isShown());
		photos.findViewById(R.id.buttonChoose).performClick();
		waitFor(photos::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		Intent result = shadowOf(photos).getResultIntent();
		// The saved name matches the server's post id, which is the feed name, '_' and the file
		// name without its extension.
		File saved = new File(Environment.getExternalStorageDirectory() + SettingsHolder.folder, "popular_p4.jpg");
		assertEquals(saved.getPath(), result.getStringExtra("path"));
		assertTrue(result.getStringExtra("url").endsWith("/files/popular/p4.jpg"));
		assertArrayEquals(Files.readAllBytes(new File(_folder.getRoot(), "popular/p4.jpg").toPath()), Files.readAllBytes(saved.toPath()));
	}

	/**
	 * Picks the only photo of the own feed and waits for the download to end.
	 */
	private PhotosActivity choose() throws Exception {
		PhotosActivity photos = open("own");
		GridView grid = photos.findViewById(R.id.gridView1);
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		photos.findViewById(R.id.buttonChoose).performClick();
		waitFor(photos::isFinishing);
		return photos;
	}

	@Test
	public void downloadCutOffLeavesNoFileSoTheNextTryFetchesItWhole() throws Exception {
		// This context is more specific than the server's "/" context, so it answers instead. It
		// sends a chunked 200 response, writes 100 bytes and then fails, which cuts the download
		// off mid-body.
		_server.createContext("/files/recent/mine.jpg", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[100]);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		assertEquals(Activity.RESULT_CANCELED, shadowOf(choose()).getResultCode());
		// Once this context is removed, the "/" handler serves the whole file again.
		_server.removeContext("/files/recent/mine.jpg");
		PhotosActivity photos = choose();
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		File saved = new File(shadowOf(photos).getResultIntent().getStringExtra("path"));
		// A partial file left over from the first try and then reused would fail this byte
		// comparison.
		assertArrayEquals(Files.readAllBytes(new File(_folder.getRoot(), "recent/mine.jpg").toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void chooseWithoutSelectionAsksForOne() throws Exception {
		PhotosActivity photos = open("own");
		waitFor(() -> ((GridView) photos.findViewById(R.id.gridView1)).getChildCount() == 1);
		photos.findViewById(R.id.buttonChoose).performClick();
		// Choosing with nothing selected only shows a toast and keeps the activity open.
		assertEquals(photos.getString(R.string.select_one_image), ShadowToast.getTextOfLatestToast());
		assertFalse(photos.isFinishing());
	}

	@Test
	public void serverDownShowsErrorButOwnFeedComesFromCache() throws Exception {
		// A first open while the server is up loads the own feed.
		waitFor(() -> ((GridView) open("own").findViewById(R.id.gridView1)).getChildCount() == 1);
		_server.stop(0);
		PhotosActivity cached = open("own");
		// The server is down by now, so this one photo can only come from what the earlier open
		// kept.
		waitFor(() -> ((GridView) cached.findViewById(R.id.gridView1)).getChildCount() == 1);
		PhotosActivity popular = open("pop");
		// The popular feed has no such fallback, so the activity finishes and shows the error
		// toast.
		waitFor(popular::isFinishing);
		assertEquals(popular.getString(R.string.instagram_error), ShadowToast.getTextOfLatestToast());
	}
}
