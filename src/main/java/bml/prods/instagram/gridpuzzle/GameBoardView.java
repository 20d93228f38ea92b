/*
 * Draws a square board of gridSize by gridSize cells, each cell showing the image cell named by
 * the tile order entry at that position. A press on one cell released on another swaps their two
 * entries, bumps moveCounter, redraws and reports the move to the activity, which is told to
 * finish the game once every entry equals its index. The order is shuffled lazily on first read,
 * so gridSize and image must be set before drawing or touching. saveBoardToFile renders the same
 * drawing into a PNG.
 */
package bml.prods.instagram.gridpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The board: image cut into gridSize x gridSize tiles, where the tile order's entry at a position
 * is the tile shown there. Touching one tile and releasing over another swaps them.
 */
public class GameBoardView extends View {

	public int gridSize;
	public Bitmap image;
	public int moveCounter = 0;
	private GameActivity _activity;
	private ArrayList<Integer> _tileOrder;
	/**
	 * -1 when the last press fell outside the board or no press is pending; reset after every
	 * release.
	 */
	private int _touchedPosition = -1;
	private Rect _source = new Rect();
	private Rect _target = new Rect();

	public GameBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(GameActivity activity) {
		_activity = activity;
	}

	/**
	 * Made shuffled on first use, unless setTileOrder gave one; a shuffle that leaves every tile
	 * home is shuffled again.
	 */
	public ArrayList<Integer> getTileOrder() {
		// Starts as the identity, which counts as solved, so the loop shuffles at least once and
		// repeats until some tile is off its home.
		if (_tileOrder == null) {
			_tileOrder = new ArrayList<Integer>();
			for (int i = 0; i < gridSize * gridSize; i++) {
				_tileOrder.add(i);
			}
			while (isSolved()) {
				Collections.shuffle(_tileOrder);
			}
		}
		return _tileOrder;
	}

	public void setTileOrder(ArrayList<Integer> order) {
		_tileOrder = order;
		invalidate();
	}

	private boolean isSolved() {
		for (int i = 0; i < _tileOrder.size(); i++) {
			if (_tileOrder.get(i) != i) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int side = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image == null) {
			return;
		}
		ArrayList<Integer> order = getTileOrder();
		// Integer division: a 100 pixel view at gridSize 3 gives 33 pixel cells, leaving the last
		// pixel column undrawn.
		int tileWidth = getWidth() / gridSize;
		int tileHeight = getHeight() / gridSize;
		int sourceWidth = image.getWidth() / gridSize;
		int sourceHeight = image.getHeight() / gridSize;
		for (int position = 0; position < order.size(); position++) {
			int tile = order.get(position);
			// Tile to source cell: in a 3 by 3 grid, tile 5 is column 2, row 1.
			int x = tile % gridSize * sourceWidth;
			int y = tile / gridSize * sourceHeight;
			_source.set(x, y, x + sourceWidth, y + sourceHeight);
			x = position % gridSize * tileWidth;
			y = position / gridSize * tileHeight;
			// A one pixel gap keeps the tiles apart.
			_target.set(x + 1, y + 1, x + tileWidth - 1, y + tileHeight - 1);
			canvas.drawBitmap(image, _source, _target, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales the touch to a cell: x 50 on a 90 pixel wide view at gridSize 3 gives column 1.
		int column = (int) (event.getX() * gridSize / getWidth());
		int row = (int) (event.getY() * gridSize / getHeight());
		int position = column >= 0 && row >= 0 && column < gridSize && row < gridSize ? row * gridSize + column : -1;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_touchedPosition = position;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release outside the board or on the pressed cell does nothing but clear the press.
			if (_touchedPosition >= 0 && position >= 0 && position != _touchedPosition) {
				Collections.swap(getTileOrder(), _touchedPosition, position);
				moveCounter++;
				invalidate();
				_activity.addMove();
				if (isSolved()) {
					_activity.finishGame();
				}
			}
			_touchedPosition = -1;
		}
		return true;
	}

	/**
	 * Draws the board into a PNG at external storage + folder + "/" + name; returns its path, or
	 * "" when that fails.
	 */
	public String saveBoardToFile(String folder, String name) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + folder);
			dir.mkdirs();
			File file = new File(dir, name);
			// Sized to the view, so before layout the zero width makes createBitmap throw and the
			// catch returns an empty string.
			Bitmap board = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			draw(new Canvas(board));
			OutputStream os = new FileOutputStream(file);
			board.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
