package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's service (push service). It hands the intents that GCM
 * sends to the app's callbacks: REGISTRATION with registration_id, error or unregistered, and
 * RECEIVE with a message.
 */
public abstract class GCMBaseIntentService extends IntentService {

	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService()
	{
		super("GCMIntentService");
	}

	protected abstract String[] getSenderIds(Context context);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if(INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(intent.getAction())){
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if(registrationId != null){
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			}
			else if(unregistered != null){
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			}
			else if(error != null){
				// Every error goes straight to onError in this stub, with no retry, while the GCM
				// library first offers SERVICE_NOT_AVAILABLE to onRecoverableError and retries
				// with backoff.
				onError(context, error);
			}
		}
		else if(INTENT_FROM_GCM_MESSAGE.equals(intent.getAction())){
			onMessage(context, intent);
		}
	}
}
