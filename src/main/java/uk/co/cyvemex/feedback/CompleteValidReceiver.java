/*
 * Broadcast receiver that FeedbackActivity registers for its valid-completion action; any matching
 * broadcast, whatever its contents, opens the fatal-error dialog.
 */
package uk.co.cyvemex.feedback;

import android.content.Context;
import android.content.Intent;

final class CompleteValidReceiver extends UpdateReceiver {
    private FeedbackActivity activity;

    CompleteValidReceiver(FeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.showFatalErrorDialog();
    }
}
