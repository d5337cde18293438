/*
 * Receives progress broadcasts and forwards their percent, bytesRemaining and bytesTotal extras to
 * the activity's progress view.
 */
package uk.co.cyvemex.feedback;

import android.content.Context;
import android.content.Intent;

final class ProgressReceiver extends UpdateReceiver {
    private FeedbackActivity activity;

    ProgressReceiver(FeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The broadcast must carry extras; a missing key reads as 0, so an update without
        // bytesTotal leaves the bar with a maximum of 0.
        int percent = intent.getExtras().getInt("percent");
        long bytesRemaining = intent.getExtras().getLong("bytesRemaining");
        long bytesTotal = intent.getExtras().getLong("bytesTotal");

        activity.validator.updateProgress(bytesTotal,
            bytesRemaining, percent);
    }
}
