package bml.prods.instagram.gridpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.blinxbox.restinstagram.InstagramClient;

/**
 * Picks the grid size and the photo source; the photo chosen in PhotosActivity is scored and the
 * game starts with it.
 */
public class SettingsActivity extends Activity {

	/**
	 * The one Instagram client, read by PhotosActivity.
	 */
	public static InstagramClient _userClient = new InstagramClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		TypefaceManager.getInstance(this).setTypeface((ViewGroup) findViewById(android.R.id.content));

		// Each source button's tag is the feed type PhotosActivity expects: own, favs or pop.
		View.OnClickListener sourceListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The radio group is read when a source is clicked, so the last size picked wins.
				int checked = ((RadioGroup) findViewById(R.id.groupSize)).getCheckedRadioButtonId();
				// Anything but size5 or size4, including no checked button, gives 3.
				SettingsHolder.size = checked == R.id.size5 ? 5 : checked == R.id.size4 ? 4 : 3;
				Intent intent = new Intent(SettingsActivity.this, PhotosActivity.class);
				intent.putExtra("new", true);
				intent.putExtra("type", (String) v.getTag());
				// Only resultCode is checked in onActivityResult, so request code 1 is not relied
				// on.
				startActivityForResult(intent, 1);
			}
		};
		findViewById(R.id.buttonOwn).setOnClickListener(sourceListener);
		findViewById(R.id.buttonFavs).setOnClickListener(sourceListener);
		findViewById(R.id.buttonPop).setOnClickListener(sourceListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ads are set up again on every resume, not just on create.
		AdManager.init(this);
		AdManager.setAdOnView(this, R.id.topLevelRelative, R.id.secondLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// PhotosActivity returns the chosen photo's file path under "path".
			SettingsHolder.image = BitmapFactory.decodeFile(data.getStringExtra("path"));
			Intent intent = new Intent(this, GameActivity.class);
			// The score is worked out here, before the game starts, and passed in as "points".
			intent.putExtra("points", new ImageDifficultyCalculator().calculate(SettingsHolder.image, SettingsHolder.size));
			startActivity(intent);
		}
	}
}
