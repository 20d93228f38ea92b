package bml.prods.instagram.gridpuzzle;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One shared instance holding the app's font, loaded once from the assets.
 */
public class TypefaceManager {

	private static TypefaceManager _instance;
	private Typeface _typeface;

	private TypefaceManager(Context context) {
		_typeface = Typeface.createFromAsset(context.getAssets(), "font.ttf");
	}

	public static TypefaceManager getInstance(Context context) {
		// Only the first caller's context loads the font; later contexts are not used.
		if (_instance == null) {
			_instance = new TypefaceManager(context);
		}
		return _instance;
	}

	public void setTypeface(TextView view) {
		view.setTypeface(_typeface);
	}

	/**
	 * Sets the font on every TextView under group, Buttons included.
	 */
	public void setTypeface(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Groups recurse, so text views at any depth get the font.
			if (child instanceof ViewGroup) {
				setTypeface((ViewGroup) child);
			} else if (child instanceof TextView) {
				setTypeface((TextView) child);
			}
		}
	}
}
