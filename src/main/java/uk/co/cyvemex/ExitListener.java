/*
 * Click handler for the error screen's exit button, which finishes that activity.
 */
package uk.co.cyvemex;

import android.view.View;

final class ExitListener implements View.OnClickListener {
	
	private ErrorDialog activity;

	ExitListener(ErrorDialog activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
    	activity.finish();
	}

}
