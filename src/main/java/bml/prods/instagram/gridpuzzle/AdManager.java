/*
 * Keeps one banner, one interstitial and the offer-wall setup in static fields, so every activity
 * shares them. init builds them once and sets _inited; destroyAdStuff clears that flag so the next
 * init builds them again. Each activity then moves the shared banner into its own layout with
 * setAdOnView. showInterstitial limits full-screen ads to one per five minutes, using a timestamp
 * kept in SharedPreferences. Callers need not call init first, since setAdOnView and
 * showInterstitial call it themselves.
 */
package bml.prods.instagram.gridpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.lczykpgswj.rtpwcqrmyi159088.AirPlay;

import java.util.GregorianCalendar;

/**
 * All members are static, so the ad objects outlive any one activity and are shared by all of
 * them.
 */
public class AdManager {
	private static AdView _adView;
	/**
	 * Guards init so that repeated calls from each onResume do not build and load new ad objects
	 * every time.
	 */
	private static boolean _inited = false;
	private static AdRequest _request;
	private static SharedPreferences _prefs;
	private static InterstitialAd _adMobInterstitial;
	private static AirPlay _airPlay;
	
	public static void init(Activity activity) {
		if (!_inited) {
			_inited = true;
			// Preferences are keyed by package name, and their only use here is the interstitial
			// timestamp.
			_prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
			AdRequest.Builder builder = new AdRequest.Builder();
			// One request with no targeting is built once and reused for the interstitial and
			// every banner load.
			_request = builder.build();
			/* ADMOB INTERSTITIAL */
			_adMobInterstitial = new InterstitialAd(activity);
			_adMobInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Loading starts right away, so by the time showInterstitial runs, isLoaded may
			// already be true.
			_adMobInterstitial.loadAd(_request);
			
			/* ADMOB BANNER */
			_adView = new AdView(activity);
			_adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			_adView.setAdSize(AdSize.BANNER);
			// The fixed id lets other views in a RelativeLayout refer to the banner by rule, as
			// setAdOnView does with ABOVE.
			_adView.setId(12345);
			_adView.loadAd(_request);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pins the banner to the bottom center of whatever RelativeLayout it is later added
			// to.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			_adView.setLayoutParams(params);
			/* MOBILE CORE */
			MobileCore.init(activity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION);
			/* AIRPUSH */
			_airPlay = new AirPlay(activity, null, true);
		}
	}
	
	/**
	 * Moves the single shared banner into topLevelId, which must be a RelativeLayout, and pushes
	 * belowViewId up so it sits just above the banner.
	 */
	public static void setAdOnView(final Activity activity, final int topLevelId, final int belowViewId) {
		init(activity);
		RelativeLayout topLevelView = (RelativeLayout) activity.findViewById(topLevelId);
		View belowView = activity.findViewById(belowViewId);
		// A View may have only one parent, so the banner has to leave the previous activity's
		// layout before it can be added here; otherwise addView throws. The cast expects the old
		// parent to be a RelativeLayout.
		RelativeLayout currentParent = (RelativeLayout) _adView.getParent();
        if(currentParent != null) {
        	currentParent.removeView(_adView);
        }
        // If either id is not in this layout, that step is skipped; the banner is still taken out
        // of its old parent.
        if (topLevelView != null) {
        	topLevelView.addView(_adView);
        }
        if (belowView != null) {
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) belowView.getLayoutParams();
        	// ABOVE uses the id 12345 set in init, and setting ALIGN_PARENT_BOTTOM to 0 removes
        	// that rule, so the view does not overlap the banner at the bottom.
        	params.addRule(RelativeLayout.ABOVE, _adView.getId());
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        	belowView.setLayoutParams(params);
        }
	}
	
	/**
	 * After this call, the next init or setAdOnView builds a new banner, interstitial request and
	 * offer-wall setup.
	 */
	public static void destroyAdStuff() {
		if (_adView != null) {
			_adView.destroy();
		}
		_adView = null;
		_inited = false;
	}
	
	/**
	 * Runs init first, since _prefs and _adMobInterstitial are only set there.
	 */
	public static void showInterstitial(Activity activity) {
		init(activity);
		boolean shouldShow = false;
		// The default 0 means the first call ever finds a huge gap and may show an ad at once.
		long lastShown = _prefs.getLong("lastAdmobInterstitial", 0);
		long currentTime = GregorianCalendar.getInstance().getTimeInMillis();
		int showEvery = 300000; // 5 minutes
		// Math.abs also treats a clock set backward by five minutes or more as enough time passed.
		// For example, lastShown 1,000,000 and now 1,200,000 gives 200,000 < 300,000, so no ad is
		// shown.
		if (Math.abs(currentTime - lastShown) >= showEvery) {
			shouldShow = true;
		}
		if (shouldShow && _adMobInterstitial.isLoaded()) {
			_adMobInterstitial.show();
			// The time is saved only when an ad was actually shown, so an unloaded interstitial
			// does not start a new five-minute wait.
			_prefs.edit().putLong("lastAdmobInterstitial", currentTime).commit();
		}
	}
	
	public static void showExitAd(final Activity activity) {
		// The activity finishes on any confirmation type, so the offer wall acts as a gate in
		// front of leaving.
		MobileCore.showOfferWall(activity, new CallbackResponse() {
			@Override
			public void onConfirmation(CallbackResponse.TYPE type) {
				activity.finish();
			}
		});
	}
	
	public static void showWall(Activity activity) {
		// With no callback, the activity is left as it is after the wall closes.
		MobileCore.showOfferWall(activity, null);
	}
}
