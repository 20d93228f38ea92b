package com.lczykpgswj.rtpwcqrmyi159088;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for AirPush's banner view: a plain dark band that reports itself loaded to its
 * listener through the main thread's queue.
 */
public class AdView extends View {

	public AdView(Activity activity, String zone, String type, boolean testMode, boolean canShowMraid, String animation) {
		super(activity);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdListener(final AdCallbackListener.MraidCallbackListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onAdLoadedListener();
			}
		});
	}
}
