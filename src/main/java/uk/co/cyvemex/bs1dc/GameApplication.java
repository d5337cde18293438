package uk.co.cyvemex.bs1dc;

import android.content.Intent;

import java.util.ArrayList;

import uk.co.cyvemex.BaseApplication;
import uk.co.cyvemex.feedback.ProgressListener;
import uk.co.cyvemex.googlelib.SHA1ValidatorActivity;

/**
 * The application the manifest names: its default intent is the one the data check screen was
 * started with, and it keeps the data check's outcome for a screen that opens after it.
 */
public class GameApplication extends BaseApplication implements ProgressListener {
	private boolean valid;
	private boolean complete;
	private long bytesTotal;

	@Override
	public Intent getDefaultIntent() {
		return (Intent) intents.get(SHA1ValidatorActivity.class);
	}

	public void onComplete(boolean isValid, long bytesTotal, ArrayList list) {
		this.valid = isValid;
		this.bytesTotal = bytesTotal;
		this.complete = true;
	}

	/**
	 * A new check is under way: the last outcome is no longer kept.
	 */
	public void onNewCheck() {
		this.complete = false;
	}

	public boolean isFinished() {
		return valid;
	}

	public boolean isCancelled() {
		return complete;
	}

	public long getBytesTotal() {
		return bytesTotal;
	}
}
