/*
 * Shows the progress of a data check and, when the check ends badly, asks the user what to do
 * next. onCreate loads AppStorage and then builds ValidatorProgressView, which sets the layout.
 * Both must exist before onResume, because the receivers and listeners read them. While the
 * activity is resumed, three broadcast receivers feed progress into the view and open one of two
 * non-cancelable dialogs. On resume, the application object can also report a run that was already
 * cancelled, and that opens a dialog directly.
 */
package uk.co.cyvemex.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import uk.co.cyvemex.BaseApplication;
import uk.co.cyvemex.storage.AppStorage;

public class FeedbackActivity extends Activity {
    private Intent mNotificationIntent;
    private UpdateReceiver mUpdateReceiver;
    private UpdateReceiver mCompleteValidReceiver;
    private UpdateReceiver mCompleteInvalidReceiver;
    AppStorage storage;
    ValidatorProgressView validator;

    /**
     * Looks up a string resource id by name at runtime; the result is 0 when no string of that
     * name exists.
     */
    protected final int getStringId(String s) { return getResources().getIdentifier(s,
        "string", getPackageName()); }

    /**
     * Shows fatal error dialog box
     */
    protected final void showFatalErrorDialog() {
        int iTitle = getResources().getIdentifier("fatalError_title",
                "string", getPackageName());
        int iMessage = getResources().getIdentifier("fatalError_description",
                "string", getPackageName());
        int iButtonPositive = getResources().getIdentifier("contact_support",
                "string", getPackageName());
        int iButtonNegative = getResources().getIdentifier("exit_game",
                "string", getPackageName());

        // The dialog is non-cancelable, so back or an outside tap cannot close it: the user must
        // pick support contact (email, then finish) or exit (finish).
        PromptDialog prompt = PromptDialog.create(this);
        prompt.setTitle(iTitle);
        prompt.setMessage(iMessage);
        prompt.setPositiveButton(iButtonPositive, new SendFeedbackClickListener(this, this));
        prompt.setNegativeButton(iButtonNegative, new ExitClickListener(this));
        prompt.setNonCancelable();
        prompt.show();
    }

    /**
     * Shows data failed dialog box
     */
    protected final void showDataFailedDialog() {
        int iTitle = getResources().getIdentifier("dataFailed_title",
                "string", getPackageName());
        int iMessage = getResources().getIdentifier("dataFailed_description",
                "string", getPackageName());
        int iButtonPositive = getResources().getIdentifier("dataFailed_redownload",
                "string", getPackageName());
        int iButtonNegative = getResources().getIdentifier("exit_game",
                "string", getPackageName());

        PromptDialog prompt = PromptDialog.create(this);
        prompt.setTitle(iTitle);
        prompt.setMessage(iMessage);
        prompt.setPositiveButton(iButtonPositive, new RetryClickListener(this, this));
        prompt.setNegativeButton(iButtonNegative, new ExitDataClickListener(this));
        prompt.setNonCancelable();
        prompt.show();
    }

    /**
     * Called when the user chooses to redownload the data; does nothing by default
     */
    protected void onRetry() { }

    /** Called when the activity is first created */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the ValidatorProgressView below, whose constructor reads gameSKU from
        // this storage.
        storage = new AppStorage(this);
        storage.getString("expansionType");
        storage.load();

        // The view calls setContentView itself; the receivers and the cancelled-run path in
        // onResume call updateProgress on it.
        validator = new ValidatorProgressView(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // If our Update Receiver is valid, unregister it...
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
            unregisterReceiver(mCompleteValidReceiver);
            unregisterReceiver(mCompleteInvalidReceiver);
        }
    }

    @Override
    protected void onResume() {
        // Receivers are registered only when the application supplies a default intent; otherwise
        // this activity gets no broadcasts and opens no dialog on resume.
        mNotificationIntent = ((BaseApplication)getApplication()).getDefaultIntent();
        if (mNotificationIntent != null) {
            IntentFilter updateFilter = new IntentFilter("uk.co.cyvemex.feedback.UPDATE_PROGRESS");
            // Every category on an incoming intent must appear in the filter, so adding the
            // default category lets broadcasts that carry it match.
            updateFilter.addCategory(Intent.CATEGORY_DEFAULT);
            mUpdateReceiver = new ProgressReceiver(this);
            registerReceiver(mUpdateReceiver, updateFilter);

            IntentFilter validFilter = new IntentFilter("uk.co.cyvemex.feedback.COMPLETE_VALID");
            validFilter.addCategory(Intent.CATEGORY_DEFAULT);
            mCompleteValidReceiver = new CompleteValidReceiver(this);
            registerReceiver(mCompleteValidReceiver, validFilter);

            IntentFilter invalidFilter = new IntentFilter("uk.co.cyvemex.feedback.COMPLETE_INVALID");
            invalidFilter.addCategory(Intent.CATEGORY_DEFAULT);
            mCompleteInvalidReceiver = new CompleteInvalidReceiver(this);
            registerReceiver(mCompleteInvalidReceiver, invalidFilter);

            // The cancelled-run check applies only when the application object implements
            // ProgressListener.
            ProgressListener progressListener = null;
            if (getApplication() instanceof ProgressListener)
                progressListener = (ProgressListener)getApplication();

            if (progressListener != null && progressListener.isCancelled()) {
                // Remaining 0 and 100 percent fill the bar; with 2,048,000 total bytes the view
                // shows "100%" and "2.0 MB / 2.0 MB".
                validator.updateProgress(progressListener.getBytesTotal(), 0, 100);
                // A cancelled run that is also finished gets the support-contact dialog; an
                // unfinished one gets the redownload dialog.
                if (progressListener.isFinished())
                    showFatalErrorDialog();
                else
                    showDataFailedDialog();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
