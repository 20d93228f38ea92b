/*
 * Runs the app's main menu: a nine-cell grid from MenuButtonAdapter where only positions 0, 2, 4,
 * 6 and 8 act, as Leaderboards, About, Play, Rate and More free apps. A chosen leaderboard is kept
 * in _leaderboardToShow so it outlives a sign-in round trip. If the games client is already
 * connected it opens at once; otherwise sign-in starts and onSignInSucceeded opens it.
 */
package bml.prods.instagram.gridpuzzle;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.example.games.basegameutils.BaseGameActivity;

public class MenuActivity extends BaseGameActivity 
{
	/**
	 * String resource id of the leaderboard waiting to be opened, or -1 when none is pending.
	 */
	private int _leaderboardToShow;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		TypefaceManager.getInstance(this).setTypeface((ViewGroup)findViewById(android.R.id.content));
		
		_leaderboardToShow = -1;
		
		GridView menu = (GridView)findViewById(R.id.gridView1);
		menu.setAdapter(new MenuButtonAdapter(this));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Positions match the labels the adapter puts in its cells; the odd positions are
				// blank cells, so clicks on them fall through every branch and do nothing.
				if (position == 4) // Play
				{
					Intent i = new Intent(MenuActivity.this, SettingsActivity.class);
					startActivity(i);
				}
				else if (position == 0) // Leaderboards
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
					builder.setTitle("Select Leaderboard");
					
					CharSequence[] options = new CharSequence[] { "3 x 3 Leaderboard", "4 x 4 Leaderboard", "5 x 5 Leaderboard" };
					
					builder.setItems(options, new DialogInterface.OnClickListener() 
					{
					    @Override
						public void onClick(DialogInterface dialog, int which) 
					    {
							if (which == 0)
							{
								_leaderboardToShow = R.string.leaderboard_3x3;
							}
							else if (which == 1)
							{
								_leaderboardToShow = R.string.leaderboard_4x4;
							}
							else if (which == 2)
							{
								_leaderboardToShow = R.string.leaderboard_5x5;
							}
					    	
							// Connected: open now. Not connected: the id stays stored and
							// onSignInSucceeded opens it once sign-in ends.
							if (getGamesClient().isConnected())
							{
								showLeaderboard();
							}
							else
							{
								beginUserInitiatedSignIn();
							}
					    }
					});
					
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				else if (position == 6) // Rate
				{
					launchRateApp();
				}
				else if (position == 8) // More free apps
				{
					AdManager.showWall(MenuActivity.this);
				}
				else if (position == 2) // About
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
					
					PackageInfo pInfo = null;
					
					try
					{
						pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}

					// The about_dialog string is a format pattern that takes the version name as
					// its one argument.
					builder.setTitle(R.string.app_name)
					.setMessage(String.format(getString(R.string.about_dialog), pInfo.versionName));

					builder.setPositiveButton(R.string.ok, null);
					
					// The message TextView is looked up after show(), once the dialog has built
					// its views.
					AlertDialog dialog = builder.show();
					((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
				}
			}
		});
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		AdManager.init(this);
        AdManager.setAdOnView(this, R.id.topLevelRelative, R.id.secondLayout);
	}
	
	@Override
	public void onBackPressed() 
	{
	   // super.onBackPressed is not called, so Back does not finish the activity here; only
	   // showExitAd runs.
	   AdManager.showExitAd(this);
	}
	
	private void launchRateApp() 
	{
		// The market: scheme needs a store app to handle it; without one startActivity throws
		// ActivityNotFoundException and a toast appears instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try 
		{
		    startActivity(myAppLinkToMarket);
		}
		catch (ActivityNotFoundException e) 
		{
		    Toast.makeText(this, " Sorry, unable to find market app", Toast.LENGTH_LONG).show();
		}
	}
	
	private void showLeaderboard()
	{
		startActivityForResult(getGamesClient().getLeaderboardIntent(getResources().getString(_leaderboardToShow)), 1);
		// Cleared after launch, so a later sign-in started for another reason does not reopen this
		// leaderboard.
		_leaderboardToShow = -1;
	}

	/**
	 * A failed sign-in leaves _leaderboardToShow set, so a later successful sign-in still opens
	 * the requested board.
	 */
	@Override
	public void onSignInFailed() 
	{

	}

	@Override
	public void onSignInSucceeded() 
	{
		// Resource ids are positive, so the -1 "nothing pending" marker fails this test.
		if (_leaderboardToShow > 0)
		{
			showLeaderboard();
		}
	}
}
