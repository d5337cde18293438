/*
 * Play/pause button handler: toggles playback, then shows the controls for 3000 ms, which
 * schedules their hide only if playback is now running.
 */
package video.player;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
    private ControllerView controller;

    PlayPauseClickListener(ControllerView controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.togglePlayback();
        this.controller.showWithTimeout(3000);
    }
}
