/*
 * Stand-in for the Dropbox client's sign-in screen. There is no account page: started with the app
 * key and secret, it signs in at once, leaves a new token pair and the uid of this machine's user
 * in a_3, and finishes.
 */
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import java.util.UUID;

public final class AuthActivity extends Activity {
	/** The last sign-in result (ACCESS_TOKEN, ACCESS_SECRET, UID), null when it failed */
	public static Intent a_3;

	/** Sign-in can start only with an app key and this screen in the manifest. */
	public static boolean a(Context context, String appKey) {
		return appKey != null && appKey.length() > 0
			&& context.getPackageManager().resolveActivity(new Intent(context, AuthActivity.class), 0) != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		a_3 = null;
		if (intent.getStringExtra("EXTRA_INTERNAL_APP_KEY") != null && intent.getStringExtra("EXTRA_INTERNAL_APP_SECRET") != null)
			a_3 = new Intent().putExtra("ACCESS_TOKEN", UUID.randomUUID().toString())
				.putExtra("ACCESS_SECRET", UUID.randomUUID().toString())
				.putExtra("UID", Integer.toString(Process.myUid()));
		finish();
	}
}
