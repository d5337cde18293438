package uk.co.cyvemex.googlelib;

import android.app.Activity;

import games.GamesSession;

/**
 * The game screen's link to the games platform: the player is signed in while the screen is
 * started, and achievements are handed on and shown through it.
 */
public class PlayServices {
    /** Request code of the achievements screen, whose result comes back to onActivityResult. */
    private static final int REQUEST_ACHIEVEMENTS = 1;
    private Activity activity;
    private GamesSession session;

    public void init(Activity activity) {
        this.activity = activity;
        session = new GamesSession();
    }

    public static boolean isSupported() {
        return GamesSession.isAvailable();
    }

    public boolean isSignedIn() {
        return session.isConnected();
    }

    public void registerAchievement(String name, int value) {
        session.unlock(name, value);
    }

    public void showAchievements() {
        activity.startActivityForResult(session.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
    }

    /** A player who signed out on the achievements screen is signed out here too. */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_ACHIEVEMENTS && resultCode == GamesSession.RESULT_SIGNED_OUT)
            session.disconnect();
    }

    public void onStart() {
        session.connect();
    }

    public void onStop() {
        session.disconnect();
    }

    /** Lets go of the destroyed activity. */
    public void onDestroy() {
        activity = null;
    }
}
