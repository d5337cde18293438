/*
 * Handles the data-failed dialog's negative button; it ignores the dialog and button index and
 * just finishes the owning FeedbackActivity.
 */
package uk.co.cyvemex.feedback;

import android.content.DialogInterface;

final class ExitDataClickListener implements DialogInterface.OnClickListener {
    private FeedbackActivity owner;

    ExitDataClickListener(FeedbackActivity activity) {
        this.owner = activity;
    }

    /** onClick method */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
