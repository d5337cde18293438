package downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Play expansion downloader library's service, which the app's own service
 * extends. The library first asks Google Play's licensing server for the expansion files'
 * addresses. That server can't be had, and its stand-in refuses every request, so the service ends
 * unlicensed and broadcasts that state (extra "state") to the download screen.
 */
public abstract class DownloadService extends Service {
	public static final String ACTION_STATE = "downloader.STATE";
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_FAILED_UNLICENSED = 2;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The licensing server's answer: refused, so no addresses and nothing to download.
		Intent state = new Intent(ACTION_STATE);
		state.putExtra("state", STATE_FAILED_UNLICENSED);
		sendBroadcast(state);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
