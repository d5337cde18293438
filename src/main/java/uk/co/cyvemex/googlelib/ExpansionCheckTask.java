package uk.co.cyvemex.googlelib;

import android.os.AsyncTask;

/**
 * Runs after the files have passed (or need no check) and hands over to the game once the
 * launcher's own start has returned.
 */
final class ExpansionCheckTask extends AsyncTask<Object, Void, Void> {
    private DownloaderActivity owner;

    ExpansionCheckTask(DownloaderActivity activity) {
        this.owner = activity;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        owner.launchGame();
    }
}
