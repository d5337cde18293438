/*
 * Robolectric tests of cloud saves driven from NativeActivity, with the server side kept in a
 * temporary folder whose path is passed through the dropbox.server system property. Each test
 * starts the activity with AsyncTask work run inline, signs in by building the auth activity from
 * the intent the game launched, then queues transfers, lets the main looper run, and checks the
 * bytes under the folder's saves directory or the local save path. The manager's counters are read
 * and written through reflection on the activity's saveManager field.
 */
package uk.co.cyvemex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.dropbox.client2.android.AuthActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import uk.co.cyvemex.googlelib.NativeActivity;

/** Cloud saves (J10) from the game screen, against the server folder dropbox.server. */
@RunWith(RobolectricTestRunner.class)
public class DropboxManagerTest {
	@Rule
	public TemporaryFolder server = new TemporaryFolder();
	private ActivityController<NativeActivity> controller;
	private NativeActivity game;

	@Before
	public void startGame() {
		// Set before the activity is built, so it is already in place for everything the activity
		// starts.
		System.setProperty("dropbox.server", server.getRoot().getPath());
		AuthActivity.a_3 = null;
		// Transfers run in execute; their onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(NativeActivity.class).setup();
		game = controller.get();
	}

	/**
	 * Triggers sign-in, lets the posted work run, creates the auth activity from the intent the
	 * game started, then pauses and resumes the game; the tests expect n32 to be true afterwards.
	 */
	private void link() {
		game.n31();
		idle();
		Robolectric.buildActivity(AuthActivity.class, shadowOf(game).getNextStartedActivity()).create();
		controller.pause().resume();
	}

	private static void idle() {
		// Advancing 1 ms runs whatever is due on the main looper, including the onPostExecute
		// steps of inline transfers.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
	}

	private DropboxManager manager() throws Exception {
		// saveManager is declared on GameActivity, so the lookup uses that class rather than
		// NativeActivity.
		Field field = GameActivity.class.getDeclaredField("saveManager");
		field.setAccessible(true);
		return (DropboxManager) field.get(game);
	}

	/** Runs n48 and waits for its thread to replace the -1 marker. */
	private int countPending() throws Exception {
		game.n48();
		// At most 500 polls of 10 ms, about 5 s, before returning whatever value is there, -1
		// included.
		for (int i = 0; i < 500 && manager().pendingDownloads == -1; i++)
			Thread.sleep(10);
		return manager().pendingDownloads;
	}

	private File remote(String name) {
		return new File(server.getRoot(), "saves/" + name);
	}

	private File local(String name) {
		return new File(game.n41() + name);
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void savesGoThereAndBackWhileLinked() throws Exception {
		link();
		assertTrue(game.n32());
		SharedPreferences prefs = game.getSharedPreferences("prefs", 0);
		assertNotNull(prefs.getString("ACCESS_KEY", null));
		assertNotNull(prefs.getString("ACCESS_SECRET", null));

		write(local("save1.sav"), "local bytes");
		write(remote("save2.sav"), "remote bytes");
		game.n34("save1.sav");
		game.n35("save2.sav");
		idle();
		// Both counters read 1 after queuing and 0 after n61 and n60 run.
		assertEquals(1, game.n39());
		assertEquals(1, game.n38());
		game.n61();
		game.n60();
		idle();
		assertEquals(0, game.n39());
		assertEquals(0, game.n38());
		assertEquals("local bytes", read(remote("save1.sav")));
		assertEquals("remote bytes", read(local("save2.sav")));
		// Two save files now sit on the server: save1 just uploaded and save2 written there
		// earlier.
		assertEquals(2, countPending());

		// A freshly created activity also reports n32 true, so the link outlives this instance.
		assertTrue(Robolectric.buildActivity(NativeActivity.class).create().get().n32());

		// After n33 the preferences are emptied, and a pause and resume does not bring the link
		// back.
		game.n33();
		assertFalse(game.n32());
		assertTrue(prefs.getAll().isEmpty());
		controller.pause().resume();
		assertFalse(game.n32());
	}

	@Test
	public void pendingCountKeepsToThePrefixAndItsMarker() throws Exception {
		link();
		assertEquals(0, countPending());
		write(remote("save1.sav"), "1");
		write(remote("notes.txt"), "2");
		// notes.txt is ignored; only save1.sav counts.
		assertEquals(1, countPending());

		game.n35("save1.sav");
		idle();
		// With the marker at -1 a finished download leaves it at -1, while with 1 it drops to 0,
		// so the count goes down only from a real value.
		manager().pendingDownloads = -1;
		game.n60();
		idle();
		assertEquals(-1, manager().pendingDownloads);
		game.n35("save1.sav");
		idle();
		manager().pendingDownloads = 1;
		game.n60();
		idle();
		assertEquals(0, manager().pendingDownloads);
	}

	@Test
	public void uploadsReplaceTheRemoteRevisionOrCreateAMissingFile() throws Exception {
		link();
		write(remote("save1.sav"), "old");
		write(local("save1.sav"), "new");
		write(local("save3.sav"), "first");
		game.n34("save1.sav");
		game.n34("save3.sav");
		idle();
		game.n61();
		idle();
		assertEquals("new", read(remote("save1.sav")));
		assertEquals("first", read(remote("save3.sav")));
		// Exactly two files remain, so the upload replaced save1 instead of adding a copy.
		assertEquals(2, remote("").list().length);
	}

	@Test
	public void staysUnlinkedAfterAnIncompleteSignInAndQueuesNothing() throws Exception {
		// The intent put in a_3 carries an empty UID; after the resume the game must stay
		// unlinked, keep no preferences and queue no transfers.
		AuthActivity.a_3 = new Intent().putExtra("ACCESS_TOKEN", "key").putExtra("ACCESS_SECRET", "secret")
			.putExtra("UID", "");
		controller.pause().resume();
		assertFalse(game.n32());
		assertTrue(game.getSharedPreferences("prefs", 0).getAll().isEmpty());

		game.n34("save1.sav");
		game.n35("save1.sav");
		idle();
		assertEquals(0, manager().activeUploads);
		assertEquals(0, game.n39());
		assertEquals(0, game.n38());
	}
}
