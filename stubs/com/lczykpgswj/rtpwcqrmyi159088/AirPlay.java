package com.lczykpgswj.rtpwcqrmyi159088;

import android.app.Activity;

/**
 * Stand-in for the AirPush SDK's start: shows nothing.
 */
public class AirPlay {

	public AirPlay(Activity activity, AdCallbackListener listener, boolean caching) {
	}
}
