/*
 * Turns an alarm broadcast into a local push notification, but only when the local push component
 * has no instance or reports the app inactive. It reads title, message, request code and sound
 * flag from the intent extras and hands them to LocalPushComponentClass.CreatePush.
 */
package com.quavania.dotsout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass;

public class AlarmPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context iContext, Intent iIntent) {
		
		
		if(	LocalPushComponentClass.componentInstance == null ||
				(LocalPushComponentClass.componentInstance != null && LocalPushComponentClass.componentInstance.isAppActive == false)
				){
			
			Bundle dataBundle = iIntent.getExtras();
		        
	        // Without extras nothing is shown; a missing int or boolean key reads as 0 or false.
	        if(dataBundle != null){	        	
				String title = dataBundle.getString(LocalPushComponentClass.TITLE_TAG);
				String message = dataBundle.getString(LocalPushComponentClass.CONTEXT_MESSAGE_TAG);
				int requestCode = dataBundle.getInt(LocalPushComponentClass.REQUEST_CODE_TAG);
				boolean isNeedUseCustomSound = dataBundle.getBoolean(LocalPushComponentClass.SOUND_FLAG);
				
				LocalPushComponentClass.CreatePush(	iContext, 
													title, 
													message,
													isNeedUseCustomSound,
													requestCode);
	        }
		}
	}
}
