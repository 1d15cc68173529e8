package me.kiip.sdk;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for the Kiip rewards service (an ad service). A saved moment earns a Poptart when it
 * names a moment; sessions earn none. Without a network every call fails.
 */
public class Kiip {

	public interface Callback {
		void onFinished(Kiip kiip, Poptart poptart);
		void onFailed(Kiip kiip, Exception exception);
	}

	public interface OnContentListener {
		void onContent(Kiip kiip, String momentId, int quantity, String transactionId, String signature);
	}

	private static Kiip instance;
	private final Application application;
	private OnContentListener onContentListener;

	private Kiip(Application application, String appKey)
	{
		this.application = application;
		Log.i("Kiip", "init " + appKey);
	}

	public static Kiip init(Application application, String appKey, String appSecret)
	{
		return new Kiip(application, appKey);
	}

	public static void setInstance(Kiip kiip)
	{
		instance = kiip;
	}

	public static Kiip getInstance()
	{
		return instance;
	}

	public void setOnContentListener(OnContentListener listener)
	{
		onContentListener = listener;
	}

	public void saveMoment(String momentId, Callback callback)
	{
		Log.i("Kiip", "saveMoment " + momentId);
		answer(callback, momentId == null || momentId.length() == 0 ? null : new Poptart(momentId));
	}

	public void startSession(Callback callback)
	{
		answer(callback, null);
	}

	public void endSession(Callback callback)
	{
		answer(callback, null);
	}

	/**
	 * Answers at once on the calling thread from the connectivity state alone, unlike the Kiip
	 * SDK, which asks Kiip's servers and calls back later.
	 */
	private void answer(Callback callback, Poptart poptart)
	{
		NetworkInfo network = ((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if(network == null || !network.isConnected())
			callback.onFailed(this, new IOException("No network"));
		else
			callback.onFinished(this, poptart);
	}
}
