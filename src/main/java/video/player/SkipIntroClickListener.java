/*
 * Two-tap skip button: the first tap selects the button and queues message 3, which deselects it
 * after 2000 ms; a second tap inside that window calls skipToNext. Every tap also shows the
 * controls for 3000 ms.
 */
package video.player;

import android.os.Message;
import android.view.View;

final class SkipIntroClickListener implements View.OnClickListener {
    private ControllerView controller;

    SkipIntroClickListener(ControllerView controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        if(v.isSelected()) {
            this.controller.playback.skipToNext();
        }
        else {
            v.setSelected(true);
            Message message = this.controller.handler.obtainMessage(3);
            this.controller.handler.sendMessageDelayed(message, 2000);
        }

        this.controller.showWithTimeout(3000);
    }
}
