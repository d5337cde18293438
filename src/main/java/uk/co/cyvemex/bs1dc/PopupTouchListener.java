package uk.co.cyvemex.bs1dc;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Skip intro on the popup: the first touch selects the button, and a second one within
 * VideoViewPopup.defaultTimeout ms stops the movie and dismisses the popup.
 */
final class PopupTouchListener implements View.OnTouchListener, Runnable {
	private VideoViewPopup popup;
	private ImageButton button;

	PopupTouchListener(VideoViewPopup popup, ImageButton button) {
		super();
		this.popup = popup;
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.button.isSelected()) {
				this.popup.stopAndDismiss();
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
