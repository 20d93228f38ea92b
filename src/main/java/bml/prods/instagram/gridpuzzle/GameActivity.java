/*
 * Runs one puzzle round. It wires the board view to this activity and shows a live clock and a
 * move count. It also offers a goal-image preview that pauses the clock and a button that shares a
 * screenshot of the board to Instagram. On rotation or restore, the clock, move count and tile
 * order are saved and put back. When the board is solved, finishGame passes time, moves and points
 * to the results screen.
 */
package bml.prods.instagram.gridpuzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class GameActivity extends Activity {

	private Clock _clock;
	private TextView _textViewMoves;
	private GameBoardView _gameBoard;
	private int _movesCounter;
	private int _points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base points come from whoever started this activity and are passed on unchanged to
		// the results screen.
		_points = getIntent().getIntExtra("points", 0);
		setContentView(R.layout.activity_game);
		TypefaceManager tf = TypefaceManager.getInstance(this);
		ViewGroup elv = (ViewGroup) findViewById(android.R.id.content);
		tf.setTypeface(elv);
		_gameBoard = (GameBoardView) findViewById(R.id.gameboard);
		// The board gets grid size and image from the shared SettingsHolder statics, so these must
		// be set before this activity starts.
		_gameBoard.setActivity(this);
		_gameBoard.gridSize = SettingsHolder.size;
		_gameBoard.image = SettingsHolder.image;
		_movesCounter = 0;
		_textViewMoves = (TextView) findViewById(R.id.count);
		TextView timeView = (TextView) findViewById(R.id.time);
		_clock = new Clock(timeView);
		if (savedInstanceState != null) {
			_clock.setMinutes(savedInstanceState.getInt("minutes"));
			_clock.setSeconds(savedInstanceState.getInt("seconds"));
			// Both the activity counter and the board counter are restored to the same saved
			// value, so the two start in step.
			_movesCounter = _gameBoard.moveCounter = savedInstanceState.getInt("moves");
			_textViewMoves.setText(Integer.toString(_gameBoard.moveCounter));
			@SuppressWarnings("unchecked")
			ArrayList<Integer> order = (ArrayList<Integer>) savedInstanceState.getSerializable("tileOrder");
			// The tile order saved in onSaveInstanceState is handed back to the board, so the
			// shuffle is kept rather than rebuilt.
			_gameBoard.setTileOrder(order);
		}
		
		Button buttonSS = (Button) findViewById(R.id.buttonSS);
		buttonSS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SendToIGTask().execute();
			}
		});
		Button buttonPreview = (Button) findViewById(R.id.buttonPreview);
		buttonPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Time spent looking at the goal image does not count; dismissing the dialog in
				// any way restarts the clock.
				_clock.stop();
				final Dialog dialog = new Dialog(GameActivity.this);
				dialog.setContentView(R.layout.dialog_photo);
				dialog.setTitle("Goal Image");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						_clock.start();
					}
				});
				SquareImageView iv = (SquareImageView) dialog.findViewById(R.id.image);
				iv.setImageBitmap(SettingsHolder.image);
				Button buttonBack = (Button) dialog.findViewById(R.id.buttonBack);
				TypefaceManager.getInstance(GameActivity.this).setTypeface(buttonBack);
				buttonBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		_clock.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The clock runs only while the activity is resumed; onPause stops it, so start and stop
		// stay paired.
		_clock.start();
		AdManager.init(this);
		// Puts the shared banner into this layout and moves the view with id secondLayout above
		// it.
		AdManager.setAdOnView(this, R.id.topLevelRelative, R.id.secondLayout);
	}	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	  savedInstanceState.putInt("moves", _gameBoard.moveCounter);
	  savedInstanceState.putInt("minutes", _clock.getMinutes());
	  savedInstanceState.putInt("seconds", _clock.getSeconds());
	  savedInstanceState.putSerializable("tileOrder", _gameBoard.getTileOrder());
	}
	
	public void addMove() {
		_movesCounter++;
		_textViewMoves.setText(Integer.toString(_movesCounter));
	}
	
	public void finishGame() {
		_clock.stop();
		Intent intent = new Intent(GameActivity.this, EndGameActivity.class);
		//time stored as seconds
		intent.putExtra("time", _clock.getMinutes() * 60 + _clock.getSeconds());
		intent.putExtra("moves", _movesCounter);
		intent.putExtra("points", _points);
		// Finishing first removes the game from the back stack, so Back on the results screen does
		// not return to a solved board.
		finish();
		startActivity(intent);
	}
	
	
	/**
	 * Saves the board image off the main thread, then opens Instagram's share screen with it; a
	 * toast reports failure.
	 */
	private class SendToIGTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(GameActivity.this, R.string.please_wait, Toast.LENGTH_LONG).show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String file = _gameBoard.saveBoardToFile(SettingsHolder.folder, "ss.png");
			// An empty path means saving failed, and the share is then skipped.
			return file.equals("") ? false : sendToInstagram(file);
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if (!success) {
				Toast.makeText(GameActivity.this, R.string.sorry_instagram, Toast.LENGTH_LONG).show();
			}
		}

		private boolean sendToInstagram(String file) {
			boolean sent = false;
			boolean instalado = checkInstagram();
			if (instalado) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");

				ContentResolver cr = getContentResolver();
				String[] ids = { MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
						MediaStore.Images.Media.DATE_TAKEN };
				Cursor cr2 = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids, null, null, ids[1] + " DESC");

				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
				share.setPackage("com.instagram.android");
				cr2.close();
				startActivity(share);
				sent = true;
			}
			return sent;
		}

		private boolean checkInstagram() {
			boolean instalado = false;
			try {
				// getApplicationInfo throws NameNotFoundException when the package is not
				// installed, which is the only check done here.
				GameActivity.this.getPackageManager().getApplicationInfo("com.instagram.android", 0);
				instalado = true;
			} catch (PackageManager.NameNotFoundException e) {
				instalado = false;
			}
			return instalado;
		}
	}
}
