/*
 * PromptDialog for API 11 and up that forwards every setter to an AlertDialogFragment and shows it
 * through the activity's FragmentManager.
 */
package uk.co.cyvemex.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

@SuppressLint("NewApi")
public final class FragmentPromptDialog extends PromptDialog {
	private AlertDialogFragment dialog;

	public FragmentPromptDialog(Context context) {
		super(context);
		dialog = new AlertDialogFragment();
	}

	@Override
	public final void show() {
		// context must be an Activity for the cast, and every setter must come before this call,
		// since AlertDialogFragment reads them in onCreateDialog.
		dialog.show(((Activity)context).getFragmentManager(), "");
	}

	@Override
	public final void setTitle(int id) {
		dialog.setTitle(id);
	}

	@Override
	public final void setPositiveButton(int id, DialogInterface.OnClickListener listener) {
		dialog.setPositiveButton(id, listener);
	}

	@Override
	public final void setNonCancelable() {
		// Uses DialogFragment's own cancelable flag, so back presses and outside taps do not close
		// the dialog.
		dialog.setCancelable(false);
	}

	@Override
	public final void setMessage(int id) {
		dialog.setMessage(id);
	}

	@Override
	public final void setNeutralButton(int id, DialogInterface.OnClickListener listener) {
		dialog.setNeutralButton(id, listener);
	}

	@Override
	public final void setNegativeButton(int id, DialogInterface.OnClickListener listener) {
		dialog.setNegativeButton(id, listener);
	}
}
