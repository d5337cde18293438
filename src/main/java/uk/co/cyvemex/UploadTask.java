/*
 * AsyncTask that, on a background thread, opens the local file at localRoot plus fileName and
 * hands its stream and length to manager.api.a with the remote path and the revision read
 * beforehand. It returns true when no exception was caught, and false on any of the three caught
 * ones.
 */
package uk.co.cyvemex;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class UploadTask extends AsyncTask<Void, Integer, Boolean> {
	
	private DropboxManager manager;
	private String fileName;

	public UploadTask(DropboxManager manager, String fileName) {
		this.manager = manager;
		this.fileName = fileName;
	}

	protected final Boolean uploadFile() {
		
		a.d_2 metadata;
		// Revision of the remote file, stays null if it can't be looked up
		String revision = null;

		// A failed lookup is only logged; revision stays null and the transfer below still runs.
		try {

			metadata = manager.api.a(manager.remoteRoot+fileName, 1, false);
			revision = metadata.c;
			
		} catch (b.a_2 e) {

			e.printStackTrace();
			
		}
		
		FileInputStream is = null;
		try {
			File file = new File(manager.localRoot+this.fileName);
			is = new FileInputStream(file);
			manager.api.a(manager.remoteRoot+fileName, is, file.length(), revision);
		} catch (b.f_2 e) {
			e.printStackTrace();
			return false;
		} catch (b.a_2 e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed whatever happened, and an error on close is ignored.
			try {
				if (is != null) is.close();
			} catch (IOException ex) {
				
			}
		}
		
		return true;
	}
	
	@Override	
	protected final Boolean doInBackground(Void... params) {
		return uploadFile();
	}

	@Override
	protected final void onProgressUpdate(Integer... progress) {
		// Don't report for now
	}

	/**
	 * Unlike DownloadTask, this leaves the manager's counters untouched.
	 */
	@Override
	protected final void onPostExecute(Boolean result) {
		// Don't do anything for now     
	}

}
