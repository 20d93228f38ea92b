package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial: loaded once loadAd ran; show has no ad to show.
 */
public class InterstitialAd {

	private boolean _loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Loaded at once, while a real ad loads asynchronously.
	 */
	public void loadAd(AdRequest request) {
		_loaded = true;
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void show() {
	}
}
