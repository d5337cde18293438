/*
 * Pauses the player's video source; VideoPlayer.getPosition posts it when its resume countdown
 * reaches zero.
 */
package video.player;

final class ControllerRunnable implements Runnable {
	private VideoPlayer player;

	ControllerRunnable(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void run() {
		this.player.videoSource.pause();
	}
}
