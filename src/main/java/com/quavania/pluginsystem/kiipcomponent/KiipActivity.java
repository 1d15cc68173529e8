/*
 * Hosts the Kiip fragment, saves the moment id left by KiipComponentClass when it starts, shows
 * any poptart the SDK returns, and closes once that poptart is dismissed or nothing can be shown.
 * onCreate creates or restores the fragment and makes this activity its show and dismiss listener.
 * onStart saves the stored moment, clears the id and starts a session, while onStop ends the
 * session. When no poptart arrives, the registered receiver hears "notready" through
 * KiipComponentClass.componentInstance. When a poptart is shown, onShow attaches listeners to its
 * notification and modal parts.
 */
package com.quavania.pluginsystem.kiipcomponent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Modal;
import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

public class KiipActivity extends FragmentActivity implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
Modal.OnShowListener, Modal.OnDismissListener, Notification.OnShowListener, Notification.OnClickListener,
Notification.OnDismissListener {
	/**
	 * Serves as both the log tag and the fragment tag, so the lookup on restore finds the fragment
	 * that was added under the same string.
	 */
	private static final String KIIP_TAG = "KIIP";
	public KiipFragmentCompat mKiipFragment;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static KiipActivity instance;
	
    @Override protected void onCreate (Bundle savedInstanceState ) {
    	Log.i(KIIP_TAG, "KA onCreate called");
    	
       super.onCreate (savedInstanceState);
       instance = this;
       // On restore the fragment manager has already re-attached the fragment added earlier under
       // KIIP_TAG, so it is looked up rather than added a second time.
       if (savedInstanceState != null) {
           // We are being restored, look up instances
           mKiipFragment = (KiipFragmentCompat) getSupportFragmentManager().findFragmentByTag(KIIP_TAG);
           Log.i(KIIP_TAG, "KA Fragment finded");
           
       } else {
           // New Activity
       	mKiipFragment = new KiipFragmentCompat();
           // The fragment is added with a tag only and no container view.
           getSupportFragmentManager().beginTransaction().add(mKiipFragment, KIIP_TAG).commit();
           
           Log.i(KIIP_TAG, "KA new Fragment created");
       }
       // Listeners are not kept by a restored fragment, so both branches set them.
       mKiipFragment.setOnShowListener(this);
       mKiipFragment.setOnDismissListener(this);
   }

    @Override protected void onStart () {
        super.onStart();
    Log.i(KIIP_TAG, "KA onStart called");
    // moment_id is read here and cleared just below, so plugin_saveMoment must set it before it
    // starts this activity.
    Kiip.getInstance().saveMoment(KiipComponentClass.moment_id, new Kiip.Callback() {
    	@Override
    	public void onFinished(Kiip kiip, Poptart poptart) {
    		// A null poptart means the save succeeded but there is nothing to show, so no dismiss
    		// will come to close the activity; it reports "notready" and finishes at once.
    		if (poptart == null)
    		{
	   		   Log.d(KIIP_TAG, "Successful moment but no poptart to show.");
	   		   KiipComponentClass.componentInstance.sendMessageDelegate.sendMessage(KiipComponentClass.componentInstance.sendObjectName, KiipComponentClass.componentInstance.sendMethodName, "notready");
	   		   finish();
    		}
    		else
    		{
    			Log.i(KIIP_TAG, "calling onPortart");
    			// instance is null after onDestroy, so a reply that arrives after the activity is
    			// gone is logged and not shown.
    			if(instance != null)
    				onPoptart(poptart);
    			else
    				Log.d(KIIP_TAG, " Fail to save moment, Kiip Activity not found.");
    		}
    	}

    	@Override
    	public void onFailed(Kiip kiip, Exception exception) {
    		Log.i(KIIP_TAG, "KIIP saveMoment Failed:");
    		// No poptart will be shown either, so the caller hears "notready" and this closes.
    		KiipComponentClass.componentInstance.sendMessageDelegate.sendMessage(KiipComponentClass.componentInstance.sendObjectName, KiipComponentClass.componentInstance.sendMethodName, "notready");
    		finish();
    	}
    });
    // Cleared once the request is issued, so the id is used for one save; a later onStart on this
    // activity passes an empty string.
    KiipComponentClass.moment_id = "";
    // Any poptart this session start returns goes to onPoptart, the same as a saved moment's.
    Kiip.getInstance().startSession(new Kiip.Callback() {
        @Override
        public void onFailed(Kiip kiip, Exception exception) {
            Log.i(KIIP_TAG, "KA onStart failed");
        }

        @Override
        public void onFinished(Kiip kiip, Poptart poptart) {
            Log.i(KIIP_TAG, "KA onFinished");
            onPoptart(poptart);
            
        }
    });
}

@Override
protected void onStop() {
    super.onStop();
    Log.i(KIIP_TAG, "KA onStop called");
    // Failing to end the session closes the activity, while success shows any poptart it returns.
    Kiip.getInstance().endSession(new Kiip.Callback() {
        @Override
        public void onFailed(Kiip kiip, Exception exception) {
        	finish();
        }

        @Override
        public void onFinished(Kiip kiip, Poptart poptart) {
        	onPoptart(poptart);
        }
    });
    }

    /**
     * Depends on mKiipFragment, so it is valid only after onCreate has run.
     */
    public void onPoptart(Poptart poptart){
    	Log.i(KIIP_TAG, "KA onPortart called");
    	mKiipFragment.showPoptart(poptart);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer activity that registered itself before
        // this one was destroyed keeps its reference.
        if (instance == this)
            instance = null;
    }
  //Kiip OnShowListener
    @Override
    public void onShow(DialogInterface dialog) {
    	Log.d(KIIP_TAG,"onShow Portart");
    // Assumes the fragment passes the poptart itself as the dialog.
    Poptart poptart = (Poptart) dialog;
    Notification notification = poptart.getNotification();
    Modal modal = poptart.getModal();
    // A poptart may have a notification, a modal, both or neither, and listeners go only on the
    // parts present.
    if (notification != null) {
        Log.d(KIIP_TAG,"showing notification");
        notification.setOnShowListener(this);
        notification.setOnClickListener(this);
        notification.setOnDismissListener(this);
    }
    if (modal != null) {
        Log.d(KIIP_TAG,"showing modal");
        modal.setOnShowListener(this);
        modal.setOnDismissListener(this);
    }
}

@Override
public void onDismiss(DialogInterface dialog) {
    // Dismissing the whole poptart ends the activity and returns to the screen that launched it.
    finish();
    Log.d(KIIP_TAG,"On dismiss poptart");
}

/**
 * The modal and notification callbacks below only log.
 */
@Override
public void onShow(Modal modal) {
    // code to handle show modal
    Log.d(KIIP_TAG,"On show modal");
}

@Override
public void onDismiss(Modal modal) {
    // code to handle dismiss modal
 	Log.d(KIIP_TAG,"On dismiss modal");  
}

@Override
public void onShow(Notification notification) {
    // code to handle show notification
 	Log.d(KIIP_TAG,"On show notification");
}

@Override
public void onClick(Notification notification) {
    // code to handle click notification
	 	Log.d(KIIP_TAG,"On Click notification");
}

@Override
public void onDismiss(Notification notification) {
    // code to handle dismiss notification
 	Log.d(KIIP_TAG,"On dismiss notification");
}
}
