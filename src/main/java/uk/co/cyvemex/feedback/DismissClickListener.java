/*
 * No-op neutral button for the rate prompt: nothing is stored, so the prompt may return.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) { }
}
