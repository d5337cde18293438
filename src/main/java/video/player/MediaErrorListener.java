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
		this.view.currentState = VideoSurfaceView.STATE_ERROR;
		this.view.targetState = VideoSurfaceView.STATE_ERROR;
		// An error that the view's listener leaves unhandled ends the video as its completion
		// would. That is done here, on every path, so MediaPlayer is told it is handled.
		if ((this.view.errorListener == null || !this.view.errorListener.onError(media, what, extra))
				&& this.view.completionListener != null)
			this.view.completionListener.onCompletion(media);
		return true;
	}
}
