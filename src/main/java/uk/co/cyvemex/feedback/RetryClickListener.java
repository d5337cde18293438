package uk.co.cyvemex.feedback;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private FeedbackActivity activity;
    private FeedbackActivity owner;

    RetryClickListener(FeedbackActivity activity2, FeedbackActivity activity) {
        this.activity = activity2;
        owner = activity;
    }

    /** onClick method */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The subclass hook runs before finish; the base onRetry is empty, so by default this only
        // closes.
        owner.onRetry();
        activity.finish();
    }
}
