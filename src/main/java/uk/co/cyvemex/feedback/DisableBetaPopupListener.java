/*
 * Stores noBetaPopup as true in the app preferences and commits it synchronously, so
 * FeedbackManager.showBetaPrompt skips the prompt from then on.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import uk.co.cyvemex.storage.AppStorage;

final class DisableBetaPopupListener implements DialogInterface.OnClickListener {
	private AppStorage storage;

	DisableBetaPopupListener(AppStorage storage) {
		this.storage = storage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		SharedPreferences.Editor editor = storage.getPreferences().edit();
		editor.putBoolean("noBetaPopup", true);
		editor.commit();
	}
}
