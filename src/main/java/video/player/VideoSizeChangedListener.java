package video.player;

import android.media.MediaPlayer;

final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
	private VideoSurfaceView view;

	VideoSizeChangedListener(VideoSurfaceView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer media, int width, int height) {
		this.view.videoWidth = width;
		this.view.videoHeight = height;
		// Sizing the surface to the video leads to surfaceChanged, which starts playback.
		if(width != 0 && height != 0) {
			this.view.getHolder().setFixedSize(width, height);
		}
	}
}
