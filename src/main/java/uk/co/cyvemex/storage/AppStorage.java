package uk.co.cyvemex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * The app's settings, shipped as meta-data on the manifest's application, with its preferences and
 * folders. Nothing is read until it is first asked for, so it may be built before its context is
 * attached.
 */
public final class AppStorage {
	private Context context;
	private Bundle settings;

	public AppStorage(Context context) {
		this.context = context;
	}

	public final void load() {
		try {
			settings = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			settings = new Bundle();
		}
	}

	public final String getString(String key) {
		if (settings == null)
			load();
		return settings.getString(key);
	}

	public final int getInt(String key) {
		if (settings == null)
			load();
		return settings.getInt(key);
	}

	public final SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public final String getPrefsPath() {
		return context.getFilesDir().getPath() + "/";
	}

	/**
	 * Ends in a separator, because callers append file names directly.
	 */
	public final String getDataPath() {
		return context.getExternalFilesDir(null).getPath() + "/";
	}

	/**
	 * Saves sit in the data folder, the local side of the cloud saves.
	 */
	public final String getSavesPath() {
		return getDataPath();
	}

	/**
	 * A path from the settings, relative to external storage as the main expansion file's is.
	 */
	public static String toPatchPath(String path) {
		return Environment.getExternalStorageDirectory().getPath() + "/" + path;
	}
}
