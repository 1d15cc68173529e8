/*
 * Wraps the UnityAds rewarded-video SDK for the Unity side. registerComponent initialises the SDK
 * with this instance as its listener and picks debug and test mode from a resource flag. The
 * static plugin_ functions let Unity check readiness and show a video. When a video ends,
 * onVideoCompleted reports the outcome back through the base class's send delegate, while the
 * other callbacks only log or track fetch state.
 */
package com.quavania.pluginsystem.unityadscomponent;

import android.util.Log;

import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsComponentClass extends BaseComponentClass implements IUnityAdsListener {

    public static UnityAdsComponentClass componentInstance;
    boolean isComponentFullInicialized = false;

    @Override
    public boolean registerComponent(String objName, String methodName, Integer componentVersion)
    {
        // On base failure this returns before the SDK is touched. After it, componentInstance is
        // set even if SDK setup below throws.
        if (!super.registerComponent(objName, methodName, componentVersion))
        {
            return(false);
        }
        componentInstance = this;

        try {
            UnityAds.setListener(this);
            UnityAds.init(instanceOfMainActivity, instanceOfMainActivity.getString(R.string.unityads_app_id), this);
            // Debug and test mode are on only when the resource string is exactly "1"; any other
            // value selects release mode.
            if(instanceOfMainActivity.getResources().getString(R.string.is_unityads_debug_mode).compareTo("1") == 0) {
                Log.i("Unity3D", "Used debug UnityAds " + instanceOfMainActivity.getString(R.string.unityads_app_id));
                UnityAds.setDebugMode(true);
                UnityAds.setTestMode(true);
            }
            else
            {
                Log.i("Unity3D", "Used release UnityAds " + instanceOfMainActivity.getString(R.string.unityads_app_id));
                UnityAds.setDebugMode(false);
                UnityAds.setTestMode(false);
            }
            UnityAds.changeActivity(instanceOfMainActivity);
        } catch (Exception ex) {
            Log.i("Unity3D", "UnityAds Init Failed:");
            ex.printStackTrace();
            // Any exception during setup is logged with its stack trace and makes registration
            // report failure.
            return(false);
        }
        return true;
    }
	
	@Override
    public int getComponentVersion() {
		COMPONENT_VERSION = 1;
		return(COMPONENT_VERSION);
	}

    // Plugin-side Functions
    public static void plugin_showVideo(String reward_key)
    {
        Log.i("Unity3D", "UnityAds set reward key:" + reward_key);
        // Both checks must pass. Otherwise the call does nothing and Unity gets no message, so
        // callers can ask plugin_isReady first.
        if (UnityAds.canShowAds() && UnityAds.canShow()) {
            UnityAds.setRewardItemKey(reward_key);
            UnityAds.show();
        }
    }
	
	public static boolean plugin_isReady()
	{
		return (UnityAds.canShowAds() && UnityAds.canShow());
	}

    // IUnityAds Listener Delegates
    @Override
    public void onFetchCompleted()
    {
        isComponentFullInicialized = true;
        Log.i("Unity3D", "UnityAds Fetch Succesfull");
    }

    @Override
    public void onFetchFailed()
    {
        isComponentFullInicialized = false;
        Log.i("Unity3D", "UnityAds Fetch Failed");
    }

    @Override
    public void onHide()
    {
        Log.i("Unity3D", "UnityAds offer screen canceled");
    }

    @Override
    public void onVideoCompleted(String reward_key, boolean skip)
    {
        Log.i("Unity3D", "UnityAds Video showed. Reward:" + reward_key + " skip:" + skip);
        // The reply is prefixed by outcome: key "coins" watched to the end sends "reward:coins",
        // and a skipped one sends "skip:coins".
        if(!skip)
            componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "reward:"+reward_key);
        else
            componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "skip:"+reward_key);
    }

    @Override
    public void onShow()
    {
        Log.i("Unity3D", "UnityAds offer screen showed");
    }

    @Override
    public void onVideoStarted()
    {
        Log.i("Unity3D", "UnityAds Video started");
    }
	
	@Override
    public void onResume()
	{
        super.onResume();
        // Points the SDK at the main activity again each time it resumes.
        UnityAds.changeActivity(instanceOfMainActivity);
    }
	
	@Override
    public void onStart() {
        super.onStart();
    }
	
	@Override
    public void onStop() {
        super.onStop();
    }
}
