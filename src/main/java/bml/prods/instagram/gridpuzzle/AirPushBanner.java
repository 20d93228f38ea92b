/*
 * Adapts a banner from the lczykpgswj package to the Google Mobile Ads mediation custom-event
 * banner interface. requestBannerAd creates the banner view and registers this object as its
 * listener. The load, click, error and no-fill callbacks are then passed on to the mediation
 * listener saved in that call. requestBannerAd must run before any callback, because those
 * callbacks use the saved listener.
 */
package bml.prods.instagram.gridpuzzle;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.lczykpgswj.rtpwcqrmyi159088.AdCallbackListener;
import com.lczykpgswj.rtpwcqrmyi159088.AdView;

public class AirPushBanner implements CustomEventBanner, AdCallbackListener.MraidCallbackListener {

	private AdView _airPushBanner;
	private CustomEventBannerListener _customEventListener;

	@Override
	public void destroy() {
		//nothing
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener customEventListener, Activity act, String paramStr, String packedIdStr, AdSize adSize,
			MediationAdRequest arg5, Object arg6) {
		// Saved so that the ad view's later callbacks can report back to mediation; until this is
		// set, those callbacks would fail.
		_customEventListener = customEventListener;

		// The requested size and the server parameters are ignored; the banner is always built
		// from these fixed arguments.
		_airPushBanner = new AdView(act, "inappad", "inline", false, false, "fade");
		_airPushBanner.setId(99);
		_airPushBanner.setAdListener(this);
	}

	@Override
	public void onAdClickListener() {
		_customEventListener.onClick();
	}

	@Override
	public void onAdExpandedListner() {
		//nothing
	}

	@Override
	public void onAdLoadedListener() {
		// The view built in requestBannerAd is handed to mediation only once it reports that it
		// has loaded.
		_customEventListener.onReceivedAd(_airPushBanner);
	}

	@Override
	public void onAdLoadingListener() {
		//nothing
	}

	@Override
	public void onCloseListener() {
		//nothing
	}

	@Override
	public void onErrorListener(String arg0) {
		// Both errors and no-fill report the same failure, so mediation can fall back to another
		// source.
		_customEventListener.onFailedToReceiveAd();
	}

	@Override
	public void noAdAvailableListener() {
		_customEventListener.onFailedToReceiveAd();
	}
}
