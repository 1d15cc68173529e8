/*
 * Gives the Unity side static device utilities: confirmation dialogs, string preferences, app and
 * locale info, network checks, a screen wake lock and a Facebook page link. Most helpers act on
 * instanceOfMainActivity from the base class. Dialog button presses and call-state changes are
 * reported through componentInstance's send delegate, so registerComponent must have run first.
 * The static isNeedAcquire flag ties plugin_acqureWakeLock to the lifecycle: onStop releases the
 * lock and onResume takes it again while the flag is set.
 */
package com.quavania.pluginsystem.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.TextView;

import com.quavania.basecomponents.BaseComponentClass;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Locale;

public class BaseFunctions extends BaseComponentClass {
  
  public static BaseFunctions componentInstance;
  /**
   * Created lazily on the first acquire and reused afterwards.
   */
  public static PowerManager.WakeLock mWakeLock=null;
  
  /**
   * True after an acquire and false after a release; onResume uses it to restore the lock.
   */
  public static boolean isNeedAcquire=false;
    
  public BaseFunctions(){

  }
  
  @Override
  public boolean registerComponent(String objName, String methodName, Integer componentVersion)
  {
      if (!super.registerComponent(objName, methodName, componentVersion))
      {
          return(false);
      }
      componentInstance = this;
      // Marks the app active at registration, so call notifications are forwarded before the first
      // onResume.
      isAppActive=true;
      return true;
  }
  
  @Override
  public int getComponentVersion() {
      COMPONENT_VERSION = 2;
      return(COMPONENT_VERSION);
  }
  
