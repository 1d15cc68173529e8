/*
 * Drives push registration and receipt by feeding GCM intents to GCMIntentService, and drives
 * local pushes that are posted at once or later through AlarmManager. Each test starts
 * MainActivity, registers a component, and then inspects started services, posted notifications
 * and scheduled alarms through Robolectric shadows. isPushReceiverOnUnitySideSetted is static, so
 * it is reset before each test. Fixed sleeps leave time for a delayed opening message to arrive.
 */
package com.quavania.pluginsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavania.dotsout.GCMIntentService;
import com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass;
import com.quavania.pluginsystem.pushcomponent.PushComponentClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Push registration and receipt, local pushes now and later. */
public class PushTest extends GameTest {

	/** Plays GCM: hands the intent to GCMIntentService and waits until its worker has handled it. */
	private static void fromGcm(Intent intent) {
		// startCommand with flags 0 and start id 1 only queues the intent on the IntentService's
		// worker looper, so it is handled when that looper is idled below.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		// Only loopers on threads named IntentService[ are idled, so work queued on the main
		// looper stays pending.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper.getThread().getName().startsWith("IntentService["))
				shadowOf(looper).idle();
	}

	/** A new process: Unity has not set its push receiver yet. */
	@Before
	public void unityReceiverNotSet() {
		// Being static, the flag survives from one test to the next, so without this reset a test
		// could begin with Unity's receiver already marked as set.
		PushComponentClass.isPushReceiverOnUnitySideSetted = false;
	}

	private Notification notification(int id) {
		// getNotification returns null when no notification with this id was posted.
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void registrationGivesTheTokenAndAnOpeningMessageWaitsForUnity() throws Exception {
		// The launch intent carries message "gift", the same extra a posted push puts on the
		// intent that opens the game.
		start(new Intent().putExtra("message", "gift"));
		assertTrue(register(PushComponentClass.class.getName(), 2));
		// Registering version 2 starts a REGISTER request for GCM as a service, and
		// getNextStartedService takes it from the shadow's queue.
		Intent request = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("000000000000", request.getStringExtra("sender"));
		fromGcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		assertEquals("token-1", PushComponentClass.plugin_getToken());
		// After 700 ms Unity has still heard nothing, because the opening message is held until
		// Unity reports its receiver.
		Thread.sleep(700);
		assertTrue(unityHeard().isEmpty());
		PushComponentClass.plugin_onUnityReceiverSetted();
		// Once plugin_onUnityReceiverSetted is called, the held message is expected within 1200
		// ms.
		Thread.sleep(1200);
		assertEquals(Arrays.asList("Game OnMessage gift"), unityHeard());
	}

	@Test
	public void pushWhileInactiveIsPostedAndOpensTheGame() {
		start();
		register(PushComponentClass.class.getName(), 2);
		fromGcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Ann").putExtra("type", "visit"));
		// While the activity is active, a push posts nothing and only leaves its type in
		// receivedPushMessage.
		assertNull(notification(0));
		assertEquals("visit", PushComponentClass.receivedPushMessage);
		// Once stopped, the activity counts as inactive, so the next push is posted as
		// notification 0.
		controller.pause().stop();
		fromGcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Ann").putExtra("type", "gift"));
		Notification posted = notification(0);
		// The title is the app's name, and the text is built from the push's title extra.
		assertEquals("Dots Out", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ann invites you to play", posted.extras.getString(Notification.EXTRA_TEXT));
		// The sound is an android.resource URI in the app's package, ending with the raw sound's
		// id.
		assertEquals("android.resource://com.quavania.dotsout/" + R.raw.push_notification_sound, posted.sound.toString());
		// The saved intent of the content PendingIntent opens MainActivity with the push type as
		// its message, which is how an opening message like the one in the first test arrives.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("gift", opens.getStringExtra("message"));
	}

	@Test
	public void localPushNowHasItsIconAndHorn() {
		start();
		register(LocalPushComponentClass.class.getName(), 1);
		// Posted at once as notification 202, with the local-push icon and the horn sound.
		LocalPushComponentClass.plugin_createLocalPush("Come back", "Your dots wait", true);
		Notification posted = notification(202);
		assertEquals(R.drawable.local_push_icon, posted.getSmallIcon().getResId());
		assertEquals("Your dots wait", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("android.resource://com.quavania.dotsout/" + R.raw.horn, posted.sound.toString());
	}

	@Test
	public void alarmPushIsPostedOnlyWhileInactiveAndCanBeCancelled() throws Exception {
		start();
		register(LocalPushComponentClass.class.getName(), 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// A 60000 ms delay with id 7 schedules one RTC_WAKEUP alarm, and nothing is posted until
		// it fires.
		LocalPushComponentClass.plugin_createAlarmNotification("Come back", "Later", false, 60000, 7);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger must fall between the time before the call plus 60000 and the time after it
		// plus 60000, which allows for time passing during the call.
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		// Firing the alarm while the activity is active posts nothing.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notification(7));
		controller.pause().stop();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Later", notification(7).extras.getString(Notification.EXTRA_TEXT));
		// Cancelling with the same arguments removes the scheduled alarm, leaving none.
		LocalPushComponentClass.plugin_cancelAlarmNotification("Come back", "Later", false, 60000, 7);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
