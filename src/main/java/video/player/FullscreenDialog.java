/*
 * Dialog base with a black, title-less, full-screen window whose content is a single
 * RelativeLayout. Subclasses add their views by overriding addControls, which onCreate calls
 * before setting that layout as the content. The window is made non-focusable, so it gets no key
 * input, and on KitKat and later the status and navigation bars are hidden in sticky immersive
 * mode.
 */
package video.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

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
        // Title removal must come before setContentView, which follows below; requesting a feature
        // after content is set throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.controls = new RelativeLayout(this.context);
        this.controls.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.addControls(this.controls);
        this.setContentView(this.controls);
        // For the one model string named here the window keeps its default size; the fullscreen
        // flag set further down still applies to every device.
        if(!Build.MODEL.equals("Kindle Fire")) {
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.dimAmount = 0.1f;
        this.getWindow().setAttributes(attributes);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Zero clears the window animation style, so the dialog opens and closes without a
        // transition.
        this.getWindow().setWindowAnimations(0);
    }
}
