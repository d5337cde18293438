package downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Play expansion downloader library's starter, which is served by no registry.
 * The library downloads the expansion files from the addresses Google Play's licensing server
 * gives; that server can't be had (see DownloadService), so no download ever finishes here and one
 * is always required.
 */
public final class DownloadServiceStarter {
	/**
	 * Starts the app's DownloadService and returns non-zero, which says it was started. The
	 * notification the library opens with the pending intent is left out.
	 */
	public static int startIfRequired(Context context, PendingIntent notificationIntent, Class service)
			throws PackageManager.NameNotFoundException {
		context.startService(new Intent(context, service));
		return 1;
	}
}
