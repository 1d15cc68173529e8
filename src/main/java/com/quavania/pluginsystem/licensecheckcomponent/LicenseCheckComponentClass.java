/*
 * Runs a Google Play license check and reports the outcome to the registered receiver as
 * "Licensed", "NotLicensed" or "Retry". registerComponent builds the checker with a StrictPolicy
 * and the public key from resources, then keeps the checker, callback and instance in static
 * fields. plugin_checkLicense and onDestroy use those fields, so both depend on a successful
 * registration first.
 */
package com.quavania.pluginsystem.licensecheckcomponent;

import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;

public class LicenseCheckComponentClass extends BaseComponentClass {
static LicenseChecker mChecker;
static PluginLicenseCheckerCallback mLicenseCheckerCallback;
static LicenseCheckComponentClass componentInstance;

public LicenseCheckComponentClass() {}
@Override
public int getComponentVersion()
{
	COMPONENT_VERSION = 1;
	return COMPONENT_VERSION;
}
@Override
public boolean registerComponent(String objName, String methodName,
		Integer requairedComponentVersion) {
	
	// A failed base registration leaves the checker unset.
	if(super.registerComponent(objName, methodName, requairedComponentVersion) == false){
		return false;
	}
	mLicenseCheckerCallback = new PluginLicenseCheckerCallback();
    mChecker  = new LicenseChecker(BaseComponentClass.instanceOfMainActivity, new StrictPolicy(),
            instanceOfMainActivity.getResources().getString(R.string.base64_key));
    componentInstance = this;
    return true;
}

@Override
public void onDestroy() {
	// Releases the checker's resources; mChecker exists only once registration has succeeded.
	mChecker.onDestroy();
}
public static void plugin_checkLicense(){
	Log.d("unity", "plugin_checkLicense");
	mChecker.checkAccess(mLicenseCheckerCallback);
}

/**
 * Every reply goes through the static componentInstance set at registration, to its stored object
 * and method names.
 */
private class PluginLicenseCheckerCallback implements LicenseCheckerCallback {
    public void allow(int reason) {
        // Only the licensed code counts as "Licensed"; any other allow reason is reported as
        // "Retry".
        if (reason == 0x100) // licensed response code
        {
        	componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,componentInstance.sendMethodName, "Licensed");
        }
        else
        {
        	componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,componentInstance.sendMethodName, "Retry");
        }
        
    }

    public void dontAllow(int reason) {
        
        // The retry code asks the caller to try again, and every other denial is reported as
        // "NotLicensed".
        if (reason == 0x123) // retry response code
        {
        	componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,componentInstance.sendMethodName, "Retry");
        }
        else
        {
        	componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,componentInstance.sendMethodName, "NotLicensed");
        }
    }

    /**
     * The error code is only logged, and the caller is told "Retry".
     */
    public void applicationError(int errorCode) {
    	Log.d("unity", "LicenseCheckerCallback applicationError " + errorCode);
    	componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName,componentInstance.sendMethodName, "Retry");
    }
}

}
