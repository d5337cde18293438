/*
 * Replaces any video still on screen with one read from a descriptor range, sharing the playback
 * path used for other sources. The location, descriptor, offset and length are stored untouched
 * for DescriptorVideoSource; the trailing 0 is passed as given.
 */
package video.player;

final class PlayObbRunnable implements Runnable {
	private VideoPlayer player;
	private String location;
	private int fd;
	private int offset;
	private int length;

	PlayObbRunnable(VideoPlayer player, String location, int fd, int offset, int length) {
		super();
		this.player = player;
		this.location = location;
		this.fd = fd;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public final void run() {
		// A video still showing gives way to the new one.
		this.player.release();
		this.player.videoSource = new DescriptorVideoSource(this.player.context, this.location, this.fd, this.offset, this.length, 0);
		this.player.showSource(this.player.videoSource);
	}
}
