/*
 * Overlay of playback controls laid over a video: a play/pause button and a skip-intro button at
 * the right edge. Touches, trackball motion and most keys call showWithTimeout, which fades the
 * controls in and, while playback runs, queues message 1 on the ControllerHandler to fade them out
 * later. The handler, click listeners and seek-bar listener reach back into the package-private
 * fields playback, visible, seeking, handler and skipIntroButton, so those are shared state.
 * attachTo builds the buttons, and setPlayback must come before input arrives, since most methods
 * use playback without a null check.
 */
package video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ControllerView extends RelativeLayout {
    /**
     * Player being controlled; set by setPlayback and dereferenced without a check by most
     * methods, so keys, touches or clicks before it is set would throw.
     */
    PlaybackControl playback;
    /**
     * True while the controls are faded in; showWithTimeout sets it and hide clears it, so neither
     * fade restarts when it is already in effect.
     */
    boolean visible;
    /**
     * Set by SeekBarListener during a drag; while true, updateProgress returns 0 and the handler
     * queues no further progress ticks.
     */
    boolean seeking;
    Handler handler;
    ImageButton skipIntroButton;
    private AlphaAnimation fadeOut;
    private AlphaAnimation fadeIn;
    private ImageButton playPauseButton;
    /**
     * Holds the inverse of the playback state at the last toggle, key or sync: true after pausing,
     * false after playing, and isPlaying returns it as is.
     */
    private boolean playing;
    private View.OnClickListener playPauseListener;
    private View.OnClickListener skipIntroListener;
    private Context context;

    /**
     * Builds the message handler and the click listeners that attachTo later wires to the buttons.
     */
    private ControllerView(Context context) {
        super(context);
        handler = new ControllerHandler(this);
        playPauseListener = new PlayPauseClickListener(this);
        skipIntroListener = new SkipIntroClickListener(this);
        new SeekBarListener(this);
        new RewindClickListener(this);
        new ForwardClickListener(this);
        this.context = context;
    }

    /**
     * The byte argument only selects this constructor and is not stored.
     */
    public ControllerView(Context context, byte br) {
        this(context);
        // Fade-out lasts 2000 ms and fade-in 100 ms; fill-after holds the view at the end alpha,
        // so hidden controls stay invisible instead of snapping back when the animation ends.
        fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(2000);
        fadeOut.setFillAfter(true);
        fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(100);
        fadeIn.setFillAfter(true);
    }

    // Returns the current playback position, or 0 while seeking or without playback.
    static int updateProgress(ControllerView controller) {
        int position;
        if(controller.playback != null && !controller.seeking) {
            position = controller.playback.getCurrentPosition();
            controller.playback.getDuration();
        } else {
            position = 0;
        }
        return position;
    }

    static TextView getCurrentTimeView() {
        return null;
    }

    /**
     * Flips playback and records the inverse state in playing. Pausing also drops any pending hide
     * (message 1), so the controls stay up while paused; playing queues no hide, which is why
     * callers follow with showWithTimeout.
     */
    final void togglePlayback() {
        if(playback.isPlaying()) {
            playing = true;
            playback.pause();
            handler.removeMessages(1);
        } else {
            playing = false;
            playback.play();
        }
        this.refreshPlayState();
    }

    /**
     * Fades the controls in when hidden, then restarts the hide countdown if timeout is non-zero
     * and playback runs; with timeout 0 or a paused player no hide is added, though an earlier one
     * stays queued. A call to showWithTimeout(3000) while playing hides the controls 3 s later
     * unless another call resets the timer.
     */
    public final void showWithTimeout(int timeout) {
        if(!visible) {
            // ImageButton.setAlpha(int) sets the image alpha on a 0 to 255 scale, so 255 undoes
            // the alpha 0 that attachTo gave both buttons.
            if(playPauseButton != null) {
                playPauseButton.setAlpha(255);
            }
            if(skipIntroButton != null) {
                skipIntroButton.setAlpha(255);
            }
            startAnimation(fadeIn);
            visible = true;
        }

        Message message = handler.obtainMessage(1);
        if(timeout != 0 && playback.isPlaying()) {
            // Removing first keeps at most one hide pending, so each call starts the countdown
            // over.
            handler.removeMessages(1);
            handler.sendMessageDelayed(message, timeout);
        }
    }

    /**
     * Builds both buttons from drawables looked up by name in the app's own package, adds them to
     * this view, then adds this view to anchor so it fills it. getIdentifier returns 0 for a
     * missing name and getDrawable(0) throws, so all four drawables must exist.
     */
    public final void attachTo(ViewGroup anchor) {
        Drawable playPauseDrawable = context.getResources().getDrawable(context.getResources().getIdentifier("pausebtn_press", "drawable",
                this.context.getPackageName()));
        Drawable playPauseDisabled = context.getResources().getDrawable(context.getResources().getIdentifier("pausebtn_on", "drawable",
                this.context.getPackageName()));
        // The unselected image is fully transparent, so the button shows only while selected,
        // which refreshPlayState sets when playback is paused.
        playPauseDisabled.setAlpha(0);
        playPauseButton = new ImageButton(context);
        StateListDrawable playPauseDrawables = new StateListDrawable();
        playPauseDrawables.addState(new int[]{android.R.attr.state_selected}, playPauseDrawable);
        playPauseDrawables.addState(new int[]{android.R.attr.state_active}, playPauseDisabled);
        // The empty state set matches every state and StateListDrawable uses the first entry that
        // matches, so this entry must stay last.
        playPauseDrawables.addState(new int[0], playPauseDisabled);
        playPauseButton.setImageDrawable(playPauseDrawables);
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.requestFocus();
        playPauseButton.setOnClickListener(playPauseListener);
        skipIntroButton = new ImageButton(context);
        Drawable skipButtonPressed =  context.getResources().getDrawable(context.getResources().getIdentifier("skipintrobtn_press", "drawable",
                context.getPackageName()));
        Drawable skipButton = context.getResources().getDrawable(context.getResources().getIdentifier("skipintrobtn_on", "drawable", context.getPackageName()));
        skipButton.setAlpha(0);
        StateListDrawable playSkipIntroDrawables = new StateListDrawable();
        playSkipIntroDrawables.addState(new int[]{android.R.attr.state_selected}, skipButtonPressed);
        playSkipIntroDrawables.addState(new int[]{android.R.attr.state_active}, skipButton);
        playSkipIntroDrawables.addState(new int[0], skipButton);
        skipIntroButton.setImageDrawable(playSkipIntroDrawables);
        skipIntroButton.setBackgroundColor(Color.TRANSPARENT);
        skipIntroButton.setOnClickListener(skipIntroListener);
        // Both buttons start invisible; the first showWithTimeout raises them to 255.
        playPauseButton.setAlpha(0);
        skipIntroButton.setAlpha(0);
        RelativeLayout.LayoutParams playPauseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(playPauseButton, playPauseParams);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts skip intro at the right edge.
        skipParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(skipIntroButton, skipParams);
        anchor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Must be called before the first show, key or click, since those use playback without a null
     * check.
     */
    public final void setPlayback(PlaybackControl playback) {
        this.playback = playback;
        this.refreshPlayState();
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final void show() {
        this.showWithTimeout(3000);
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Fades out only while playing and shown, so paused controls stay up, in line with
     * togglePlayback dropping the pending hide on pause.
     */
    public final void hide() {
        if(this.playback.isPlaying() && this.visible) {
            this.startAnimation(this.fadeOut);
            this.visible = false;
        }
    }

    /**
     * Two-step confirm: when hidden it only shows the controls; the first call while shown selects
     * the button and queues message 3 to deselect it after 2000 ms; a second call inside that
     * window calls skipToNext.
     */
    public final void skipIntro() {
        if(!this.visible) {
            this.showWithTimeout(3000);
        } else {
            if(this.skipIntroButton.isSelected()) {
                this.playback.skipToNext();
            } else {
                this.skipIntroButton.setSelected(true);
                Message message = this.handler.obtainMessage(3);
                this.handler.sendMessageDelayed(message, 2000);
            }
        }
    }

    /**
     * Selects the play/pause button while paused, which shows its image; the null check allows
     * calls before attachTo has built the button.
     */
    public final void refreshPlayState() {
        if(this.playPauseButton != null) {
            this.playPauseButton.setSelected(!this.playback.isPlaying());
        }
    }

    /**
     * Sets playing and the button's selection from the player's actual state, both true when
     * paused, without changing playback itself.
     */
    public final void syncPlayingState() {
        boolean notPlaying;
        if(this.playback.isPlaying()) {
            notPlaying = false;
        } else {
            notPlaying = true;
        }
        this.playing = notPlaying;
        if(this.playPauseButton != null) {
            this.playPauseButton.setSelected(this.playing);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true, so keys matched below are consumed unless a branch hands them on to the
        // superclass.
        boolean handled = true;
        int keyCode = event.getKeyCode();
        boolean isDown;
        // Only the first down event counts, so holding a key toggles once rather than on every
        // repeat.
        if(event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            isDown = true;
        } else {
            isDown = false;
        }

        // Headset hook, play/pause and space toggle playback.
        if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            if(isDown) {
                this.togglePlayback();
                this.showWithTimeout(3000);
                if(this.playPauseButton != null) {
                    this.playPauseButton.requestFocus();
                }
            }
        } else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Only acts while playback is stopped.
            if(isDown && !this.playback.isPlaying()) {
                this.playing = false;
                this.playback.play();
                this.refreshPlayState();
                this.showWithTimeout(3000);
            }
        } else if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Only acts while playing; after the pause, showWithTimeout finds playback stopped and
            // queues no hide, so the controls stay up.
            if(isDown && this.playback.isPlaying()) {
                this.playing = true;
                this.playback.pause();
                this.refreshPlayState();
                this.showWithTimeout(3000);
            }
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // Volume, mute and camera keys pass through without showing the controls.
            handled = super.dispatchKeyEvent(event);
        } else if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu are consumed on both down and up; hide does nothing while paused.
            if(isDown) {
                this.hide();
            }
        } else {
            // Any other key shows the controls and is then dispatched normally.
            this.showWithTimeout(3000);
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ControllerView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ControllerView.class.getName());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch shows the controls and is consumed here.
        this.showWithTimeout(3000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Trackball motion shows the controls but returns false, leaving the event unhandled.
        this.showWithTimeout(3000);
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
