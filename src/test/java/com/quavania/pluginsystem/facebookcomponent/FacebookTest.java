/*
 * Exercises the Facebook component against the SDK, with FacebookServers answering Graph paths
 * from a map that tests fill with put and read back with get. Before each test the SDK's static
 * Context fields, the active session and the component's request fields are cleared, because they
 * would otherwise carry over within one JVM. A signed-in user is made by saving a token into the
 * SDK's preference cache before registering. waitFor then idles the main looper until an
 * asynchronous answer appears.
 */
package com.quavania.pluginsystem.facebookcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessTokenSource;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.servers.FacebookServers;
import com.quavania.pluginsystem.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class FacebookTest extends GameTest {

	private static final String[] PROFILE = { "public_profile" };

	/** A new process: the SDK's static contexts and session are not yet set. */
	@Before
	public void newFacebookUser() throws Exception {
		// Reflection sets every static Context field of Session and AppEventsLogger to null, so
		// the SDK does not reuse a context left by an earlier test.
		for (Class<?> sdkClass : new Class<?>[] { Session.class, AppEventsLogger.class })
			for (Field field : sdkClass.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == Context.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
		FacebookServers.install();
		FacebookServers.clear();
		Session.setActiveSession(null);
		// Both fields are static, so a launch request left by another test would otherwise be
		// handled here.
		FacebookComponentClass.lastRequestId = null;
		FacebookComponentClass.isNeedHandleRequests = false;
	}

	/** A user who signed in before: a token in the SDK's own cache. */
	private void startSignedIn(Intent intent) {
		Bundle token = new Bundle();
		// The token is valid for one hour (3600000 ms) from now and grants public_profile and
		// user_friends, as a web-view login would.
		TokenCachingStrategy.putToken(token, "token-1");
		TokenCachingStrategy.putExpirationMilliseconds(token, System.currentTimeMillis() + 3600000);
		TokenCachingStrategy.putLastRefreshMilliseconds(token, System.currentTimeMillis());
		TokenCachingStrategy.putPermissions(token, Arrays.asList("public_profile", "user_friends"));
		TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
		start(intent);
		// It is saved after start, because it needs the activity as its context, and before any
		// session opens, so opening with false finds it in the cache.
		new SharedPreferencesTokenCachingStrategy(activity).save(token);
		assertTrue(register(FacebookComponentClass.class.getName(), 1));
	}

	private void openSession() {
		assertTrue(FacebookComponentClass.plugin_openFacebookSession(false, PROFILE));
		// With false and a cached token the session opens without the login activity. Passing
		// true, as cancelledLoginTellsFailure does, starts LoginActivity.
		waitFor(() -> unityHeard().contains("Game OnMessage SessionOpenSuccess"));
	}

	private static void waitFor(Callable<Boolean> done) {
		try {
			// Polls every 10 ms and idles the main looper each round, giving up after 10000 ms
			// with a failure that lists what Unity heard.
			for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
				shadowOf(Looper.getMainLooper()).idle();
				if (System.currentTimeMillis() > end)
					fail("timed out; Unity heard " + unityHeard());
			}
		} catch (Exception e) {
			// fail throws an AssertionError, which is an Error and not an Exception, so it passes
			// through uncaught with its message. Only exceptions from the callable or the sleep
			// are wrapped here.
			throw new AssertionError(e);
		}
	}

	/** The user leaves the SDK's login screen without signing in. */
	private void cancelLogin() {
		// Takes the activity started for result, which must be the SDK's LoginActivity, and hands
		// MainActivity a RESULT_CANCELED result for it.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void sessionOpensFromTheCacheAsksPermissionsAndCloses() {
		startSignedIn(new Intent());
		openSession();
		assertEquals("token-1", FacebookComponentClass.plugin_getUserAccessToken());
		assertTrue(FacebookComponentClass.plugin_isPermissionGranted("user_friends"));
		assertFalse(FacebookComponentClass.plugin_isPermissionGranted("publish_actions"));
		// The request is accepted and opens the login activity. Cancelling it still ends with
		// RequestPermissionsEnded.
		assertTrue(FacebookComponentClass.plugin_requestNewPermissions(false, new String[] { "publish_actions" }));
		cancelLogin();
		waitFor(() -> unityHeard().contains("Game OnMessage RequestPermissionsEnded"));
		assertTrue(FacebookComponentClass.plugin_closeFacebookSession());
		// After closing, the token getter returns "expired", and a second close returns false.
		assertEquals("expired", FacebookComponentClass.plugin_getUserAccessToken());
		assertFalse(FacebookComponentClass.plugin_closeFacebookSession());
		// The closed session is still the active one: nothing can be asked of it.
		assertFalse(FacebookComponentClass.plugin_requestNewPermissions(false, new String[] { "publish_actions" }));
	}

	@Test
	public void cancelledLoginTellsFailure() {
		start();
		register(FacebookComponentClass.class.getName(), 1);
		assertTrue(FacebookComponentClass.plugin_openFacebookSession(true, PROFILE));
		cancelLogin();
		waitFor(() -> unityHeard().contains("Game OnMessage SessionOpenFailure"));
	}

	@Test
	public void graphRequestsAnswerTheTagAndTheData() {
		startSignedIn(new Intent());
		// Before a session opens, a Graph request is refused.
		assertFalse(FacebookComponentClass.plugin_startGraphApiRequest("me", "id,name", "me"));
		openSession();
		FacebookServers.put("me", "{\"id\":\"7\",\"name\":\"Ann\"}");
		assertTrue(FacebookComponentClass.plugin_startGraphApiRequest("me", "id,name", "me"));
		// On success Unity hears the request's tag, and the answer is kept for plugin_getUserData.
		waitFor(() -> unityHeard().contains("Game OnMessage me"));
		assertEquals("{\"id\":\"7\",\"name\":\"Ann\"}", FacebookComponentClass.plugin_getUserData());
		// No answer is stored for me/friends, so the request fails and Unity hears the tag with
		// _error appended.
		FacebookComponentClass.plugin_startGraphApiRequest("me/friends", "id", "friends");
		waitFor(() -> unityHeard().contains("Game OnMessage friends_error"));
	}

	/**
	 * Searches the view tree depth first and returns the first WebView found, or null if there is
	 * none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		// The loop condition also ends the search at once when the view is not a ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Facebook's request page: shows the dialog's request and redirects as the page would. */
	private static Uri requestPage(String redirect) {
		// Idling first lets the request dialog show and load its page before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = webView(dialog.getWindow().getDecorView());
		Uri request = Uri.parse(shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	@Test
	public void requestDialogsSendOrCancel() {
		startSignedIn(new Intent());
		openSession();
		FacebookComponentClass.plugin_sendRequestDialog("Play with me", new String[] { "level" }, new String[] { "3" }, 1);
		Uri request = requestPage("fbconnect://success?request=123&to%5B0%5D=456");
		assertEquals("Play with me", request.getQueryParameter("message"));
		// The key and value arrays are joined into one JSON object for the data parameter.
		assertEquals("{\"level\":\"3\"}", request.getQueryParameter("data"));
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
		// A targeted request puts the friend's id in the to parameter and adds frictionless=1.
		FacebookComponentClass.plugin_sendRequestDialogToTarget("Play", "456", new String[0], new String[0], 0);
		// This success URL has no request id, and the final list holds only one requestSended, so
		// nothing reaches Unity for it.
		request = requestPage("fbconnect://success?to%5B0%5D=456");
		assertEquals("456", request.getQueryParameter("to"));
		assertEquals("1", request.getQueryParameter("frictionless"));
		FacebookComponentClass.plugin_sendRequestDialog("Play", new String[0], new String[0], 0);
		requestPage("fbconnect://cancel");
		assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Game OnMessage SessionOpenSuccess", "Game OnMessage requestSended", "Game OnMessage requestDialogCanceled"), unityHeard());
	}

	@Test
	public void incomingRequestsAreSentAndDeleted() {
		startSignedIn(new Intent());
		openSession();
		// Each of the two stored requests is sent to Unity as its JSON under the method OnRequest
		// and then deleted, until the list reads {"data":[]}.
		FacebookServers.put("me/apprequests", "{\"data\":[{\"id\":\"r1\",\"data\":\"gift\"},{\"id\":\"r2\"}]}");
		FacebookComponentClass.plugin_handleRequestsState("OnRequest");
		waitFor(() -> FacebookServers.get("me/apprequests").equals("{\"data\":[]}"));
		assertTrue(unityHeard().containsAll(Arrays.asList("Game OnRequest {\"id\":\"r1\",\"data\":\"gift\"}", "Game OnRequest {\"id\":\"r2\"}")));
		// With no requests left, Unity hears OnRequest with an empty message.
		FacebookComponentClass.plugin_handleRequestsState("OnRequest");
		waitFor(() -> unityHeard().contains("Game OnRequest "));
	}

	@Test
	public void launchRequestIsHandledOnceTheSessionOpens() {
		// The launch link names requests 12 and 34, and handling is asked for before the session
		// opens. Once it opens, request 12 is fetched, sent to Unity and deleted, and
		// lastRequestId returns to null.
		startSignedIn(new Intent(Intent.ACTION_VIEW, Uri.parse("dotsout://open?request_ids=12,34")));
		FacebookServers.put("12", "{\"id\":\"12\",\"data\":\"gift\"}");
		FacebookComponentClass.plugin_handleRequestsState("OnRequest");
		openSession();
		waitFor(() -> FacebookComponentClass.lastRequestId == null);
		assertNull(FacebookServers.get("12"));
		assertTrue(unityHeard().contains("Game OnRequest {\"id\":\"12\",\"data\":\"gift\"}"));
	}

	@Test
	public void launchLinkNamingAnotherObjectListsTheRequestsInstead() {
		// An id that is a path and not a request leads to listing me/apprequests instead. The
		// empty list gives an empty message, and me/photos is left untouched.
		startSignedIn(new Intent(Intent.ACTION_VIEW, Uri.parse("dotsout://open?request_ids=me/photos")));
		FacebookServers.put("me/photos", "{\"data\":[{\"id\":\"5\"}]}");
		FacebookServers.put("me/apprequests", "{\"data\":[]}");
		FacebookComponentClass.plugin_handleRequestsState("OnRequest");
		openSession();
		waitFor(() -> unityHeard().contains("Game OnRequest "));
		assertEquals("{\"data\":[{\"id\":\"5\"}]}", FacebookServers.get("me/photos"));
	}

	@Test
	public void appEventsReachFacebookWhenTheSdkFlushes() {
		FacebookServers.put("100000000000001", "{\"supports_implicit_sdk_logging\":true}");
		start();
		register(FacebookComponentClass.class.getName(), 1);
		FacebookComponentClass.plugin_logFacebookEvent("level_done", new String[] { "level" }, new String[] { "3" }, 1);
		// A purchase of 0.99 USD is expected among the sent events as fb_mobile_purchase.
		FacebookComponentClass.plugin_logFacebookPurchase(0.99f, "USD");
		// Waits until all five fragments appear in what the server received, with the activation
		// event among them.
		waitFor(() -> {
			String events = FacebookServers.activities().toString();
			for (String sent : new String[] { "\"_eventName\":\"level_done\"", "\"level\":\"3\"", "fb_mobile_purchase", "USD", "fb_mobile_activate_app" })
				if (!events.contains(sent)) {
					// The SDK logs the app's activation on its own thread: what a flush missed, the next one sends.
					FacebookComponentClass.logger.flush();
					return false;
				}
			return true;
		});
	}
}
