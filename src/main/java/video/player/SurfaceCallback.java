package video.player;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
	private VideoSurfaceView player;

	SurfaceCallback(VideoSurfaceView player) {
		super();
		this.player = player;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.player.surfaceWidth = width;
		this.player.surfaceHeight = height;
		// Playback starts only when the target state is playing and the surface already matches
		// the video size. Any other change just records the new dimensions.
		boolean isValidState = this.player.targetState == VideoSurfaceView.STATE_PLAYING;
		boolean hasValidSize = this.player.videoWidth == width && this.player.videoHeight == height;
		if(this.player.mediaPlayer != null && (isValidState) && (hasValidSize)) {
			if(this.player.seekWhenPrepared != 0) {
				this.player.seekTo(this.player.seekWhenPrepared);
			}

			this.player.start();
			// Hiding first lets show run its fade-in again and rearm the hide timeout.
			if(this.player.controller != null) {
				if(this.player.controller.isVisible()) {
					this.player.controller.hide();
				}

				this.player.controller.show();
			}
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Kept so later calls can draw to this surface; surfaceDestroyed clears it.
		this.player.surfaceHolder = holder;
		// A suspended player gets the new surface and resumes; otherwise the video is opened again.
		if(this.player.mediaPlayer != null && this.player.currentState == VideoSurfaceView.STATE_SUSPENDED && this.player.targetState == VideoSurfaceView.STATE_RESUMING) {
			this.player.mediaPlayer.setDisplay(this.player.surfaceHolder);
			this.player.resume();
		}
		else {
			this.player.openVideo();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		this.player.surfaceHolder = null;
		if(this.player.controller != null) {
			this.player.controller.hide();
		}

		// A suspended player is kept so surfaceCreated can reattach it. In any other state it is
		// released along with the surface.
		if(this.player.currentState != VideoSurfaceView.STATE_SUSPENDED) {
			VideoSurfaceView.releasePlayer(this.player);
		}
	}
}
