/*
 * Releases the player's video source when run; VideoPlayer.stopForResume posts it.
 */
package video.player;

final class DismissRunnable implements Runnable {
	private VideoPlayer player;

	DismissRunnable(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void run() {
		this.player.release();
	}
}
