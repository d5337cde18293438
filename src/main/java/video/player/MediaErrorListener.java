package video.player;

import android.media.MediaPlayer;

/**
 * The view's own error listener; ErrorListener is the one VideoPlayer hands to its sources.
 */
final class MediaErrorListener implements MediaPlayer.OnErrorListener {
	private VideoSurfaceView view;

	MediaErrorListener(VideoSurfaceView view) {
		super();
		this.view = view;
	}

	@Override
	public final boolean onError(MediaPlayer media, int what, int extra) {
		this.view.currentState = -1;
		this.view.targetState = -1;
		// Unhandled errors return false, and MediaPlayer then calls the completion listener.
		return this.view.errorListener != null && this.view.errorListener.onError(media, what, extra);
	}
}
