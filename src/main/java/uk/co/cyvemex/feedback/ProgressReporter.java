package uk.co.cyvemex.feedback;

import android.content.Intent;

/**
 * Broadcasts the worker's progress every 500 ms and stops reposting once the worker has finished.
 */
final class ProgressReporter implements Runnable {
	private SHA1Service service;

	ProgressReporter(SHA1Service service){
		this.service = service;
	}

	@Override
	public final void run(){
		// Read before the figures, so that they are final when the worker has finished. The same
		// intent carries through, so the completion broadcast keeps the final byte counts and
		// percent.
		boolean finished = service.worker.isFinished();
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("bytesTotal", service.worker.getBytesTotal());
		intent.putExtra("bytesRemaining", service.worker.getBytesRemaining());
		intent.putExtra("percent", service.worker.getPercent());
		intent.setAction("uk.co.cyvemex.feedback.UPDATE_PROGRESS");
		service.sendBroadcast(intent);
		// The listener is told before the completion broadcast goes out. The valid and invalid
		// outcomes use different actions.
		if(finished){
			if(service.getListener() != null) service.getListener().onComplete(service.worker.isValid(), service.worker.getBytesTotal(), service.worker.getFiles());
			if(service.worker.isValid()) intent.setAction("uk.co.cyvemex.feedback.COMPLETE_VALID");
			else intent.setAction("uk.co.cyvemex.feedback.COMPLETE_INVALID");
			service.sendBroadcast(intent);
		}else service.handler.postDelayed(this, 500);
	}
}
