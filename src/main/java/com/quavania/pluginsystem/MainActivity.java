/*
 * Serves as the Unity host activity and as the hub for plugin components. On creation it publishes
 * itself, an app name and an icon id in static fields of BaseComponentClass, and logs any launch
 * URI and request_ids found in the intent. Components are created by class name through
 * plugin_inicializeComponent, which calls their registerComponent. The activity then forwards each
 * lifecycle event, activity result, saved state and new intent to every component in
 * BaseComponentClass.registredComponents, in list order.
 */
package com.quavania.pluginsystem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.quavania.basecomponents.BaseComponentClass;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity{
	
	/**
	 * Static, so every instance shares this one handler, which getHandler returns.
	 */
	public static Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		// Components such as AppsFlyerComponentClass get their context from this field, so it has
		// to be set before any of them registers.
		BaseComponentClass.instanceOfMainActivity = this;
		
		BaseComponentClass.appName = "test";
		
		BaseComponentClass.appIconId = R.drawable.app_icon;
		
		Log.i("MyTag",
		getResources().getString(R.string.app_name)	+ " " +
		R.string.app_name);

		Uri intentUri = getIntent().getData();
		
		Bundle intentBundle =  getIntent().getExtras();
		
		if(intentBundle != null){
			
			Log.i("Intent bundle", "" + intentBundle.keySet().toString());
			
	        String launchUri = intentBundle.getString("extra_launch_uri");
	        if (launchUri != null) {
	        	
	        	if(launchUri.contains("request_ids")){
				Log.i("TTT","ddd");
			}
				Log.i("Req ID", launchUri);
	        }
		}

		if(intentUri != null){
			
			Log.i("Intent data", intentUri.toString());

			// For a URI ending in ?request_ids=12,34 the first id, "12", is logged; without the
			// parameter "Not setted" is logged.
			String requestIdsStr = intentUri.getQueryParameter("request_ids");

			String requestId = "Not setted";

			if(requestIdsStr != null){

				String[] requestIds = requestIdsStr.split(","); 
				
				requestId = requestIds[0];
			}

				Log.i("FBcomponent","Request id: " + requestId);
		}
		Log.i("FBcomponent","after ");
	}
	
	/**
	 * Loads className by reflection, creates it with its no-argument constructor and calls its
	 * registerComponent(String, String, Integer). Returns that result, or false if any step
	 * throws, for example on a missing class or method; a false result from registerComponent is
	 * logged as a version mismatch.
	 */
	public static boolean plugin_inicializeComponent(String className, 
			  										 String _objNameForUnitySendMessage, 
			  										 String _methodNameForUnitySendMessage,
			  										 int requierdComponentVersion){
		
		// Integer rather than int is needed to match the registerComponent signature; invoke boxes
		// the int argument.
		Class<?>[] params = { String.class, String.class, Integer.class };
		
		Class<?> cls;
		boolean result = false;
		
		try {
			cls = Class.forName(className);
			Object objectInstance = cls.newInstance();
			Method method = cls.getDeclaredMethod("registerComponent", params);
			result = (Boolean) method.invoke(objectInstance, 
										     _objNameForUnitySendMessage, 
										     _methodNameForUnitySendMessage,
										     requierdComponentVersion);
			
			if( result == false){
				Log.e("ErrorTag", "Component version mismatch: " + className);
			}

		} catch (Exception e) {   
			 e.printStackTrace();           
		}  
		
		return result;
	}
	
	public void sendMessageToUnity(String _objName,
			 				 		String _method, 
			 				 		String _message){

		 UnityPlayer.UnitySendMessage(_objName, _method, _message);
	}
	
	public final Handler getHandler() {
		
	    return mHandler;
	}
	
	// Observer
	
		@Override
		public void onStart(){
			super.onStart();
			
			Log.e("Unity","Try call Start");
			
			for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){
				
				BaseComponentClass.registredComponents.get(i).onStart();
			}
		}

		
		@Override
		public void onDestroy(){
			
			Log.e("Unity","Try call destroy");
			
			// Components are torn down before super.onDestroy, while the other callbacks run super
			// first.
			for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){
				BaseComponentClass.registredComponents.get(i).onDestroy();
			}	
			
			super.onDestroy();
		}
		
		@Override
		public void onPause() {
			super.onPause();
			
			Log.e("Unity","Try call pause");
			
			for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){
				BaseComponentClass.registredComponents.get(i).onPause();
			}
		}

		
		@Override
		public void onStop(){
			super.onStop();
			
			Log.e("Unity","Try call Stop");
			
			for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){
				BaseComponentClass.registredComponents.get(i).onStop();
			}
		}

		@Override
		public void onResume(){
			super.onResume();
			
			Log.e("Unity","Try call resume");

			for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){

				BaseComponentClass.registredComponents.get(i).onResume();
			}
		}

		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {

		     super.onActivityResult(requestCode, resultCode, data);

		     for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){
		 		BaseComponentClass.registredComponents.get(i).onActivityResult(requestCode, resultCode, data);
		 	}
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);

			for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){
				// Components add their entries to the same bundle after the activity has written
				// its own state.
				BaseComponentClass.registredComponents.get(i).onSaveInstanceState(outState);
			}
		}
		
		@Override
		public void onNewIntent(Intent intent) {
			
			super.onNewIntent(intent);
			
			for(int i = 0; i < BaseComponentClass.registredComponents.size(); i++){
				BaseComponentClass.registredComponents.get(i).onNewIntent(intent);
			}
		}
		
}
