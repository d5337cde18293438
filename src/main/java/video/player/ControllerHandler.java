/*
 * Message handler for the playback controller: what 1 hides the controls, 2 reads the position and
 * reschedules itself, and 3 clears the skip-intro button's selected state.
 */
package video.player;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {
    private ControllerView controller;

    ControllerHandler(ControllerView controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                this.controller.hide();
                return;
            }
            case 2: {
                int position = ControllerView.updateProgress(this.controller);

                if(!this.controller.seeking && (this.controller.visible) && this.controller.playback.isPlaying()) {
                    Message next = this.obtainMessage(2);
                    // The next tick lands on the next whole second of playback; at position 4300
                    // the delay is 1000 - 300 = 700 ms. No tick is queued while seeking, hidden or
                    // paused.
                    this.sendMessageDelayed(next, 1000 - position % 1000);
                }

                return;
            }
            case 3: {
                this.controller.skipIntroButton.setSelected(false);
                return;
            }
            default: {
                return;
            }
        }
    }
}
