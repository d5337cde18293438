/*
 * Holds only the player it was created for, and nothing else.
 */
package video.player;

public final class PlaybackListener {
    final VideoPlayer player;

    PlaybackListener(VideoPlayer player) {
        this.player = player;
    }
}
