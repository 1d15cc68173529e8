/*
 * Checks MainActivity as the game meets it: logging from a launch link, lifecycle callbacks
 * reaching a registered component, refusal of a wrong version or an unknown class name, and a
 * component's message reaching Unity as an "object method message" log line.
 */
package com.quavania.pluginsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass;

import org.junit.Test;

public class MainActivityTest extends GameTest {

	private static final String LOCAL_PUSH = "com.quavania.pluginsystem.localpushcomponent.LocalPushComponentClass";

	@Test
	public void launchLogsAppNameAndFirstRequestId() {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("dotsout://open?request_ids=12,34")));
		// The link carries request_ids=12,34, and only the first id, 12, is expected in the
		// FBcomponent log.
		assertTrue(logs("MyTag").get(0).startsWith("Dots Out "));
		assertTrue(logs("FBcomponent").contains("Request id: 12"));
	}

	@Test
	public void registeredComponentGetsLifecycleCallbacks() {
		start();
		assertTrue(register(LOCAL_PUSH, 1));
		LocalPushComponentClass component = LocalPushComponentClass.componentInstance;
		// pause then stop clears isAppActive, and restart then resume sets it again, so both
		// halves of the lifecycle reach the registered instance.
		controller.pause().stop();
		assertFalse(component.isAppActive);
		controller.restart().resume();
		assertTrue(component.isAppActive);
	}

	@Test
	public void wrongVersionOrUnknownClassIsRefused() {
		start();
		// This component accepts version 1 only, so requiring 2 is refused before it is added to
		// the list.
		assertFalse(register(LOCAL_PUSH, 2));
		assertFalse(register("com.quavania.pluginsystem.NoSuchComponent", 1));
		// Neither refusal adds anything, because registerComponent adds a component only after the
		// version check passes.
		assertTrue(com.quavania.basecomponents.BaseComponentClass.registredComponents.isEmpty());
	}

	@Test
	public void componentMessageReachesUnity() {
		start();
		register(LOCAL_PUSH, 1);
		LocalPushComponentClass component = LocalPushComponentClass.componentInstance;
		// The message goes through MessageSender to MainActivity.sendMessageToUnity, and the test
		// reads it back from the UnitySendMessage log.
		component.sendMessageDelegate.sendMessage(component.sendObjectName, component.sendMethodName, "hello");
		assertEquals("Game OnMessage hello", unityHeard().get(0));
	}
}
