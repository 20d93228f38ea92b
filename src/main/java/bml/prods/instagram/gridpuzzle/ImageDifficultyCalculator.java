/*
 * Scores an image for a given grid size by how few edges fall on the lines where the image will be
 * cut. The image is scaled to 153x153, run through a Canny edge detector, and sampled along every
 * inner grid line. The white-pixel ratio r then sets points = floor(100 * e^(gridSize-1) *
 * e^(1-2r)), so fewer edges on the cuts give more points. A null image or a grid size below 3
 * gives 0.
 */
package bml.prods.instagram.gridpuzzle;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageDifficultyCalculator {

	public int calculate(Bitmap bmp, int gridSize) {
		int points = 0;
		if (bmp != null && gridSize >= 3) {
			// A fixed size keeps the cost and the sample counts the same for any source image.
			bmp = Bitmap.createScaledBitmap(bmp, 153, 153, false);
			CannyEdgeDetector detector = new CannyEdgeDetector();
			detector.setSourceImage(bmp);
			detector.process();
			float intersectedRatio = checkIntersections(detector.getEdgesImage(), gridSize);
			// For a grid size of 3, this is 100*e^2, about 738.9; at r = 0.5 the second factor is
			// 1, giving 738 points.
			double MAX_POINTS = 100 * Math.exp(gridSize - 1);
			// The range runs from e^-1 at r = 1 to about e^1 at r = 0.001. For a 3x3 grid, that is
			// about 271 to 2004 points.
			double scaledSigmoid = Math.exp(1 - 2 * intersectedRatio);
			double ptsDouble = MAX_POINTS * scaledSigmoid;
			points = (int) Math.floor(ptsDouble);
		}
		return points;
	}

	/**
	 * Returns the share of pixels on the inner grid lines that equal Color.WHITE. Only exact
	 * matches are counted.
	 */
	private float checkIntersections(Bitmap bmp, int gridSize) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// For 153 and a grid size of 3, each step is 51, so the inner lines sit at 51 and 102.
		int verticalStep = w / gridSize;
		int horizontalStep = h / gridSize;
		int whiteNum = 0;
		int totalNum = 0;
		for (int i = 1; i < gridSize; i++) {
			int pixeLine = verticalStep * i;
			for (int j = 0; j < h; j++) {
				int pixel = bmp.getPixel(pixeLine, j);
				if (pixel == Color.WHITE) {
					whiteNum++;
				}
				totalNum++;
			}
		}
		for (int i = 1; i < gridSize; i++) {
			int pixeLine = horizontalStep * i;
			for (int j = 0; j < w; j++) {
				int pixel = bmp.getPixel(j, pixeLine);
				if (pixel == Color.WHITE) {
					whiteNum++;
				}
				totalNum++;
			}
		}
		// Each vertical line crosses each horizontal line once, giving (gridSize-1)^2 shared
		// pixels. For 3x3 that is 2*153 + 2*153 - 4 = 608 samples.
		totalNum -= (gridSize - 1) * (gridSize - 1); //no need to count twice intersections
		// The lower bound of 0.001 keeps the ratio above zero, so the points have a fixed upper
		// limit.
		return clamp((float) whiteNum / (float) totalNum, 0.001f, 1f);
	}
	
	private float clamp(float num, float min, float max) {
		float result = num;
		if (num < min){
			result = min;
		}else if (num > max){
			result = max;
		}
		return result;
	}
}
