package com.quavania.pluginsystem;

import android.content.Intent;
import android.util.Log;

import com.quavania.basecomponents.BaseComponentClass;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part: starts MainActivity as Unity's player does and registers components as
 * the game's C# side does. A new process has no registered components, so each test starts so.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void newProcess() {
		BaseComponentClass.registredComponents.clear();
	}

	protected MainActivity start(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	protected MainActivity start() {
		return start(new Intent());
	}

	protected static boolean register(String className, int version) {
		return MainActivity.plugin_inicializeComponent(className, "Game", "OnMessage", version);
	}

	/** What the game heard, as "object method message" lines. */
	protected static List<String> unityHeard() {
		return logs("UnitySendMessage");
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
}
