/*
 * Holds only the player it was created for; showSource passes it to each source.
 */
package video.player;

public final class ResumeListener {
    final VideoPlayer player;

    ResumeListener(VideoPlayer player) {
        this.player = player;
    }
}
