/*
 * Wires the AppsFlyer tracking library into the plugin component system. Registration configures
 * the library with the dev key and user id string resources and sends an initial tracking call,
 * and each onStart sends tracking again. Static plugin_ methods let the caller send events and
 * read the AppsFlyer id and the install referrer held by InstRefReceiver.
 */
package com.quavania.pluginsystem.appsflyercomponent;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;

public class AppsFlyerComponentClass extends BaseComponentClass {

	public static AppsFlyerComponentClass componentInstance;
	
	boolean isComponentFullInicialized = false;
	
	@Override
	public boolean registerComponent(String unityObjectName, 
			  String unityMethod, 
			  Integer requierdComponentVersion)
	{
		// True only if the base registration accepts and every library call succeeds;
		// componentInstance is already set once the base accepts, even if setup then throws.
		boolean registerResult = false;
		if( super.registerComponent(unityObjectName, unityMethod, requierdComponentVersion) == true){
			
			componentInstance = this;
			
			try{
				AppsFlyerLib.setAppsFlyerKey(instanceOfMainActivity.getString(R.string.dev_key));
				AppsFlyerLib.setAppUserId(instanceOfMainActivity.getString(R.string.user_id));
				AppsFlyerLib.setUseHTTPFalback(true);
				AppsFlyerLib.setCollectAndroidID(true);
				AppsFlyerLib.setCollectIMEI(true);
				AppsFlyerLib.sendTracking(instanceOfMainActivity.getApplicationContext());
				
				registerResult = true;
			
			}catch(Exception expt){
				Log.i("Unity3D", "AppsFlyer Init Failed:");
				expt.printStackTrace();
			}
		}
		
		return registerResult;
	}
	
	@Override
	public int getComponentVersion(){
		
		// Assigns 1 to the inherited field on every call before returning it.
		COMPONENT_VERSION = 1;
		
		return COMPONENT_VERSION;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		AppsFlyerLib.sendTracking(instanceOfMainActivity.getApplicationContext());
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	public static void plugin_sendEvent(String event_name, String event_text){
		AppsFlyerLib.sendTrackingWithEvent(instanceOfMainActivity.getApplicationContext(), event_name, event_text);
	}
	
	public static String plugin_getAppsFlyUID(){
		return AppsFlyerLib.getAppsFlyerUID(instanceOfMainActivity.getApplicationContext());
	}
	
	public static String plugin_getInstallReferrer(){
		return InstRefReceiver.INSTALL_REFERRER;
	}
}
