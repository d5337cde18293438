/*
 * When clicked, opens the URL given at construction in a viewer app through the FeedbackManager's
 * activity; a failure to start one is swallowed. It is the rate prompt's yes button.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
	private FeedbackManager feedbackManager;
	private String url;

	OpenUrlListener(FeedbackManager feedbackManager, String url) {
		this.feedbackManager = feedbackManager;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try { feedbackManager.context.startActivity(intent); }
		catch (Exception e) { }
	}
}
