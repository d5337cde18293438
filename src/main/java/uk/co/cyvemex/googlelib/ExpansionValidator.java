package uk.co.cyvemex.googlelib;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.cyvemex.bs1dc.R;

/**
 * The download screen: the validator layout's status text, bar and button show the download's
 * state.
 */
final class ExpansionValidator {
    private TextView statusText;
    private ProgressBar progressBar;
    private Button downloadButton;

    ExpansionValidator(DownloaderActivity owner, DownloaderActivity activity) {
        owner.setContentView(R.layout.validator);
        statusText = (TextView) activity.findViewById(R.id.statusText);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
        downloadButton = (Button) activity.findViewById(R.id.downloadButton);
        downloadButton.setText(R.string.download_retry);
        // Only the download screen shows the button; the data check leaves it out.
        downloadButton.setVisibility(View.VISIBLE);
    }

    final void setButtonListener(View.OnClickListener listener) {
        downloadButton.setOnClickListener(listener);
    }

    /**
     * While busy the bar spins and the button, which asks again, is off.
     */
    final void showState(int textId, boolean busy) {
        statusText.setText(textId);
        progressBar.setIndeterminate(busy);
        downloadButton.setEnabled(!busy);
    }
}
