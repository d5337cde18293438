package audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream's audio focus for the game while its activity is in front.
 */
public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
	private AudioManager audioManager;

	public AudioFocusManager(Activity activity) {
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	public final boolean requestAudioFocus() {
		return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
			AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public final void abandonAudioFocus() {
		audioManager.abandonAudioFocus(this);
	}

	/**
	 * The engine mixes and pauses its own sound, so a focus change needs nothing here.
	 */
	@Override
	public final void onAudioFocusChange(int focusChange) { }
}
