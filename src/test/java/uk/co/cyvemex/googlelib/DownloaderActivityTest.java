/*
 * Tests the launcher DownloaderActivity. It checks the main expansion file against the settings'
 * size and SHA1. A missing or wrong file starts DownloaderService, with the download button
 * disabled until the service reports that the app is unlicensed. A good file, or a build whose
 * expansionType is APK, starts NativeActivity once and finishes. ExpansionFile.isValid is checked
 * for both size and content.
 */
package uk.co.cyvemex.googlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import uk.co.cyvemex.bs1dc.R;
import uk.co.cyvemex.storage.AppStorage;

/**
 * The launcher's check of the main expansion file, the refused download and the handover to the
 * game.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final AppStorage storage = new AppStorage(app);

	/** The main expansion file of the settings' size, every byte fill; zeros give the settings' SHA1. */
	private File dataFile(int fill) throws Exception {
		File file = new File(AppStorage.toPatchPath(storage.getString("dataMain_path")));
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[storage.getInt("dataMain_bytes")];
		Arrays.fill(bytes, (byte) fill);
		Files.write(file.toPath(), bytes);
		return file;
	}

	private DownloaderActivity launch() {
		// AsyncTasks run inline on the calling thread, so the file check is done by the time setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DownloaderActivity activity = Robolectric.buildActivity(DownloaderActivity.class,
			new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String startedClass(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
	}

	@Test
	public void j1_missingOrWrongDataStartsTheRefusedDownload() throws Exception {
		DownloaderActivity activity = launch();
		Intent start = shadowApp.getNextStartedService();
		assertEquals(DownloaderService.class.getName(), startedClass(start));
		assertEquals(app.getString(R.string.download_connecting), status(activity));
		Button button = activity.findViewById(R.id.downloadButton);
		assertTrue(button.isShown());
		assertFalse(button.isEnabled());
		// A click on the disabled button starts no service.
		button.performClick();
		assertNull(shadowApp.getNextStartedService());

		// Running the recorded service reports unlicensed, which enables the button; clicking it
		// starts the service again and resets the status to connecting, without starting the game.
		Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.download_unlicensed), status(activity));
		assertTrue(button.isEnabled());
		button.performClick();
		assertEquals(DownloaderService.class.getName(), startedClass(shadowApp.getNextStartedService()));
		assertEquals(app.getString(R.string.download_connecting), status(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A file of the right size but filled with 1s still fails the check and starts the
		// download.
		dataFile(1);
		launch();
		assertEquals(DownloaderService.class.getName(), startedClass(shadowApp.getNextStartedService()));
	}

	@Test
	public void j1_goodDataOrNonObbBuildStartsTheGameOnlyOnce() throws Exception {
		dataFile(0);
		DownloaderActivity activity = launch();
		assertEquals(NativeActivity.class.getName(), startedClass(shadowOf(activity).getNextStartedActivity()));
		assertTrue(activity.isFinishing());
		// A second launchGame call after the handover starts nothing.
		activity.launchGame();
		assertNull(shadowOf(activity).getNextStartedActivity());

		dataFile(0).delete();
		// Setting the application meta-data to APK makes the launcher skip the file check, so the
		// game starts with no file and no service.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
			.applicationInfo.metaData.putString("expansionType", "APK");
		activity = launch();
		assertEquals(NativeActivity.class.getName(), startedClass(shadowOf(activity).getNextStartedActivity()));
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void expansionFileNeedsItsSizeAndSha1() throws Exception {
		String path = dataFile(0).getPath();
		int size = storage.getInt("dataMain_bytes");
		String sha1 = storage.getString("dataMain_SHA1");
		assertTrue(new ExpansionFile(path, size, sha1).isValid());
		// One byte short of the settings' size fails, and so does the right size with the wrong
		// content.
		assertFalse(new ExpansionFile(path, size - 1, sha1).isValid());
		dataFile(1);
		assertFalse(new ExpansionFile(path, size, sha1).isValid());
	}

}
