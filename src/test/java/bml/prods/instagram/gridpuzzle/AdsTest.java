/*
 * Robolectric tests of ad placement, the interstitial rate limit and the AirPush custom banner
 * bridge. Each test starts after AdManager.destroyAdStuff; the rate limit is read from a timestamp
 * the test writes to the package's shared preferences.
 */
package bml.prods.instagram.gridpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() {
		AdManager.destroyAdStuff();
	}

	@Test
	public void bannerMovesToTheBottomOfEachScreen() {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Runs posted tasks so the banner is attached and laid out before positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		// With the settings screen open, the menu's layout holds only its content, so the banner
		// sits on the screen shown last.
		assertEquals(1, ((RelativeLayout) menu.findViewById(R.id.topLevelRelative)).getChildCount());
		RelativeLayout top = settings.findViewById(R.id.topLevelRelative);
		View banner = top.getChildAt(1);
		View content = settings.findViewById(R.id.secondLayout);
		assertTrue(banner.getHeight() > 0);
		// The banner's bottom meets the container's bottom and its top meets the content's bottom,
		// so it sits below the content.
		assertEquals(top.getHeight(), banner.getBottom());
		assertEquals(banner.getTop(), content.getBottom());
	}

	@Test
	public void interstitialShowsAtMostOnceInFiveMinutes() {
		Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		// 240000 ms is four minutes: a show under five minutes after the last leaves the stamp
		// unchanged; moving it back another 60000 ms to five minutes lets the next call show and
		// store a time at least now.
		long fourMinutesAgo = System.currentTimeMillis() - 240000;
		prefs.edit().putLong("lastAdmobInterstitial", fourMinutesAgo).commit();
		AdManager.showInterstitial(activity);
		assertEquals(fourMinutesAgo, prefs.getLong("lastAdmobInterstitial", 0));
		prefs.edit().putLong("lastAdmobInterstitial", fourMinutesAgo - 60000).commit();
		AdManager.showInterstitial(activity);
		assertTrue(prefs.getLong("lastAdmobInterstitial", 0) >= fourMinutesAgo + 240000);
	}

	@Test
	public void airPushBannerReportsLoadClickAndError() {
		final View[] received = new View[1];
		final int[] clicksAndFailures = new int[2];
		CustomEventBannerListener mediation = new CustomEventBannerListener() {

			@Override
			public void onReceivedAd(View view) {
				received[0] = view;
			}

			@Override
			public void onClick() {
				clicksAndFailures[0]++;
			}

			@Override
			public void onFailedToReceiveAd() {
				clicksAndFailures[1]++;
			}
		};
		AirPushBanner banner = new AirPushBanner();
		banner.requestBannerAd(mediation, Robolectric.buildActivity(Activity.class).setup().get(), "AirPush", "", null, null, null);
		// Delivery is posted, not immediate; after idling the listener gets the view, whose id is
		// 99.
		assertNull(received[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(99, received[0].getId());
		banner.onAdClickListener();
		banner.onErrorListener("no fill");
		assertEquals(1, clicksAndFailures[0]);
		assertEquals(1, clicksAndFailures[1]);
	}
}
