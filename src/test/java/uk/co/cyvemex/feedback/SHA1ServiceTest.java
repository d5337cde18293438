/*
 * Tests the data check. NativeActivity starts SHA1ValidatorActivity, which asks for SHA1Service.
 * Its SHA1Worker hashes the expansion files on another thread while the screen shows bytes and
 * percent done, then an outcome dialog appears. Data matching the settings leads to the
 * fatal-error dialog and a support mail; other data leads to the data-failed dialog and a
 * redownload. Robolectric only records service starts, so check() builds the service and feeds it
 * the recorded intent.
 */
package uk.co.cyvemex.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import uk.co.cyvemex.bs1dc.R;
import uk.co.cyvemex.googlelib.DownloaderActivity;
import uk.co.cyvemex.googlelib.ExpansionFile;
import uk.co.cyvemex.googlelib.NativeActivity;
import uk.co.cyvemex.googlelib.SHA1ValidatorActivity;
import uk.co.cyvemex.storage.AppStorage;

/**
 * The data check that a fatal error on an OBB build opens: the hashing, its figures on the screen
 * and the outcome dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SHA1ServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppStorage storage = new AppStorage(app);

	/** The main expansion file the settings name: their size in zero bytes. */
	private File goodDataFile() throws Exception {
		// The path comes from the dataMain_path setting passed through toPatchPath, and the byte
		// count from dataMain_bytes.
		File file = new File(AppStorage.toPatchPath(storage.getString("dataMain_path")));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[storage.getInt("dataMain_bytes")]);
		return file;
	}

	private ActivityController<SHA1ValidatorActivity> controller;

	private SHA1ValidatorActivity open(Intent intent) {
		// setup() runs the lifecycle through resume, and idling the looper lets the screen's
		// posted work, such as its service start, run.
		controller = Robolectric.buildActivity(SHA1ValidatorActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Android keeps the service once it is created. */
	private SHA1Service service;

	/**
	 * Opens the screen and runs the service it starts to its outcome. The reporter first runs once
	 * the worker is done, as it reads the figures before the finished flag.
	 */
	private SHA1ValidatorActivity check(Intent intent) throws Exception {
		SHA1ValidatorActivity screen = open(intent);
		// The start intent the screen requested, taken from the record Robolectric keeps.
		Intent start = shadowOf(app).getNextStartedService();
		if (service == null)
			service = Robolectric.buildService(SHA1Service.class, start).create().get();
		// Every check passes startId 1 to the same service instance.
		service.onStartCommand(start, 0, 1);
		while (!service.worker.isFinished())
			Thread.sleep(5);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static String text(SHA1ValidatorActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private CharSequence title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle();
	}

	private static void clickPositive(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j5j6_fatalErrorOnObbBuildChecksTheDataThenGoodDataMailsSupport() throws Exception {
		goodDataFile();
		NativeActivity game = Robolectric.buildActivity(NativeActivity.class).setup().get();
		// The test expects n45 to finish the game and start SHA1ValidatorActivity.
		game.n45("no assets");
		assertTrue(game.isFinishing());
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(SHA1ValidatorActivity.class.getName(), intent.getComponent().getClassName());
		SHA1ValidatorActivity screen = check(intent);
		ProgressBar bar = screen.findViewById(R.id.progressBar);
		// The bar ends at 4096 and the percentage at 100%.
		assertEquals(4096, bar.getProgress());
		assertEquals("100%", text(screen, R.id.progressAsPercentage));
		assertEquals("1.0 MB / 1.0 MB", text(screen, R.id.progressAsFraction));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.fatalError_title), title(dialog));
		clickPositive(dialog);
		// The positive button starts an activity whose EXTRA_INTENT holds the mailto intent.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@studio.example", mail.getDataString());
		assertTrue(screen.isFinishing());

		// A fresh screen built with a saved-state bundle shows the fatal-error dialog again as a
		// new dialog, so the outcome outlives the finished screen.
		Robolectric.buildActivity(SHA1ValidatorActivity.class).setup(new Bundle());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		assertEquals(app.getString(R.string.fatalError_title), title(again));
	}

	@Test
	public void j6_badDataGivesTheDataFailedDialogWhoseRedownloadGoesBackToTheDownload() throws Exception {
		// No data file is written, so the hash check fails.
		check(null);
		// A rotation recreates the screen, which shows the kept outcome once more, and only that.
		SHA1ValidatorActivity screen = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one dialog is showing after the recreate, so the old one is not left up beside
		// the new one.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		assertEquals(View.GONE, screen.findViewById(R.id.downloadButton).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dataFailed_title), title(dialog));
		clickPositive(dialog);
		assertEquals(DownloaderActivity.class.getName(),
			shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void j6_aNewCheckHashesTheFilesAgain() throws Exception {
		check(null);
		assertEquals(app.getString(R.string.dataFailed_title), title(ShadowAlertDialog.getLatestAlertDialog()));
		// The second check, on the same service, sees the newly written good file, so the first
		// result is not reused.
		goodDataFile();
		check(null);
		assertEquals(app.getString(R.string.fatalError_title), title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void workerCountsTheSettingsSizesDownToNothing() throws Exception {
		// Totals come from the sizes given to ExpansionFile, not from the disk: 1048576 + 1000 =
		// 1049576. Remaining reaches 0 even though /missing cannot be read.
		ArrayList files = new ArrayList();
		files.add(new ExpansionFile(goodDataFile().getPath(), 1048576, storage.getString("dataMain_SHA1")));
		files.add(new ExpansionFile("/missing", 1000, storage.getString("dataMain_SHA1")));
		SHA1Worker worker = new SHA1Worker(files);
		assertEquals(1049576, worker.getBytesTotal());
		assertEquals(1049576, worker.getBytesRemaining());
		assertEquals(0, worker.getPercent());
		worker.run();
		assertEquals(0, worker.getBytesRemaining());
		assertEquals(100, worker.getPercent());
		assertTrue(worker.isFinished());
		assertFalse(worker.isValid());
	}

	@Test
	public void screenShowsBytesInThousands() {
		SHA1ValidatorActivity screen = open(null);
		((FeedbackActivity) screen).validator.updateProgress(1500000, 1499001, 0);
		assertEquals("999 B / 1.5 MB", text(screen, R.id.progressAsFraction));
		((FeedbackActivity) screen).validator.updateProgress(2500000000L, 2499998500L, 0);
		assertEquals("1.5 kB / 2.5 GB", text(screen, R.id.progressAsFraction));
	}
}
