/*
 * Makes sure expansion data is present before the game starts. onCreate reads the expansion type
 * and the expected main data file from AppStorage. For the OBB type, an invalid file starts the
 * download service; otherwise an ExpansionCheckTask runs. The downloader client connects in
 * onResume and disconnects in onStop, and the validator's button forwards clicks to it. launchGame
 * starts NativeActivity and closes this activity.
 */
package uk.co.cyvemex.googlelib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import downloader.DownloadServiceStarter;
import uk.co.cyvemex.storage.AppStorage;

public class DownloaderActivity extends Activity {
    private AppStorage storage;
    ExpansionFile expansionFiles[];
    /**
     * Set by launchGame so NativeActivity starts at most once; later calls only finish.
     */
    private boolean finished = false;
    private String expansionType;
    protected DownloaderClient downloaderClient;
    ExpansionValidator validator;

    /**
     * Stops at the first invalid file; an empty array counts as all valid.
     */
    private boolean allFilesValid() {
        for (ExpansionFile file: expansionFiles) {
            if (!file.isValid())
                return false;
        }
        return true;
    }

    public final void launchGame() {
        if (finished)
            finish();
        else {
            finished = true;
            startActivity(new Intent(this, NativeActivity.class));
            finish();
        }
    }

    protected final void startDownload() {
        Intent launchIntent = getIntent();
        // The notification reopens this same activity class with the launching intent's action and
        // categories; CLEAR_TOP brings back an existing instance instead of stacking a new one.
        Intent intentToLaunchThisActivityFromNotification = new Intent(this, getClass());
        intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

        if (launchIntent.getCategories() != null) {
            for (String category : launchIntent.getCategories()) {
                intentToLaunchThisActivityFromNotification.addCategory(category);
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        // A result of 0, also used when the package lookup fails, goes straight to launchGame; any
        // other value tells the client that a download began.
        int startResult = 0;
        try {
            startResult = DownloadServiceStarter.startIfRequired(
                    this, pendingIntent, DownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            startResult = 0;
        }
        if (startResult != 0) {
            downloaderClient.onDownloadStarted();
        } else {
            launchGame();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = new AppStorage(this);
        expansionType = storage.getString("expansionType");
        expansionFiles = new ExpansionFile[1];

        // A single expansion file: its path is under external storage, and its expected size and
        // SHA-1 come from storage.
        expansionFiles[0] = new ExpansionFile(Environment.getExternalStorageDirectory().getPath()
                + "/" + storage.getString("dataMain_path"), storage.getInt("dataMain_bytes"), storage.getString("dataMain_SHA1"));

        downloaderClient = new DownloaderClient(this, this);
        validator = new ExpansionValidator(this, this);
        validator.setButtonListener(new DownloadClickListener(this));

        // compareTo returning 0 means exact string equality, so only the type "OBB" checks files
        // here.
        boolean fileCheckNeeded = expansionType.compareTo("OBB") == 0;

        if (fileCheckNeeded && !allFilesValid()) {
            startDownload();
        } else {
            // Also reached for the OBB type when every file is valid.
            new ExpansionCheckTask(this).execute(new Object());
        }
    }

    @Override
    protected void onResume() {
        if (downloaderClient != null) {
            // The client connects before super.onResume and disconnects before super.onStop, so
            // each resume is paired with one stop.
            downloaderClient.connect();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        if (downloaderClient != null) {
            downloaderClient.disconnect();
        }

        super.onStop();
    }
}
