/*
 * DialogFragment that holds the resource ids and listeners for an alert, set through its setters
 * before it is shown. onCreateDialog builds the AlertDialog from whatever was set, and
 * FragmentPromptDialog wraps it.
 */
package uk.co.cyvemex.feedback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

@SuppressLint("NewApi")
public final class AlertDialogFragment extends DialogFragment {
	/**
	 * Zero means unset, because 0 is never a valid resource id, so each part is added only when
	 * its id is non-zero.
	 */
	private int titleId;

	private DialogInterface.OnClickListener positiveListener;
	private int positiveId;

	private int messageId;

	private DialogInterface.OnClickListener neutralListener;
	private int neutralId;

	private DialogInterface.OnClickListener negativeListener;
	private int negativeId;

	public final void setTitle(int id) {
		titleId = id;
	}

	public final void setPositiveButton(int id, DialogInterface.OnClickListener listener) {
		positiveId = id;
		positiveListener = listener;
	}

	public final void setMessage(int id) {
		messageId = id;
	}

	public final void setNeutralButton(int id, DialogInterface.OnClickListener listener) {
		neutralId = id;
		neutralListener = listener;
	}

	public final void setNegativeButton(int id, DialogInterface.OnClickListener listener) {
		negativeId = id;
		negativeListener = listener;
	}

	/**
	 * Ids and listeners are not kept with the saved state, so a dialog that the framework recreates
	 * would come back empty: it is closed instead, and its owner shows it again where it is needed.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// A button needs both an id and a listener. With only setNegativeButton called, as in
		// GameActivity.n46, the dialog has a single button.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if (titleId != 0)
			builder.setTitle(titleId);

		if (messageId != 0)
			builder.setMessage(messageId);

		if (positiveId != 0 && positiveListener != null)
			builder.setPositiveButton(positiveId, positiveListener);

		if (neutralId != 0 && neutralListener != null)
			builder.setNeutralButton(neutralId, neutralListener);

		if (negativeId != 0 && negativeListener != null)
			builder.setNegativeButton(negativeId, negativeListener);

		return builder.create();
	}
}
