/*
 * Stores noRateAsk as true in the app preferences and commits it synchronously, so
 * FeedbackManager.showRatePrompt skips the prompt from then on.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import uk.co.cyvemex.storage.AppStorage;

final class DisableRatePromptListener implements DialogInterface.OnClickListener {
	private AppStorage storage;
	DisableRatePromptListener(AppStorage storage) {
		this.storage = storage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		SharedPreferences.Editor editor = storage.getPreferences().edit();
		editor.putBoolean("noRateAsk", true);
		editor.commit();
	}
}
