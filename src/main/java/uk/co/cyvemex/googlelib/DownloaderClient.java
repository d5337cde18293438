package uk.co.cyvemex.googlelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import downloader.DownloadService;
import uk.co.cyvemex.bs1dc.R;

/**
 * Hears the download service's state broadcasts while the screen is showing and puts each state on
 * the ExpansionValidator.
 */
final class DownloaderClient extends BroadcastReceiver {
    private DownloaderActivity owner;
    private DownloaderActivity activity;
    private int state;

    DownloaderClient(DownloaderActivity owner, DownloaderActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    final void connect() {
        activity.registerReceiver(this, new IntentFilter(DownloadService.ACTION_STATE));
    }

    final void disconnect() {
        activity.unregisterReceiver(this);
    }

    /**
     * The service asks the licensing server first, so that is what the screen waits on.
     */
    final void onDownloadStarted() {
        showState(DownloadService.STATE_CONNECTING);
    }

    /**
     * Only a failed download leaves the button anything to do: ask again.
     */
    final void onButtonClicked() {
        if (state == DownloadService.STATE_FAILED_UNLICENSED)
            owner.startDownload();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        showState(intent.getIntExtra("state", 0));
    }

    private void showState(int state) {
        this.state = state;
        if (state == DownloadService.STATE_FAILED_UNLICENSED)
            owner.validator.showState(R.string.download_unlicensed, false);
        else
            owner.validator.showState(R.string.download_connecting, true);
    }
}
