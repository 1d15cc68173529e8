package me.kiip.sdk;

/**
 * Stand-in for the modal part of Kiip's reward (ad service): it only keeps its listeners.
 */
public class Modal {

	public interface OnShowListener {
		void onShow(Modal modal);
	}

	public interface OnDismissListener {
		void onDismiss(Modal modal);
	}

	OnShowListener onShowListener;
	OnDismissListener onDismissListener;

	public void setOnShowListener(OnShowListener listener)
	{
		onShowListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener)
	{
		onDismissListener = listener;
	}
}
