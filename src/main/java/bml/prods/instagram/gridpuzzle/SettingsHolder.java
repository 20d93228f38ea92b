package bml.prods.instagram.gridpuzzle;

import android.graphics.Bitmap;

/**
 * The choices of the settings screen, read by the game, the end screen and the photo download.
 */
public class SettingsHolder {
	/**
	 * One of 3, 4 or 5 once SettingsActivity has set it.
	 */
	public static int size = 3;
	/**
	 * null until a photo is chosen.
	 */
	public static Bitmap image;
	/**
	 * Appended straight to the external storage path, so it starts with a separator.
	 */
	public static String folder = "/GridPuzzle";
}
