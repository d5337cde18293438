/*
 * On a click, opens a fixed web address in a viewer app through the FeedbackManager's activity; a
 * failure to start one is swallowed. It is the beta prompt's positive button.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BetaClickListener implements DialogInterface.OnClickListener {
	private FeedbackManager feedbackManager;

	BetaClickListener(FeedbackManager feedbackManager){
		this.feedbackManager = feedbackManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Uri url = Uri.parse("http://studio.example/beta");
		Intent intent = new Intent(Intent.ACTION_VIEW, url);
		try { feedbackManager.context.startActivity(intent); }
		catch (Exception e) { }
	}
}
