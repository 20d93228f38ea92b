package com.lczykpgswj.rtpwcqrmyi159088;

/**
 * Stand-in for AirPush's ad callbacks.
 */
public interface AdCallbackListener {

	interface MraidCallbackListener {

		void onAdClickListener();

		void onAdExpandedListner();

		void onAdLoadedListener();

		void onAdLoadingListener();

		void onCloseListener();

		void onErrorListener(String message);

		void noAdAvailableListener();
	}
}
