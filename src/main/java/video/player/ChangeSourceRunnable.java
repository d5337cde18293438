package video.player;

final class ChangeSourceRunnable implements Runnable {
	private VideoPlayer player;
	private String path;

	ChangeSourceRunnable(VideoPlayer player, String path) {
		super();
		this.player = player;
		this.path = path;
	}

	@Override
	public final void run() {
		// The showing source opens the new path its own way, in the same dialog.
		VideoSource source = this.player.videoSource;
		source.path = this.path;
		source.open();
	}
}
