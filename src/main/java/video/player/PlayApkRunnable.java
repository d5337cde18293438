package video.player;

final class PlayApkRunnable implements Runnable {
	private VideoPlayer player;
	private String path;

	PlayApkRunnable(VideoPlayer player, String path) {
		super();
		this.player = player;
		this.path = path;
	}

	@Override
	public final void run() {
		// A video still showing gives way to the new one.
		this.player.release();
		this.player.videoSource = new AssetVideoSource(this.player.context, this.path, 0);
		this.player.showSource(this.player.videoSource);
	}
}
