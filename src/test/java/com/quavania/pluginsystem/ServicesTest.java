/*
 * Registers the licence, Kiip, AppsFlyer and UnityAds components as the game does, then checks
 * what each SDK logs and what Unity hears. Robolectric shadows set network state and are used to
 * read started activities, dialogs and the looper-delivered broadcast.
 */
package com.quavania.pluginsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quavania.pluginsystem.appsflyercomponent.AppsFlyerComponentClass;
import com.quavania.pluginsystem.kiipcomponent.KiipActivity;
import com.quavania.pluginsystem.kiipcomponent.KiipComponentClass;
import com.quavania.pluginsystem.licensecheckcomponent.LicenseCheckComponentClass;
import com.quavania.pluginsystem.unityadscomponent.UnityAdsComponentClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import me.kiip.sdk.Kiip;

/** Licence, Kiip, AppsFlyer and UnityAds, each registered as the game registers it. */
public class ServicesTest extends GameTest {

	@Test
	public void licenceServerRefusesAndDestroyReachesTheChecker() {
		start();
		assertTrue(register(LicenseCheckComponentClass.class.getName(), 1));
		LicenseCheckComponentClass.plugin_checkLicense();
		// In this setup the licence check answers NotLicensed, and that is the only message Unity
		// hears.
		assertEquals(Arrays.asList("Game OnMessage NotLicensed"), unityHeard());
		// destroy has to follow pause and stop in the lifecycle, and the checker logging onDestroy
		// shows the callback reached it.
		controller.pause().stop().destroy();
		assertTrue(logs("LicenseChecker").contains("onDestroy"));
	}

	private KiipActivity runKiipActivity(String momentId) {
		// plugin_saveMoment starts KiipActivity from MainActivity. The helper takes that started
		// intent and builds the activity from it, so the activity's own lifecycle runs.
		KiipComponentClass.plugin_saveMoment(momentId);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(KiipActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(KiipActivity.class, started).setup().get();
	}

	@Test
	public void kiipMomentShowsThePoptartUntilDismissed() {
		start();
		assertTrue(register(KiipComponentClass.class.getName(), 1));
		// Registration alone initialises the Kiip SDK with its app key.
		assertNotNull(Kiip.getInstance());
		assertTrue(logs("Kiip").contains("init kiip-app-key"));
		KiipActivity kiipActivity = runKiipActivity("level_up");
		assertTrue(logs("Kiip").contains("saveMoment level_up"));
		assertFalse(kiipActivity.isFinishing());
		// Dismissing the poptart dialog finishes KiipActivity once the main looper runs, and
		// nothing is sent to Unity on this path.
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(kiipActivity.isFinishing());
		assertTrue(unityHeard().isEmpty());
	}

	@Test
	public void kiipWithoutPoptartTellsNotReady() {
		start();
		register(KiipComponentClass.class.getName(), 1);
		// An empty moment id gives no poptart, so KiipActivity finishes at once and Unity hears
		// notready.
		assertTrue(runKiipActivity("").isFinishing());
		assertEquals(Arrays.asList("Game OnMessage notready"), unityHeard());
	}

	@Test
	public void kiipOfflineTellsNotReady() {
		start();
		register(KiipComponentClass.class.getName(), 1);
		// A null active network means offline, which also ends in notready.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(runKiipActivity("level_up").isFinishing());
		assertEquals(Arrays.asList("Game OnMessage notready"), unityHeard());
	}

	@Test
	public void appsFlyerTracksEventsIdAndReferrer() {
		start();
		assertTrue(register(AppsFlyerComponentClass.class.getName(), 1));
		// The expected log holds the tracking line twice before the event line, and both lines
		// carry the same uid.
		controller.pause().stop().restart();
		AppsFlyerComponentClass.plugin_sendEvent("level", "3");
		String uid = AppsFlyerComponentClass.plugin_getAppsFlyUID();
		// The UID is the same on repeated calls.
		assertEquals(uid, AppsFlyerComponentClass.plugin_getAppsFlyUID());
		String tracking = "tracking key=appsflyer-dev-key user=appsflyer-user-id uid=" + uid
				+ " httpFallback=true androidId=true imei=true";
		assertEquals(Arrays.asList(tracking, tracking, "event key=appsflyer-dev-key user=appsflyer-user-id level=3"), logs("AppsFlyer"));
		// The broadcast reaches InstRefReceiver only after the main looper idles, and the receiver
		// keeps the referrer for plugin_getInstallReferrer.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=test", AppsFlyerComponentClass.plugin_getInstallReferrer());
	}

	@Test
	public void unityAdsVideoRewardsOrSkips() {
		start();
		assertTrue(register(UnityAdsComponentClass.class.getName(), 1));
		assertTrue(logs("UnityAds").containsAll(Arrays.asList("init 00000", "debug mode true", "test mode true")));
		assertTrue(UnityAdsComponentClass.plugin_isReady());
		UnityAdsComponentClass.plugin_showVideo("coins");
		// Across the shown video and this completion call passed true, Unity is expected to hear
		// reward:coins and then skip:coins.
		UnityAdsComponentClass.componentInstance.onVideoCompleted("coins", true);
		assertEquals(Arrays.asList("Game OnMessage reward:coins", "Game OnMessage skip:coins"), unityHeard());
	}
}
