/*
 * Forwards phone call state broadcasts to the BaseFunctions component: ringing reports true to
 * OnCallIncoming, idle reports false, and any other state is ignored.
 */
package com.quavania.dotsout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quavania.pluginsystem.utils.BaseFunctions;

public class CallReceiver extends BroadcastReceiver {
	
	 @Override
	    public void onReceive(Context context, Intent intent) {
	        String extra = intent.getStringExtra("state");
	        if (extra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
	            // Call states that arrive before the component instance exists are dropped.
	            if(BaseFunctions.componentInstance != null){
	        	BaseFunctions.componentInstance.OnCallIncoming(true);
	            }
	        } else if (extra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
	        	if(BaseFunctions.componentInstance != null){
			BaseFunctions.componentInstance.OnCallIncoming(false);
	        	}
		}
	}
}
