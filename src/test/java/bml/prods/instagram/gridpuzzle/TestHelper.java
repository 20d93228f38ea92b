package bml.prods.instagram.gridpuzzle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

class TestHelper {

	/**
	 * Runs the main thread's queue while background work goes on, until condition holds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds, about 4 s of real time and 10 s of main looper time, after which the
		// assert fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			// The real sleep lets background threads progress, then idleFor runs the main-thread
			// tasks due in the next 50 ms.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * A JPEG of the given colour with a white and a black quarter, so its quarters differ.
	 */
	static File writeJpeg(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Of the 60 by 60 picture, the top-left 30 by 30 becomes white and the bottom-right 30 by
		// 30 black.
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 30; y++) {
				bitmap.setPixel(x, y, 0xFFFFFFFF);
				bitmap.setPixel(x + 30, y + 30, 0xFF000000);
			}
		}
		// Creates subfolders such as popular/, which TemporaryFolder does not make.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
