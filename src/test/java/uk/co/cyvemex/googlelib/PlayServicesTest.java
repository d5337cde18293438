/*
 * Checks under Robolectric that the game screen passes achievements, sign-in state and events to
 * the stub games and game-services libraries. Results are read back from those stubs' static
 * collections, and the shadow activity reports the started intent.
 */
package uk.co.cyvemex.googlelib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import games.GamesSession;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import services.GameServices;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
	@Test
	public void gameScreenHandsAchievementsAndEventsOn() {
		// Both collections are static and outlive a test, so they are emptied first or earlier
		// entries would break the equality checks.
		GamesSession.achievements.clear();
		GameServices.events.clear();
		NativeActivity activity = Robolectric.buildActivity(NativeActivity.class).setup().get();
		activity.n66("intro", 1);
		activity.n66("unknown", 2);
		assertEquals(Collections.singletonMap("intro", 1), GamesSession.achievements);
		assertTrue(activity.n67());
		assertTrue(activity.n69());
		activity.n68();
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
		// A signed-out result from the achievements screen turns n69 false.
		shadowOf(activity).receiveResult(shown.intent, GamesSession.RESULT_SIGNED_OUT, null);
		assertFalse(activity.n69());
		activity.n65();
		assertFalse(activity.n69());
		// n69 stays false right after n65 and turns true only once the main looper idles, so its
		// effect is posted rather than immediate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(activity.n69());
		activity.n12(4, "a", "b", "c");
		activity.n17(7);
		// Events are kept in call order: the four-value event first, then the single value.
		assertEquals(Arrays.asList(4, "a", "b", "c"), Arrays.asList(GameServices.events.get(0)));
		assertEquals(Arrays.asList(7), Arrays.asList(GameServices.events.get(1)));
	}
}
