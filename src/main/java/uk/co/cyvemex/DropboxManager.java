package uk.co.cyvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Links the app to a Dropbox account and queues file transfers between localRoot and remoteRoot.
 * The access token pair is kept in the "prefs" shared preferences.
 */
public final class DropboxManager {
	/** Indicate if we're logged in / linked. */
	private boolean linked;

	/** The activity with which we're working on Dropbox */
	protected Activity activity;

	private String appKey;

	private String appSecret;

	ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	ArrayList<UploadTask> uploadTasks = new ArrayList<UploadTask>();

	/** Local folder the files are read from and written to */
	String localRoot;

	/** Dropbox folder the files are read from and written to */
	String remoteRoot;

	/** Only remote entries whose path starts with this are counted as pending */
	String filterPrefix;

	a.a_2 api;

	volatile int pendingDownloads = 0;
	int activeUploads = 0;
	
	private Handler handler;

	public DropboxManager(Activity callingActivity, String remoteDir, String localSubdir, String appKey, String appSecret) {
		this.activity = callingActivity;
		this.appKey = appKey;
		this.appSecret = appSecret;
		
		c.m_2 accessType = c.m_2.DROPBOX;
		c.k_2 appKeyPair = new c.k_2(appKey, appSecret);
        
		// A stored token is reused only when both key and secret are present; otherwise the
		// session starts without one.
		SharedPreferences prefs = callingActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String key = prefs.getString("ACCESS_KEY", null);
        String secret = prefs.getString("ACCESS_SECRET", null);
        
        String[] stored = null;
        if (key != null && secret != null) {
         	stored = new String[2];
         	stored[0] = key;
         	stored[1] = secret;
        }
    	
    	AndroidAuthSession as;
        if (stored != null) {
        	c.j_2 accessToken =
        		new c.j_2(stored[0], stored[1]);
        	as = new AndroidAuthSession(appKeyPair, accessType, accessToken);
        } else {
        	as = new AndroidAuthSession(appKeyPair, accessType);       	
        }
        
    	this.api = new a.a_2(as);
    	
		// The calling activity must be a GameActivity, or this cast throws ClassCastException.
		this.localRoot = ((GameActivity)callingActivity).n41();
		this.remoteRoot = remoteDir;
		this.filterPrefix = localSubdir;
		this.handler = new Handler();
		
		// linked starts from what the session reports here, not from whether prefs held a token.
		this.linked = this.api.a().c();
	}
	
	public final void startAuthActivity() {
		// The handler belongs to the thread that built this manager, so the auth start runs there
		// after 1 ms.
		handler.postDelayed(new DropboxAuthStarter(this), 1);
	}

	public final void queueDownload(final String file) {
		if (this.linked) {
			// Nothing is queued while unlinked. The task is added later on the handler thread, so
			// runDownloads called straight after may not see it yet.
			handler.postDelayed(new QueueDownloadRunnable(this, file), 1);
		}
	}
	
	public final void refreshPendingCount() {
		// -1 marks the count as in progress until the background thread writes the result.
		pendingDownloads = -1;
		
		// Make a pass through - count how many files still need to be downloaded
		Thread countPending = new Thread(new CountPendingFilesTask(this));
		countPending.start();
	}
	
	public final void queueUpload(final String file) {
		if (this.linked) {
			// Immediately increase the active uploads count so folk know we're busy
			activeUploads++;
			// QueueUploadRunnable undoes this increment once the task is listed, so activeUploads
			// covers only requests still waiting to be queued.
			handler.postDelayed(new QueueUploadRunnable(this, file), 1);
		}
	}
	
	/**
	 * Call after the AuthActivity returns. On a complete result it stores the token pair in prefs
	 * and sets linked. A missing or empty value leaves everything unchanged.
	 */
	public final void finishAuthorization() {
        String key = null;
        String secret = null;
    	String uid = null;
        try {
			// Only go on when the AuthActivity handed back a complete set of credentials
			boolean authSucceeded = false;
			Intent result = AuthActivity.a_3;
			if (result != null) {
				String resultKey = result.getStringExtra("ACCESS_TOKEN");
				String resultSecret = result.getStringExtra("ACCESS_SECRET");
				String resultUid = result.getStringExtra("UID");
				authSucceeded = resultKey != null && !resultKey.equals("") && resultSecret != null && !resultSecret.equals("")
						&& resultUid != null && !resultUid.equals("");
			}
			if (authSucceeded) {
				// The AuthActivity basically passes on an intent with appkey, token and secret
				AndroidAuthSession as = this.api.a();
				Intent intent = AuthActivity.a_3;
				if (intent != null) {
					key = intent.getStringExtra("ACCESS_TOKEN");
					secret = intent.getStringExtra("ACCESS_SECRET");
					uid = intent.getStringExtra("UID");
				}
				if (key == null || key.equals("") || secret == null || secret.equals("") || uid == null || uid.equals("")) {
					// Caught below, so an incomplete result just leaves the manager unlinked.
					throw new IllegalStateException();
				}
				as.a(new c.j_2(key, secret));
	        
	        	// The values saved are those read back from the session after the token was set.
	        	c.j_2 tokens = this.api.a().g();
	        	key = tokens.a;
	        	secret = tokens.b;
	        
	        	// Provide an Editor to edit the preferences file
	        	SharedPreferences.Editor editor = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
	        	editor.putString("ACCESS_KEY", key);
	        	editor.putString("ACCESS_SECRET", secret);
	        	editor.commit();
	        	this.linked = true;
			}
        } catch (IllegalStateException ex) {
        	// Authorization incomplete, stay unlinked
        }
	}

    public final void unlink() {
    	this.api.a().a();
    	// Provide an Editor to edit the preferences file
    	SharedPreferences.Editor editor = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
    	// Clearing removes every entry in "prefs", not only the two token keys.
    	editor.clear();
    	editor.commit();
    	this.linked = false;
    }
    
    public final boolean isLinked() {
    	return this.linked;
    }
    
    public final void runDownloads() {
    	// The list is locked because the queue runnables add to it. Only PENDING tasks are
    	// executed, since an AsyncTask can run only once.
    	synchronized(downloadTasks) {
    		DownloadTask dl;
    		Iterator<DownloadTask> it = this.downloadTasks.iterator();
			// Iterate to kick off all the downloads
			while (it.hasNext()) {
				dl = it.next();
				if (dl.getStatus() == AsyncTask.Status.PENDING) {
					dl.execute();
				}
			}
    	}
    }

    public final void runUploads() {
    	synchronized(uploadTasks) {
    		UploadTask ul;
    		Iterator<UploadTask> it = this.uploadTasks.iterator();
			// Iterate to kick off all the uploads
			while (it.hasNext()) {
				ul = it.next();
				if (ul.getStatus() == AsyncTask.Status.PENDING) {
					ul.execute();
				}
			}
    	}
    }

	/**
	 * Counts every queued task not yet FINISHED, including ones never started.
	 */
	public final int countUnfinishedDownloads() {
		int unfinished = 0;
		synchronized(downloadTasks) {
    		Iterator<DownloadTask> it = this.downloadTasks.iterator();
			while (it.hasNext()) {
				if (it.next().getStatus() != AsyncTask.Status.FINISHED) unfinished++;
			}
    	}
		return unfinished;
	}

	public final int countUnfinishedUploads() {
		int unfinished = 0;
		synchronized(uploadTasks) {
			Iterator<UploadTask> it = this.uploadTasks.iterator();
			while (it.hasNext()) {
				if (it.next().getStatus() != AsyncTask.Status.FINISHED) unfinished++;
			}
    	}
		return unfinished;
	}

}
