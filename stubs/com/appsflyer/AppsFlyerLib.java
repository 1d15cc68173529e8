package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the AppsFlyer attribution service. It keeps the settings and logs each tracking
 * send and event under the tag "AppsFlyer"; the device's AppsFlyer id is made on first use and kept
 * in the app's preferences.
 */
public class AppsFlyerLib {

	private static String appsFlyerKey;
	private static String appUserId;
	private static boolean useHTTPFalback;
	private static boolean collectAndroidID;
	private static boolean collectIMEI;

	public static void setAppsFlyerKey(String key)
	{
		appsFlyerKey = key;
	}

	public static void setAppUserId(String id)
	{
		appUserId = id;
	}

	public static void setUseHTTPFalback(boolean value)
	{
		useHTTPFalback = value;
	}

	public static void setCollectAndroidID(boolean value)
	{
		collectAndroidID = value;
	}

	public static void setCollectIMEI(boolean value)
	{
		collectIMEI = value;
	}

	public static void sendTracking(Context context)
	{
		Log.i("AppsFlyer", "tracking key=" + appsFlyerKey + " user=" + appUserId + " uid=" + getAppsFlyerUID(context)
				+ " httpFallback=" + useHTTPFalback + " androidId=" + collectAndroidID + " imei=" + collectIMEI);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue)
	{
		Log.i("AppsFlyer", "event key=" + appsFlyerKey + " user=" + appUserId + " " + eventName + "=" + eventValue);
	}

	public static String getAppsFlyerUID(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
		String uid = preferences.getString("uid", null);
		if(uid == null){
			uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
			preferences.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
