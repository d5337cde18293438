/*
 * Robolectric tests that drive NativeActivity through the n-numbered calls the engine makes and
 * check what each leaves behind: started intents, shown dialogs, download requests, files written
 * and window or audio state. Each test builds a fresh activity, and idle runs posted work on the
 * main looper for 1 ms before dialogs or results are read. Package meta-data is changed through
 * the shadow package manager before an activity that must see the new value is built. One test
 * stands up a local HTTP server to capture a posted body.
 */
package uk.co.cyvemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import uk.co.cyvemex.bs1dc.GameApplication;
import uk.co.cyvemex.googlelib.NativeActivity;
import uk.co.cyvemex.googlelib.SHA1ValidatorActivity;

/**
 * The game screen as the engine drives it: its lifecycle helpers, prompts, errors, mail, data
 * downloads, reports, paths and small calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<NativeActivity> controller;
	private NativeActivity game;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(NativeActivity.class).setup();
		game = controller.get();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
	}

	/**
	 * Dialogs appear only after posted work runs, so the looper is idled before reading the latest
	 * one.
	 */
	private AlertDialog shownDialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void setting(String key, String value) {
		Context context = RuntimeEnvironment.getApplication();
		// Writes into the package's own meta-data; only activities built afterwards are checked
		// against the new value.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
			.applicationInfo.metaData.putString(key, value);
	}

	@Test
	public void gameScreenHelpersFollowTheLifecycle() {
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Audio focus is requested by setup and abandoned on pause; keep-screen-on must already be
		// set.
		assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(5894, game.getWindow().getDecorView().getSystemUiVisibility());
		controller.pause();
		assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
		// The flags are cleared three ways and must come back to the same value each time: on
		// window focus and after n47 once the looper idles.
		game.getWindow().getDecorView().setSystemUiVisibility(0);
		game.onWindowFocusChanged(true);
		assertEquals(5894, game.getWindow().getDecorView().getSystemUiVisibility());
		game.getWindow().getDecorView().setSystemUiVisibility(0);
		game.n47();
		idle();
		assertEquals(5894, game.getWindow().getDecorView().getSystemUiVisibility());
		GameApplication application = (GameApplication) game.getApplication();
		assertNotNull(application.session);
		assertNotNull(application.storage);
	}

	@Test
	public void ratePromptStaysAwayAfterNever() {
		game.n75();
		AlertDialog dialog = shownDialog();
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The positive button must start a view intent for the game's store page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=uk.co.cyvemex.bs1dc", view.getDataString());
		game.n75();
		AlertDialog never = shownDialog();
		never.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		game.n75();
		// After the negative button, n75 shows nothing new, so the latest dialog is still the one
		// dismissed.
		assertSame(never, shownDialog());
	}

	@Test
	public void betaPromptOpensThePageAndStaysAwayAfterNever() {
		game.n79();
		AlertDialog dialog = shownDialog();
		// The neutral button closes without opening the page, so the prompt comes back on the next
		// call.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		game.n79();
		AlertDialog again = shownDialog();
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://studio.example/beta", shadowOf(game).getNextStartedActivity().getDataString());
		game.n79();
		shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog last = shownDialog();
		game.n79();
		// After the negative button no new prompt appears.
		assertSame(last, shownDialog());
	}

	@Test
	public void fatalErrorOnANonObbBuildShowsTheErrorScreen() throws Exception {
		// A non-OBB expansion type makes n45 finish the game and start the error screen instead of
		// showing a dialog.
		setting("expansionType", "APK");
		game = Robolectric.buildActivity(NativeActivity.class).setup().get();
		game.n45("no assets");
		assertTrue(game.isFinishing());
		Intent error = shadowOf(game).getNextStartedActivity();
		// The log is written after the error intent is taken but before the error screen is built,
		// and the mailed text must carry both the error tag and these log bytes.
		try (FileOutputStream log = game.openFileOutput("game_log.txt", 0)) {
			log.write("movie failed".getBytes());
		}
		ErrorDialog screen = Robolectric.buildActivity(ErrorDialog.class, error).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The content root's first child holds the button row as its second child; the first
		// button sends mail and the second just closes, and both finish the screen.
		buttons = (ViewGroup) buttons.getChildAt(1);
		buttons.getChildAt(0).performClick();
		idle();
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("no assets") && text.contains("movie failed"));
		assertArrayEquals(new String[] {"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(screen.isFinishing());
		screen = Robolectric.buildActivity(ErrorDialog.class, error).setup().get();
		buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		buttons.getChildAt(1).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void audioErrorExitFinishesTheGame() {
		game.n46("channels");
		AlertDialog dialog = shownDialog();
		assertEquals("Exit game", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Only the negative button is checked, and it must finish the game.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void feedbackMailGoesToSupportWithTheDeviceSubject() {
		game.n25();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@studio.example", mail.getDataString());
		// Feedback goes through a chooser wrapping a mailto intent, with the device model in the
		// subject.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback on Game for Android " + Build.MODEL));
	}

	@Test
	public void dataManifestQueuesADownloadPerEntry() throws Exception {
		game.n80("data", "en");
		DownloadManager manager = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		// Two entries for the "en" manifest, and a digest file for the speech data is written next
		// to the save path.
		assertEquals(2, shadowOf(manager).getRequestCount());
		assertEquals("60cacbf3d72e1e7834203da608037b1bf83b40e8\n",
			new String(Files.readAllBytes(new File(game.n41() + "speech_en.dat.sha1").toPath())));
		DownloadManager.Request request = shadowOf(manager).getRequest(0);
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		// While running, n55 is true and n56 false; once successful they swap.
		assertTrue(game.n55("speech_en.dat"));
		assertFalse(game.n56("speech_en.dat"));
		shadowOf(request).setBytesSoFar(512);
		// With 512 bytes reported, n54 must give 50.
		assertEquals(50, game.n54("speech_en.dat"));
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		assertFalse(game.n55("speech_en.dat"));
		assertTrue(game.n56("speech_en.dat"));
	}

	@Test
	public void aWrongTypeInTheDataManifestStopsTheRest() {
		game.n80("data", "bad");
		DownloadManager manager = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		// The entry with the wrong type stops the loop, so only the request before it is queued.
		assertEquals(1, shadowOf(manager).getRequestCount());
	}

	@Test
	public void reportsAreKeptWhileEnabledAndFlushed() throws Exception {
		game.n62("warning", false);
		game.n63("cat", "act", "label", 5L);
		game.n77(false);
		// Disabling reports makes n76 false, and the later exception is not written.
		assertFalse(game.n76());
		game.n62("dropped", true);
		game.n64("session");
		File file = new File(game.getFilesDir(), "crash_reports.txt");
		// The event line holds category, action and value but not the label, and the file is
		// flushed by n64 before the test reads it.
		assertEquals("session start\nexception: warning\nevent: cat act 5\n", new String(Files.readAllBytes(file.toPath())));
		game.n77(true);
		game.n45("no assets");
		controller.pause().stop().destroy();
		// Re-enabled, a fatal error adds an exception and an event line, and destroying the
		// activity appends the session stop.
		assertTrue(new String(Files.readAllBytes(file.toPath())).endsWith(
			"exception: FATAL Exception with tag no assets\nevent: fatal fatal_error 0\nsession stop\n"));
	}

	@Test
	public void signedDataIsPostedAsAForm() throws Exception {
		ArrayBlockingQueue<String> bodies = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			// A length of -1 sends the 204 with no response body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			game.n22("d a", "http://127.0.0.1:" + server.getAddress().getPort() + "/sign", 3);
			idle();
			// The space in the data becomes a plus under form encoding, and the key version is
			// sent as given.
			assertEquals("data=d+a&signature=&keyVersion=3", bodies.poll(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pathsAndTheCopyOnTheHandler() throws Exception {
		assertTrue(game.n41().endsWith("/"));
		assertEquals(game.n41(), game.n18());
		assertEquals(game.getFilesDir().getPath() + "/", game.n40());
		assertEquals(Environment.getExternalStorageDirectory().getPath()
			+ "/Android/obb/uk.co.cyvemex.bs1dc/patch.1.uk.co.cyvemex.bs1dc.obb", game.n42());
		// n20 is false for read-only storage and true for mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(game.n20());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(game.n20());
		File src = new File(game.n41(), "save.dat");
		File dst = new File(game.n41(), "copy.dat");
		Files.write(src.toPath(), "save".getBytes());
		game.n59(src.getPath(), dst.getPath());
		// The copy is posted to the main handler, so the target exists only after the looper
		// idles.
		assertFalse(dst.exists());
		idle();
		assertEquals("save", new String(Files.readAllBytes(dst.toPath())));
	}

	@Test
	public void smallCalls() {
		game.n23("http://studio.example/news");
		assertEquals("http://studio.example/news", shadowOf(game).getNextStartedActivity().getDataString());
		assertEquals("1.0", game.n83());
		// Build.MODEL is set by reflection so n26, n27 and n43 see different models; the two
		// casings of one model give different answers.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "Kindle Fire");
		assertTrue(game.n26());
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "kindle fire");
		assertFalse(game.n27());
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "GT-S6802");
		assertTrue(game.n43());
		game.n21();
		// n21 finishes the activity.
		assertTrue(game.isFinishing());
	}

	@Test
	public void theFirstIntentForAClassWins() {
		GameApplication application = (GameApplication) RuntimeEnvironment.getApplication();
		// No intent is stored at first, so the default is null.
		assertNull(application.getDefaultIntent());
		Intent first = new Intent("first");
		application.putIntent(SHA1ValidatorActivity.class, first);
		application.putIntent(SHA1ValidatorActivity.class, new Intent("second"));
		// A second putIntent for the same class does not replace the first intent.
		assertSame(first, application.getDefaultIntent());
	}
}
