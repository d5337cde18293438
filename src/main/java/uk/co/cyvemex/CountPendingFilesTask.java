/*
 * Runs on its own thread, which refreshPendingCount starts after setting pendingDownloads to -1,
 * and writes back the number of entries in the result's e list whose a() starts with filterPrefix.
 */
package uk.co.cyvemex;

import java.util.List;

final class CountPendingFilesTask implements Runnable {
		
	private DropboxManager manager;
	
	CountPendingFilesTask(DropboxManager manager) {
		this.manager = manager;
	}

	public final void run() {
		
		List<a.d_2> contents;
		a.d_2 metadata;
		int count = 0;
		
		try {
			metadata = manager.api.a(manager.remoteRoot+"/", 100, true);
		} catch (b.a_2 e) {
			e.printStackTrace();
			// A failed call stores zero, so pendingDownloads never stays at -1.
			manager.pendingDownloads = 0;
			return;
		}

		if (metadata.b && !metadata.d) {
			contents = metadata.e;
			count = 0;
			for (int i=0; i<contents.size(); i++) {
				if (contents.get(i).a().startsWith(manager.filterPrefix)) {
					count++;
				}
			}
		}

		manager.pendingDownloads = count;

	}

}
