package video.player;

final class PlaySdRunnable implements Runnable {
	private VideoPlayer player;
	private String path;

	PlaySdRunnable(VideoPlayer player, String path) {
		super();
		this.player = player;
		this.path = path;
	}

	@Override
	public final void run() {
		// A video still showing gives way to the new one.
		this.player.release();
		this.player.videoSource = new PathVideoSource(this.player.context, this.path, 0);
		this.player.showSource(this.player.videoSource);
	}
}
