package bml.prods.instagram.gridpuzzle;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Canny edge detection: grey levels, Gaussian smoothing, gradient magnitude and direction,
 * non-maximum suppression and hysteresis. The edges image has the source's size, edge pixels
 * exactly Color.WHITE and all others black.
 */
public class CannyEdgeDetector {

	private static final float SIGMA = 1.4f;
	private static final int RADIUS = 2;
	private static final float LOW_THRESHOLD = 40f;
	private static final float HIGH_THRESHOLD = 100f;

	private Bitmap _source;
	private Bitmap _edges;
	private int _width;
	private int _height;

	public void setSourceImage(Bitmap image) {
		_source = image;
	}

	public Bitmap getEdgesImage() {
		return _edges;
	}

	/**
	 * Needs setSourceImage first. Each call replaces _edges with a new bitmap of the source's
	 * current size.
	 */
	public void process() {
		_width = _source.getWidth();
		_height = _source.getHeight();
		int[] pixels = new int[_width * _height];
		_source.getPixels(pixels, 0, _width, 0, 0, _width, _height);
		float[] grey = new float[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			// The three weights sum to 1, so grey stays within 0..255.
			grey[i] = 0.299f * Color.red(pixels[i]) + 0.587f * Color.green(pixels[i]) + 0.114f * Color.blue(pixels[i]);
		}
		// A horizontal pass then a vertical one gives the same result as a 5 x 5 Gaussian.
		float[] smooth = smooth(smooth(grey, 1, 0), 0, 1);

		// Sobel gradient; the direction is kept as the index offset of the neighbour along it.
		float[] magnitude = new float[pixels.length];
		int[] along = new int[pixels.length];
		// The outer row and column are skipped so every i ± _width ± 1 stays in the array. Their
		// magnitude stays 0, and an image under 3 pixels wide or tall has no edges.
		for (int y = 1; y < _height - 1; y++) {
			for (int x = 1; x < _width - 1; x++) {
				int i = y * _width + x;
				float gx = smooth[i - _width + 1] + 2 * smooth[i + 1] + smooth[i + _width + 1]
						- smooth[i - _width - 1] - 2 * smooth[i - 1] - smooth[i + _width - 1];
				float gy = smooth[i + _width - 1] + 2 * smooth[i + _width] + smooth[i + _width + 1]
						- smooth[i - _width - 1] - 2 * smooth[i - _width] - smooth[i - _width + 1];
				magnitude[i] = (float) Math.hypot(gx, gy);
				double angle = Math.toDegrees(Math.atan2(gy, gx));
				// Opposite gradients share one neighbour pair, so angles are folded into 0..180.
				angle = angle < 0 ? angle + 180 : angle;
				// y grows downwards: 45 degrees points right and down (offset _width + 1), and 135
				// degrees points left and down (offset _width - 1).
				if (angle < 22.5 || angle >= 157.5) {
					along[i] = 1;
				} else if (angle < 67.5) {
					along[i] = _width + 1;
				} else if (angle < 112.5) {
					along[i] = _width;
				} else {
					along[i] = _width - 1;
				}
			}
		}

		// Non-maximum suppression: only the ridge of the gradient along its direction stays.
		float[] thin = new float[pixels.length];
		for (int y = 1; y < _height - 1; y++) {
			for (int x = 1; x < _width - 1; x++) {
				int i = y * _width + x;
				// Strict on one side only. Of two equal ridge pixels, only the first along the
				// direction is kept.
				if (magnitude[i] > magnitude[i - along[i]] && magnitude[i] >= magnitude[i + along[i]]) {
					thin[i] = magnitude[i];
				}
			}
		}

		// Hysteresis: edges start above the high threshold and grow through neighbours above the
		// low one. Border pixels are never edges, so neighbours of an edge lie inside the image.
		int[] edges = new int[pixels.length];
		Arrays.fill(edges, Color.BLACK);
		int[] neighbours = { -_width - 1, -_width, -_width + 1, -1, 1, _width - 1, _width, _width + 1 };
		// The explicit stack keeps long edges from deep recursion. A pixel turns white before it
		// is pushed, so each pixel is pushed at most once.
		ArrayDeque<Integer> pending = new ArrayDeque<Integer>();
		for (int i = 0; i < pixels.length; i++) {
			// A pixel that an earlier flood already reached does not start another.
			if (thin[i] >= HIGH_THRESHOLD && edges[i] != Color.WHITE) {
				edges[i] = Color.WHITE;
				pending.push(i);
				while (!pending.isEmpty()) {
					int j = pending.pop();
					for (int offset : neighbours) {
						int k = j + offset;
						if (edges[k] != Color.WHITE && thin[k] >= LOW_THRESHOLD) {
							edges[k] = Color.WHITE;
							pending.push(k);
						}
					}
				}
			}
		}
		_edges = Bitmap.createBitmap(edges, _width, _height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * One pass of a Gaussian blur along (stepX, stepY), weights renormalised at the borders.
	 */
	private float[] smooth(float[] grey, int stepX, int stepY) {
		float[] result = new float[grey.length];
		for (int y = 0; y < _height; y++) {
			for (int x = 0; x < _width; x++) {
				float sum = 0;
				float weights = 0;
				for (int k = -RADIUS; k <= RADIUS; k++) {
					int sx = x + k * stepX;
					int sy = y + k * stepY;
					if (sx >= 0 && sy >= 0 && sx < _width && sy < _height) {
						// With SIGMA 1.4, k = 0, 1 and 2 weigh 1, about 0.78 and about 0.36.
						float weight = (float) Math.exp(-k * k / (2 * SIGMA * SIGMA));
						sum += weight * grey[sy * _width + sx];
						weights += weight;
					}
				}
				// k = 0 always lies inside the image, so weights is never zero.
				result[y * _width + x] = sum / weights;
			}
		}
		return result;
	}
}
