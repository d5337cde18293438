/*
 * Broadcast receiver that FeedbackActivity registers for its invalid-completion action; any
 * matching broadcast opens the activity's data-failed dialog.
 */
package uk.co.cyvemex.feedback;

import android.content.Context;
import android.content.Intent;

final class CompleteInvalidReceiver extends UpdateReceiver {
    private FeedbackActivity activity;

    CompleteInvalidReceiver(FeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.showDataFailedDialog();
    }
}
