/*
 * Singleton video coordinator driven by lifecycle callbacks. Play, change, restart, stop and reset
 * requests post runnables to the Handler made in onAttachContext, so that call must come first.
 * showSource wires the shared listeners and the paused flag into a source and shows it. The resume
 * fields let a stopped video restart two seconds before its last polled position and then pause
 * itself after seven position polls while playing.
 */
package video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import uk.co.cyvemex.LifecycleCallbacks;

public final class VideoPlayer extends LifecycleCallbacks {
    Context context;
    /**
     * True from a play request until showSource or release; isBuffering reports it.
     */
    boolean loading;
    /**
     * Countdown of getPosition polls after a resume; reaching zero posts a ControllerRunnable that
     * pauses the source.
     */
    int resumeDelay;
    /**
     * Last positive position seen by getPosition; consumeResumePosition turns it into the restart
     * point.
     */
    int resumePosition;
    /**
     * Set by stopForResume so the next consumeResumePosition uses the saved position.
     */
    boolean resuming;
    VideoSource videoSource;
    /**
     * Created on first getInstance and cleared by onStartup, after which the next getInstance
     * builds a fresh player.
     */
    private static VideoPlayer instance;
    private Handler handler;
    private boolean paused;
    private MediaPlayer.OnErrorListener errorListener;
    private ControlsListener stopListener;
    private PlaybackListener completionListener;
    private ResumeListener prepareListener;

    static {
        VideoPlayer.instance = null;
    }

    /**
     * The listener objects are built once here and reused for every source passed to showSource.
     */
    private VideoPlayer() {
        super();
        this.videoSource = null;
        this.resuming = false;
        this.resumePosition = 0;
        this.resumeDelay = 0;
        this.errorListener = new ErrorListener(this);
        this.stopListener = new ControlsListener(this);
        this.completionListener = new PlaybackListener(this);
        this.prepareListener = new ResumeListener(this);
    }

    // Returns the position to resume from, two seconds before the stop point, and clears the saved state.
    static int consumeResumePosition(VideoPlayer player) {
        // Stopped at 9500 gives 7500; stopped at 1200 gives 0, since a negative result clamps to
        // the start. A resume also arms the seven-poll countdown; without one the position is 0
        // and no countdown runs.
        player.resumeDelay = 0;
        int position;
        if(player.resuming) {
            position = player.resumePosition - 2000;
            if(position < 0) {
                position = 0;
            }
            player.resumeDelay = 7;
            player.resuming = false;
        } else {
            position = 0;
        }
        player.resumePosition = 0;
        return position;
    }

    public static VideoPlayer getInstance() {
        if (VideoPlayer.instance == null) {
            VideoPlayer.instance = new VideoPlayer();
        }
        return VideoPlayer.instance;
    }

    static void onCompletion() {
    }

    protected static void onPlaybackError() {
    }

    @Override
    public final void onStartup() {
        // Drops any showing source, the context and the handler, and clears the singleton; play
        // requests after this need onAttachContext again.
        this.release();
        this.context = null;
        this.handler = null;
        VideoPlayer.instance = null;
    }

    @Override
    public final void onAttachContext(Context context) {
        this.context = context;
        // The handler binds to the calling thread's Looper, so every runnable posted later runs on
        // that thread.
        this.handler = new Handler();
    }

    public final void playSdVideo(String path) {
        this.loading = true;
        this.handler.post(new PlaySdRunnable(this, path));
    }

    public final void playObbVideo(String location, int fd, int offset, int length) {
        this.loading = true;
        this.handler.post(new PlayObbRunnable(this, location, fd, offset, length));
    }

    public final void showSource(VideoSource which) {
        which.setOnErrorListener(this.errorListener);
        which.setControlsListener(this.stopListener);
        which.setPlaybackListener(this.completionListener);
        which.setResumeListener(this.prepareListener);
        // Hands over the paused flag last given to setPaused before showing.
        which.setPaused(this.paused);
        which.show();
        this.loading = false;
    }

    @Override
    public final void onResume() {
        if(this.videoSource != null) {
            VideoSource.resumePlayback();
        }
    }

    public final void playApk(String path) {
        this.loading = true;
        this.handler.post(new PlayApkRunnable(this, path));
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public final void onPause() {
        if(this.videoSource != null) {
            this.videoSource.pause();
        }
    }

    public final void changeSource(String source) {
        if(this.videoSource == null) {
            return;
        }

        else {
            // Ignored above when no source exists; otherwise the change runs later on the
            // handler's thread.
            this.handler.post(new ChangeSourceRunnable(this, source));
            return;
        }
    }

    public final void restartVideo() {
        if(this.videoSource == null) {
            return;
        }
        else {
            this.handler.post(new RestartRunnable(this));
            return;
        }
    }

    public final int getPosition() {
        if(this.videoSource == null) {
            return 0;
        }

        else {
            int position = this.videoSource.getCurrentPosition();
            if(position > 0) {
                // Only positive readings are saved, so a reading of 0 keeps the last real
                // position.
                this.resumePosition = position;
                // After a resume, pause again once the countdown of position polls runs out.
                if(this.resumeDelay > 0 && this.videoSource.isPlaying()) {
                    --this.resumeDelay;
                    // After a resume the countdown starts at 7, so the seventh poll while playing
                    // posts the pause.
                    if(this.resumeDelay == 0) {
                        this.handler.post(new ControllerRunnable(this));
                    }
                }
            }

            return position;
        }
    }

    /**
     * Marks the player as resuming and releases the source on the handler's thread; the position
     * saved by getPosition stays for consumeResumePosition. Returns false and does nothing when
     * there is no source.
     */
    public final boolean stopForResume() {
        if(this.videoSource == null) {
            return false;
        }

        else{
            this.resuming = true;
            this.handler.post(new DismissRunnable(this));
            return true;
        }
    }

    /**
     * Cancels a pending resume: the next consumeResumePosition returns 0 and arms no pause
     * countdown.
     */
    public final void clearResumeState() {
        this.resuming = false;
        this.resumePosition = 0;
        this.resumeDelay = 0;
    }

    /**
     * The video's window takes no keys, so the game hands back on: as on the controller's own
     * back key, the controls hide.
     */
    public final void handleBackButton() {
        if(this.videoSource != null) {
            this.videoSource.controller.hide();
        }
    }

    public final void resetSource() {
        if(this.videoSource != null) {
            this.handler.post(new ResetRunnable(this));
        }
    }

    public final boolean isBuffering() {
        // True while loading; otherwise the source's isPlaying result, or false when there is no
        // source.
        return this.loading ? true : this.videoSource == null ? false : this.videoSource.isPlaying();
    }

    public final boolean isShowingControls() {
        return this.videoSource == null ? false : this.videoSource.isShowingControls();
    }

    public final boolean isVideoPlaying() {
        return this.videoSource == null ? false : this.videoSource.isVideoPlaying();
    }

    /**
     * The source is dismissed and then dropped, so a second call only clears loading.
     */
    public final void release() {
        if(this.videoSource != null) {
            this.videoSource.dismiss();
            this.videoSource = null;
        }

        this.loading = false;
    }
}
