/*
 * Resets the player's video source when run; VideoPlayer.resetSource posts it.
 */
package video.player;

final class ResetRunnable implements Runnable {
	private VideoPlayer player;

	ResetRunnable(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void run() {
		this.player.videoSource.reset();
	}
}
