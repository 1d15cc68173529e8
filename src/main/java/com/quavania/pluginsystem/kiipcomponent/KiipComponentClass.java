/*
 * Registers the Kiip component, initializes the Kiip SDK on the main activity's UI thread with the
 * key and secret from string resources, and launches KiipActivity to save a moment. The static
 * componentInstance and moment_id are shared with KiipActivity, which reads them in onStart.
 */
package com.quavania.pluginsystem.kiipcomponent;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;

import me.kiip.sdk.Kiip;

public class KiipComponentClass extends BaseComponentClass{
public static KiipComponentClass componentInstance;
private FragmentActivity kiipActivity; 
private static final String KIIP_TAG = "KIIP";
public static String moment_id = "";
boolean isComponentFullInicialized = false;


@Override
public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion) {
	// If base registration fails, it returns before any static state is set or the SDK is touched.
	if(super.registerComponent(objName, methodName, requairedComponentVersion) == false){
		return false;
	}
	componentInstance = this;
	Runnable initKiip = new Runnable() // Kiip initialization must run on the UI thread
    {
        public void run()
        {
        	// Setup runs later on the UI thread, so registerComponent has already returned true;
        	// errors here are only logged.
        	try{
        	Log.i(KIIP_TAG,"KiipActivity created");
        	
			Kiip kiip = Kiip.init(BaseComponentClass.instanceOfMainActivity.getApplication(), BaseComponentClass.instanceOfMainActivity.getString(R.string.kiip_key), BaseComponentClass.instanceOfMainActivity.getString(R.string.kiip_secret));
			Kiip.setInstance(kiip);
			
			Log.i(KIIP_TAG,"Kiip instance setted");
			Kiip.OnContentListener onContentListener = new Kiip.OnContentListener() {
			    @Override
			    public void onContent(Kiip kiip, String momentId, int quantity, String transactionId, String signature) {
			    	Log.i(KIIP_TAG,"Kiip onContent recieved");
			    }
			};
			Kiip.getInstance().setOnContentListener(onContentListener);
        	} catch (Exception ex)
        	{
        		Log.e(KIIP_TAG, "FAILED TO CREATE KIIP ACTIVITY:");
        		ex.printStackTrace();
        	}
        }
    };
    instanceOfMainActivity.runOnUiThread(initKiip);
    
	return true;
}
public KiipComponentClass() {}

public int getComponentVersion()
{
	// Sets the inherited field on each call, so it holds this component's version from then on.
	COMPONENT_VERSION = 1;
	return COMPONENT_VERSION;
}


public static void plugin_saveMoment(String _moment_id)
{
	 Log.i(KIIP_TAG,"Save Moment called:");
	 // Must be set before the activity starts, because KiipActivity reads it in onStart and then
	 // resets it to "".
	 moment_id = _moment_id;
	
	 Intent KiipIntent = new Intent(instanceOfMainActivity.getApplicationContext(), KiipActivity.class);
     instanceOfMainActivity.startActivity(KiipIntent);
}
}
