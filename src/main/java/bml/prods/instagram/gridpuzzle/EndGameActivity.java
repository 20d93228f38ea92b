/*
 * Shows the results screen after a puzzle is solved. It reads the base points, time in seconds and
 * move count from the intent, then looks up a time bonus and a moves bonus by grid size. It runs
 * two text animations one after the other, adding each bonus to the points as its animation ends.
 * When the second animation ends, it sends the score to the Play Games leaderboard for that grid
 * size and asks AdManager for an interstitial. If the user is not signed in, the score is kept as
 * due and sent on sign-in.
 */
package bml.prods.instagram.gridpuzzle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.example.games.basegameutils.BaseGameActivity;

public class EndGameActivity extends BaseGameActivity {
	
	/**
	 * Both bonuses are percentages of this base value, not of the running total, so they do not
	 * compound.
	 */
	private int _originalPoints;
	private int _time;
	private int _moves;
	private TextView _textPoints;
	private TextView _textAnimatedTime;
	private TextView _textAnimatedMoves;
	private Animation _anim;
	private int _points;
	/**
	 * Set when a submit has to wait for sign-in; onSignInSucceeded checks it and submits.
	 */
	private boolean _leaderboardUpdateDue = false;
	Button _buttonSignIn;
	private int _timeBonus;
	private int _movesBonus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_game);
		TypefaceManager tf = TypefaceManager.getInstance(this);
		ViewGroup elv = (ViewGroup) findViewById(android.R.id.content);
		tf.setTypeface(elv);
		_originalPoints = getIntent().getIntExtra("points", 0);
		_points = _originalPoints;
		_time = getIntent().getIntExtra("time", 0);
		_moves = getIntent().getIntExtra("moves", 0);
		
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageBitmap(SettingsHolder.image);
		_textPoints = (TextView) findViewById(R.id.textPoints);
		_textAnimatedTime = (TextView) findViewById(R.id.textAnimatedTime);
		_textAnimatedMoves = (TextView) findViewById(R.id.textAnimatedMoves);
		_anim = AnimationUtils.loadAnimation(this, R.anim.endgame_text_zoom);
		setPointsText();
		// The bonuses must be computed before startTimeAnimation, which writes their text at once.
		// For a grid size other than 3, 4 or 5, both stay at 0.
		getTimeBonus();
		getMovesBonus();
		startTimeAnimation();
	
		Button buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_buttonSignIn = (Button) findViewById(R.id.buttonSignIn);
		_buttonSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getGamesClient().isConnected()) {
					showLeaderboard();
				} else {
					beginUserInitiatedSignIn();
					// Marks the score as due, so a successful sign-in submits it as well as
					// updating the button.
					_leaderboardUpdateDue = true;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSignInFailed() {
		//nothing
	}
	
	@Override
	public void onSignInSucceeded() {
		_buttonSignIn.setText("Leaderboards");
		if (_leaderboardUpdateDue) {
			updateLeaderboard();
		}
	}
	
	private void updateLeaderboard() {
		if (getGamesClient().isConnected()) {
				// The score submitted is _points after both bonuses, since this runs from the end
				// of the moves animation.
				getGamesClient().submitScore(getLeaderboardId(), _points);
				Toast.makeText(this, R.string.the_score, Toast.LENGTH_SHORT).show();
				_leaderboardUpdateDue = false;
			} else {
				Toast.makeText(this, R.string.please_sign_in, Toast.LENGTH_LONG).show();
				// Submitted from onSignInSucceeded once sign-in completes.
				_leaderboardUpdateDue = true;
			}
	}
	
	private void showLeaderboard() {
		startActivityForResult(getGamesClient().getLeaderboardIntent(getLeaderboardId()), 1);
	}
	
	/**
	 * Returns the leaderboard string for grid size 3, 4 or 5, and an empty string for any other
	 * size.
	 */
	private String getLeaderboardId() {
		String id = "";
		if (SettingsHolder.size == 3) {
			id = getResources().getString(R.string.leaderboard_3x3);
		} else if (SettingsHolder.size == 4) {
			id = getResources().getString(R.string.leaderboard_4x4);
		} else if (SettingsHolder.size == 5) {
			id = getResources().getString(R.string.leaderboard_5x5);
		}
		return id;
	}
	
	private void startTimeAnimation() {
		setTimeBonusText();
		_anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				//No need to do anything
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				//		No need to do anything
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Integer division truncates. For example, 250 base points with a 40% bonus adds
				// 250*40/100 = 100.
				_points += _originalPoints * _timeBonus / 100;
				setPointsText();
				// The moves step starts only when the time step ends, so the two bonuses appear
				// one after the other.
				startMovesAnimation();
			}
		});
		_textAnimatedTime.startAnimation(_anim);
	}
	
	private void startMovesAnimation() {
		setMovesBonusText();
		// A fresh Animation is loaded for the second view rather than reusing the one already used
		// on the time view.
		_anim = AnimationUtils.loadAnimation(this, R.anim.endgame_text_zoom);
		_anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				//Noop
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				//Noop
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				_points += _originalPoints * _movesBonus / 100;
				setPointsText();
				updateLeaderboard();
				// The interstitial is asked for only after the score step; AdManager still applies
				// its own five-minute limit.
				AdManager.showInterstitial(EndGameActivity.this);
			}
		});
		_textAnimatedMoves.startAnimation(_anim);
	}
	
	/**
	 * Thresholds rise with grid size. For example, on a 4x4 grid, 25 seconds fails <= 15 and
	 * passes <= 30, giving 40%; 95 seconds gives 0.
	 */
	private void getTimeBonus() {
		if (SettingsHolder.size == 3) {
			if (_time <= 15) {
				_timeBonus = 50;
			} else if (_time <= 30) {
				_timeBonus = 20;
			} else if (_time <= 60) {
				_timeBonus = 5;
			} else {
				_timeBonus = 0;
			}
		} else if (SettingsHolder.size == 4) {
			if (_time <= 15) {
				_timeBonus = 100;
			} else if (_time <= 30) {
				_timeBonus = 40;
			} else if (_time <= 60) {
				_timeBonus = 10;
			} else if (_time <= 90) {
				_timeBonus = 5;
			} else {
				_timeBonus = 0;
			}
		} else if (SettingsHolder.size == 5) {
			if (_time <= 15) {
				_timeBonus = 200;
			} else if (_time <= 30) {
				_timeBonus = 80;
			} else if (_time <= 60) {
				_timeBonus = 20;
			} else if (_time <= 90) {
				_timeBonus = 10;
			} else if (_time <= 120) {
				_timeBonus = 5;
			} else {
				_timeBonus = 0;
			}
		}
	}
	
	/**
	 * Same pattern as the time bonus, but with move limits. On a 5x5 grid, 55 moves gives 80% and
	 * 121 moves gives 0.
	 */
	private void getMovesBonus() {
		if (SettingsHolder.size == 3) {
			if (_moves <= 20) {
				_movesBonus = 50;
			} else if (_moves <= 40) {
				_movesBonus = 20;
			} else if (_moves <= 60) {
				_movesBonus = 5;
			} else {
				_movesBonus = 0;
			}
		} else if (SettingsHolder.size == 4) {
			if (_moves <= 30) {
				_movesBonus = 100;
			} else if (_moves <= 50) {
				_movesBonus = 40;
			} else if (_moves <= 80) {
				_movesBonus = 10;
			} else if (_moves <= 100) {
				_movesBonus = 5;
			} else {
				_movesBonus = 0;
			}
		} else if (SettingsHolder.size == 5) {
			if (_moves <= 40) {
				_movesBonus = 200;
			} else if (_moves <= 60) {
				_movesBonus = 80;
			} else if (_moves <= 80) {
				_movesBonus = 20;
			} else if (_moves <= 100) {
				_movesBonus = 10;
			} else if (_moves <= 120) {
				_movesBonus = 5;
			} else {
				_movesBonus = 0;
			}
		}
	}
	
	private void setPointsText() {
		StringBuilder text = new StringBuilder();
		text.append(_points).append(" Points");
		_textPoints.setText(text.toString());
	}
	
	private void setTimeBonusText() {
		StringBuilder text = new StringBuilder();
		if (_timeBonus > 0) {
			// Shows the bonus points worked out the same way as in onAnimationEnd; for example, 20
			// seconds at 20% on 300 base points reads "20 s = 60 pts (+20%)".
			text.append(_time).append(" s = ").append(_originalPoints * _timeBonus / 100).append(" pts (+").append(_timeBonus).append("%)");
		} else {
			text.append(_time).append(" s = No bonus");
		}
		_textAnimatedTime.setText(text.toString());
	}
	
	private void setMovesBonusText() {
		StringBuilder text = new StringBuilder();
		if (_movesBonus > 0) {
			text.append(_moves).append(" moves = ").append(_originalPoints * _movesBonus / 100).append(" pts (+").append(_movesBonus).append("%)");
		} else {
			text.append(_moves).append(" moves = No bonus");
		}
		_textAnimatedMoves.setText(text.toString());
	}
}
