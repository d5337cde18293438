/*
 * Handles the support-contact button: it gathers device details and stored game settings, hands
 * them to FeedbackManager to compose a feedback email, then finishes the owner.
 */
package uk.co.cyvemex.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import app.telemetry.DeviceInfoReporter;

final class SendFeedbackClickListener implements DialogInterface.OnClickListener {
    private FeedbackActivity owner;
    private Activity activity;

    SendFeedbackClickListener(FeedbackActivity owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    /** onClick method */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedbackManager feedback = new FeedbackManager(activity);
        DeviceInfoReporter deviceInfo = new DeviceInfoReporter(activity);
        // Arguments, in order: the localized send_feedback text, the support address and game name
        // from storage, the device model, the OS release, the screen density, the Android ID, the
        // app version and the package name.
        feedback.sendFeedbackEmail(
            owner.getString(owner.getStringId("send_feedback")),
            owner.storage.getString("supportEmail"),
            owner.storage.getString("gameName"),
            Build.MODEL,
            Build.VERSION.RELEASE,
            deviceInfo.getDensityDpi(),
            deviceInfo.getAndroidId(),
            deviceInfo.getAppVersion(),
            deviceInfo.getPackageName()
        );
        owner.finish();
    }
}
