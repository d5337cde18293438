/*
 * Drives cutscene playback from the game screen under Robolectric, covering playback from a path,
 * an asset or a file descriptor, resuming at a polled position, and controller hiding and
 * skipping. Each test starts a video on the activity, runs the posted play request and hands the
 * video its surface through shown(). It then advances the main looper's clock with idleFor and
 * asserts on the shared VideoPlayer's source and on the activity's own queries.
 */
package video.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import uk.co.cyvemex.googlelib.NativeActivity;

/** Cutscenes (J3) from the game screen; the media player shadow plays every video for 10 s. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private NativeActivity game;

	@Before
	public void startGame() {
		// VideoPlayer is reached through getInstance, so its shared state carries over between
		// tests unless onStartup runs first.
		VideoPlayer.getInstance().onStartup();
		// Every source reports a 10000 ms duration, so idling 10 s plays any video to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		game = Robolectric.buildActivity(NativeActivity.class).setup().get();
	}

	private static void idleFor(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the posted play request and gives the dialog's video its surface. */
	private static VideoSource shown() {
		// Idling for 0 ms runs the tasks already posted without moving the clock.
		idleFor(0);
		VideoSource source = VideoPlayer.getInstance().videoSource;
		// The fake holder never creates a surface by itself, so its callbacks are called by hand.
		// The following idle then runs whatever they posted.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(source.videoView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		idleFor(0);
		return source;
	}

	private static Uri uri(VideoSource source) {
		return shadowOf(source.videoView.mediaPlayer).getSourceUri();
	}

	@Test
	public void cutscenesPlayFromTheGameScreen() throws Exception {
		game.n70("/sdcard/movies/intro.mp4");
		assertTrue(game.n16());
		VideoSource sd = shown();
		assertEquals(Uri.parse("/sdcard/movies/intro.mp4"), uri(sd));
		// After 4000 ms the polled position reads 4000. After n15 and an idle it reads 0.
		idleFor(4000);
		assertTrue(sd.isShowing() && game.n49() && game.n16());
		assertEquals(4000, game.n50());
		game.n15();
		idleFor(0);
		assertEquals(0, game.n50());
		game.n14("/sdcard/movies/outro.mp4");
		idleFor(0);
		assertEquals(Uri.parse("/sdcard/movies/outro.mp4"), uri(sd));
		// The outro plays its full 10 s. The dialog then closes and both n49 and n16 turn false.
		idleFor(10000);
		assertFalse(sd.isShowing() || game.n49() || game.n16());
		// Setting this data source now throws, and the dialog must not stay shown.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/movies/broken.mp4"), new IOException("unreadable"));
		game.n70("/sdcard/movies/broken.mp4");
		assertFalse(shown().isShowing() || game.n49());

		// With n73(true), an asset video is shown but left paused.
		game.n73(true);
		game.n72("intro.mp4");
		VideoSource apk = shown();
		assertTrue(apk.isShowing() && game.isVideoPaused());
		assertFalse(apk.isPlaying());
		game.n72("missing.mp4");
		// A missing asset only has to pass through shown() without throwing.
		shown();

		// The transform names a descriptor source by its offset, so the expected source is
		// "fd+1024".
		DataSource.setFileDescriptorTransform((fd, offset) -> "fd+" + offset);
		File obb = File.createTempFile("main", ".obb");
		// At 4096 bytes, the range from offset 1024 for 2048 bytes lies inside the file.
		Files.write(obb.toPath(), new byte[4096]);
		game.n73(false);
		game.n71("main.obb", ParcelFileDescriptor.open(obb, ParcelFileDescriptor.MODE_READ_ONLY).getFd(), 1024, 2048);
		VideoSource descriptor = shown();
		assertEquals("main.obb", descriptor.path);
		assertEquals(DataSource.toDataSource("fd+1024"), shadowOf(descriptor.videoView.mediaPlayer).getDataSource());
		// Showing the descriptor video closes the asset video shown before it.
		assertFalse(apk.isShowing());
		assertTrue(descriptor.isPlaying() && !game.isVideoPaused());
		descriptor.controller.onTouchEvent(null);
		assertTrue(descriptor.controller.isVisible());
		game.videoOnBackButton();
		assertFalse(descriptor.controller.isVisible());
	}

	/** The engine stops the video for a resume at the last position it polled. */
	private VideoSource resumeAfter(int ms) {
		game.n70("/sdcard/movies/intro.mp4");
		shown();
		idleFor(ms);
		// The resume position is the last one polled, so a poll is needed before stopping.
		game.n50();
		assertTrue(game.stopVideoForResume());
		idleFor(0);
		game.n70("/sdcard/movies/intro.mp4");
		return shown();
	}

	@Test
	public void resumeStartsTwoSecondsBeforeTheStopAndPausesOnTheSeventhPoll() {
		// The resume point is 2000 ms before the stop and does not go below 0, so 1500 gives 0 and
		// 5000 gives 3000.
		assertEquals(0, resumeAfter(1500).getCurrentPosition());
		VideoSource source = resumeAfter(5000);
		assertEquals(3000, source.getCurrentPosition());
		// Polls one to six at 100 ms apart leave it playing. The seventh poll, after an idle,
		// pauses it and shows the controls.
		for (int poll = 1; poll < 7; poll++) {
			idleFor(100);
			game.n50();
			assertTrue(source.isPlaying());
		}
		idleFor(100);
		game.n50();
		idleFor(0);
		assertFalse(source.isPlaying());
		assertTrue(game.isVideoPaused() && source.controller.isVisible());

		// Once the resume is cleared, the next start begins at 0.
		game.clearVideoResume();
		game.n70("/sdcard/movies/intro.mp4");
		assertEquals(0, shown().getCurrentPosition());
	}

	@Test
	public void controlsHideOnlyWhilePlaying() {
		game.n70("/sdcard/movies/intro.mp4");
		ControllerView controller = shown().controller;
		controller.onTouchEvent(null);
		// While playing, the controls hide 3000 ms after a touch.
		idleFor(3000);
		assertFalse(controller.isVisible());
		controller.onTouchEvent(null);
		// The first child's click pauses playback. The controls then stay visible through 5 s and
		// the back button. A second click resumes, and they hide after 3 s.
		controller.getChildAt(0).performClick();
		idleFor(5000);
		game.videoOnBackButton();
		assertTrue(controller.isVisible() && game.isVideoPaused());
		controller.getChildAt(0).performClick();
		idleFor(3000);
		assertFalse(controller.isVisible() || game.isVideoPaused());
	}

	@Test
	public void skipNeedsASecondTapWithinTwoSeconds() {
		game.n70("/sdcard/movies/intro.mp4");
		VideoSource source = shown();
		source.controller.onTouchEvent(null);
		source.controller.skipIntroButton.performClick();
		idleFor(2000);
		// A second tap 2000 ms after the first does not skip. A third tap right after it does.
		source.controller.skipIntroButton.performClick();
		idleFor(0);
		assertTrue(source.isShowing() && game.n49());
		source.controller.skipIntroButton.performClick();
		idleFor(0);
		assertFalse(source.isShowing() || game.n49());
	}
}