  /**
   * Builds the dialog through runOnUiThread, so callers on any thread can use it. Type 0 shows one
   * button labelled positiveButton that reports errorTagMessage, and type 1 shows two buttons
   * reporting tagMessage or errorTagMessage. Any other type shows nothing. The dialogs are not
   * cancelable, so pressing a button is the only way to close them.
   */
  public static void plugin_showDialog(final String message, final String positiveButton, final String negativeButton, final int type, final String tagMessage, final String errorTagMessage) {
	    Runnable dialogQuery = new Runnable(){				    	
	    	  public void run(){
	    		if (type==0){
	    			                    
	    			    AlertDialog dialog=new AlertDialog.Builder(instanceOfMainActivity)
				   .setMessage(message)
				   .setCancelable(false)
				   .setNegativeButton(positiveButton, new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog,int id) {
				            	  componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, errorTagMessage);
				                  return;
				              }
		                 }).show();
	    			    // The message view is looked up after show(), once the dialog's views
	    			    // exist, and its text is centred.
	    			    TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
	    	    messageView.setGravity(Gravity.CENTER);
	                    
	                }
	                if (type==1){
	                    
	                    AlertDialog dialog=new AlertDialog.Builder(instanceOfMainActivity)
				  .setMessage(message)
				   .setCancelable(false)
				   .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog,int id) {
				            	  componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, tagMessage);
				                  return;
				              }
		                 })
				   .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog,int id) {
				            	  componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, errorTagMessage);
				                  return;
				              }
		                 }).show();
	    			    TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
	    	    messageView.setGravity(Gravity.CENTER);
	    		}
	  		}
	  	};

	  	instanceOfMainActivity.runOnUiThread(dialogQuery);
	  }

  /**
   * This and the next three preference helpers delegate storage to ProtectedStrings, with the main
   * activity as context.
   */
  public static String plugin_getStringPreferenceParameter(String keyName, String defaultValue){
	  return ProtectedStrings.getStringKey(instanceOfMainActivity, keyName, defaultValue);
  }
  
  public static void plugin_setStringPreferenceParameter(String keyName, String newValue){
	  ProtectedStrings.setStringKey(instanceOfMainActivity, keyName, newValue);
  }
  
  public static void plugin_removeStringParameter(String keyName){
	  ProtectedStrings.RemoveKey(instanceOfMainActivity, keyName);
  }

  public static void plugin_clearStringParameters(){
	  ProtectedStrings.Clear(instanceOfMainActivity);
  }
  
  public static String plugin_getAppBundle(){
	  return instanceOfMainActivity.getPackageName();
  }
  
  public static String plugin_getSystemLanguage(){
	  return Locale.getDefault().getLanguage();
  }
  
  /**
   * Returns true only when an active network exists and a TCP connection to the probe address
   * opens within 2000 ms. No active network, a timeout or any other exception gives false. The
   * connect blocks the calling thread for up to that timeout.
   */
  public static boolean plugin_isNetworkConnectionAvailable(){
	  ConnectivityManager connectivityManager=(ConnectivityManager) instanceOfMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
	  boolean isInternetAvailable = false;
	  if (networkInfo != null){
		  try {
		        int timeoutMs = 2000;
		        // The probed address is a setting: system properties network.probe.host and network.probe.port.
		        SocketAddress sockaddr = new InetSocketAddress(System.getProperty("network.probe.host", "8.8.8.8"), Integer.getInteger("network.probe.port", 53));
		        Socket sock = new Socket();
		        sock.connect(sockaddr, timeoutMs);
		        isInternetAvailable = true;
		        sock.close();
		      } catch (Exception e) {
		        e.printStackTrace();
		        isInternetAvailable = false;
		      }
	  }
	  return isInternetAvailable;
  }
  
  /**
   * A held lock is released before acquiring, so it stays held once however often this is called.
   * For example, two calls in a row still need only one release.
   */
  public static void plugin_acqureWakeLock() {
      if (mWakeLock == null) {      
              PowerManager pm = (PowerManager) instanceOfMainActivity.getSystemService(Context.POWER_SERVICE);
              mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Game acquire");
      }

      if (mWakeLock.isHeld()) mWakeLock.release();

      mWakeLock.acquire();

      isNeedAcquire=true;           
  }
          
  /**
   * Clears isNeedAcquire, so a later onResume leaves the lock off.
   */
  private static void plugin_releaseWakeLock() {
      if (mWakeLock != null && mWakeLock.isHeld()) {
              mWakeLock.release();
      }

      isNeedAcquire=false;
  } 
  
  /**
   * Returns false before the first acquire, when no lock object exists yet.
   */
  public static boolean plugin_isWakeLockAcquired()
  {
	  if (mWakeLock != null)
          return mWakeLock.isHeld();
	  return(false);
  }
  
  /**
   * Returns this package's manifest versionName, or "0.0" if the package lookup fails.
   */
  public static String plugin_getBuildVersion() {

      String version = "0.0";
      try {
          PackageInfo pInfo = instanceOfMainActivity.getPackageManager().getPackageInfo(instanceOfMainActivity.getPackageName(), 0);
          version = pInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
      }
      return version;
  }
  
  /**
   * The package lookup throws when the Facebook app is absent, which switches to the web page URL.
   * Either way, a view intent for the given page id is started.
   */
  public static void plugin_openLinkOverFacebook(String id){
	  Intent intent = null;
	  try {
	        instanceOfMainActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
	        intent = new Intent(Intent.ACTION_VIEW , Uri.parse("fb://page/" + id)); //Trys to make intent with FB's URI
	    } catch (Exception e) {
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id));
	    }
	  instanceOfMainActivity.startActivity(intent);
  }

  /**
   * Returns "WiFi", a mobile subtype label such as "LTE", or "NoInternet" when no connected
   * network exists. A mobile subtype not in the switch, or a connection that is neither Wi-Fi nor
   * mobile, also returns "NoInternet".
   */
  public static String plugin_getNetworkType()
  {
      String networkType = "NoInternet";
      ConnectivityManager conManager = (ConnectivityManager)instanceOfMainActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = conManager.getActiveNetworkInfo();

      if(info != null)
      {
          boolean isConnected = info.isConnected();
          if(isConnected)
          {
              int type = info.getType();
              if(type == ConnectivityManager.TYPE_WIFI)
              {
                  networkType = "WiFi";
              }
              else if(type == ConnectivityManager.TYPE_MOBILE)
              {
                  int subType = info.getSubtype();
                  // Each listed subtype returns its label directly, without using networkType.
                  switch(subType)
                  {
                      case TelephonyManager.NETWORK_TYPE_1xRTT: return "RTT1x";
                      case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
                      case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
                      case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
                      case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
                      case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
                      case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
                      case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
                      case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
                      case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
                      case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
                      case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
                      case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
                      case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
                      case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
                      case TelephonyManager.NETWORK_TYPE_UNKNOWN: return "Unknown";
                  }
              }
          }
      }
      return networkType;
  }
  
  /**
   * Alternates between 0 and 1 across OnCallIncoming calls.
   */
  public int count = 0;
  
  /**
   * Returns without touching count while the app is inactive. Trace: the first call with count 0
   * sends "CallIncoming" or "CallEnded" and sets count to 1. The next call resets it to 0 and
   * sends nothing, and the third sends again.
   */
  public void OnCallIncoming(boolean state)
  {
      if(!isAppActive)
          return;

      // Every second notification is skipped
      if(count > 0)
      {
          count = 0;
          return;
      }

      count++;
      if(state)
          componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "CallIncoming");
      else
          componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "CallEnded");
  }
  
  /**
   * Set by registerComponent and onResume, and cleared by onStop.
   */
  public boolean isAppActive = false;
  
  public void onResume() {
      isAppActive = true;
      // Restores a lock that onStop released, unless a release call came in between.
      if(isNeedAcquire)
          plugin_acqureWakeLock();
  }

  public void onStop() {
      isAppActive = false;
      // Releases the lock without clearing isNeedAcquire, so onResume takes it again.
      if (mWakeLock != null && mWakeLock.isHeld())
          mWakeLock.release();
  }
}
