/*
 * Base for the feedback dialogs: create picks an implementation by API level, and callers set a
 * title, a message and up to three buttons before show.
 */
package uk.co.cyvemex.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public abstract class PromptDialog {
	protected Context context;

	public PromptDialog(Context context) {
		this.context = context;
	}

	public static PromptDialog create(Context context) {
		PromptDialog dialog = null;
		// Build.VERSION.SDK is the API level as a string. With HONEYCOMB at 11 and GINGERBREAD at
		// 9, level 11 or above gets FragmentPromptDialog, level 10 gets LegacyPromptDialog, and 9
		// or below gets null.
		int sdk = Integer.parseInt(Build.VERSION.SDK);

		if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = new FragmentPromptDialog(context);
		}

		else if (sdk > Build.VERSION_CODES.GINGERBREAD) {
			dialog = new LegacyPromptDialog(context);
		}

		return dialog;
	}

	public abstract void show();
	public abstract void setTitle(int id);
	public abstract void setPositiveButton(int id, DialogInterface.OnClickListener listener);
	public abstract void setNonCancelable();
	public abstract void setMessage(int id);
	public abstract void setNeutralButton(int id, DialogInterface.OnClickListener listener);
	public abstract void setNegativeButton(int id, DialogInterface.OnClickListener listener);
}
