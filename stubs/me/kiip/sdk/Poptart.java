package me.kiip.sdk;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Stand-in for Kiip's reward (ad service): KiipFragmentCompat shows it as a dialog titled with the
 * moment, and dismissing it tells the dismiss listener.
 */
public class Poptart implements DialogInterface {

	final String momentId;
	Dialog dialog;
	private final Notification notification = new Notification();
	private final Modal modal = new Modal();

	Poptart(String momentId)
	{
		this.momentId = momentId;
	}

	public Notification getNotification()
	{
		return notification;
	}

	public Modal getModal()
	{
		return modal;
	}

	@Override
	public void cancel()
	{
		dismiss();
	}

	@Override
	public void dismiss()
	{
		dialog.dismiss();
	}
}
