/*
 * Callback contract used by ProgressReporter: onComplete receives the validity, total bytes and
 * file list once work finishes.
 */
package uk.co.cyvemex.feedback;

import java.util.ArrayList;

public interface ProgressListener {
	public void onComplete(boolean isValid, long bytesTotal, ArrayList list);
	public boolean isFinished();
	public boolean isCancelled();
	public long getBytesTotal();
}
