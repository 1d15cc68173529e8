/*
 * Stores and reads string values in one private SharedPreferences file named by PREFERENCES_NAME.
 * Every method opens that same file from the context it is given, so values written through one
 * context can be read through any other context of the app.
 */
package com.quavania.pluginsystem.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's stored strings, kept in the app's private preferences.
 */
public class ProtectedStrings {

	private static final String PREFERENCES_NAME = "ProtectedStrings";

	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringKey(Context context, String keyName, String defaultValue)
	{
		return getPreferences(context).getString(keyName, defaultValue);
	}

	public static void setStringKey(Context context, String keyName, String newValue)
	{
		// commit saves before returning and reports success as a boolean; that result is dropped
		// here and in the two methods below.
		getPreferences(context).edit().putString(keyName, newValue).commit();
	}

	public static void RemoveKey(Context context, String keyName)
	{
		getPreferences(context).edit().remove(keyName).commit();
	}

	public static void Clear(Context context)
	{
		getPreferences(context).edit().clear().commit();
	}
}
