package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the UnityAds 1.x ad service. init fetches at once and tells the listener; once
 * fetched an ad can be shown, and show() plays the video to its end for the reward key set.
 */
public class UnityAds {

	private static IUnityAdsListener listener;
	private static boolean fetched = false;
	private static String rewardItemKey = "";

	public static void setListener(IUnityAdsListener newListener)
	{
		listener = newListener;
	}

	public static void init(Activity activity, String gameId, IUnityAdsListener newListener)
	{
		Log.i("UnityAds", "init " + gameId);
		listener = newListener;
		fetched = true;
		listener.onFetchCompleted();
	}

	public static void setDebugMode(boolean debugMode)
	{
		Log.i("UnityAds", "debug mode " + debugMode);
	}

	public static void setTestMode(boolean testMode)
	{
		Log.i("UnityAds", "test mode " + testMode);
	}

	public static void changeActivity(Activity activity)
	{
		Log.i("UnityAds", "activity " + activity);
	}

	public static boolean canShowAds()
	{
		return fetched;
	}

	public static boolean canShow()
	{
		return fetched && listener != null;
	}

	public static void setRewardItemKey(String key)
	{
		rewardItemKey = key;
	}

	public static boolean show()
	{
		if(!canShow())
			return false;
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted(rewardItemKey, false);
		listener.onHide();
		return true;
	}
}
