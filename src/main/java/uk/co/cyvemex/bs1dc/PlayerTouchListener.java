package uk.co.cyvemex.bs1dc;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Skip intro on the movie screen: the first touch selects the button, and a second one within
 * VideoViewPopup.defaultTimeout ms finishes the screen.
 */
final class PlayerTouchListener implements View.OnTouchListener, Runnable {
	private VideoViewPlayer player;
	private ImageButton button;

	PlayerTouchListener(VideoViewPlayer player, ImageButton button) {
		super();
		this.player = player;
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.button.isSelected()) {
				this.player.finish();
			} else {
				this.button.setSelected(true);
				this.button.postDelayed(this, VideoViewPopup.defaultTimeout);
			}
		}
		return true;
	}

	/**
	 * Closes the window for the second touch.
	 */
	@Override
	public void run() {
		this.button.setSelected(false);
	}
}
