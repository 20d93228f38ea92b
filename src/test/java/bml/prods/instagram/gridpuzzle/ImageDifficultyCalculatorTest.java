/*
 * Tests ImageDifficultyCalculator on 153 pixel white squares with black discs of radius 15.
 */
package bml.prods.instagram.gridpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDifficultyCalculatorTest {

	private ImageDifficultyCalculator _calculator = new ImageDifficultyCalculator();

	/**
	 * Black discs on white, centred on the given points of a 153 pixel square.
	 */
	private Bitmap discs(int... centres) {
		Bitmap bitmap = Bitmap.createBitmap(153, 153, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		// Every pairing of the centres gets a disc, so two centres draw four.
		for (int x : centres) {
			for (int y : centres) {
				new Canvas(bitmap).drawCircle(x, y, 15, black);
			}
		}
		return bitmap;
	}

	@Test
	public void plainImageScoresTheMostOfItsSize() {
		assertEquals((int) Math.floor(100 * Math.exp(3) * Math.exp(1 - 2 * 0.001f)), _calculator.calculate(discs(), 4));
	}

	@Test
	public void edgesOnCutLinesScoreLessThanEdgesBetweenThem() {
		// 153 splits into 51 pixel cells at size 3, so 51 and 102 sit on the cut lines and 25 and
		// 76 near cell middles; discs between lines score the same as a blank image.
		int onLines = _calculator.calculate(discs(51, 102), 3);
		int between = _calculator.calculate(discs(25, 76), 3);
		assertTrue(onLines + " < " + between, onLines < between);
		assertEquals(_calculator.calculate(discs(), 3), between);
	}

	@Test
	public void noImageOrTooSmallGridScoresNothing() {
		// A null image and size 2 both give 0.
		assertEquals(0, _calculator.calculate(null, 3));
		assertEquals(0, _calculator.calculate(discs(), 2));
	}
}
