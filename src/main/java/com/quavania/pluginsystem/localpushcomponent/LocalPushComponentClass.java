/*
 * Posts local notifications that open the main activity, either at once or later through an
 * AlarmManager broadcast, and cancels alarms that were scheduled. plugin_createLocalPush posts
 * immediately under the shared id notificationCode. plugin_createAlarmNotification sends the
 * title, text, sound flag and request code as extras under the tag constants to the package's
 * AlarmPushReceiver. plugin_cancelAlarmNotification rebuilds a matching pending intent to cancel
 * the alarm. isAppActive is true after registration or resume and false after stop.
 */
package com.quavania.pluginsystem.localpushcomponent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;

public class LocalPushComponentClass extends BaseComponentClass {

/**
 * Extra keys for the alarm intent; any code that reads those extras must use the same strings.
 */
public static  String TITLE_TAG = "Title";
public static  String CONTEXT_MESSAGE_TAG = "ContextMessage";
public static  String SOUND_FLAG = "CustomSound";
public static  String REQUEST_CODE_TAG = "RequestCode";
public boolean isAppActive = false;
 
/**
 * Every immediate push uses this id, so notify replaces the earlier notification in the tray
 * rather than adding a second one.
 */
public static int notificationCode = 202;

public static LocalPushComponentClass componentInstance;
 

public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion)
{
	if(super.registerComponent(objName, methodName, requairedComponentVersion) == false){
		return false;
	}
	componentInstance = this;
	isAppActive = true;
	return true;
}

public int getComponentVersion()
{
	COMPONENT_VERSION = 1;
	return COMPONENT_VERSION;
}



@Override
public void onResume()  {
	// Set true here and at registration, false in onStop.
	isAppActive = true;
}

@Override
public void onStop(){
	isAppActive = false;
}

public static void plugin_createLocalPush( String titleString, String contextMessage, boolean isNeedUseCustomSound){
	CreatePush(instanceOfMainActivity,titleString, contextMessage,  isNeedUseCustomSound,notificationCode);
}
 
@SuppressWarnings("deprecation")
public static void CreatePush(Context context,String titleString, String contextMessage, boolean isNeedUseCustomSound, int notificationId) {
    try
    {
    	// The activity is looked up by name; if it is missing, the catch below logs the error and
    	// nothing is posted.
    	Class<?> mainActivity=Class.forName("com.quavania.pluginsystem.MainActivity");
        Intent resultIntent = new Intent(context,mainActivity);
        // Request code 0 and no flags, so every push shares one pending intent that opens the main
        // activity.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The Builder needs API 11 or later; older devices take the deprecated constructor and
        // setLatestEventInfo, which is why the method suppresses deprecation warnings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) // For HoneyCombe and above
        {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(resultPendingIntent).setAutoCancel(true).setSmallIcon(R.drawable.local_push_icon).setContentTitle(titleString).setContentText(contextMessage);

            if (isNeedUseCustomSound) {
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/"+ R.raw.horn);
                builder.setSound(uri);
            }

            // getNotification is the Builder's older name for build.
            Notification newNotification = builder.getNotification();
            mNotificationManager.notify(notificationId, newNotification);
        }
        else // For older devices
        {       
            Notification notification = new Notification(R.drawable.local_push_icon, titleString, System.currentTimeMillis());
            // Only the older path adds the default vibration.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (isNeedUseCustomSound) 
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.horn);
            
            notification.setLatestEventInfo(context, titleString, contextMessage, resultPendingIntent);
            mNotificationManager.notify(notificationId, notification);
            
        }
    }
    catch (ClassNotFoundException e)
    {
        e.printStackTrace();
        Log.i("Unity3D", e.toString());
    }
}
    
public static void plugin_createAlarmNotification(String titleString, String contextMessage, boolean isNeedUseCustomSound,int alarmDelay, int requestCode)
{
    try
    {
        
		// The receiver class is found by name; if it does not exist, only a stack trace is printed
		// and no alarm is set.
		Intent intent = new Intent(instanceOfMainActivity, Class.forName(instanceOfMainActivity.getPackageName() + ".AlarmPushReceiver"));
    
        intent.putExtra(TITLE_TAG, titleString);
        intent.putExtra(CONTEXT_MESSAGE_TAG, contextMessage);
        intent.putExtra(SOUND_FLAG, isNeedUseCustomSound);
        intent.putExtra(REQUEST_CODE_TAG, requestCode);
        // requestCode is also the pending intent's request code, so codes 1 and 2 give two
        // separate alarms; with flags 0, a second call with code 1 reuses the existing pending
        // intent, which keeps its first extras, and set then moves that alarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(instanceOfMainActivity, requestCode, intent, 0);

        // Sets an alarm - note this alarm will be lost if the phone is turned off and on again
        AlarmManager am = (AlarmManager) instanceOfMainActivity.getSystemService(Context.ALARM_SERVICE);
        // alarmDelay is in milliseconds from now on the wall clock: 60000 fires about a minute
        // later, and RTC_WAKEUP wakes the device for it.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmDelay, pIntent);
    }
    catch (ClassNotFoundException e)
    {
        e.printStackTrace();
    }
}
    
    
public static void plugin_cancelAlarmNotification(String titleString, String contextMessage, boolean isNeedUseCustomSound, int alarmDelay, int requestCode)
{
	try
    {

		Intent intent = new Intent(instanceOfMainActivity, Class.forName(instanceOfMainActivity.getPackageName() + ".AlarmPushReceiver"));
		intent.putExtra(TITLE_TAG, titleString);
		intent.putExtra(CONTEXT_MESSAGE_TAG, contextMessage);
		intent.putExtra(SOUND_FLAG, isNeedUseCustomSound);
		intent.putExtra(REQUEST_CODE_TAG, Integer.toString(requestCode));
		// Extras play no part in matching pending intents, so only requestCode and the receiver
		// class decide which alarm is cancelled.
		PendingIntent pIntent = PendingIntent.getBroadcast(instanceOfMainActivity, requestCode, intent, 0);

		AlarmManager am = (AlarmManager) instanceOfMainActivity.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pIntent);
    }
    catch (ClassNotFoundException e)
    {
        e.printStackTrace();
    }
}
}
