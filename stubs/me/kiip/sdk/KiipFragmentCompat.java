package me.kiip.sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * Stand-in for Kiip's fragment (ad service): shows a Poptart as a dialog over its activity and
 * tells the show and dismiss listeners about the Poptart.
 */
public class KiipFragmentCompat extends Fragment {

	private DialogInterface.OnShowListener onShowListener;
	private DialogInterface.OnDismissListener onDismissListener;

	public void setOnShowListener(DialogInterface.OnShowListener listener)
	{
		onShowListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener)
	{
		onDismissListener = listener;
	}

	public void showPoptart(final Poptart poptart)
	{
		if(poptart == null)
			return;
		poptart.dialog = new Dialog(getActivity());
		poptart.dialog.setTitle(poptart.momentId);
		poptart.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				onShowListener.onShow(poptart);
			}
		});
		poptart.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissListener.onDismiss(poptart);
			}
		});
		poptart.dialog.show();
	}
}
