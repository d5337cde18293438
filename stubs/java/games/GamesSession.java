package games;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the sign-in and achievements service of the games platform, which is not on this
 * machine. Connecting signs the player in at once; the achievements handed in are kept, and their
 * screen is asked for by an intent that nothing here answers.
 */
public class GamesSession {
	/** What the achievements screen returns when the player signed out there. */
	public static final int RESULT_SIGNED_OUT = Activity.RESULT_FIRST_USER;
	/** Achievement names with the value last handed in for each. */
	public static final HashMap<String, Integer> achievements = new HashMap<String, Integer>();
	private boolean connected;

	public static boolean isAvailable() {
		return true;
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void unlock(String name, int value) {
		achievements.put(name, value);
	}

	public Intent getAchievementsIntent() {
		return new Intent("games.SHOW_ACHIEVEMENTS");
	}
}
