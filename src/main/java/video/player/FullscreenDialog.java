package video.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Dialog with no title, filled with views by subclasses through addControls.
 */
public class FullscreenDialog extends Dialog {
    private RelativeLayout controls;
    protected Context context;

    public FullscreenDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected void addControls(RelativeLayout controls) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform throws.
        this.getWindow().requestFeature(1);
        this.requestWindowFeature(1);
        // From API 19 the decor view hides the system bars in sticky immersive mode.
        if(Build.VERSION.SDK_INT >= 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        this.getWindow().setFlags(8, 8);
        this.controls = new RelativeLayout(this.context);
        this.controls.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // Subclasses add their views here, before the layout becomes the content view.
        this.addControls(this.controls);
        this.setContentView(this.controls);
        // On the Kindle Fire model the window size is left unchanged at this point.
        if(!Build.MODEL.equals("Kindle Fire")) {
            this.getWindow().setLayout(-1, -1);
            this.getWindow().setFlags(1024, 1024);
        }

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.dimAmount = 0.1f;
        this.getWindow().setAttributes(attributes);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb(0, 0, 0)));
        this.getWindow().setFlags(1024, 1024);
        this.getWindow().setFlags(8, 8);
        // No enter or exit animation for this window.
        this.getWindow().setWindowAnimations(0);
    }
}
