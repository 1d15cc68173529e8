package me.kiip.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Kiip rewards service (an ad service). A saved moment earns a Poptart when it
 * names a moment; sessions earn none.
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
	private OnContentListener onContentListener;

	private Kiip(String appKey)
	{
		Log.i("Kiip", "init " + appKey);
	}

	public static Kiip init(Application application, String appKey, String appSecret)
	{
		return new Kiip(appKey);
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
		callback.onFinished(this, momentId == null || momentId.length() == 0 ? null : new Poptart(momentId));
	}

	public void startSession(Callback callback)
	{
		callback.onFinished(this, null);
	}

	public void endSession(Callback callback)
	{
		callback.onFinished(this, null);
	}
}
