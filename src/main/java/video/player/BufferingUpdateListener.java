/*
 * Copies each buffering percentage that MediaPlayer reports into the view's bufferPercentage,
 * which getBufferPercentage returns while a player exists.
 */
package video.player;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	private VideoSurfaceView view;

	BufferingUpdateListener(VideoSurfaceView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer media, int percent) {
		this.view.bufferPercentage = percent;
	}
}
