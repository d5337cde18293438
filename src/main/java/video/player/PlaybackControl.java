/*
 * Operations the controller needs from a player: play, pause, seek, timing queries and skipping
 * ahead.
 */
package video.player;

public interface PlaybackControl {
    void play();

    void seekTo(int position);

    void pause();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    void skipToNext();
}
