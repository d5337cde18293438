package uk.co.cyvemex;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Both paths are plain concatenations of a root and fileName, with no separator added between
 * them.
 */
public final class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
	
	private DropboxManager manager;
	private String fileName;

	public DownloadTask(DropboxManager parent, String fileName) {
		this.manager = parent;
		this.fileName = fileName;
	}
	
	protected final Boolean downloadFile() {

		a.d_2 metadata;

		try {
			metadata = manager.api.a(manager.remoteRoot+this.fileName, 1, false);
			// This check returns before any local file is opened, so the local copy stays
			// untouched.
			if (metadata.a_3 == 0L) return false;
		} catch (b.a_2 e1) {
			e1.printStackTrace();
			return false;
		}

		FileOutputStream os = null;
		File file = new File(manager.localRoot+this.fileName);
		// The bytes go to a part file, which takes the local file's place only once they have all
		// arrived, so a failed transfer leaves the local copy as it was.
		File part = new File(file.getPath()+".part");
		try {
			os = new FileOutputStream(part);
			manager.api.a(manager.remoteRoot+this.fileName, os);
			
		} catch (b.a_2 e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (os != null) os.close();
			} catch (IOException e) {
			}
		}
		
		return part.renameTo(file);
	}
	
	@Override	
	protected final Boolean doInBackground(Void... params) {		
		return downloadFile();
	}

	@Override
	protected final void onProgressUpdate(Integer... progress) {
		// Don't report for now
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// Runs after every finish, success or not. The guard keeps the -1 in-progress marker and 0
		// from changing.
		if (manager.pendingDownloads > 0) {
			manager.pendingDownloads--;
		}
	}
	
}
