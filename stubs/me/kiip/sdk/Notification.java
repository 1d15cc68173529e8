package me.kiip.sdk;

/**
 * Stand-in for the notification part of Kiip's reward (ad service): it only keeps its listeners.
 */
public class Notification {

	public interface OnShowListener {
		void onShow(Notification notification);
	}

	public interface OnClickListener {
		void onClick(Notification notification);
	}

	public interface OnDismissListener {
		void onDismiss(Notification notification);
	}

	OnShowListener onShowListener;
	OnClickListener onClickListener;
	OnDismissListener onDismissListener;

	public void setOnShowListener(OnShowListener listener)
	{
		onShowListener = listener;
	}

	public void setOnClickListener(OnClickListener listener)
	{
		onClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener)
	{
		onDismissListener = listener;
	}
}
