package fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import uk.co.cyvemex.LifecycleCallbacks;

/**
 * Process-wide keeper of the attached activity's full screen: it hides the system bars, as
 * FullscreenDialog does, whenever the activity resumes or regains focus.
 */
public final class FullscreenManager extends LifecycleCallbacks implements Runnable {
	private static FullscreenManager instance;
	private Activity activity;

	public static FullscreenManager getInstance() {
		if (instance == null)
			instance = new FullscreenManager();
		return instance;
	}

	public final void attach(Activity activity) {
		this.activity = activity;
	}

	public final void detach() {
		this.activity = null;
	}

	/**
	 * For callers off the UI thread, such as the engine's.
	 */
	public final void hideOnUiThread() {
		if (activity != null)
			activity.runOnUiThread(this);
	}

	@Override
	public final void run() {
		// Sticky immersive mode from API 19, with the same flags as FullscreenDialog.
		if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public final void onResume() {
		run();
	}

	@Override
	public final void onFocusChanged(boolean hasFocus) {
		if (hasFocus)
			run();
	}
}
