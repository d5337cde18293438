package video.player;

final class RestartRunnable implements Runnable {
	private VideoPlayer player;

	RestartRunnable(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void run() {
		// Plays the current video again from the start, even when it was paused.
		this.player.videoSource.reset();
		this.player.videoSource.play();
	}
}
