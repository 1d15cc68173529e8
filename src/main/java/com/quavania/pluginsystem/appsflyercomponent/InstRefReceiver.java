package com.quavania.pluginsystem.appsflyercomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the referrer of the Play Store's INSTALL_REFERRER broadcast for plugin_getInstallReferrer.
 */
public class InstRefReceiver extends BroadcastReceiver {

	public static String INSTALL_REFERRER = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		INSTALL_REFERRER = intent.getStringExtra("referrer");
	}
}
