/*
 * Writes each message to the Android log at verbose level, under the caller's tag.
 */
package uk.co.cyvemex.bs1dc;

import android.util.Log;

final class Logger {
	static void log(String tag, String message) {
		Log.v(tag, message);
	}
}
