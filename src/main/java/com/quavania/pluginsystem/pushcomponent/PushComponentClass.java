/*
 * Delivers a push message that launched the activity to the Unity side, and starts push
 * registration. registerComponent stores the instance, reads the launching intent's "message"
 * extra and schedules a timer task every 500 ms. The lifecycle callbacks and
 * plugin_onUnityReceiverSetted set the static flags that the task reads. A message therefore waits
 * until the activity is resumed and the Unity receiver is set, and is then sent once through the
 * base class's send delegate.
 */
package com.quavania.pluginsystem.pushcomponent;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;

import java.util.Timer;
import java.util.TimerTask;

public class PushComponentClass extends BaseComponentClass {
    public static String inviteMessage;
    public static boolean isMainActivityActive=false;
    public static PushComponentClass componentInstance;
    /**
     * Pending message: null when the launching intent had no "message" extra, and empty once it
     * has been forwarded.
     */
    public static String receivedPushMessage = "";
    public static boolean isPushReceiverOnUnitySideSetted = false;

	@Override
    public boolean registerComponent(String objName, String methodName, Integer componentVersion) {
        // If base registration fails, no timer is scheduled and no registration is started.
        if (!super.registerComponent(objName, methodName, componentVersion))
        {
            return false;
        }
        componentInstance = this;
        receivedPushMessage = "";
        Timer myTimer = new Timer();
        UpdateActivityTask myTimerTask = new UpdateActivityTask();
        // The first check runs at once and then every 500 ms on the timer's own thread. Nothing is
        // forwarded until the extra below is read and the flags allow it.
        myTimer.schedule(myTimerTask, 0, 500);

        receivedPushMessage = instanceOfMainActivity.getIntent().getStringExtra("message");

        GCMRegistrar.getRegistrationId(instanceOfMainActivity);
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // The broadcast PendingIntent identifies this app to the registration service, and the
        // sender id comes from a string resource.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(instanceOfMainActivity, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", instanceOfMainActivity.getResources().getString(R.string.sender_id));
        // Service intents must be explicit from Android 5 on: GCM registration is served by Google Services Framework.
        registrationIntent.setPackage("com.google.android.gsf");
        instanceOfMainActivity.startService(registrationIntent);
        
        inviteMessage=instanceOfMainActivity.getResources().getString(R.string.invite_push);
        isMainActivityActive = true;
        return true;
    }
	
	@Override
    public int getComponentVersion() {
		COMPONENT_VERSION = 2;
		return(COMPONENT_VERSION);
	}

    @Override
    public void onResume() {
        super.onResume();
        isMainActivityActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isMainActivityActive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isMainActivityActive = false;
    }

	// Unity wrappers
    public static void plugin_onUnityReceiverSetted()
    {
        isPushReceiverOnUnitySideSetted = true;
    }
	
	public static String plugin_getToken()
	{
		return GCMRegistrar.getRegistrationId(instanceOfMainActivity);
	}

    private class UpdateActivityTask extends TimerTask {
        public void run() {
            // All four conditions must hold. The field is cleared before sending, so each message
            // goes out once and a null or empty message is never sent.
            if(isMainActivityActive && receivedPushMessage != null && receivedPushMessage.length() != 0 && isPushReceiverOnUnitySideSetted)
            {
                String tempString = receivedPushMessage;
                receivedPushMessage = "";
                componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, tempString);
            }
        }
    }

}
