/*
 * Posted to the manager's Handler by startAuthActivity, launches AuthActivity with the session's
 * app key pair as extras, but only when AuthActivity.a returns true for the context and key.
 */
package uk.co.cyvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;

final class DropboxAuthStarter implements Runnable {
	
	private DropboxManager manager;

	DropboxAuthStarter(DropboxManager manager) {
		this.manager = manager;
	}

	public final void run() {
		AndroidAuthSession authSession = manager.api.a();
		Context ctx = manager.activity;
		c.k_2 appKey = authSession.f();
		if (AuthActivity.a(ctx, appKey.a)) {
			Intent intent = new Intent(ctx, AuthActivity.class);
			intent.putExtra("EXTRA_INTERNAL_APP_KEY", appKey.a);
			intent.putExtra("EXTRA_INTERNAL_APP_SECRET", appKey.b);
			// A context that is not an Activity has no task to start into, so the new-task flag is
			// needed.
			if (!(ctx instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}
}
