package com.unity3d.ads.android;

/**
 * Stand-in for the UnityAds 1.x listener (ad service): what UnityAds tells the app.
 */
public interface IUnityAdsListener {
	void onHide();
	void onShow();
	void onVideoStarted();
	void onVideoCompleted(String rewardItemKey, boolean skipped);
	void onFetchCompleted();
	void onFetchFailed();
}
