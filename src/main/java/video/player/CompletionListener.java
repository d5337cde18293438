/*
 * On playback end, sets both the view's current and target state to completed so nothing restarts
 * it, then passes the event to the view's completion listener if one is set.
 */
package video.player;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	private VideoSurfaceView view;

	CompletionListener(VideoSurfaceView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onCompletion(MediaPlayer media) {
		this.view.currentState = VideoSurfaceView.STATE_PLAYBACK_COMPLETED;
		this.view.targetState = VideoSurfaceView.STATE_PLAYBACK_COMPLETED;
		if(this.view.completionListener != null) {
			this.view.completionListener.onCompletion(media);
		}
	}
}
