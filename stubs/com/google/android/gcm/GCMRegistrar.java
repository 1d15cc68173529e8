package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library's registrar (push service): the registration id that
 * GCMBaseIntentService was given, kept in the app's preferences, or "" before that.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES_NAME = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";

	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(REGISTRATION_ID, registrationId).commit();
	}
}
