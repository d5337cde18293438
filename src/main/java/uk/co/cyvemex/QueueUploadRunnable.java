/*
 * Posted by queueUpload, appends an UploadTask to uploadTasks under the list's lock, for
 * runUploads to start.
 */
package uk.co.cyvemex;

final class QueueUploadRunnable implements Runnable {
	
	private DropboxManager manager;
	private String fileName;

	QueueUploadRunnable(DropboxManager manager, String fileName) {
		this.manager = manager;
		this.fileName = fileName;
	}

	public final void run() {
		UploadTask ulTask = new UploadTask(manager, fileName);
		// Undoes queueUpload's increment, so activeUploads counts only uploads still waiting on
		// the Handler.
		manager.activeUploads--;
		synchronized(manager.uploadTasks) {
			manager.uploadTasks.add(ulTask);
		}
	}

}
