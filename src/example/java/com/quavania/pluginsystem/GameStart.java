package com.quavania.pluginsystem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.servers.FacebookServers;
import com.quavania.dotsout.GCMIntentService;
import com.quavania.pluginsystem.licensecheckcomponent.LicenseCheckComponentClass;
import com.quavania.pluginsystem.pushcomponent.PushComponentClass;
import com.quavania.pluginsystem.unityadscomponent.UnityAdsComponentClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the game's part with Robolectric as the host. Unity's player starts
 * MainActivity, the game registers each component, the player drives the activity's lifecycle,
 * and the game checks its licence, shows a rewarded video and asks for its push token. Prints what
 * Unity receives. Facebook's servers are the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	private static final String[][] COMPONENTS = {
		{ "com.quavania.pluginsystem.utils.BaseFunctions", "2" },
		{ "com.quavania.pluginsystem.licensecheckcomponent.LicenseCheckComponentClass", "1" },
		{ "com.quavania.pluginsystem.unityadscomponent.UnityAdsComponentClass", "1" },
		{ "com.quavania.pluginsystem.pushcomponent.PushComponentClass", "2" },
		{ "com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass", "1" },
		{ "com.quavania.pluginsystem.appsflyercomponent.AppsFlyerComponentClass", "1" },
		{ "com.quavania.pluginsystem.kiipcomponent.KiipComponentClass", "1" },
		{ "com.quavania.pluginsystem.facebookcomponent.FacebookComponentClass", "1" },
	};

	@Test
	public void play() throws Exception {
		FacebookServers.install();
		ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		for (String[] component : COMPONENTS)
			System.out.println("registered " + component[0] + ": "
					+ MainActivity.plugin_inicializeComponent(component[0], "PluginReceiver", "OnPluginMessage", Integer.parseInt(component[1])));
		player.pause().stop().restart().resume();

		LicenseCheckComponentClass.plugin_checkLicense();
		if (UnityAdsComponentClass.plugin_isReady())
			UnityAdsComponentClass.plugin_showVideo("coins");
		// GCM answers the registration request that PushComponentClass sent.
		Robolectric.buildService(GCMIntentService.class,
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "example-token")).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
		System.out.println("push token: " + PushComponentClass.plugin_getToken());

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage"))
			System.out.println("Unity received: " + item.msg);
	}
}
