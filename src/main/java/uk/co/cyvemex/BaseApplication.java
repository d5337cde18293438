/*
 * Application base class that keeps one Intent per activity class, holds a CrashReporter set from
 * outside, and builds an AppStorage once the application is created.
 */
package uk.co.cyvemex;

import android.app.Application;
import android.content.Intent;

import crash.CrashReporter;
import uk.co.cyvemex.storage.AppStorage;

import java.util.HashMap;

public class BaseApplication extends Application {

	protected HashMap intents;
	protected CrashReporter session;
	protected AppStorage storage;
	
	public Intent getDefaultIntent() {
		return null;
	}
	
	public BaseApplication() {
		super();
		this.intents = new HashMap();
	}

	/**
	 * The first Intent stored for a class wins; later calls with the same class leave the map
	 * unchanged.
	 */
	public final void putIntent(Class activity, Intent intent) {
		if (hasIntent(activity) == false) {
			intents.put(activity, intent);
			
		}
	}

	public final void setSession(CrashReporter cr) {
		this.session = cr;
	}
	
	public final boolean hasIntent(Class activity) {
		return intents.containsKey(activity);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.storage = new AppStorage(this);
	}
	
}
