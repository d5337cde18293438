/*
 * Plays one video on a SurfaceView through a MediaPlayer that is built only once both a source (a
 * URI or a file descriptor range) and a surface holder exist. Two states are kept: currentState is
 * what the player is in, targetState is what callers asked for, so start, pause or seekTo made too
 * early are recorded and applied later. Setting a source calls openVideo, which wires the listener
 * classes (each writes straight into this view's package fields) and prepares asynchronously.
 * PreparedListener then applies seekWhenPrepared and starts playback if the target is playing and
 * the surface already matches the video size.
 */
package video.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class VideoSurfaceView extends SurfaceView implements
		MediaController.MediaPlayerControl {

	MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
	boolean canPauseFlag;
	boolean canSeekBackwardFlag;
	boolean canSeekForwardFlag;

	private long fileLength;
	private long fileOffset;
	private boolean fileSourceFlag;
	MediaPlayer.OnPreparedListener internalPreparedListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaController mediaController;
	ControllerView controller;
	/**
	 * Null before openVideo succeeds and after releaseMediaPlayer, stopPlayback or suspend; every
	 * accessor checks it or goes through isInPlaybackState.
	 */
	MediaPlayer mediaPlayer;
	MediaPlayer.OnPreparedListener preparedListener;
	private FileDescriptor fileDescriptor;
	/**
	 * Position in milliseconds kept while no playback state exists; PreparedListener seeks to it,
	 * and a successful seek or a new source puts it back to 0.
	 */
	int seekWhenPrepared;
	SurfaceHolder.Callback surfaceCallback;
	private Uri videoUri;

	/**
	 * Error is negative and idle is 0. Transitions happen in this class and in the listener
	 * classes that share these constants, not through a single setter.
	 */
	static final int STATE_ERROR = -1;
	static final int STATE_IDLE = 0;
	static final int STATE_PREPARING = 1;
	static final int STATE_PREPARED = 2;
	static final int STATE_PLAYING = 3;
	static final int STATE_PAUSED = 4;
	static final int STATE_PLAYBACK_COMPLETED = 5;
	static final int STATE_SUSPENDED = 6;
	static final int STATE_RESUMING = 7;
	static final int STATE_STOPPED = 8;
	int currentState;
	int targetState;
	SurfaceHolder surfaceHolder;

	private Map headers;
	
	private Context context;

	/**
	 * Stay 0 until the player reports a size; onMeasure keeps its default size while either is 0,
	 * and a zero size is never pushed to the holder.
	 */
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;

	private String TAG = "VideoView";
	private MediaPlayer.OnCompletionListener internalCompletionListener;
	private MediaPlayer.OnErrorListener internalErrorListener;
	MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	int bufferPercentage;

	/**
	 * Cached length from MediaPlayer; -1 means not yet read, and openVideo resets it so a new
	 * source is queried afresh.
	 */
	private int duration;
	private int bufferFlags;

	/**
	 * The listeners and surfaceCallback are created before initVideoView because it registers
	 * surfaceCallback with the holder; context is stored afterwards, and openVideo needs it for
	 * the broadcast and the URI source.
	 */
	public VideoSurfaceView(Context context) {
		super(context);
		this.surfaceHolder = null;
		this.mediaPlayer = null;
		this.videoSizeChangedListener = new VideoSizeChangedListener(this);
		this.internalPreparedListener = new PreparedListener(this);
		this.internalCompletionListener = new CompletionListener(this);
		this.internalErrorListener = new MediaErrorListener(this);
		this.bufferingUpdateListener = new BufferingUpdateListener(this);
		this.surfaceCallback = new SurfaceCallback(this);
		this.canPauseFlag = false;
		this.canSeekBackwardFlag = false;
		this.canSeekForwardFlag = false;
		this.fileSourceFlag = false;
		this.initVideoView();
		this.context = context;
	}

	/**
	 * Runs the three-argument constructor, which already calls initVideoView, and then calls
	 * initVideoView a second time.
	 */
	public VideoSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.initVideoView();
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.surfaceHolder = null;
		this.mediaPlayer = null;
		this.videoSizeChangedListener = new VideoSizeChangedListener(this);
		this.internalPreparedListener = new PreparedListener(this);
		this.internalCompletionListener = new CompletionListener(this);
		this.internalErrorListener = new MediaErrorListener(this);
		this.bufferingUpdateListener = new BufferingUpdateListener(this);
		this.surfaceCallback = new SurfaceCallback(this);
		this.canPauseFlag = false;
		this.canSeekBackwardFlag = false;
		this.canSeekForwardFlag = false;
		this.fileSourceFlag = false;
		this.initVideoView();
		this.context = context;
	}

	/**
	 * Releases the player along with its surface, clearing the target state.
	 */
	static void releasePlayer(VideoSurfaceView view) {
		view.releaseMediaPlayer(true);
	}

	/**
	 * With destroy false only currentState drops to idle, so a target such as playing survives and
	 * the next prepared player honours it. Reset comes before release, and nothing happens when no
	 * player exists.
	 */
	private void releaseMediaPlayer(boolean destroy) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = STATE_IDLE;
			if (destroy)
				this.targetState = STATE_IDLE;
		}
	}

	/**
	 * Returns early without a source or a surface holder; resume calls it again later. The
	 * broadcast asks the platform music service to pause before this player takes audio.
	 */
	final void openVideo() {
		if ((this.videoUri == null && this.fileDescriptor == null) || this.surfaceHolder == null)
			return;
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		this.context.sendBroadcast(i);
		// Drops any previous player but keeps targetState, so a start requested earlier still
		// applies once this player prepares.
		this.releaseMediaPlayer(false);
		try {
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer
					.setOnPreparedListener(this.internalPreparedListener);
			this.mediaPlayer
					.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
			this.duration = -1;
			this.mediaPlayer
					.setOnCompletionListener(this.internalCompletionListener);
			this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
			this.mediaPlayer
					.setOnBufferingUpdateListener(this.bufferingUpdateListener);
			this.bufferPercentage = 0;
			// setVideoURI and setVideoDescriptor each clear the other kind of source, so only one
			// of these two branches runs.
			if (this.videoUri != null)
				this.mediaPlayer.setDataSource(this.context, this.videoUri,
						this.headers);
			if (this.fileDescriptor != null)
				this.mediaPlayer.setDataSource(this.fileDescriptor,
						this.fileOffset, this.fileLength);

			this.mediaPlayer.setDisplay(this.surfaceHolder);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Preparation ends on PreparedListener; until then isInPlaybackState is false, so
			// start, pause and seekTo only record their targets.
			this.mediaPlayer.prepareAsync();

			this.mediaPlayer.setScreenOnWhilePlaying(true);
			this.currentState = STATE_PREPARING;
			this.attachMediaController();
		} catch (IOException ex) {
			this.currentState = STATE_ERROR;
			this.targetState = STATE_ERROR;
			this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			this.currentState = STATE_ERROR;
			this.targetState = STATE_ERROR;
			this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Attach a media controller to the active media player.
	 */
	private void attachMediaController() {
		// Runs only with both a player and a controller. The anchor is the parent when it is a
		// View, and the controller is enabled only in a playback state, so one attached while
		// preparing starts disabled.
		if ((this.mediaPlayer != null) && (this.mediaController != null)) {
			this.mediaController.setMediaPlayer(this);
			View anchorView = this.getParent() instanceof View ? (View) this
					.getParent() : this;
			this.mediaController.setAnchorView(anchorView);
			this.mediaController.setEnabled(this.isInPlaybackState());
		}
	}

	/**
	 * Callers check mediaController for null before calling this.
	 */
	private void toggleMediaControlsVisibility() {
		if (this.mediaController.isShowing()) {
			this.mediaController.hide();
		} else {
			this.mediaController.show();
		}
	}

	/**
	 * Any state other than error, idle and preparing counts, as long as a player object exists.
	 */
	private boolean isInPlaybackState() {
		return (this.mediaPlayer != null)
				&& (this.currentState != STATE_ERROR) && (this.currentState != STATE_IDLE)
				&& (this.currentState != STATE_PREPARING);
	}

	/**
	 * AT_MOST caps the desired size at the spec's size, EXACTLY takes the spec's size, and any
	 * other mode keeps the desired size: desired 800 under AT_MOST 600 gives 600.
	 */
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		int width = desiredSize;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
			width = Math.min(desiredSize, size);
			break;
		case MeasureSpec.EXACTLY:
			width = size;
			break;
		default:
			width = desiredSize;
		}
		return width;
	}

	/**
	 * Initialise values for the video player and add to the video player the <br>
	 * view holder callback.
	 */
	public void initVideoView() {
		this.videoWidth = 0;
		this.videoHeight = 0;
		this.getHolder().addCallback(this.surfaceCallback);
		// Push buffers are what older platforms need for a MediaPlayer surface; newer platforms
		// ignore this call.
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.currentState = STATE_IDLE;
		this.targetState = STATE_IDLE;
	}

	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		this.errorListener = onErrorListener;
	}

	public void setOnPreparedListener(
			MediaPlayer.OnPreparedListener onPreparedListener) {
		this.preparedListener = onPreparedListener;
	}

	public void setVideoURI(Uri uri) {
		this.setVideoURI(uri, null);
	}

	/**
	 * Clears the descriptor and any pending seek, then tries to open at once; with no surface yet
	 * openVideo returns and the stored URI waits until it is called again.
	 */
	public void setVideoURI(Uri uri, Map headers) {
		this.videoUri = uri;
		this.headers = headers;
		this.fileDescriptor = null;
		this.seekWhenPrepared = 0;
		this.openVideo();
		this.requestLayout();
		this.invalidate();
	}

	public void setMediaController(MediaController mediaController) {
		if (this.mediaController != null) {
			this.mediaController.hide();
		}
		this.mediaController = mediaController;
		this.attachMediaController();
	}

	/**
	 * Sets VideoPlayer's movie file 
	 * 
	 * @param fileDescriptor
	 * 			FileDescriptor of movie
	 * @param offset
	 * 			offset of the movie
	 * @param length
	 * 			length of movie
	 */
	public void setVideoDescriptor(FileDescriptor fileDescriptor,
			long offset, long length) {
		this.fileDescriptor = fileDescriptor;
		this.fileOffset = offset;
		this.fileLength = length;
		this.videoUri = null;
		this.fileSourceFlag = false;
		this.seekWhenPrepared = 0;
		this.openVideo();
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * The descriptor must stay open until the video is opened on the surface.
	 */
	public void setVideoDescriptor(ParcelFileDescriptor descriptor, long offset, long length) {
		this.setVideoDescriptor(descriptor.getFileDescriptor(), offset, length);
	}

	/**
	 * The path goes through Uri.parse, so a plain file path becomes a URI with no scheme.
	 */
	public void setVideoPath(String path) {
		this.setVideoURI(Uri.parse(path));
	}

	/**
	 * Unlike releaseMediaPlayer it calls stop rather than reset and always clears the target, so
	 * nothing starts again by itself.
	 */
	public void stopPlayback() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = STATE_IDLE;
			this.targetState = STATE_IDLE;
		}
	}

	/**
	 * Temporarily stop playback and release the media player.
	 */
	public void suspend() {
		// Only a player past preparation is released; the target is kept and currentState becomes
		// stopped.
		if (this.isInPlaybackState()) {
			this.releaseMediaPlayer(false);
			this.currentState = STATE_STOPPED;
		}
	}

	/**
	 * @return Whether the media can be paused.
	 */
	public boolean canPause() {
		return this.canPauseFlag;
	}

	/**
	 * @return Whether the media can be seeked backwards.
	 */
	public boolean canSeekBackward() {
		return this.canSeekBackwardFlag;
	}

	/**
	 * @return Whether the media can be seeked forwards.
	 */
	public boolean canSeekForward() {
		return this.canSeekForwardFlag;
	}

	/**
	 * Resume playback, reopening the video when needed.
	 */
	public void resume() {
		// With no surface and a suspended state only the target is marked. Otherwise openVideo
		// runs whenever there is no player or the state is anything but suspended: after suspend
		// the state is stopped and the player null, so the video reopens.
		if ((this.surfaceHolder == null)
				&& (this.currentState == STATE_SUSPENDED)) {
			this.targetState = STATE_RESUMING;
		} else if ((this.mediaPlayer == null)
				|| (this.currentState != STATE_SUSPENDED)) {
			this.openVideo();
		}
	}

	/**
	 * Required of a MediaPlayerControl since API 18.
	 */
	public int getAudioSessionId() {
		return this.mediaPlayer != null ? this.mediaPlayer.getAudioSessionId() : 0;
	}

	public int getBufferPercentage() {
		return this.mediaPlayer != null ? this.bufferPercentage : 0;
	}

	public int getCurrentPosition() {
		return this.isInPlaybackState() ? this.mediaPlayer
				.getCurrentPosition() : 0;
	}

	/**
	 * Reads the player's length once per open and caches it, reading again while the cache is 0 or
	 * negative; outside a playback state it resets the cache and returns -1.
	 */
	public int getDuration() {
		if (this.isInPlaybackState()) {
			if (this.duration > 0) {
				return this.duration;
			} else {
				this.duration = this.mediaPlayer.getDuration();
				return this.duration;
			}
		}
		this.duration = -1;
		return this.duration;
	}

	public boolean isPlaying() {
		return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
	}

	/**
	 * Back, volume, menu and call keys, or any key outside playback or with no controller, go
	 * straight to SurfaceView. Headset hook and play/pause toggle playback and return true without
	 * passing the key on: pausing shows the controller, starting hides it. Media stop while
	 * playing pauses and shows the controller, while other keys toggle it; both then pass the key
	 * on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean superResult = true;
		boolean canHandleKey = keyCode != KeyEvent.KEYCODE_BACK
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_CALL
				&& keyCode != KeyEvent.KEYCODE_ENDCALL;
		if (!this.isInPlaybackState() || (!canHandleKey)
				|| (this.mediaController == null)) {
			superResult = super.onKeyDown(keyCode, keyEvent);
		} else if ((keyCode != KeyEvent.KEYCODE_HEADSETHOOK) && (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
			if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && (this.mediaPlayer.isPlaying())) {
				this.pause();
				this.mediaController.show();
			} else {
				this.toggleMediaControlsVisibility();
			}
			superResult = super.onKeyDown(keyCode, keyEvent);
		} else {
			if (this.mediaPlayer.isPlaying()) {
				this.pause();
				this.mediaController.show();
				return superResult;
			}
			this.start();
			this.mediaController.hide();
		}
		return superResult;
	}

	/**
	 * Takes the default sizes, then shrinks one side to keep the video's aspect ratio. A 1280x720
	 * video in 1000x1000 gives 1280*1000 > 720*1000, so height becomes 720*1000/1280 = 562 and
	 * width stays 1000.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
		if ((this.videoWidth > 0) && (this.videoHeight > 0)) {
			if (this.videoWidth * height > this.videoHeight * width) {
				height = this.videoHeight * width / this.videoWidth;
			} else if (this.videoWidth * height < this.videoHeight * width) {
				width = this.videoWidth * height / this.videoHeight;
			}
		}
		this.setMeasuredDimension(width, height);
	}

	/**
	 * Toggles the controller but returns false, so the event is not consumed here.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (this.isInPlaybackState() && (this.mediaController != null)) {
			this.toggleMediaControlsVisibility();
		}

		return false;
	}

	public boolean onTrackballEvent(MotionEvent motionEvent) {
		if (this.isInPlaybackState() && (this.mediaController != null)) {
			this.toggleMediaControlsVisibility();
		}

		return false;
	}

	/**
	 * Pause the media player and video.
	 */
	public void pause() {
		// targetState becomes paused even when nothing was playing, so a video still preparing
		// stays paused once PreparedListener runs.
		if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.pause();
			this.currentState = STATE_PAUSED;
		}

		this.targetState = STATE_PAUSED;
	}

	/**
	 * Outside a playback state the position is only stored for PreparedListener, and a later call
	 * overwrites it.
	 */
	public void seekTo(int sectionToPlay) {
		if (this.isInPlaybackState()) {
			this.mediaPlayer.seekTo(sectionToPlay);
			this.seekWhenPrepared = 0;
		} else {
			this.seekWhenPrepared = sectionToPlay;
		}
	}

	/**
	 * Start the media player and video.
	 */
	public void start() {
		// Before preparation only targetState changes; PreparedListener calls start again once the
		// player and surface are ready.
		if (this.isInPlaybackState()) {
			this.mediaPlayer.start();
			this.currentState = STATE_PLAYING;
		}

		this.targetState = STATE_PLAYING;
	}
}
