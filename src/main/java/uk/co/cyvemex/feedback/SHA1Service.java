package uk.co.cyvemex.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

import uk.co.cyvemex.googlelib.ExpansionFile;
import uk.co.cyvemex.storage.AppStorage;

/**
 * Checks the expansion files against their SHA1 on a worker thread, while ProgressReporter
 * broadcasts the progress and then the outcome.
 */
public class SHA1Service extends Service {
	SHA1Worker worker;
	Handler handler;

	/**
	 * The application keeps the outcome for a screen opened later, when it is a ProgressListener.
	 */
	final ProgressListener getListener() {
		if (getApplication() instanceof ProgressListener)
			return (ProgressListener)getApplication();
		return null;
	}

	/**
	 * One check per service until a new check screen asks for another once it is done: a
	 * recreated screen finds it running or done.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null || worker.isFinished() && intent.getBooleanExtra("newCheck", false)) {
			AppStorage storage = new AppStorage(this);
			ArrayList files = new ArrayList();
			files.add(new ExpansionFile(AppStorage.toPatchPath(storage.getString("dataMain_path")),
				storage.getInt("dataMain_bytes"), storage.getString("dataMain_SHA1")));
			worker = new SHA1Worker(files);
			handler = new Handler();
			new Thread(worker).start();
			handler.post(new ProgressReporter(this));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
