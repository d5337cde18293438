/*
 * Handles the redownload button: it calls the owner's onRetry hook, which does nothing unless a
 * subclass overrides it, then finishes the activity.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private FeedbackActivity activity;
    private FeedbackActivity owner;

    RetryClickListener(FeedbackActivity activity, FeedbackActivity owner) {
        this.activity = activity;
        this.owner = owner;
    }

    /** onClick method */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.onRetry();
        activity.finish();
    }
}
