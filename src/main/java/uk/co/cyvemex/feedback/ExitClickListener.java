/*
 * Handles the fatal-error dialog's negative button: any click, whatever the button index, finishes
 * the owning FeedbackActivity.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private FeedbackActivity owner;

    ExitClickListener(FeedbackActivity activity) {
        this.owner = activity;
    }

    /** onClick method */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
