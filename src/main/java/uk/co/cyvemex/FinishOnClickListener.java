/*
 * Dialog button listener that finishes the given GameActivity, whichever button or id triggered
 * the click.
 */
package uk.co.cyvemex;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	private GameActivity activity;
	FinishOnClickListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
