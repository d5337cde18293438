package uk.co.cyvemex.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import app.telemetry.DeviceInfoReporter;

final class SendFeedbackClickListener implements DialogInterface.OnClickListener {
    private FeedbackActivity owner;
    private Activity activity;

    SendFeedbackClickListener(FeedbackActivity activity, Activity activity2) {
        owner = activity;
        this.activity = activity2;
    }

    /** onClick method */
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // The first argument is the send_feedback string; storage must hold supportEmail and
        // gameName. Device model, OS release and reporter details are appended.
        FeedbackManager mFeedback = new FeedbackManager(activity);
        DeviceInfoReporter r = new DeviceInfoReporter(activity);
        mFeedback.sendFeedbackEmail(
            owner.getString(owner.getStringId("send_feedback")),
            owner.storage.getString("supportEmail"),
            owner.storage.getString("gameName"),
            Build.MODEL,
            Build.VERSION.RELEASE,
            r.getDensityDpi(),
            r.getAndroidId(),
            r.getAppVersion(),
            r.getPackageName()
        );
        // The activity finishes once the email has been handed off.
        owner.finish();
    }
}
