/*
 * Binds the validator layout to the activity and draws download or check progress on it. The
 * constructor calls setContentView, so it must run before any view lookup. It also reads gameSKU
 * from the owner's storage, so storage must already be loaded. After that, updateProgress can be
 * called any number of times by broadcasts or the owner; it touches only the progress bar and the
 * two text views kept as fields.
 */
package uk.co.cyvemex.feedback;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A class representing the visual state of the data check.
 */
final class ValidatorProgressView {
    private ProgressBar progressBar;
    private TextView progressAsFraction, progressAsPercentage;
    private FeedbackActivity owner;
    private Activity activity;

    public ValidatorProgressView(FeedbackActivity owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;

        owner.setContentView(
            owner.getResources().getIdentifier("validator", "layout",
                activity.getPackageName())
        );

        // Views are found by resource name rather than generated ids; a name missing from the
        // layout resolves to 0.
        progressBar = (ProgressBar)findViewById(getIdResource("progressBar"));
        findViewById(getIdResource("statusText"));
        progressAsFraction = (TextView)findViewById(getIdResource("progressAsFraction"));
        progressAsPercentage = (TextView)findViewById(getIdResource("progressAsPercentage"));
        findViewById(getIdResource("progressAverageSpeed"));
        findViewById(getIdResource("progressTimeRemaining"));
        findViewById(getIdResource("downloaderDashboard"));

        String sku = owner.storage.getString("gameSKU");
        // SKU "uk" selects the plain "logo" drawable; any other SKU, e.g. "fr", selects "logo_fr".
        String logoName = "logo" + (sku.equals("uk") ? "" : "_" + sku);
        ((ImageView)findViewById(
                owner.getResources().getIdentifier("gameTitle",
                    "id", owner.getPackageName())
        )).setImageResource(
                owner.getResources().getIdentifier(logoName,
                    "drawable", owner.getPackageName())
        );
    }

    private int getIdResource(String idString) {
        return owner.getResources().getIdentifier(idString, "id", activity.getPackageName());
    }

    private View findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * Updates the state of all the UI elements
     *
     * @param overallSize        the overall size of the download
     * @param overallRemaining   the number of bytes still remaining
     * @param percentageProgress the percentage to display
     */
    public final void updateProgress(long overallSize,
        long overallRemaining, int percentageProgress) {
        // Both sizes are shifted right by 8 (divided by 256) so byte counts above int range still
        // fit the bar; e.g. 1,048,576 total with 524,288 remaining gives max 4096 and progress
        // 2048.
        progressBar.setMax((int)(overallSize >> 8));
        progressBar.setProgress((int)((overallSize - overallRemaining) >> 8));
        // The percentage comes from the caller and is not computed from the byte counts.
        progressAsPercentage.setText(Long.toString(percentageProgress) + "%");
        progressAsFraction.setText(String.format(Locale.UK, "%s / %s",
            formatBytes(overallSize - overallRemaining), formatBytes(overallSize)));
    }

    /**
     * Uses decimal units. Below 1000 it prints raw bytes, e.g. "999 B". Otherwise exp is the power
     * of 1000, so 1,500,000 gives exp 2, prefix 'M' and "1.5 MB". Locale.UK keeps the decimal
     * point a period.
     */
    private static String formatBytes(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }

        int exp = (int)(Math.log(bytes) / Math.log(1000));
        String pre = "" + "kMGTPE".charAt(exp - 1);

        return String.format(Locale.UK, "%.1f %sB", bytes / Math.pow(1000, exp), pre);
    }
}
