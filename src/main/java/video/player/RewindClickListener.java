/*
 * Click handler that moves playback 5 seconds back, from 12000 to 7000 for example, then reads the
 * position and shows the controls for 3000 ms.
 */
package video.player;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {
	private ControllerView controller;

	RewindClickListener(ControllerView controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		int position = this.controller.playback.getCurrentPosition() - 5000;
		this.controller.playback.seekTo(position);
		ControllerView.updateProgress(this.controller);
		this.controller.showWithTimeout(3000);
	}
}
