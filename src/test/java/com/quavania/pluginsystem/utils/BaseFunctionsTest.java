/*
 * Tests BaseFunctions, which is registered at version 2 right after MainActivity starts, before
 * each test. The tests cover dialogs whose buttons send tags to Unity, stored strings and the
 * purchase list, app and device facts, a network probe and the network type, the wake lock across
 * the lifecycle, Facebook links and phone-state broadcasts. Robolectric shadows supply network
 * info, installed packages and dialogs, and the main looper is idled wherever work is posted to
 * it.
 */
package com.quavania.pluginsystem.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.TextView;

import com.quavania.pluginsystem.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Locale;

public class BaseFunctionsTest extends GameTest {

	@Before
	public void registerBaseFunctions() {
		start();
		// BaseFunctions takes version 2, matching the entry in the game's component list.
		assertTrue(register("com.quavania.pluginsystem.utils.BaseFunctions", 2));
	}

	private static void idle() {
		// Runs the tasks queued on the main thread, such as showing a dialog, handling a click or
		// delivering a broadcast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog showDialog(int type) {
		BaseFunctions.plugin_showDialog("Quit?", "Yes", "No", type, "yes_tag", "error_tag");
		// The dialog is shown from the main looper, so the idle must come before
		// getLatestAlertDialog can return it.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void dialogsSendThePressedButtonsTag() {
		// Type 1 shows two buttons with a centred message, and the positive button sends yes_tag.
		AlertDialog twoButtons = showDialog(1);
		assertEquals(Gravity.CENTER, ((TextView) twoButtons.findViewById(android.R.id.message)).getGravity());
		twoButtons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Type 0 shows one button: the "Yes" text moves to the negative button, the positive one
		// is hidden, and pressing it sends error_tag.
		AlertDialog oneButton = showDialog(0);
		assertEquals("Yes", oneButton.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(android.view.View.GONE, oneButton.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		oneButton.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Game OnMessage yes_tag", "Game OnMessage error_tag"), unityHeard());
	}

	@Test
	public void storedStringsSetGetRemoveClear() {
		// A missing key returns the default that was passed in.
		assertEquals("default", BaseFunctions.plugin_getStringPreferenceParameter("coins", "default"));
		BaseFunctions.plugin_setStringPreferenceParameter("coins", "12");
		BaseFunctions.plugin_setStringPreferenceParameter("level", "3");
		assertEquals("12", BaseFunctions.plugin_getStringPreferenceParameter("coins", "default"));
		BaseFunctions.plugin_removeStringParameter("coins");
		assertEquals("default", BaseFunctions.plugin_getStringPreferenceParameter("coins", "default"));
		// Clear removes every key, so level falls back to its default as well.
		BaseFunctions.plugin_clearStringParameters();
		assertEquals("none", BaseFunctions.plugin_getStringPreferenceParameter("level", "none"));
	}

	@Test
	public void purchasesAreAddedOnceListedConsumedAndSaved() {
		assertTrue(PurchaseLocalStorage.getPurchaseList().isEmpty());
		// Consuming from the empty list changes nothing and does not throw.
		PurchaseLocalStorage.ConsumePurchasedItem("gold");
		PurchaseLocalStorage.AddPurchasedItem("gold");
		PurchaseLocalStorage.AddPurchasedItem("gems");
		// Adding an item already listed is ignored, and the order of first adds is kept.
		PurchaseLocalStorage.AddPurchasedItem("gold");
		assertEquals(Arrays.asList("gold", "gems"), PurchaseLocalStorage.getPurchaseList());
		// Consuming an item that is not listed leaves the list as it was.
		PurchaseLocalStorage.ConsumePurchasedItem("silver");
		PurchaseLocalStorage.ConsumePurchasedItem("gold");
		assertEquals(Arrays.asList("gems"), PurchaseLocalStorage.getPurchaseList());
		PurchaseLocalStorage.ConsumePurchasedItem("gems");
		// Consuming the last item stores "none" under PurchasedItemsID instead of removing the
		// key, so the "" default is not returned.
		assertEquals("none", BaseFunctions.plugin_getStringPreferenceParameter("PurchasedItemsID", ""));
	}

	@Test
	public void deviceFacts() {
		// Locale.setDefault changes the whole JVM and is not restored. Under GERMANY the language
		// is reported as the code de.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("com.quavania.dotsout", BaseFunctions.plugin_getAppBundle());
		assertEquals("1.0", BaseFunctions.plugin_getBuildVersion());
		assertEquals("de", BaseFunctions.plugin_getSystemLanguage());
	}

	private static void setNetwork(int type, int subType) {
		ConnectivityManager manager = (ConnectivityManager) BaseFunctions.instanceOfMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void networkProbeAndType() throws Exception {
		// The probe host and port come from system properties. The listener on port 0 gets a free
		// port, so the probe can connect while the listener is open.
		System.setProperty("network.probe.host", "127.0.0.1");
		try (ServerSocket listener = new ServerSocket(0)) {
			System.setProperty("network.probe.port", "" + listener.getLocalPort());
			setNetwork(ConnectivityManager.TYPE_WIFI, 0);
			assertTrue(BaseFunctions.plugin_isNetworkConnectionAvailable());
			assertEquals("WiFi", BaseFunctions.plugin_getNetworkType());
		}
		// The listener is closed by now, so the probe fails even though WiFi is still the active
		// network.
		assertFalse(BaseFunctions.plugin_isNetworkConnectionAvailable());
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		// A mobile network of subtype LTE is named "LTE".
		assertEquals("LTE", BaseFunctions.plugin_getNetworkType());
		// A negative type sets a null active network, which reads as unavailable and as
		// "NoInternet".
		setNetwork(-1, 0);
		assertFalse(BaseFunctions.plugin_isNetworkConnectionAvailable());
		assertEquals("NoInternet", BaseFunctions.plugin_getNetworkType());
	}

	@Test
	public void wakeLockIsReleasedOnStopAndTakenOnResume() {
		BaseFunctions.plugin_acqureWakeLock();
		assertTrue(BaseFunctions.plugin_isWakeLockAcquired());
		// Stop releases the wake lock, and resume takes it again.
		controller.pause().stop();
		assertFalse(BaseFunctions.plugin_isWakeLockAcquired());
		controller.restart().resume();
		assertTrue(BaseFunctions.plugin_isWakeLockAcquired());
	}

	@Test
	public void facebookLinkOpensTheAppWhenInstalledElseTheWeb() {
		BaseFunctions.plugin_openLinkOverFacebook("42");
		assertEquals("https://www.facebook.com/42", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(katana);
		BaseFunctions.plugin_openLinkOverFacebook("42");
		assertEquals("fb://page/42", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private void phoneState(String state) {
		// Sends a PHONE_STATE broadcast with the given state, and the idle delivers it.
		activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
		idle();
	}

	@Test
	public void callsReachUnityOncePerTwoNotices() {
		// A repeated notice of the same state gives no second message, so these four broadcasts
		// yield only CallIncoming and CallEnded.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(Arrays.asList("Game OnMessage CallIncoming", "Game OnMessage CallEnded"), unityHeard());
	}
}
