package uk.co.cyvemex.googlelib;

/**
 * Posted by n65 once the engine reports the game ready: the player is signed in to the games
 * platform then, as on each start.
 */
final class GameReadyRunnable implements Runnable {
    private final NativeActivity activity;

    GameReadyRunnable(NativeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.playServices.onStart();
    }
}
