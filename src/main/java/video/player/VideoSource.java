package video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * A full-screen video under its controls. Subclasses open the video in prepare, which runs as
 * the dialog is built; the listeners VideoPlayer hands over carry prepare, completion and skip
 * back to it.
 */
public abstract class VideoSource extends FullscreenDialog implements PlaybackControl,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    protected String path;
    protected VideoSurfaceView videoView;
    ControllerView controller;
    private ControlsListener controlsListener;
    private PlaybackListener playbackListener;
    private ResumeListener resumeListener;
    private boolean paused;

    protected VideoSource(Context context, String path) {
        super(context);
        this.path = path;
        this.videoView = new VideoSurfaceView(context);
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnCompletionListener(this);
        this.controller = new ControllerView(context, (byte) 0);
        this.controller.setPlayback(this);
        this.videoView.controller = this.controller;
    }

    /**
     * A paused source stays paused when the activity resumes: its controls are up until the
     * user plays it again.
     */
    static void resumePlayback() {
    }

    protected abstract void prepare() throws IOException;

    @Override
    protected void addControls(RelativeLayout controls) {
        controls.addView(this.videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.controller.attachTo(controls);
        this.open();
    }

    /**
     * Opens the video at path, to play once prepared unless the source was set to start paused.
     */
    final void open() {
        try {
            this.prepare();
        } catch (IOException e) {
            this.controlsListener.onAction();
        }
        if(this.paused) {
            this.pause();
        } else {
            this.videoView.start();
        }
    }

    /**
     * After stopForResume the video goes on 2 s before where it stopped.
     */
    @Override
    public final void onPrepared(MediaPlayer media) {
        int position = VideoPlayer.consumeResumePosition(this.resumeListener.player);
        if(position > 0) {
            this.videoView.seekTo(position);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer media) {
        VideoPlayer.onCompletion();
        this.playbackListener.player.release();
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.videoView.setOnErrorListener(listener);
    }

    public final void setControlsListener(ControlsListener listener) {
        this.controlsListener = listener;
    }

    public final void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    public final void setResumeListener(ResumeListener listener) {
        this.resumeListener = listener;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public final void play() {
        this.videoView.start();
        this.controller.syncPlayingState();
    }

    /**
     * Leaves the controls up, showing the paused state, however the pause came.
     */
    @Override
    public final void pause() {
        this.videoView.pause();
        this.controller.syncPlayingState();
        this.controller.show();
    }

    public final void reset() {
        this.videoView.seekTo(0);
    }

    @Override
    public final void seekTo(int position) {
        this.videoView.seekTo(position);
    }

    @Override
    public final int getDuration() {
        return this.videoView.getDuration();
    }

    @Override
    public final int getCurrentPosition() {
        return this.videoView.getCurrentPosition();
    }

    @Override
    public final boolean isPlaying() {
        return this.videoView.isPlaying();
    }

    /**
     * The second tap on skip intro ends the video as completion does.
     */
    @Override
    public final void skipToNext() {
        this.controlsListener.onAction();
        this.playbackListener.player.release();
    }

    /**
     * The controller's playing flag is set while playback is paused.
     */
    public final boolean isShowingControls() {
        return this.controller.isPlaying();
    }

    /**
     * True while the video is on screen, paused or still being prepared.
     */
    public final boolean isVideoPlaying() {
        return this.isShowing();
    }
}
