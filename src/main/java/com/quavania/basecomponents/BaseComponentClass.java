package com.quavania.basecomponents;

import android.content.Intent;
import android.os.Bundle;

import com.quavania.pluginsystem.MainActivity;

import java.util.ArrayList;

/**
 * Base of every plugin component. MainActivity creates a component by name, registers it for a
 * Unity object and method, and then forwards each lifecycle callback to it.
 */
public abstract class BaseComponentClass {

	public static MainActivity instanceOfMainActivity;
	public static String appName;
	public static int appIconId;
	public static ArrayList<BaseComponentClass> registredComponents = new ArrayList<BaseComponentClass>();

	public String sendObjectName;
	public String sendMethodName;
	public MessageSender sendMessageDelegate;
	public int COMPONENT_VERSION;

	public abstract int getComponentVersion();

	/**
	 * Returns false when the version Unity requires is not this component's. Otherwise keeps the
	 * Unity object and method that messages go to and adds the component to registredComponents.
	 */
	public boolean registerComponent(String objName, String methodName, Integer requiredComponentVersion)
	{
		if(requiredComponentVersion != getComponentVersion()){
			return false;
		}
		sendObjectName = objName;
		sendMethodName = methodName;
		sendMessageDelegate = new MessageSender();
		registredComponents.add(this);
		return true;
	}

	public void onStart(){
	}

	public void onStop(){
	}

	public void onPause(){
	}

	public void onResume(){
	}

	public void onDestroy(){
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}

	public void onSaveInstanceState(Bundle outState){
	}

	public void onNewIntent(Intent intent){
	}
}
