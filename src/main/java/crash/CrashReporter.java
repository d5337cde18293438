package crash;

import android.app.Activity;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the game's exceptions, events and session starts while enabled. There is no crash server:
 * flushReports, on n64 or the session's stop, appends what was kept to crash_reports.txt in the
 * app's files folder.
 */
public final class CrashReporter {
	private Activity activity;
	private boolean enabled = true;
	private ArrayList<String> reports = new ArrayList<String>();

	public CrashReporter(Activity activity) {
		this.activity = activity;
	}

	private synchronized void record(String report) {
		if (enabled)
			reports.add(report);
	}

	public final void recordException(Exception e) {
		record("exception: " + e.getMessage());
	}

	public final void recordEvent(String category, String action, long value) {
		record("event: " + category + " " + action + " " + value);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void start() {
		record("session start");
	}

	/**
	 * The session stops as the game screen does, after which the engine calls no n64: what was
	 * kept is written now.
	 */
	public final void stop() {
		record("session stop");
		flushReports();
	}

	/**
	 * Kept reports stay for the next flush when the file cannot be written.
	 */
	public final synchronized void flushReports() {
		try (FileWriter writer = new FileWriter(activity.getFilesDir().getPath() + "/crash_reports.txt", true)) {
			for (String report : reports)
				writer.write(report + "\n");
			reports.clear();
		} catch (IOException e) {
		}
	}
}
