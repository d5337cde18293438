/*
 * Handles clicks on the expansion validator's button; every click goes to the owner's downloader
 * client through onButtonClicked.
 */
package uk.co.cyvemex.googlelib;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    private DownloaderActivity owner;

    DownloadClickListener(DownloaderActivity activity) {
        this.owner = activity;
    }

    /** onClick listener */
    @Override
    public final void onClick(View v) {
        owner.downloaderClient.onButtonClicked();
    }
}
