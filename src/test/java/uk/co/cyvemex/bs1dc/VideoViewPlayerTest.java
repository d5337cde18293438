/*
 * Tests the movie activity VideoViewPlayer and VideoViewPopup with Robolectric's
 * ShadowMediaPlayer. Playback starts only once the fake surface is created by hand. The video is
 * the root's first child and the skip button its second. Each expansion type resolves the movie to
 * a different data source, and the tests check that the screen or popup closes on completion, on
 * repeated skip taps, on back, and when the movie cannot be opened.
 */
package uk.co.cyvemex.bs1dc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import uk.co.cyvemex.googlelib.NativeActivity;
import video.player.VideoSurfaceView;

/** The movie screen and the popup (J17); the media player shadow plays every movie for 10 s. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewPlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowMediaPlayer media;

	@Before
	public void writeObb() throws Exception {
		// The second MediaInfo argument is the preparation delay, 0 here, so prepare completes
		// without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Keeps the shadow of the newest MediaPlayer so play() can read the data source it was
		// given.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
		// Turns a file-descriptor source into "obb+<offset>", so an OBB movie opened at offset
		// 1024 reads as "obb+1024".
		DataSource.setFileDescriptorTransform((fd, offset) -> "obb+" + offset);
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/uk.co.cyvemex.bs1dc/main.1.uk.co.cyvemex.bs1dc.obb");
		obb.getParentFile().mkdirs();
		// 4096 zero bytes cover the requested range: offset 1024 plus size 2048 ends at 3072.
		Files.write(obb.toPath(), new byte[4096]);
	}

	private static void idleFor(long ms) {
		// Advances the main looper clock by ms and runs tasks that fall due, such as playback
		// completion.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void createSurface(View video) {
		// The fake holder never creates a surface itself, so each registered callback is called
		// here and idleFor(0) runs what they post.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		idleFor(0);
	}

	/** Gives the movie its surface and returns the skip button beside it. */
	private View play(ViewGroup root, String source) {
		createSurface(root.getChildAt(0));
		assertTrue(((VideoSurfaceView) root.getChildAt(0)).isPlaying());
		assertEquals(DataSource.toDataSource(source), media.getDataSource());
		return root.getChildAt(1);
	}

	private static void tap(View skip, long then) {
		// Only an ACTION_DOWN at 0,0 is sent for each tap.
		skip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idleFor(then);
	}

	private VideoViewPlayer movieScreen(String type, String movieName) throws Exception {
		PackageManager packages = app.getPackageManager();
		ActivityInfo info = packages.getActivityInfo(new ComponentName(app, VideoViewPlayer.class), PackageManager.GET_META_DATA);
		// The activity's expansionType meta-data picks the source type and is written back before
		// the activity is built.
		info.metaData.putString("expansionType", type);
		shadowOf(packages).addOrUpdateActivity(info);
		// offset and size locate the movie inside the OBB file.
		Intent movie = new Intent(app, VideoViewPlayer.class).putExtra("movieName", movieName).putExtra("offset", 1024).putExtra("size", 2048);
		return Robolectric.buildActivity(VideoViewPlayer.class, movie).setup().get();
	}

	@Test
	public void movieScreenPlaysEachTypeAndFinishesOnCompletionOrSecondSkipTap() throws Exception {
		String[] types = { "OBB", "SD", "APK" };
		String[] sources = { "obb+1024", "/sdcard/bs1dc/movies/intro.mp4", "android.resource://uk.co.cyvemex.bs1dc/raw/intro" };
		for (int i = 0; i < 3; i++) {
			VideoViewPlayer screen = movieScreen(types[i], "intro");
			View skip = play((ViewGroup) screen.findViewById(ViewIds.videoView).getParent(), sources[i]);
			// The SD movie is left to complete after 10000 ms; for the others, one tap, a 2000 ms
			// wait and a second tap leave the screen open, and the third tap finishes it.
			if (i == 1) {
				idleFor(10000);
			} else {
				tap(skip, 2000);
				tap(skip, 0);
				assertFalse(screen.isFinishing());
				tap(skip, 0);
			}
			assertTrue(types[i], screen.isFinishing());
		}
	}

	@Test
	public void popupDismissesOnCompletionOrSecondSkipTap() {
		NativeActivity game = Robolectric.buildActivity(NativeActivity.class).setup().get();
		VideoViewPopup popup = new VideoViewPopup(game, "intro", 1024, 2048);
		popup.show();
		play(popup.rootLayout, "obb+1024");
		idleFor(10000);
		assertFalse(popup.isShowing());

		popup = new VideoViewPopup(game, "intro", 1024, 2048);
		popup.show();
		View skip = play(popup.rootLayout, "obb+1024");
		tap(skip, 2000);
		tap(skip, 0);
		assertTrue(popup.isShowing());
		tap(skip, 0);
		assertFalse(popup.isShowing());
	}

	@Test
	public void aMissingObbFileThrowsNothingAndBackStillCloses() throws Exception {
		// Without the OBB file, creating the surface must not throw, and back must still finish
		// the screen.
		new File(Environment.getExternalStorageDirectory(), "Android/obb/uk.co.cyvemex.bs1dc/main.1.uk.co.cyvemex.bs1dc.obb").delete();
		VideoViewPlayer screen = movieScreen("OBB", "intro");
		createSurface(screen.findViewById(ViewIds.videoView));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		VideoViewPopup popup = new VideoViewPopup(Robolectric.buildActivity(NativeActivity.class).setup().get(), "intro", 1024, 2048);
		popup.show();
		createSurface(popup.rootLayout.getChildAt(0));
		// The popup takes back through onKeyDown with an ACTION_DOWN event.
		popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());
	}

	@Test
	public void movieScreenFinishesByItselfWhenTheMovieCannotBeOpened() throws Exception {
		// Makes the shadow player throw on this source, and the screen is expected to finish on
		// its own once the surface exists.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bs1dc/movies/unknown.mp4"), new IOException("no such file"));
		VideoViewPlayer screen = movieScreen("SD", "unknown");
		createSurface(screen.findViewById(ViewIds.videoView));
		assertTrue(screen.isFinishing());
	}
}
