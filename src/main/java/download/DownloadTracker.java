package download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * Queues the game's data downloads on Android's DownloadManager and answers for each one by the
 * name of the file it writes.
 */
public final class DownloadTracker {
	private DownloadManager manager;
	private HashMap<String, Long> ids = new HashMap<String, Long>();
	private HashMap<String, Long> sizes = new HashMap<String, Long>();

	public DownloadTracker(Activity activity) {
		manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * The SHA1 is already written beside the target for the engine to check, so only the address,
	 * the target and the language go to the request.
	 */
	public final synchronized void addDownload(Uri remote, Uri local, long size, String sha1, String language) {
		DownloadManager.Request request = new DownloadManager.Request(remote);
		request.setDestinationUri(local);
		request.addRequestHeader("Accept-Language", language);
		String filename = local.getLastPathSegment();
		ids.put(filename, manager.enqueue(request));
		sizes.put(filename, size);
	}

	/**
	 * Null for a file that is not being downloaded.
	 */
	private Cursor query(String filename) {
		Long id = ids.get(filename);
		if (id == null)
			return null;
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		if (cursor.moveToFirst())
			return cursor;
		cursor.close();
		return null;
	}

	/**
	 * Percent of the size the data manifest gave.
	 */
	public final synchronized int getProgress(String filename) {
		Cursor cursor = query(filename);
		if (cursor == null || sizes.get(filename) <= 0)
			return 0;
		long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		cursor.close();
		return (int) Math.min(100, done * 100 / sizes.get(filename));
	}

	private int getStatus(String filename) {
		Cursor cursor = query(filename);
		if (cursor == null)
			return 0;
		int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
		cursor.close();
		return status;
	}

	public final synchronized boolean isInProgress(String filename) {
		int status = getStatus(filename);
		return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
			|| status == DownloadManager.STATUS_PAUSED;
	}

	/**
	 * True once the file has arrived, or when nothing is downloading it; an arrived file is then
	 * forgotten.
	 */
	public final synchronized boolean finishCompleted(String filename) {
		if (!ids.containsKey(filename))
			return true;
		if (getStatus(filename) != DownloadManager.STATUS_SUCCESSFUL)
			return false;
		ids.remove(filename);
		sizes.remove(filename);
		return true;
	}
}
