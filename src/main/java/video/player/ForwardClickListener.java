/*
 * Click handler that jumps playback 15 seconds ahead, from 40000 to 55000 for example, then reads
 * the position and shows the controls for 3000 ms.
 */
package video.player;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	private ControllerView controller;

	ForwardClickListener(ControllerView controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		int position = this.controller.playback.getCurrentPosition() + 15000;
		this.controller.playback.seekTo(position);
		ControllerView.updateProgress(this.controller);
		this.controller.showWithTimeout(3000);
	}
}
