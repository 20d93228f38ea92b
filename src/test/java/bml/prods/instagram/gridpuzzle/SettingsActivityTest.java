/*
 * Drives SettingsActivity from the choice of grid size to the start of a game. Choosing size 4 and
 * the popular feed must start PhotosActivity for a result. The test then sends back a result that
 * holds the path of a red test JPEG. The activity is expected to start GameActivity, store the
 * size and the decoded image in the static SettingsHolder, and pass the image's difficulty score
 * as the "points" extra.
 */
package bml.prods.instagram.gridpuzzle;

import static bml.prods.instagram.gridpuzzle.TestHelper.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void chosenPhotoIsScoredAndGameStarts() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.size4).performClick();
		settings.findViewById(R.id.buttonPop).performClick();
		Intent photos = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
		assertTrue(photos.getBooleanExtra("new", false));
		assertEquals("pop", photos.getStringExtra("type"));

		File photo = writeJpeg(_folder.newFile("photo.jpg"), 0xFFFF0000);
		// This hands the activity a result as though PhotosActivity had returned the written file.
		shadowOf(settings).receiveResult(photos, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		Intent game = shadowOf(settings).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(4, SettingsHolder.size);
		// sameAs compares pixels, so the stored image must be the decoded file itself and not a
		// scaled copy.
		assertTrue(SettingsHolder.image.sameAs(BitmapFactory.decodeFile(photo.getPath())));
		// The score is recomputed from the stored image, so the extra must equal what
		// ImageDifficultyCalculator gives for size 4.
		int points = new ImageDifficultyCalculator().calculate(SettingsHolder.image, 4);
		assertTrue(points > 0);
		assertEquals(points, game.getIntExtra("points", -1));
	}
}
