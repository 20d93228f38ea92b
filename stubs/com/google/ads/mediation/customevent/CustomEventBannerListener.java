package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for the mediation's side of a custom banner event.
 */
public interface CustomEventBannerListener {

	void onClick();

	void onReceivedAd(View view);

	void onFailedToReceiveAd();
}
