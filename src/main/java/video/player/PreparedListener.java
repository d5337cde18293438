package video.player;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	private VideoSurfaceView view;

	PreparedListener(VideoSurfaceView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onPrepared(MediaPlayer media) {
		this.view.currentState = VideoSurfaceView.STATE_PREPARED;
		// A prepared video can be paused and sought either way.
		this.view.canPauseFlag = this.view.canSeekBackwardFlag = this.view.canSeekForwardFlag = true;
		if(this.view.preparedListener != null) {
			this.view.preparedListener.onPrepared(media);
		}

		this.view.videoWidth = media.getVideoWidth();
		this.view.videoHeight = media.getVideoHeight();
		if(this.view.seekWhenPrepared != 0) {
			this.view.seekTo(this.view.seekWhenPrepared);
		}

		// Until the surface takes the video's size, surfaceChanged is left to start playback.
		if(this.view.videoWidth != 0 && this.view.videoHeight != 0) {
			this.view.getHolder().setFixedSize(this.view.videoWidth, this.view.videoHeight);
			if(this.view.surfaceWidth != this.view.videoWidth || this.view.surfaceHeight != this.view.videoHeight) {
				return;
			}
		}

		if(this.view.targetState == VideoSurfaceView.STATE_PLAYING) {
			this.view.start();
		}
	}
}
