/*
 * onAction forwards to the static VideoPlayer.onPlaybackError and does not use the stored player.
 */
package video.player;

public final class ControlsListener {
    private VideoPlayer player;

    ControlsListener(VideoPlayer player) {
        super();
        this.player = player;
    }

    public final void onAction() {
        VideoPlayer.onPlaybackError();
    }
}
