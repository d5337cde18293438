package uk.co.cyvemex.feedback;

import android.content.DialogInterface;

/**
 * Stores nothing, so the beta prompt is shown again on the next call.
 */
final class IgnoreClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) { }
}
