package com.quavania.basecomponents;

/**
 * A component's way to the game: every message goes through MainActivity.sendMessageToUnity.
 */
public class MessageSender {

	public void sendMessage(String objName, String methodName, String message)
	{
		BaseComponentClass.instanceOfMainActivity.sendMessageToUnity(objName, methodName, message);
	}
}
