/*
 * Lifecycle hooks whose bodies are all empty, so a subclass overrides only the ones it needs.
 */
package uk.co.cyvemex;

import android.content.Context;

public class LifecycleCallbacks {
	public void onStartup() { }
	public void onAttachContext(Context context) { }
	public void onResume() { }
	public void onPause() { }
	public void onFocusChanged(boolean hasFocus) { }
}
