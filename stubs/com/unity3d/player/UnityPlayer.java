package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player (the game engine that loads this plug-in). It logs each message that
 * the game would get, under the tag "UnitySendMessage", as "object method message".
 */
public class UnityPlayer {

	public static void UnitySendMessage(String objName, String methodName, String message)
	{
		Log.i("UnitySendMessage", objName + " " + methodName + " " + message);
	}
}
