/*
 * Posted by queueDownload, wraps the file name in a DownloadTask and appends it to downloadTasks
 * under the list's lock, for runDownloads to start.
 */
package uk.co.cyvemex;

final class QueueDownloadRunnable implements Runnable {
	
	private DropboxManager manager;
	private String fileName;

	QueueDownloadRunnable(DropboxManager manager, String fileName) {
		this.manager = manager;
		this.fileName = fileName;
	}

	public final void run() {
		DownloadTask dlTask = new DownloadTask(manager, fileName);
		synchronized(manager.downloadTasks) {
			manager.downloadTasks.add(dlTask);
		}
	}

}
