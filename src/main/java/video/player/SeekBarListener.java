/*
 * Seek-bar handler that maps progress on a 0 to 1000 scale to a position in the video, keeps the
 * controls up during a drag and pauses the progress ticks until it ends.
 */
package video.player;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private ControllerView controller;

	SeekBarListener(ControllerView controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser) {
			// Long arithmetic keeps duration times progress from overflowing int; progress 250 of
			// a 120000 video seeks to 30000.
			long position = (long)this.controller.playback.getDuration() * progress / 1000;
			this.controller.playback.seekTo(((int)position));
			ControllerView.getCurrentTimeView();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// An hour-long timeout keeps the controls up for the whole drag.
		this.controller.showWithTimeout(3600000);
		this.controller.seeking = true;
		this.controller.handler.removeMessages(2);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		this.controller.seeking = false;
		ControllerView.updateProgress(this.controller);
		this.controller.refreshPlayState();
		this.controller.showWithTimeout(3000);
		// Restarts the progress ticks removed when the drag began.
		this.controller.handler.sendEmptyMessage(2);
	}
}
