package video.player;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	private VideoPlayer player;

	ErrorListener(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final boolean onError(MediaPlayer media, int what, int extra) {
		VideoPlayer.onPlaybackError();
		// The video that cannot play is released as a finished one is. Returning true marks the
		// error as handled, so MediaPlayer does not also call its completion listener.
		this.player.release();
		return true;
	}
}
