/*
 * Receives GCM push messages and shows them as a system notification while the main activity is
 * not active. The sender id comes from a string resource, and registration, unregistration and
 * errors are only logged. Each message stores its "type" extra in
 * PushComponentClass.receivedPushMessage. It then builds a notification through one of three APIs
 * chosen by SDK level, opening MainActivity with that type as the "message" extra.
 */
package com.quavania.dotsout;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.quavania.pluginsystem.R;
import com.quavania.pluginsystem.pushcomponent.PushComponentClass;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected String[] getSenderIds(Context context) {
		
		return new String[] { getResources().getString(R.string.sender_id) };
	}
	
	@Override
	public void onRegistered(Context context, String registrationId) {
		
		Log.w("onRegistered", registrationId);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.w("onUnregistered", "");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.w("onError", errorId);

	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		
		Log.i("GCM_intent", "0");
		
		String title = intent.getStringExtra("title");
		
				
		// Built by concatenation, so message is never null here; a missing "title" extra gives
		// "null invites you to play".
		String message = title + " invites you to play";
		
		String titleStr = getString(R.string.push_title);
		
		String parameterInMessage = intent.getStringExtra("type");
		
		// Set before the activity check, so it holds the latest type whether or not a notification
		// follows.
		PushComponentClass.receivedPushMessage = parameterInMessage;
		
		if(PushComponentClass.isMainActivityActive == false){
		
			if(message != null){
				
				Log.w("C2DMReceiver", message);
				
				Class<?> cls = null;
				try {
				
					// The activity is looked up by name; if it can't be loaded, the catch below
					// logs it and no notification is posted.
					cls = Class.forName("com.quavania.pluginsystem.MainActivity");
				
				
				Intent notificationIntent = new Intent(this, cls);
				notificationIntent.putExtra("message", parameterInMessage);
				
				// With request code 0 and FLAG_UPDATE_CURRENT, each new message overwrites the
				// extras of the pending intent left by the previous one.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 
																		0, 
																		notificationIntent,
																		PendingIntent.FLAG_UPDATE_CURRENT);
				// notification manager
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				int icon = R.drawable.new_icon;
				boolean isNeedUseCustomSound = false;
				// Custom sound is on only when the is_need_use_sound resource is exactly "True";
				// "true" or "TRUE" leave it off.
				if(getString(R.string.is_need_use_sound).compareTo("True") == 0){
					isNeedUseCustomSound = true; 
				}
				
				// in case ver >= 4.1
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			          // Create Notification using NotificationCompat.Builder
					NotificationCompat.Builder nb = new NotificationCompat.Builder(context).
			          setSmallIcon(icon).
			          setAutoCancel(true).
			          setContentText(message).
			          setContentIntent(contentIntent).
			          setContentTitle(titleStr);
					
					if(isNeedUseCustomSound == true){
						// The raw resource id is put into an android.resource URI under this app's
						// package name.
						Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_notification_sound);
						nb.setSound(soundUri);
					}
					else{
						nb.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
					}
			          
			          // Build the notification
					mNotificationManager.notify(0, nb.build());
				}
				else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					
					Notification.Builder builder = new Notification.Builder(context);	
				    builder.setContentIntent(contentIntent)
				    		.setAutoCancel(true)
				            .setSmallIcon(icon)
				            .setContentTitle(titleStr)
				            .setContentText(message);
				    
				    if(isNeedUseCustomSound == true){
						Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_notification_sound);
						builder.setSound(soundUri);
					}
					else{
						builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
					}
				    
				    Notification info = builder.getNotification();
				    // As in the other branches, id 0 is used, so a new push replaces the one still
				    // shown instead of stacking.
				    mNotificationManager.notify(0, info);
				}
				else{
					
					// Before Honeycomb the legacy constructor is used; only this branch adds
					// vibration, and the default sound is set through defaults rather than a URI.
					Notification notification = new Notification(icon, titleStr, System.currentTimeMillis());
				
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					if(isNeedUseCustomSound == true){
						notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_notification_sound);
					}
					else{
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					notification.setLatestEventInfo(context, titleStr, message, contentIntent);

					mNotificationManager.notify(0, notification);
				}

				} catch (Exception e) {
					
					e.printStackTrace();
					
					Log.e("ReceiverError", "ActivityNotFound");
				}
		}
		}
		
	}

}
