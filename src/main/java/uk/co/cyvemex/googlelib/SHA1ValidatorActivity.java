package uk.co.cyvemex.googlelib;

import android.content.Intent;
import android.os.Bundle;

import uk.co.cyvemex.BaseApplication;
import uk.co.cyvemex.bs1dc.GameApplication;
import uk.co.cyvemex.feedback.FeedbackActivity;
import uk.co.cyvemex.feedback.SHA1Service;

/**
 * The data check that a fatal error on an OBB build leads to; a redownload goes back to the
 * download.
 */
public class SHA1ValidatorActivity extends FeedbackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application's default intent: FeedbackActivity.onResume handles the check's
        // broadcasts only once it is set.
        ((BaseApplication) getApplication()).putIntent(SHA1ValidatorActivity.class, getIntent());
        // A screen created afresh is a new check: the last outcome is forgotten, so that onResume
        // waits for this one. A recreated screen shows the kept outcome.
        boolean newCheck = savedInstanceState == null;
        if (newCheck)
            ((GameApplication) getApplication()).onNewCheck();
        startService(new Intent(this, SHA1Service.class).putExtra("newCheck", newCheck));
    }

    @Override
    protected void onRetry() {
        startActivity(new Intent(this, DownloaderActivity.class));
    }
}
