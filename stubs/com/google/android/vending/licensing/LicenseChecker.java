package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Play licensing library's checker. Its licence server always refuses: every
 * check answers NOT_LICENSED, which the policy turns into dontAllow.
 */
public class LicenseChecker {

	public static final int NOT_LICENSED = 0x0561;

	private final StrictPolicy policy;

	public LicenseChecker(Context context, StrictPolicy policy, String encodedPublicKey)
	{
		this.policy = policy;
	}

	public void checkAccess(LicenseCheckerCallback callback)
	{
		int serverResponse = NOT_LICENSED;
		Log.i("LicenseChecker", "server answered " + serverResponse);
		if(policy.allowAccess(serverResponse))
			callback.allow(serverResponse);
		else
			callback.dontAllow(serverResponse);
	}

	public void onDestroy()
	{
		Log.i("LicenseChecker", "onDestroy");
	}
}
